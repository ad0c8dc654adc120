/*
 * Models one spending limit with its current usage, optional temporary maximum and reset timing,
 * read from JSON via the Gson names or from XML via the Simple XML elements. The Parcel
 * constructor and writeToParcel mirror each other field for field: longs and ints are written raw,
 * each Date as epoch milliseconds with -1 for null, and each BigDecimal through the AppUtils
 * read/write pair. Any field that is added or reordered must change both methods together, or
 * every later value is read from the wrong position. Plain setters let other code build or adjust
 * a limit outside parsing.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

import app.util2.AppUtils;
import org.simpleframework.xml.Element;

public class Limit implements Parcelable {

    /**
     * The only route to the private Parcel constructor, so code outside this class rebuilds limits
     * through this field.
     */
    public static final Parcelable.Creator<Limit> CREATOR = new Creator<Limit>() {
        @Override
        public Limit createFromParcel(Parcel source) {
            return new Limit(source);
        }

        @Override
        public Limit[] newArray(int size) {
            return new Limit[size];
        }
    };

    /**
     * Id and Current lack required = false, so Simple XML rejects XML missing either one; every
     * other element may be absent.
     */
    @SerializedName("Id") @Element(name = "Id")
    public long id;

    @SerializedName("Title") @Element(name ="Title", required = false)
    public String title;

    @SerializedName("Max") @Element(name = "Max", required = false)
    public BigDecimal max;

    @SerializedName("Current") @Element(name = "Current")
    public BigDecimal current;

    @SerializedName("LastResetTime") @Element(name = "LastResetTime", required = false)
    public Date lastResetTime;

    @SerializedName("AtMomentCurrent") @Element(name = "AtMomentCurrent", required = false)
    public BigDecimal atMomentCurrent;

    @SerializedName("PeriodType") @Element(name = "PeriodType", required = false)
    public int periodType;

    @SerializedName("Period") @Element(name = "Period", required = false)
    public long period;

    @SerializedName("MaxUpperBound") @Element(name = "MaxUpperBound", required = false)
    public BigDecimal maxUpperBound;

    @SerializedName("PermanentMax") @Element(name = "PermanentMax", required = false)
    public BigDecimal permanentMax;

    @SerializedName("TmpMaxExpiration") @Element(name = "TmpMaxExpiration", required = false)
    public Date tmpMaxExpiration;

    @SerializedName("TmpMaxStartTime") @Element(name = "TmpMaxStartTime", required = false)
    public Date tmpMaxStartTime;

    @SerializedName("TmpMax") @Element(name = "TmpMax", required = false)
    public BigDecimal tmpMax;

    /**
     * Stored as an int flag and parcelled with writeInt; read it through isCounter() rather than
     * comparing it to a specific number.
     */
    @SerializedName("IsCounter") @Element(name = "IsCounter", required = false)
    public int isCounter;

    @SerializedName("DateTimeForReset") @Element(name = "DateTimeForReset", required = false)
    public Date dateTimeForReset;

    @SerializedName("TmpMaxPeriodType") @Element(name = "TmpMaxPeriodType", required = false)
    public int tmpMaxPeriodType;

    public Limit() {
    }

    /**
     * Private, so only CREATOR calls it. Each AppUtils.readBigDecimal must consume exactly what
     * AppUtils.writeBigDecimal produced for the same field, since these calls sit between plain
     * reads in a fixed order.
     */
    private Limit(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.max = AppUtils.readBigDecimal(in);
        this.current = AppUtils.readBigDecimal(in);
        // -1 marks a null date, matching writeToParcel; the same conversion is repeated for
        // tmpMaxExpiration, tmpMaxStartTime and dateTimeForReset.
        long tmpLastresetTime = in.readLong();
        this.lastResetTime = tmpLastresetTime != -1 ? new Date(tmpLastresetTime) : null;
        this.atMomentCurrent = AppUtils.readBigDecimal(in);
        this.periodType = in.readInt();
        this.period = in.readLong();
        this.maxUpperBound = AppUtils.readBigDecimal(in);
        this.permanentMax = AppUtils.readBigDecimal(in);
        long tmpTmpMaxExpiration = in.readLong();
        this.tmpMaxExpiration = tmpTmpMaxExpiration != -1 ? new Date(tmpTmpMaxExpiration) : null;
        long tmpTmpMaxStartTime = in.readLong();
        this.tmpMaxStartTime = tmpTmpMaxStartTime != -1 ? new Date(tmpTmpMaxStartTime) : null;
        this.tmpMax = AppUtils.readBigDecimal(in);
        this.isCounter = in.readInt();
        long tmpTmpDateTimeForReset = in.readLong();
        this.dateTimeForReset = tmpTmpDateTimeForReset != -1 ? new Date(tmpTmpDateTimeForReset) : null;
        this.tmpMaxPeriodType = in.readInt();
    }

    public long getId() {
        return id;
    }

    /**
     * Returns an empty string for a missing title; the other getters return their fields as
     * stored, nulls included.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public BigDecimal getMax() {
        return max;
    }

    public BigDecimal getCurrent() {
        return current;
    }

    public Date getLastResetTime() {
        return lastResetTime;
    }

    public BigDecimal getAtMomentCurrent() {
        return atMomentCurrent;
    }

    public int getPeriodType() {
        return periodType;
    }

    public long getPeriod() {
        return period;
    }

    public BigDecimal getMaxUpperBound() {
        return maxUpperBound;
    }

    public BigDecimal getPermanentMax() {
        return permanentMax;
    }

    public Date getTmpMaxExpiration() {
        return tmpMaxExpiration;
    }

    public Date getTmpMaxStartTime() {
        return tmpMaxStartTime;
    }

    public BigDecimal getTmpMax() {
        return tmpMax;
    }

    /**
     * Any non-zero value counts as true, e.g. 1 or 2 gives true and 0 gives false.
     */
    public boolean isCounter (){
        return isCounter != 0;
    }

    /**
     * Name kept as it stands; returns null when no reset time was supplied or when -1 was
     * parcelled.
     */
    public Date getdateTimeForReset() {
        return dateTimeForReset;
    }

    public int getTmpMaxPeriodType() {
        return tmpMaxPeriodType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMax(BigDecimal max) {
        this.max = max;
    }

    public void setCurrent(BigDecimal current) {
        this.current = current;
    }

    public void setLastResetTime(Date lastResetTime) {
        this.lastResetTime = lastResetTime;
    }

    public void setAtMomentCurrent(BigDecimal atMomentCurrent) {
        this.atMomentCurrent = atMomentCurrent;
    }

    public void setPeriodType(int periodType) {
        this.periodType = periodType;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void setMaxUpperBound(BigDecimal maxUpperBound) {
        this.maxUpperBound = maxUpperBound;
    }

    public void setPermanentMax(BigDecimal permanentMax) {
        this.permanentMax = permanentMax;
    }

    public void setTmpMaxExpiration(Date tmpMaxExpiration) {
        this.tmpMaxExpiration = tmpMaxExpiration;
    }

    public void setTmpMaxStartTime(Date tmpMaxStartTime) {
        this.tmpMaxStartTime = tmpMaxStartTime;
    }

    public void setTmpMax(BigDecimal tmpMax) {
        this.tmpMax = tmpMax;
    }

    /**
     * Takes the raw int that isCounter() later tests against zero.
     */
    public void setIsCounter(int isCounter) {
        this.isCounter = isCounter;
    }

    public void setDateTimeForReset(Date dateTimeForReset) {
        this.dateTimeForReset = dateTimeForReset;
    }

    public void setTmpMaxPeriodType(int tmpMaxPeriodType) {
        this.tmpMaxPeriodType = tmpMaxPeriodType;
    }

    /**
     * Writes in the order the Parcel constructor reads: id, title, max, current, lastResetTime,
     * atMomentCurrent, periodType, period, maxUpperBound, permanentMax, tmpMaxExpiration,
     * tmpMaxStartTime, tmpMax, isCounter, dateTimeForReset, tmpMaxPeriodType.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        AppUtils.writeBigDecimal(this.max, dest);
        AppUtils.writeBigDecimal(this.current, dest);
        // A null date goes out as -1, so a single long carries either case.
        dest.writeLong(this.lastResetTime != null ? this.lastResetTime.getTime() : -1);
        AppUtils.writeBigDecimal(this.atMomentCurrent, dest);
        dest.writeInt(this.periodType);
        dest.writeLong(this.period);
        AppUtils.writeBigDecimal(this.maxUpperBound, dest);
        AppUtils.writeBigDecimal(this.permanentMax, dest);
        dest.writeLong(this.tmpMaxExpiration != null ? this.tmpMaxExpiration.getTime() : -1);
        dest.writeLong(this.tmpMaxStartTime != null ? this.tmpMaxStartTime.getTime() : -1);
        AppUtils.writeBigDecimal(this.tmpMax, dest);
        dest.writeInt(this.isCounter);
        dest.writeLong(this.dateTimeForReset != null ? this.dateTimeForReset.getTime() : -1);
        dest.writeInt(this.tmpMaxPeriodType);
    }
}

/*
 * Holds the limit settings for a card: a limit currency as a number and an alpha code, and count
 * and amount limits per day, per N days, per week, per month and per quarter, plus an active-days
 * count, a prefix id and an activity period type. Only AmtLimitCurrency is required in XML.
 * Amounts are parceled through AppUtils.writeBigDecimal and AppUtils.readBigDecimal, and all other
 * fields go through plain int and string calls in one shared order.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import app.util2.AppUtils;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class VCardLimit implements Parcelable {
    /**
     * This value is read from AmtLimitCurrency, while the field and its getters are spelled atm.
     * Simple XML fails the parse when this element is missing.
     */
    @Element(name = "AmtLimitCurrency")
    @SerializedName("AmtLimitCurrency")
    public int atmLimitCurrency;
    @Element(name = "AmtLimitCurrency_AlphaCode", required = false)
    @SerializedName("AmtLimitCurrency_AlphaCode")
    public String atmLimitCurrencyAlphaCode;
    /**
     * An int limit missing from the payload stays 0, so a zero limit cannot be told apart from an
     * absent one. A missing BigDecimal limit stays null.
     */
    @Element(name = "MaxDaysActive", required = false)
    @SerializedName("MaxDaysActive")
    public int maxDayActive;
    @Element(name = "MaxDayCountLimit", required = false)
    @SerializedName("MaxDayCountLimit")
    public int maxDayCountLimit;
    @Element(name = "MaxDayAmountLimit", required = false)
    @SerializedName("MaxDayAmountLimit")
    public BigDecimal maxDayAmountLimit;
    @Element(name = "MaxNDayCountLimit", required = false)
    @SerializedName("MaxNDayCountLimit")
    public int maxNDayCountLimit;
    @Element(name = "MaxNDayAmountLimit", required = false)
    @SerializedName("MaxNDayAmountLimit")
    public BigDecimal maxNDayAmountLimit;
    @Element(name = "MaxWeekCountLimit", required = false)
    @SerializedName("MaxWeekCountLimit")
    public int maxWeekCountLimit;
    @Element(name = "MaxWeekAmountLimit", required = false)
    @SerializedName("MaxWeekAmountLimit")
    public BigDecimal maxWeekAmountLimit;
    @Element(name = "MaxMonthCountLimit", required = false)
    @SerializedName("MaxMonthCountLimit")
    public int maxMonthCountLimit;
    @Element(name = "MaxMonthAmountLimit", required = false)
    @SerializedName("MaxMonthAmountLimit")
    public BigDecimal maxMonthAmountLimit;
    @Element(name = "MaxQuarterCountLimit", required = false)
    @SerializedName("MaxQuarterCountLimit")
    public int maxQuarterCountLimit;
    @Element(name = "MaxQuarterAmountLimit", required = false)
    @SerializedName("MaxQuarterAmountLimit")
    public BigDecimal maxQuarterAmountLimit;
    @Element(name = "PrefixId", required = false)
    @SerializedName("PrefixId")
    public int prefixId;

    /**
     * The code keeps this value as a plain int and gives its values no meaning here.
     */
    @Element(name = "ActivityPeriodType", required = false)
    @SerializedName("ActivityPeriodType")
    public int activityPeriodType;

    public int getAtmLimitCurrency() {
        return atmLimitCurrency;
    }

    public String getAtmLimitCurrencyAlphaCode() {
        return atmLimitCurrencyAlphaCode;
    }

    public int getMaxDayActive() {
        return maxDayActive;
    }

    public int getMaxDayCountLimit() {
        return maxDayCountLimit;
    }

    public BigDecimal getMaxDayAmountLimit() {
        return maxDayAmountLimit;
    }

    public int getMaxNDayCountLimit() {
        return maxNDayCountLimit;
    }

    public BigDecimal getMaxNDayAmountLimit() {
        return maxNDayAmountLimit;
    }

    public int getMaxWeekCountLimit() {
        return maxWeekCountLimit;
    }

    public BigDecimal getMaxWeekAmountLimit() {
        return maxWeekAmountLimit;
    }

    public int getMaxMonthCountLimit() {
        return maxMonthCountLimit;
    }

    public BigDecimal getMaxMonthAmountLimit() {
        return maxMonthAmountLimit;
    }

    public int getMaxQuarterCountLimit() {
        return maxQuarterCountLimit;
    }

    public BigDecimal getMaxQuarterAmountLimit() {
        return maxQuarterAmountLimit;
    }

    public int getPrefixId() {
        return prefixId;
    }

    public int getActivityPeriodType() {
        return activityPeriodType;
    }

    public VCardLimit() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Count limits and amount limits alternate in this sequence. The constructor must mirror
        // it exactly, or every value after a mismatch is read into the wrong field.
        dest.writeInt(this.atmLimitCurrency);
        dest.writeString(this.atmLimitCurrencyAlphaCode);
        dest.writeInt(this.maxDayActive);
        dest.writeInt(this.maxDayCountLimit);
        // Each amount must be written with AppUtils.writeBigDecimal, because the constructor reads
        // it back with the paired AppUtils.readBigDecimal.
        AppUtils.writeBigDecimal(maxDayAmountLimit, dest);
        dest.writeInt(this.maxNDayCountLimit);
        AppUtils.writeBigDecimal(this.maxNDayAmountLimit, dest);
        dest.writeInt(this.maxWeekCountLimit);
        AppUtils.writeBigDecimal(this.maxWeekAmountLimit, dest);
        dest.writeInt(this.maxMonthCountLimit);
        AppUtils.writeBigDecimal(this.maxMonthAmountLimit, dest);
        dest.writeInt(this.maxQuarterCountLimit);
        AppUtils.writeBigDecimal(this.maxQuarterAmountLimit, dest);
        dest.writeInt(this.prefixId);
        dest.writeInt(this.activityPeriodType);
    }

    private VCardLimit(Parcel in) {
        // The reads follow the writeToParcel order one to one, with int, string or BigDecimal
        // calls matching the type each side used.
        this.atmLimitCurrency = in.readInt();
        this.atmLimitCurrencyAlphaCode = in.readString();
        this.maxDayActive = in.readInt();
        this.maxDayCountLimit = in.readInt();
        this.maxDayAmountLimit = AppUtils.readBigDecimal(in);
        this.maxNDayCountLimit = in.readInt();
        this.maxNDayAmountLimit = AppUtils.readBigDecimal(in);
        this.maxWeekCountLimit = in.readInt();
        this.maxWeekAmountLimit = AppUtils.readBigDecimal(in);
        this.maxMonthCountLimit = in.readInt();
        this.maxMonthAmountLimit = AppUtils.readBigDecimal(in);
        this.maxQuarterCountLimit = in.readInt();
        this.maxQuarterAmountLimit = AppUtils.readBigDecimal(in);
        this.prefixId = in.readInt();
        this.activityPeriodType = in.readInt();
    }

    public static final Parcelable.Creator<VCardLimit> CREATOR = new Parcelable.Creator<VCardLimit>() {
        @Override
        public VCardLimit createFromParcel(Parcel source) {
            return new VCardLimit(source);
        }

        @Override
        public VCardLimit[] newArray(int size) {
            return new VCardLimit[size];
        }
    };
}

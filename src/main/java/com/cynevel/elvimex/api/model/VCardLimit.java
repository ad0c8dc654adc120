package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import h.e.c.d0.b;

import java.math.BigDecimal;

import util.parcel.AppUtils;
import p.d.a.d;
import p.d.a.o_2;

/**
 * Amount limits are nullable BigDecimals; count limits are ints, so an absent count becomes 0.
 */
@o_2
public class VCardLimit implements Parcelable {
    /**
     * The Java field name uses "atm" while the wire name is "Amt"; getters follow the field name.
     */
    @d(name = "AmtLimitCurrency")
    @b("AmtLimitCurrency")
    public int atmLimitCurrency;
    @d(name = "AmtLimitCurrency_AlphaCode", required = false)
    @b("AmtLimitCurrency_AlphaCode")
    public String atmLimitCurrencyAlphaCode;
    @d(name = "MaxDaysActive", required = false)
    @b("MaxDaysActive")
    public int maxDayActive;
    @d(name = "MaxDayCountLimit", required = false)
    @b("MaxDayCountLimit")
    public int maxDayCountLimit;
    @d(name = "MaxDayAmountLimit", required = false)
    @b("MaxDayAmountLimit")
    public BigDecimal maxDayAmountLimit;
    @d(name = "MaxNDayCountLimit", required = false)
    @b("MaxNDayCountLimit")
    public int maxNDayCountLimit;
    @d(name = "MaxNDayAmountLimit", required = false)
    @b("MaxNDayAmountLimit")
    public BigDecimal maxNDayAmountLimit;
    @d(name = "MaxWeekCountLimit", required = false)
    @b("MaxWeekCountLimit")
    public int maxWeekCountLimit;
    @d(name = "MaxWeekAmountLimit", required = false)
    @b("MaxWeekAmountLimit")
    public BigDecimal maxWeekAmountLimit;
    @d(name = "MaxMonthCountLimit", required = false)
    @b("MaxMonthCountLimit")
    public int maxMonthCountLimit;
    @d(name = "MaxMonthAmountLimit", required = false)
    @b("MaxMonthAmountLimit")
    public BigDecimal maxMonthAmountLimit;
    @d(name = "MaxQuarterCountLimit", required = false)
    @b("MaxQuarterCountLimit")
    public int maxQuarterCountLimit;
    @d(name = "MaxQuarterAmountLimit", required = false)
    @b("MaxQuarterAmountLimit")
    public BigDecimal maxQuarterAmountLimit;
    @d(name = "PrefixId", required = false)
    @b("PrefixId")
    public int prefixId;

    @d(name = "ActivityPeriodType", required = false)
    @b("ActivityPeriodType")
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

    /**
     * Parcel layout is strict: each count is followed by its matching amount, and the constructor
     * must read them in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.atmLimitCurrency);
        dest.writeString(this.atmLimitCurrencyAlphaCode);
        dest.writeInt(this.maxDayActive);
        dest.writeInt(this.maxDayCountLimit);
        // BigDecimals go through AppUtils in both directions, so any change to its encoding must
        // be applied to writing and reading together.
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

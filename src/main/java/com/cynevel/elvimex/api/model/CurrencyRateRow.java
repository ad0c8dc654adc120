/*
 * One exchange-rate row: within a rate group, an amount in one currency code paired with an amount
 * in another, with an optional exchange date. CurrencyRatesResponse turns these rows into buy and
 * sell rules. Rows are parsed from XML or JSON, and in XML every field except ExchangeDate is
 * required. Parceling writes the fields in declaration order and passes the two amounts through
 * AppUtils helpers.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import app.util2.AppUtils;
@Root
public class CurrencyRateRow implements Parcelable {

    @Element(name = "RateGroup")
    @SerializedName("RateGroup")
    public int rateGroup;

    @Element(name = "ExchangeDate", required = false)
    @SerializedName("ExchangeDate")
    public Date exchangeDate;

    @Element(name = "FromCurrency")
    @SerializedName("FromCurrency")
    public int fromCurrency;

    @Element(name = "ToCurrency")
    @SerializedName("ToCurrency")
    public int toCurrency;

    @Element(name = "FromAmount")
    @SerializedName("FromAmount")
    public BigDecimal fromAmount;

    @Element(name = "ToAmount")
    @SerializedName("ToAmount")
    public BigDecimal toAmount;

    public CurrencyRateRow() {
    }

    private CurrencyRateRow(Parcel in) {
        rateGroup = in.readInt();
        // The date travels as epoch milliseconds, with -1 standing for null, as written by
        // writeToParcel.
        long tmpExchangeDate = in.readLong();
        exchangeDate = tmpExchangeDate == -1 ? null : new Date(tmpExchangeDate);
        fromCurrency = in.readInt();
        toCurrency = in.readInt();
        // Amounts are read back through AppUtils in the order they were written: fromAmount before
        // toAmount.
        fromAmount = AppUtils.readBigDecimal(in);
        toAmount = AppUtils.readBigDecimal(in);
    }

    public int getRateGroup() {
        return rateGroup;
    }

    public Date getExchangeDate() {
        return exchangeDate;
    }

    public int getFromCurrency() {
        return fromCurrency;
    }

    public int getToCurrency() {
        return toCurrency;
    }

    public BigDecimal getFromAmount() {
        return fromAmount;
    }

    public BigDecimal getToAmount() {
        return toAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rateGroup);
        // A null date becomes -1 so the reader can restore null; calling getTime on null would
        // throw.
        dest.writeLong(exchangeDate != null ? exchangeDate.getTime() : -1);
        dest.writeInt(fromCurrency);
        dest.writeInt(toCurrency);
        AppUtils.writeBigDecimal(fromAmount, dest);
        AppUtils.writeBigDecimal(toAmount, dest);
    }

    public static final Creator<CurrencyRateRow> CREATOR = new Creator<CurrencyRateRow>() {
        @Override
        public CurrencyRateRow createFromParcel(Parcel in) {
            return new CurrencyRateRow(in);
        }

        @Override
        public CurrencyRateRow[] newArray(int size) {
            return new CurrencyRateRow[size];
        }
    };
}

/*
 * Pairs a currency-and-rate-group key with the sell and buy amounts collected by
 * CurrencyRatesResponse; either amount stays null when no matching row exists. Equality rests on
 * the key alone. The object is parcelable, with the key written as a nested Parcelable and the
 * amounts as Serializable values.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class CurrencyRule implements Parcelable {

    public final CurrencyRuleKey ruleKey;

    /**
     * продажа = это по такому курсу конвертируют базовую валюту в валюту
     * поэтому пользователь продает базовую валюту и покупает revCode
     */
    public BigDecimal sell;

    /**
     * покупка = это по такому курсу конвертируют валюту в базовую валюту
     * поэтому пользователь продает rateCode, и покупает базовую валюту
     */
    public BigDecimal buy;

    public CurrencyRule(CurrencyRuleKey ruleKey) {
        this.ruleKey = ruleKey;
    }

    private CurrencyRule(Parcel in) {
        // Reads the key, then sell, then buy, mirroring writeToParcel; the key's class loader is
        // passed so its Parcelable creator can be found.
        ruleKey = in.readParcelable(CurrencyRuleKey.class.getClassLoader());
        sell = (BigDecimal) in.readSerializable();
        buy = (BigDecimal) in.readSerializable();
    }

    public BigDecimal getSell() {
        return sell;
    }

    public BigDecimal getBuy() {
        return buy;
    }

    public int getCurrency() {
        return ruleKey.getCurrency();
    }

    public int getRateGroupId() {
        return ruleKey.getRateGroupId();
    }

    public void setSell(BigDecimal sell) {
        this.sell = sell;
    }

    public void setBuy(BigDecimal buy) {
        this.buy = buy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ruleKey, 0);
        dest.writeSerializable(sell);
        dest.writeSerializable(buy);
    }

    /**
     * Compares only ruleKey, so two rules for the same currency and group are equal even when
     * their buy and sell amounts differ. hashCode follows the same key, which keeps hashed
     * collections consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CurrencyRule that = (CurrencyRule) o;

        return ruleKey != null ? ruleKey.equals(that.ruleKey) : that.ruleKey == null;
    }

    @Override
    public int hashCode() {
        return ruleKey != null ? ruleKey.hashCode() : 0;
    }

    public static final Creator<CurrencyRule> CREATOR = new Creator<CurrencyRule>() {
        @Override
        public CurrencyRule createFromParcel(Parcel in) {
            return new CurrencyRule(in);
        }

        @Override
        public CurrencyRule[] newArray(int size) {
            return new CurrencyRule[size];
        }
    };
}

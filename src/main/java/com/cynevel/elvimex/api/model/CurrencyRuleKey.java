/*
 * Immutable key made of a currency code and a rate group id. It compares by value through equals
 * and hashCode, so it can key a map or set, and it can be passed between Android components as a
 * Parcelable.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrencyRuleKey implements Parcelable {

    public static final Creator<CurrencyRuleKey> CREATOR = new Creator<CurrencyRuleKey>() {
        @Override
        public CurrencyRuleKey createFromParcel(Parcel source) {
            return new CurrencyRuleKey(source);
        }

        @Override
        public CurrencyRuleKey[] newArray(int size) {
            return new CurrencyRuleKey[size];
        }
    };

    public final int currency;
    public final int rateGroupId;

    public CurrencyRuleKey(int currency, int rateGroupId) {
        this.currency = currency;
        this.rateGroupId = rateGroupId;
    }

    /**
     * Reads currency and then rateGroupId, the order writeToParcel writes them; swapping either
     * side alone would swap the two values.
     */
    private CurrencyRuleKey(Parcel in) {
        currency = in.readInt();
        rateGroupId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Requires the exact same class rather than instanceof, so a subclass instance is never
        // equal to a plain key.
        if (CurrencyRuleKey.class != obj.getClass()) return false;

        CurrencyRuleKey another = (CurrencyRuleKey) obj;
        if (currency != another.currency) return false;
        return rateGroupId == another.rateGroupId;
    }

    public int getCurrency() {
        return currency;
    }

    public int getRateGroupId() {
        return rateGroupId;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal keys hash alike; e.g. currency 3 and group
        // 5 give 31*3+5 = 98.
        int result = 31 * currency + rateGroupId;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currency);
        dest.writeInt(rateGroupId);
    }
}

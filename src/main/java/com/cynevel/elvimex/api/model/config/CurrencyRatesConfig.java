/*
 * Holds currency-rate settings, read from XML by Simple XML or from JSON by Gson, and decides
 * which rate rows may be shown. isValidRate passes a row only when both its source and its target
 * currency code get past the exclude set and then the allow set.
 */
package com.cynevel.elvimex.api.model.config;

import com.cynevel.elvimex.api.model.CurrencyRateRow;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class CurrencyRatesConfig {

    @Element(name = "BaseCurrency")
    @SerializedName("BaseCurrency")
    public int baseCurrency;

    @ElementList(name = "AllowCurrencyCodes", required = false)
    @SerializedName("AllowCurrencyCodes")
    public Set<Integer> allowCurrencyCodes;

    @ElementList(name = "ExcludeCurrencyCodes", required = false)
    @SerializedName("ExcludeCurrencyCodes")
    public Set<Integer> excludeCurrencyCodes;

    /**
     * An absent or empty allow set admits every code; otherwise only listed codes pass. Example:
     * with allow set {643, 840}, code 840 passes and 978 is rejected.
     */
    private boolean allowAccountCurrencyCode(int currencyCode) {
        return allowCurrencyCodes == null || allowCurrencyCodes.isEmpty() || allowCurrencyCodes.contains(currencyCode);
    }

    /**
     * An absent or empty exclude set excludes nothing.
     */
    private boolean excludeAccountCurrencyCode(int currencyCode) {
        return excludeCurrencyCodes != null && !excludeCurrencyCodes.isEmpty() && excludeCurrencyCodes.contains(currencyCode);
    }

    public int getBaseCurrency() {
        return baseCurrency;
    }

    /**
     * A code found in both sets is rejected, because every one of the four checks must hold.
     */
    public boolean isValidRate(CurrencyRateRow rateRow) {
        return !excludeAccountCurrencyCode(rateRow.getFromCurrency()) &&
                allowAccountCurrencyCode(rateRow.getFromCurrency()) &&
                !excludeAccountCurrencyCode(rateRow.getToCurrency()) &&
                allowAccountCurrencyCode(rateRow.getToCurrency());
    }
}

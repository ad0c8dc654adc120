/*
 * Turns raw exchange-rate rows into per-currency buy and sell rules measured against a base
 * currency. After Simple XML finishes parsing, buildCurrencyRules reads the base currency and a
 * row filter from the shared configuration held by PaymentRepository. It keeps the rows the filter
 * accepts and folds them into CurrencyRule objects keyed by currency and rate group, sorted with
 * CurrencyRuleGroupIdComparator. Only the raw rows are parceled, so currencyRules and date are
 * null after unparceling and after empty().
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;

import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.config.CurrencyRatesConfig;

import app.banking.ops.PaymentRepository;
import app.config.filter.ConfigHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root
public class CurrencyRatesResponse extends PBResponse {

    /**
     * Fallback base currency code, used when no currency rates configuration is present.
     */
    public static final int DEFAULT_BASE_CURRENCY = 810;

    @ElementList(name = "Rates", required = false)
    @Path("Response")
    @SerializedName("Rates")
    public List<CurrencyRateRow> rateLists;

    /**
     * Derived from rateLists by buildCurrencyRules; null until that method runs.
     */
    public List<CurrencyRule> currencyRules;

    public Date date;

    public CurrencyRatesResponse() {
    }

    private CurrencyRatesResponse(Parcel in) {
        rateLists = in.createTypedArrayList(CurrencyRateRow.CREATOR);
    }

    public List<CurrencyRateRow> getRateLists() {
        return rateLists != null ? rateLists : new ArrayList<CurrencyRateRow>();
    }

    public static CurrencyRatesResponse empty() {
        return new CurrencyRatesResponse();
    }

    /**
     * Requires PaymentRepository's settings to be non-null, since their config is read here. A
     * null config or a null rates configuration leaves the default base currency in place and all
     * rows unfiltered.
     */
    @Commit
    public void buildCurrencyRules() {
        Map<CurrencyRuleKey, CurrencyRule> rules = new HashMap<>();

        ConfigHelper settingsHelper = PaymentRepository.getInstance().settings;
        int baseCurrency = DEFAULT_BASE_CURRENCY;
        Config config = settingsHelper.config;
        if (config != null) {
            CurrencyRatesConfig ratesConfig = config.getCurrencyRatesConfig();
            if (ratesConfig != null) {
                baseCurrency = ratesConfig.getBaseCurrency();
            }
        }

        List<CurrencyRateRow> rateRows = getRateLists();

        List<CurrencyRateRow> filteredRows = new ArrayList<>();
        config = settingsHelper.config;
        if (config != null) {
            CurrencyRatesConfig ratesConfig = config.getCurrencyRatesConfig();
            if (ratesConfig != null) {
                for (CurrencyRateRow rateRow : rateRows) {
                    if (ratesConfig.isValidRate(rateRow)) {
                        filteredRows.add(rateRow);
                    }
                }
                rateRows = filteredRows;
            }
        }


        // Rows where neither side is the base currency are skipped, and a later row for the same
        // currency and group overwrites the earlier value. Example with base 810: a row in group 2
        // from 810 to 5 with fromAmount 95 sets sell to 95 on rule (5, 2); a row in group 2 from 5
        // to 810 with toAmount 90 sets buy to 90 on that same rule.
        for (CurrencyRateRow rateRow : rateRows) {
            if (rateRow.getFromCurrency() == baseCurrency) {
                // fromCurrency в валюте base, то это продажа
                // toCurrency - покупаем, базовая - продаем
                getCurrencyRule(rules, new CurrencyRuleKey(rateRow.getToCurrency(), rateRow.getRateGroup()))
                        .setSell(rateRow.getFromAmount());
            } else if (rateRow.getToCurrency() == baseCurrency) {
                // тут покупаем fromCurrency
                getCurrencyRule(rules, new CurrencyRuleKey(rateRow.getFromCurrency(), rateRow.getRateGroup()))
                        .setBuy(rateRow.getToAmount());
            }
        }

        List<CurrencyRule> currencyRateLists = new ArrayList<>(rules.values());
        Collections.sort(currencyRateLists, new CurrencyRuleGroupIdComparator());

        this.currencyRules = currencyRateLists;
    }

    /**
     * Get-or-create: returns the rule already stored under key, or stores and returns a new one,
     * so buy and sell values from different rows land on one rule. Relies on CurrencyRuleKey's
     * equals and hashCode.
     */
    private CurrencyRule getCurrencyRule(Map<CurrencyRuleKey, CurrencyRule> rules, CurrencyRuleKey key) {
        CurrencyRule rule = rules.get(key);
        if (rule == null) {
            rule = new CurrencyRule(key);
            rules.put(key, rule);
        }
        return rule;
    }

    public List<CurrencyRule> getRateRules() {
        return currencyRules;
    }

    /**
     * True when the rules have not been built or when none were produced.
     */
    public boolean isEmpty() {
        return currencyRules != null ? currencyRules.isEmpty() : true;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rateLists);
    }

    public static final Creator<CurrencyRatesResponse> CREATOR = new Creator<CurrencyRatesResponse>() {
        @Override
        public CurrencyRatesResponse createFromParcel(Parcel in) {
            return new CurrencyRatesResponse(in);
        }

        @Override
        public CurrencyRatesResponse[] newArray(int size) {
            return new CurrencyRatesResponse[size];
        }
    };
}

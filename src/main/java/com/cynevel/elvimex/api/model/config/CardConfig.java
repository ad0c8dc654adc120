/*
 * Holds card settings: an optional abonent mode, language-tagged catalogues of limit and period
 * names, lists of allowed limit and period codes, and a list of abonent parameters. After Simple
 * XML fills the lists it runs build(). build() indexes the catalogues by language and spreads the
 * parameters into three name-keyed maps and the test-message flag. The query methods read those
 * maps, so build() must run first, and Gson does not call it on its own.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Configurations for cards
 */
@Root(name = "Card")
public class CardConfig {

    @Element(name = "AbonentMode", required = false)
    @SerializedName("AbonentMode")
    public Integer abonentMode;

    @ElementList(inline = true, name = "Limits", required = false)
    @SerializedName("Limits")
    public List<CardLimits> cardLimitsList;
    public Map<String, CardLimits> cardLimitsMap;
    @ElementList(inline = true, name = "Periods", required = false)
    @SerializedName("Periods")
    public List<CardPeriods> cardPeriodsList;
    public Map<String, CardPeriods> cardPeriodsMap;

    @ElementList(name = "AllowLimits", required = false)
    @SerializedName("AllowLimits")
    public List<CardLimit> allowCardLimitList;

    @ElementList(name = "AllowPeriods", required = false)
    @SerializedName("AllowPeriods")
    public List<CardPeriod> allowCardPeriodList;

    @ElementList(name = "AllowAbonentParameters", required = false)
    @SerializedName("AllowAbonentParameters")
    public List<AllowAbonentParameter> cardAllowAbonentParameterList;

    /**
     * Each of the three maps is keyed by parameter Name and holds that parameter's raw attribute
     * text, or null where the attribute was absent.
     */
    public Map<String, String> cardAllowAbonentParameterMapInitValue;
    public Map<String, String> cardAllowAbonentParameterMapIsVisible;
    public Map<String, String> cardAllowAbonentParameterMapIsChanged;

    /**
     * Set by build() when a parameter named TestMessage has AllowToSend equal to 1; nothing in
     * this class sets it back to false.
     */
    public boolean isAllowedToSendTestMessage = false;

    private void initCardAllowAbonentParameterMap() {

        // The three maps are created together, so checking one of them is enough to know all three
        // exist.
        if (cardAllowAbonentParameterMapInitValue == null) {
            cardAllowAbonentParameterMapInitValue = new HashMap<>();
            cardAllowAbonentParameterMapIsVisible = new HashMap<>();
            cardAllowAbonentParameterMapIsChanged = new HashMap<>();
        }
        if (cardAllowAbonentParameterList != null) {
            for (AllowAbonentParameter parameter : cardAllowAbonentParameterList) {
                // The name match is exact and case-sensitive, so a parameter named testMessage
                // would not set the flag.
                if (parameter.getName().equals("TestMessage") && (parameter.getAllowedToSend() == 1))
                    isAllowedToSendTestMessage = true;
                // A later parameter with the same name overwrites all three of its values.
                cardAllowAbonentParameterMapInitValue.put(parameter.getName(), parameter.getInitValue());
                cardAllowAbonentParameterMapIsVisible.put(parameter.getName(), parameter.getIsVisible());
                cardAllowAbonentParameterMapIsChanged.put(parameter.getName(), parameter.getIsChanged());
            }
        }
    }

    private void initLangToLimitsMap() {
        if (cardLimitsMap == null) {
            cardLimitsMap = new HashMap<>();
        }
        if (cardLimitsList != null) {
            for (CardLimits limits : cardLimitsList) {
                cardLimitsMap.put(limits.getLang(), limits);
            }
        }
    }

    private void initLangToPeriodsMap() {
        if (cardPeriodsMap == null) {
            cardPeriodsMap = new HashMap<>();
        }
        if (cardPeriodsList != null) {
            for (CardPeriods periods : cardPeriodsList) {
                cardPeriodsMap.put(periods.getLang(), periods);
            }
        }
    }

    /**
     * The order of the three steps does not matter, since each fills its own fields.
     */
    @Commit
    public void build() {
        initLangToLimitsMap();
        initLangToPeriodsMap();
        initCardAllowAbonentParameterMap();
    }

    public boolean cardAllowAbonentParameter(String name) {
        // True whenever the name was listed, even if its InitValue attribute was absent, because
        // the name is still stored as a key with a null value.
        return cardAllowAbonentParameterMapInitValue.containsKey(name);
    }

    public boolean cardAllowAbonentParameterExists() {
        return cardAllowAbonentParameterList != null;
    }

    public boolean cardAllowAbonentParameterIsChanged(String name) {
        // Defaults to true: only an explicit "0" makes a parameter unchangeable, so an unlisted
        // name or a value such as "no" counts as changeable.
        return !(cardAllowAbonentParameterMapIsChanged.get(name) != null && cardAllowAbonentParameterMapIsChanged.get(name).equals("0"));
    }

    public boolean cardAllowAbonentParameterIsVisible(String name) {
        // Same default as the changeable check: only an explicit "0" hides a parameter.
        return !(cardAllowAbonentParameterMapIsVisible.get(name) != null && cardAllowAbonentParameterMapIsVisible.get(name).equals("0"));
    }

    public boolean cardAllowAbonentParameterValue(String name) {
        // The reverse default: only an explicit "1" gives true, so an unlisted name, a missing
        // InitValue or "0" all give false.
        return cardAllowAbonentParameterMapInitValue.get(name) != null && cardAllowAbonentParameterMapInitValue.get(name).equals("1");
    }

    /**
     * Returns value of attribute "AbonentMode".
     * See constants in AbonentMode.
     */
    public AbonentMode getAbonentMode() {
        // A config without AbonentMode behaves as Allowed.
        if (abonentMode == null) {
            return AbonentMode.Allowed;
        }
        switch (abonentMode) {
            case 0:
                return AbonentMode.Denied;
            case 1:
                return AbonentMode.Allowed;
            case 2:
                return AbonentMode.ViewOnly;
            default:
                // Any value outside 0 to 2, e.g. 3, fails with an unchecked exception rather than
                // falling back to a default.
                throw new RuntimeException("Bad AbonentMode value in config: " + abonentMode);
        }
    }

    /**
     * Returns the first matching entry in document order, or null when there is none.
     */
    public CardLimit getAllowCardLimit(long code) {
        for (CardLimit limit : allowCardLimitList) {
            if (limit.getCode() == code) {
                return limit;
            }
        }
        return null;
    }

    /**
     * To prevent a null pointer.
     */
    public List<CardLimit> getAllowCardLimitList() {
        return allowCardLimitList == null ? new ArrayList<CardLimit>() : allowCardLimitList;
    }

    /**
     * To prevent a null pointer.
     */
    public List<CardPeriod> getAllowCardPeriodList() {
        return allowCardPeriodList == null ? new ArrayList<CardPeriod>() : allowCardPeriodList;
    }

    public CardPeriod getAllowPeriod(long code) {
        for (CardPeriod period : allowCardPeriodList) {
            if (period.getCode() == code) {
                return period;
            }
        }
        return null;
    }

    public boolean getAllowedToSendTestMessage() {
        return isAllowedToSendTestMessage;
    }

    public CardLimits getLangLimits(String lang) {
        // Returns null for a language without a Limits element; a Limits element without Lang is
        // reached with the empty string.
        return cardLimitsMap.get(lang);
    }

    public CardPeriods getLangPeriods(String lang) {
        return cardPeriodsMap.get(lang);
    }

    public enum AbonentMode {
        /**
         * Abonent management is denied.
         */
        Denied,

        /**
         * Abonent management is allowed (both view and updates).
         */
        Allowed,

        /**
         * Management is allowed in view mode only.
         */
        ViewOnly
    }
}

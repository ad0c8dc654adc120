/*
 * Configures which accounts show operation history, how many operations to show and the
 * per-language text for an empty history. Allow sets and exclude sets filter on account type and
 * currency: an absent or empty allow set admits everything and an absent or empty exclude set
 * removes nothing. isValidAccount combines the four checks, and the commit hook builds the
 * language-to-text map.
 */
package com.cynevel.elvimex.api.model.config;

import com.cynevel.elvimex.api.model.Account;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Commit;

public class OperationHistoryConfig {

    @Element(name = "OperationsInHistoryCount", required = false)
    @SerializedName("OperationsInHistoryCount")
    public Integer operHistoryCount;

    @ElementList(inline = true, name = "TextNoOperationsForAccount", required = false)
    @SerializedName("TextNoOperationsForAccount")
    public List<OperationHistoryEmptyText> textNoOperationsList;
    /**
     * Language to empty-history text, built by build; a repeated language keeps the last text.
     */
    public Map<String, String> textNoOperationsMap;


    @ElementList(name = "AllowAccountTypes", required = false)
    @SerializedName("AllowAccountTypes")
    public Set<Integer> allowAccountTypes;
    @ElementList(name = "ExcludeAccountTypes", required = false)
    @SerializedName("ExcludeAccountTypes")
    public Set<Integer> excludeAccountTypes;
    
    @ElementList(name = "AllowAccountCurrencyCodes", required = false)
    @SerializedName("AllowAccountCurrencyCodes")
    public Set<Integer> allowAccountCurrencyCodes;
    @ElementList(name = "ExcludeAccountCurrencyCodes", required = false)
    @SerializedName("ExcludeAccountCurrencyCodes")
    public Set<Integer> excludeAccountCurrencyCodes;

    private void initLangToEmptyTextMap() {
        if (textNoOperationsMap == null) {
            textNoOperationsMap = new HashMap<>();
        }

        if (textNoOperationsList != null) {
            for (OperationHistoryEmptyText operationName : textNoOperationsList) {
                textNoOperationsMap.put(operationName.getLang(), operationName.getText());
            }
        }
    }
    
    @Commit
    public void build(){
        initLangToEmptyTextMap();
    }
    
    public Integer getOperHistoryCount() {
        // Null when the element is absent, so unboxing the result into an int would throw.
        return operHistoryCount;
    }

    public String getTextNoOperationsForAccount(String lang) {
        // No fallback language: an unlisted language returns null.
        return textNoOperationsMap.get(lang);
    }

    public boolean allowAccountType(int accountType) {
        return allowAccountTypes == null || allowAccountTypes.isEmpty() || allowAccountTypes.contains(accountType);
    }

    public boolean excludeAccountType(int accountType) {
        return excludeAccountTypes != null && !excludeAccountTypes.isEmpty() && excludeAccountTypes.contains(accountType);
    }

    public boolean allowAccountCurrencyCode(int accountType) {
        return allowAccountCurrencyCodes == null || allowAccountCurrencyCodes.isEmpty() || allowAccountCurrencyCodes.contains(accountType);
    }

    public boolean excludeAccountCurrencyCode(int accountType) {
        return excludeAccountCurrencyCodes != null && !excludeAccountCurrencyCodes.isEmpty() && excludeAccountCurrencyCodes.contains(accountType);
    }

    public boolean isValidAccount(Account account) {
        // An account passes only if all four checks do, so exclusion wins over allow. Example:
        // allowAccountTypes {1, 2} with excludeAccountTypes {2} accepts type 1 and rejects types 2
        // and 3.
        return  !excludeAccountType(account.getType()) &&
                allowAccountType(account.getType()) &&
                !excludeAccountCurrencyCode(account.getCurrency()) &&
                allowAccountCurrencyCode(account.getCurrency());
    }

}

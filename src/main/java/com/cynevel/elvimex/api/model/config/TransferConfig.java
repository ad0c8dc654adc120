/*
 * Describes one transfer type read from configuration by Simple XML or Gson: its code, an enabled
 * flag and optional integer sets that filter which source and destination accounts the transfer
 * may use. isValidFromAccount and isValidToAccount combine the private helpers. Each exclude set
 * rejects an account whose type, status or currency it contains, and each allow set restricts only
 * when it is present and non-empty. The source side and the destination side are checked
 * independently, so callers test each account separately.
 */
package com.cynevel.elvimex.api.model.config;

import com.cynevel.elvimex.api.model.Account;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Type")
public class TransferConfig {

    /**
     * Known values of the type code, compared against the Code attribute read into type.
     */
    public final static String TYPE_OWN = "Own";
    public final static String TYPE_TO_CARD = "ToCard";
    public final static String TYPE_TO_PHONE = "ToPhone";
    public final static String TYPE_TO_ACCOUNT = "ToAccount";
    public final static String TYPE_BY_REQUISITES = "ByRequisites";
    public final static String TYPE_TO_EMAIL = "ToEmail";
    public final static String TYPE_CASH_BY_CODE = "CashByCode";
    public final static String TYPE_FPS = "FPS";
    public final static String TYPE_FPS_QR = "FPS_QR";
    public final static String TYPE_NBC_TO_WALLET = "NBC_TO_WALLET";
    public final static String TYPE_NBC_TO_BAKONG = "NBC_TO_BAKONG";
    public final static String TYPE_NBC_TO_RETAIL_PAYMENT_BY_ACCOUNT = "NBC_RETAIL_PAYMENT_BY_ACCOUNT";
    public final static String TYPE_NBC_TO_RETAIL_PAYMENT_BY_PHONE = "NBC_RETAIL_PAYMENT_BY_PHONE";

    @SerializedName(value = "Code")
    @Attribute(name = "Code")
    public String type;

    /**
     * Stored as an int; isEnabled treats only the value 1 as enabled.
     */
    @SerializedName(value = "Enabled")
    @Attribute(name = "Enabled")
    public int enabled;

    /**
     * Optional element; stays null when absent and getDraftVendorAcct returns it as read.
     */
    @SerializedName(value = "draftVendorAcct")
    @Element(name = "draftVendorAcct", required = false)
    public String draftVendorAcct;

    /**
     * Kept as a List, unlike the other filters; getAllowCurrencyCodes returns it as a Set, and the
     * account checks below do not consult it.
     */
    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "AllowCurrencyCodes")
    @ElementList(name = "AllowCurrencyCodes", required = false)
    public List<Integer> allowCurrencyCodes;

    /**
     * A null or empty allow set imposes no restriction, while a non-empty one admits only the
     * values it lists; the exclude sets below work the opposite way and reject only the values
     * they list.
     */
    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "AllowFromAccountCurrencyCodes")
    @ElementList(name = "AllowFromAccountCurrencyCodes", required = false)
    public Set<Integer> allowFromAccountCurrencyCodes;

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "AllowFromAccountTypes")
    @ElementList(name = "AllowFromAccountTypes", required = false)
    public Set<Integer> allowFromAccountTypes;

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "AllowToAccountCurrencyCodes")
    @ElementList(name = "AllowToAccountCurrencyCodes", required = false)
    public Set<Integer> allowToAccountCurrencyCodes;

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "AllowToAccountTypes")
    @ElementList(name = "AllowToAccountTypes", required = false)
    public Set<Integer> allowToAccountTypes;

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "ExcludeFromAccountCurrencyCodes")
    @ElementList(name = "ExcludeFromAccountCurrencyCodes", required = false)
    public Set<Integer> excludeFromAccountCurrencyCodes;

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "ExcludeFromAccountTypes")
    @ElementList(name = "ExcludeFromAccountTypes", required = false)
    public Set<Integer> excludeFromAccountTypes;

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "ExcludeToAccountCurrencyCodes")
    @ElementList(name = "ExcludeToAccountCurrencyCodes", required = false)
    public Set<Integer> excludeToAccountCurrencyCodes;

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "ExcludeToAccountTypes")
    @ElementList(name = "ExcludeToAccountTypes", required = false)
    public Set<Integer> excludeToAccountTypes;

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "ExcludeFromAccountStatuses")
    @ElementList(name = "ExcludeFromAccountStatuses", required = false)
    public Set<Integer> excludedFromAccountStatuses;

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "ExcludeToAccountStatuses")
    @ElementList(name = "ExcludeToAccountStatuses", required = false)
    public Set<Integer> excludedToAccountStatuses;

    /**
     * Read as a flag by isUseCurrenciesOnlyFromAccounts: only 1 is true, and an absent element
     * leaves the default 0, which is false.
     */
    @Element(name = "CurrenciesOnlyFromAccounts", required = false)
    @SerializedName(value = "CurrenciesOnlyFromAccounts")
    public int currenciesOnlyFromAccounts;

    // Authorization of transfer conditions
    @Element(name = "IsAuthorization", required = false)
    @SerializedName(value = "IsAuthorization")
    public int isAuthorization;

    public TransferConfig() {
    }

    /**
     * Builds a new HashSet from the list on each call, so duplicate codes collapse and changes to
     * the result do not reach the field; the list must be non-null because the HashSet copy
     * constructor rejects null.
     */
    public Set<Integer> getAllowCurrencyCodes() {
        return new HashSet<>(allowCurrencyCodes);
    }

    public String getDraftVendorAcct() {
        return draftVendorAcct;
    }

    public int getIsAuthorization() {
        return isAuthorization;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns a boxed Boolean; values such as 0 or 2 both give false.
     */
    public Boolean isEnabled() {
        return enabled == 1;
    }

    public boolean isUseCurrenciesOnlyFromAccounts() {
        return currenciesOnlyFromAccounts == 1;
    }

    /**
     * Evaluated left to right and stops at the first failing check. Example: with
     * allowFromAccountTypes {1, 2} and excludeFromAccountTypes {2}, a type 2 account fails the
     * exclude check, type 3 fails the allow check, and type 1 goes on to the status and currency
     * checks. The account must be non-null because its getters are called directly.
     */
    public boolean isValidFromAccount(Account account) {
        return !isExcludedFromAccountType(account.getType())
                && !isExcludedFromAccountStatus(account.getStatus())
                && allowFromAccountType(account.getType())
                && !isExcludedFromAccountCurrencyCode(account.getCurrency())
                && allowFromAccountCurrencyCode(account.getCurrency());
    }

    /**
     * Mirrors isValidFromAccount with the To sets, so a config may accept an account as a
     * destination but not as a source.
     */
    public boolean isValidToAccount(Account account) {
        return !isExcludedToAccountType(account.getType())
                && !isExcludedToAccountStatus(account.getStatus())
                && allowToAccountType(account.getType())
                && !excludeToAccountCurrencyCode(account.getCurrency())
                && allowToAccountCurrencyCode(account.getCurrency());
    }

    /**
     * Null and empty sets both mean unrestricted; the int argument is boxed to Integer for
     * contains, which matches the set's element type.
     */
    private boolean allowFromAccountCurrencyCode(int currencyCode) {
        return null == allowFromAccountCurrencyCodes
                || allowFromAccountCurrencyCodes.isEmpty()
                || allowFromAccountCurrencyCodes.contains(currencyCode);
    }

    private boolean allowFromAccountType(int accountType) {
        return null == allowFromAccountTypes
                || allowFromAccountTypes.isEmpty()
                || allowFromAccountTypes.contains(accountType);
    }

    private boolean allowToAccountCurrencyCode(int currencyCode) {
        return null == allowToAccountCurrencyCodes
                || allowToAccountCurrencyCodes.isEmpty()
                || allowToAccountCurrencyCodes.contains(currencyCode);
    }

    private boolean allowToAccountType(int accountType) {
        return null == allowToAccountTypes
                || allowToAccountTypes.isEmpty()
                || allowToAccountTypes.contains(accountType);
    }

    /**
     * Exclude helpers return true only when the set exists and contains the value, so a missing
     * set excludes nothing.
     */
    private boolean excludeToAccountCurrencyCode(int currencyCode) {
        return null != excludeToAccountCurrencyCodes
                && !excludeToAccountCurrencyCodes.isEmpty()
                && excludeToAccountCurrencyCodes.contains(currencyCode);
    }

    private boolean isExcludedFromAccountCurrencyCode(int currencyCode) {
        return null != excludeFromAccountCurrencyCodes
                && !excludeFromAccountCurrencyCodes.isEmpty()
                && excludeFromAccountCurrencyCodes.contains(currencyCode);
    }

    private boolean isExcludedFromAccountStatus(int status) {
        return null != excludedFromAccountStatuses
                && !excludedFromAccountStatuses.isEmpty()
                && excludedFromAccountStatuses.contains(status);
    }

    private boolean isExcludedFromAccountType(int accountType) {
        return null != excludeFromAccountTypes
                && !excludeFromAccountTypes.isEmpty()
                && excludeFromAccountTypes.contains(accountType);
    }

    private boolean isExcludedToAccountStatus(int status) {
        return null != excludedToAccountStatuses
                && !excludedToAccountStatuses.isEmpty()
                && excludedToAccountStatuses.contains(status);
    }

    private boolean isExcludedToAccountType(int accountType) {
        return null != excludeToAccountTypes
                && !excludeToAccountTypes.isEmpty()
                && excludeToAccountTypes.contains(accountType);
    }
}

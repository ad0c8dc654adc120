/*
 * Answers app questions from one loaded Config held in the public config field: which vendors,
 * accounts, transfer kinds, history types, limits, periods and field permissions apply. Most
 * methods first test config and the sub-section they need for null. When either is missing, they
 * return a fixed default: an empty string, 0, null, true or false, or the caller's own list. List
 * filters build new lists by asking the matching sub-config about each element.
 * isTransferTypeAvailable combines the from/to transfer filters with isTransferEnabled, and
 * getAvailableHistoryTypes calls it once per transfer kind. The schedule methods join a sorted
 * allow-list with per-language entries by code.
 */
package app.config.filter;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.api.model.config.AccountConfig;
import com.cynevel.elvimex.api.model.config.AccountLimit;
import com.cynevel.elvimex.api.model.config.AccountLimits;
import com.cynevel.elvimex.api.model.config.AccountPeriods;
import com.cynevel.elvimex.api.model.config.BackOfficeInfo;
import com.cynevel.elvimex.api.model.config.CardConfig;
import com.cynevel.elvimex.api.model.config.CardLimit;
import com.cynevel.elvimex.api.model.config.CardLimits;
import com.cynevel.elvimex.api.model.config.CardPeriods;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.config.CustomerConfig;
import com.cynevel.elvimex.api.model.config.FPSConfig;
import com.cynevel.elvimex.api.model.config.FilterList;
import com.cynevel.elvimex.api.model.config.NewsConfig;
import com.cynevel.elvimex.api.model.config.NewsRSS;
import com.cynevel.elvimex.api.model.config.OperationHistoryConfig;
import com.cynevel.elvimex.api.model.config.PaymentConfig;
import com.cynevel.elvimex.api.model.config.Phones;
import com.cynevel.elvimex.api.model.config.ResponseCodes;
import com.cynevel.elvimex.api.model.config.ResponseName;
import com.cynevel.elvimex.api.model.config.RootDevice;
import com.cynevel.elvimex.api.model.config.ScheduleAllowPeriod;
import com.cynevel.elvimex.api.model.config.ScheduleAllowPriority;
import com.cynevel.elvimex.api.model.config.SchedulePeriod;
import com.cynevel.elvimex.api.model.config.SchedulePeriods;
import com.cynevel.elvimex.api.model.config.SchedulePriorities;
import com.cynevel.elvimex.api.model.config.SchedulePriority;
import com.cynevel.elvimex.api.model.config.ServicePoint;
import com.cynevel.elvimex.api.model.config.TransferConfig;
import com.cynevel.elvimex.api.model.config.VCardAllowPeriodItem;
import com.cynevel.elvimex.api.model.config.VCardConfig;
import com.cynevel.elvimex.api.model.config.VCardPeriods;
import com.cynevel.elvimex.api.model.config.VendorConfig;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.history.models.HistoryItem.ItemType;
import app.elvimex.logon.LogonOperationChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfigHelper {
    /**
     * Assigned from outside; null means nothing is loaded, and most methods below then return
     * their defaults.
     */
    public Config config;

    public boolean enabled = true;

    public boolean isConfigLoaded() {
        return config != null;
    }

    // Vendor Config
    // ---------------------------------------------------------------------------------------------

    public List<Vendor> filterValidVendors(List<Vendor> vendorList) {
        // With no configuration the caller's list comes back as is, unfiltered and possibly null.
        // With a configuration but no vendor section, the result is an empty list.
        if (config == null)
            return vendorList;

        List<Vendor> result = new ArrayList<>();

        VendorConfig vendorConfig = config.getVendorConfig();
        if (vendorConfig != null && vendorList != null) {
            for (Vendor vendor : vendorList) {
                // Keeps each vendor the vendor section accepts, in input order; a null input list
                // also yields an empty list.
                if (vendorConfig.isValidVendor(vendor))
                    result.add(vendor);
            }
        }

        return result;
    }

    public boolean isVendorValid(Vendor vendor) {
        // Unlike filterValidVendors, a missing configuration makes a vendor invalid rather than
        // passing it through.
        if (config == null || vendor == null)
            return false;

        VendorConfig vendorConfig = config.getVendorConfig();
        return vendorConfig != null && vendorConfig.isValidVendor(vendor);
    }

    // Config
    // ---------------------------------------------------------------------------------------------

    public String getBankId() {
        // Empty string, not null, when nothing is loaded.
        return config != null ? config.getBankID() : "";
    }

    /**
     * Decides whether a transfer kind can be offered. The kind must be enabled in its
     * TransferConfig, and most kinds also need suitable accounts from filterFromTransferAccounts
     * or filterToTransferAccounts. hasCards blocks the phone, email, cash-by-code, requisites and
     * FPS kinds, and hasFpsFeatureId1Code blocks the last three. Unlisted kinds give false, and a
     * null kind throws NullPointerException from the String switch.
     */
    public boolean isTransferTypeAvailable(String transferConfigType, List<Account> accountList, boolean hasCards, boolean hasFpsFeatureId1Code) {
        switch (transferConfigType) {
            case "Own":
                List<Account> fromAccountList = filterFromTransferAccounts(accountList, transferConfigType);
                List<Account> toAccountList = filterToTransferAccounts(accountList, transferConfigType);
                // With exactly one source and one target, the two must differ, so an account is
                // never paired with itself when it is the only choice. Source A with target A
                // gives false; source A with target B gives true if the kind is enabled. With more
                // accounts on either side, at least one of each suffices.
                if (fromAccountList.size() == 1 && toAccountList.size() == 1)
                    return isTransferEnabled(transferConfigType) && !fromAccountList.get(0).equals(toAccountList.get(0));
                else
                    return isTransferEnabled(transferConfigType) && fromAccountList.size() >= 1 && toAccountList.size() >= 1;
            case "ToAccount":
            case "ToCard":
                // Only the source side is filtered for these kinds, and any non-empty result is
                // enough.
                fromAccountList = filterFromTransferAccounts(accountList, transferConfigType);
                return isTransferEnabled(transferConfigType) && fromAccountList.size() != 0;
            case "ToPhone":
            case "ToEmail":
                fromAccountList = filterFromTransferAccounts(accountList, transferConfigType);
                return !hasCards && isTransferEnabled(transferConfigType) && fromAccountList.size() != 0;
            case "CashByCode":
            case "ByRequisites":
            case "FPS":
                // These kinds need no accounts at all, only the enabled flag and the absence of
                // both blocking conditions.
                return !hasCards && !hasFpsFeatureId1Code && isTransferEnabled(transferConfigType);
            case "NBC_TO_BAKONG":
            case "NBC_RETAIL_PAYMENT_BY_ACCOUNT":
            case "NBC_RETAIL_PAYMENT_BY_PHONE":
            case "NBC_TO_WALLET":
                // NBC kinds depend on the enabled flag alone.
                return isTransferEnabled(transferConfigType);
        }

        return false;
    }

    /**
     * Builds the history filter types in a fixed order, one per transfer kind that
     * isTransferTypeAvailable allows. It always passes false for the FPS feature flag, so only
     * hasCards and the configuration decide. The NBC kinds are not checked here, so they never
     * appear in the result.
     */
    public List<HistoryItem.ItemType> getAvailableHistoryTypes(List<Account> accountList, boolean hasCards) {

        List<ItemType> availableHistoryTypes = new ArrayList<>();

        if (isTransferTypeAvailable("Own", accountList, hasCards, false)) {
            availableHistoryTypes.add(ItemType.TransferBetweenAccounts);
        }
        if (isTransferTypeAvailable("ToAccount", accountList, hasCards, false)) {
            availableHistoryTypes.add(ItemType.TransferToAccount);
        }
        if (isTransferTypeAvailable("ToCard", accountList, hasCards, false)) {
            availableHistoryTypes.add(ItemType.TransferToCard);
        }
        if (isTransferTypeAvailable("ToPhone", accountList, hasCards, false)) {
            availableHistoryTypes.add(ItemType.TransferToPhone);
        }
        if (isTransferTypeAvailable("ToEmail", accountList, hasCards, false)) {
            availableHistoryTypes.add(ItemType.TransferToEmail);
        }
        // Cash-by-code history also requires the logged-on profile to hold the
        // MessageToInstitution operation. App.profile is only dereferenced when cash-by-code is
        // available, and it must be set by then.
        LogonOperationChecker lastLogonOperations = App.profile;
        if (isTransferTypeAvailable("CashByCode", accountList, hasCards, false))
            if (lastLogonOperations.hasOperation("MessageToInstitution"))
                availableHistoryTypes.add(ItemType.TransferCashByCode);
        if (isTransferTypeAvailable("ByRequisites", accountList, hasCards, false)) {
            availableHistoryTypes.add(ItemType.TransferByRequisites);
        }
        if (isTransferTypeAvailable("FPS", accountList, hasCards, false)) {
            availableHistoryTypes.add(ItemType.TransferFps);
        }

        return availableHistoryTypes;
    }

    public boolean isSearchEnabled() {
        return config != null && config.isFTSEnabled();
    }

    /**
     * 0 when nothing is loaded, so a minimum-length check against it accepts any password length.
     */
    public int getMinPasswordLength() {
        return config != null ? config.getPasswordLength() : 0;
    }

    public int getAskOldPassword() {
        return config != null ? config.getAskOldPassword() : 0;
    }

    public int getUsePassword() {
        return config != null ? config.getUsePassword() : 0;
    }

    public String getRegistrationUrl() {
        return config != null ? config.getRegistrationUrl() : null;
    }

    public FPSConfig getFpsConfig() {
        return config != null ? config.getFpsConfig() : null;
    }

    /**
     * Falls back to Allowed when the configuration, its card section or the mode itself is
     * missing.
     */
    public CardConfig.AbonentMode getCardAbonentMode() {
        if (config != null && config.getCardConfig() != null && config.getCardConfig().getAbonentMode() != null)
            return config.getCardConfig().getAbonentMode();
        return CardConfig.AbonentMode.Allowed;
    }

    /**
     * Same fallback to Allowed, for the customer section.
     */
    public CustomerConfig.AbonentMode getCustomerAbonentMode() {
        if (config != null && config.getCustomerConfig() != null && config.getCustomerConfig().getAbonentMode() != null)
            return config.getCustomerConfig().getAbonentMode();
        return CustomerConfig.AbonentMode.Allowed;
    }

    /**
     * A customer field is checked against the allow-list only when that list exists. With no list,
     * or no customer section, every field is allowed.
     */
    public boolean isCustomerFieldAllowed(String param) {
        if (config != null && config.getCustomerConfig() != null && config.getCustomerConfig().customerAllowAbonentParameterExists())
            return config.getCustomerConfig().customerAllowAbonentParameter(param);
        return true;
    }

    /**
     * Unlike isCustomerFieldAllowed, visibility is delegated whenever the customer section exists,
     * with no existence test on the list.
     */
    public boolean isCustomerFieldVisible(String param) {
        if (config != null && config.getCustomerConfig() != null)
            return config.getCustomerConfig().customerAllowAbonentParameterIsVisible(param);
        return true;
    }

    public boolean isCustomerFieldEditable(String param) {
        if (config != null && config.getCustomerConfig() != null)
            return config.getCustomerConfig().customerAllowAbonentParameterIsChanged(param);
        return true;
    }

    /**
     * Field defaults are false when their section is missing, whereas the allowed, visible and
     * editable checks default to true.
     */
    public boolean getCardFieldDefault(String param) {
        if (config != null && config.getCardConfig() != null)
            return config.getCardConfig().cardAllowAbonentParameterValue(param);
        return false;
    }

    public boolean getCustomerFieldDefault(String param) {
        if (config != null && config.getCustomerConfig() != null)
            return config.getCustomerConfig().customerAllowAbonentParameterValue(param);
        return false;
    }

    public boolean isTestMessageAllowed() {
        return config != null && config.getCustomerConfig() != null && config.getCustomerConfig().getAllowedToSendTestMessage();
    }

    /**
     * The card section, not the customer section, governs this alternative test message.
     */
    public boolean isAltTestMessageAllowed() {
        return config != null && config.getCardConfig() != null && config.getCardConfig().getAllowedToSendTestMessage();
    }

    public boolean isInternalTransferQrAllowed() {
        return config != null ? config.isInternalTransferQrAllowed() : false;
    }

    public int getQrCodeScannerVersion() {
        return config != null ? config.getQrCodeScannerVersion() : 0;
    }

    public Config.PhonePrefixProcessingType getPhonePrefixProcessingType() {
        // Reads config directly, so it may only be called once a configuration is loaded.
        return config.getPhonePrefixProcessingType();
    }

    /**
     * Card counterpart of isCustomerFieldAllowed: the per-field answer is used only when the card
     * allow-list exists.
     */
    public boolean isCardFieldAllowed(String param) {
        if (config != null && config.getCardConfig() != null && config.getCardConfig().cardAllowAbonentParameterExists())
            return config.getCardConfig().cardAllowAbonentParameter(param);
        return true;
    }

    public boolean isCardFieldVisible(String param) {
        if (config != null && config.getCardConfig() != null)
            return config.getCardConfig().cardAllowAbonentParameterIsVisible(param);
        return true;
    }

    public boolean isCardFieldEditable(String param) {
        if (config != null && config.getCardConfig() != null)
            return config.getCardConfig().cardAllowAbonentParameterIsChanged(param);
        return true;
    }

    /**
     * Looks up the language's response table and keys it by the code as decimal text, so code 5 is
     * looked up as "5". Returns null if the configuration or that language's table is missing.
     */
    public ResponseName getResponseName(String lang, int code) {
        if (config != null) {
            ResponseCodes responseCodes = config.getResponseCodes(lang);
            if (responseCodes != null) {
                return responseCodes.getResponseName(String.valueOf(code));
            }
        }
        return null;
    }

    public BackOfficeInfo getBackOfficeInfo() {
        return config != null ? config.getBackOfficeInfo() : null;
    }

    /**
     * Schedule options default to enabled unless a schedule section exists and carries an
     * allow-list.
     */
    public boolean isScheduleOptionEnabled(String param) {
        if (config != null && config.getScheduleConfig() != null)
            if (config.getScheduleConfig().allowScheduleParameterExists())
                return config.getScheduleConfig().allowScheduleParameter(param);
        return true;
    }

    // Filters
    // ---------------------------------------------------------------------------------------------

    public List<Account> filterVisibleAccounts(List<Account> accounts) {
        // Without a configuration, or with no virtual-card section, the caller's list itself is
        // returned. A null list with a configuration gives a new empty list.
        if (config == null)
            return accounts;

        List<Account> result = new ArrayList<>();
        if (accounts == null)
            return result;

        VCardConfig vCardConfig = config.getVCardConfig();
        if(vCardConfig == null)
            return accounts;

        // An account stays only when neither its status nor its type is excluded by the
        // virtual-card section; input order is kept.
        for (Account acc : accounts)
            if (!vCardConfig.isExcludedAccountStatus(acc.getStatus())
                    && !vCardConfig.isExcludedAccountType(acc.getType()))
                result.add(acc);

        return result;
    }

    /**
     * Keeps the accounts a payment configuration accepts, preferring the vendor-specific
     * configuration found by the vendor's account over the general one. With no payment section,
     * every account is kept.
     */
    public List<Account> filterPaymentAccounts(List<Account> accounts, Vendor vendor) {
        if (config == null)
            return accounts;

        List<Account> result = new ArrayList<>();
        if (accounts == null)
            return result;

        for (Account account : accounts) {
            boolean isValid = true;

            PaymentConfig paymentConfig = config.getPaymentConfig();
            if (paymentConfig != null) {
                if (vendor != null) {
                    // A null vendor, or one without its own entry, falls back to the general
                    // payment section.
                    PaymentConfig vendorPaymentConfig = paymentConfig.getVendorPaymentConfig(vendor.getAccount());
                    if (vendorPaymentConfig != null)
                        paymentConfig = vendorPaymentConfig;
                }

                isValid = paymentConfig.isValidAccount(account);
            }

            if (isValid)
                result.add(account);
        }

        return result;
    }

    /**
     * Returns the caller's list itself when nothing is loaded. Otherwise it builds a new list of
     * the accounts this transfer kind's configuration accepts as targets, or of all accounts when
     * the kind has no configuration.
     */
    public List<Account> filterToTransferAccounts(List<Account> accounts, String transferType) {
        if (config == null)
            return accounts;

        List<Account> result = new ArrayList<>();
        if (accounts == null)
            return result;

        for (Account account : accounts) {
            boolean isValid = true;

            if (config != null) {
                TransferConfig transferConfig = config.getTransferConfig(transferType);
                if (transferConfig != null)
                    isValid = transferConfig.isValidToAccount(account);
            }

            if (isValid)
                result.add(account);
        }

        return result;
    }

    /**
     * Source-side twin of filterToTransferAccounts, using isValidFromAccount with the same
     * fallbacks.
     */
    public List<Account> filterFromTransferAccounts(List<Account> accounts, String transferType) {
        if (config == null)
            return accounts;

        List<Account> result = new ArrayList<>();
        if (accounts == null)
            return result;

        for (Account account : accounts) {
            boolean isValid = true;

            if (config != null) {
                TransferConfig transferConfig = config.getTransferConfig(transferType);
                if (transferConfig != null)
                    isValid = transferConfig.isValidFromAccount(account);
            }

            if (isValid)
                result.add(account);
        }

        return result;
    }

    public boolean isTransferCurrencyFromAccountsOnly(String transferType) {
        if (config == null)
            return false;

        TransferConfig transferConfig = config.getTransferConfig(transferType);
        return transferConfig != null && transferConfig.isUseCurrenciesOnlyFromAccounts();
    }

    public boolean isTransferEnabled(String transferType) {
        if (config == null)
            return false;

        TransferConfig transferConfig = config.getTransferConfig(transferType);
        // An unconfigured transfer kind counts as disabled, which in turn makes
        // isTransferTypeAvailable false for it.
        return transferConfig != null ? transferConfig.isEnabled() : false;
    }

    /**
     * Orders the accounts in place by type code, as the account lists do (AccountComparator).
     */
    public void sortAccounts(List<? extends com.cynevel.elvimex.api.model.AbstractAccount> accounts) {
        Collections.sort(accounts, new app.accountinfo.util.AccountComparator());
    }

    /**
     * Keeps the accounts isAccountInOperationHistory accepts; with no configuration the input list
     * itself is returned.
     */
    public List<Account> filterAccounts(List<Account> accounts) {
        if (config == null)
            return accounts;

        List<Account> result = new ArrayList<>();
        if (accounts == null)
            return result;

        for (Account account : accounts)
            if (isAccountInOperationHistory(account))
                result.add(account);

        return result;
    }

    /**
     * True when there is no configuration or no operation-history section, so missing settings
     * include every account.
     */
    public boolean isAccountInOperationHistory(Account account) {
        if (config == null)
            return true;

        OperationHistoryConfig operationHistoryConfig = config.getOperationHistoryConfig();
        return operationHistoryConfig == null || operationHistoryConfig.isValidAccount(account);
    }

    /**
     * Null when nothing is loaded; once loaded, a payment section must be present, because it is
     * dereferenced directly.
     */
    public List<Integer> getVendorSettings(Vendor vendor) {
        return config != null ? config.getPaymentConfig().getPaymentCurrencies(vendor) : null;
    }

    // Limits
    // ---------------------------------------------------------------------------------------------

    public CardLimit getAllowCardLimit2(long limitCode) {
        // Null when the configuration or its card section is missing.
        return config != null && config.getCardConfig() != null ? config.getCardConfig().getAllowCardLimit(limitCode) : null;
    }

    /**
     * Maps a language-specific tag to its limit code. 0 is returned when the configuration, the
     * card section or the language table is missing.
     */
    public long getCardLimitCode(String lang, String cardLimitTag) {
        if (config != null) {
            CardConfig cardConfig = config.getCardConfig();
            if(cardConfig != null) {
                CardLimits cardLimits = cardConfig.getLangLimits(lang);
                if (cardLimits != null)
                    return cardLimits.getCardLimitCode(cardLimitTag);
            }
        }

        return 0;
    }

    /**
     * Reverse of getCardLimitCode within the same language table; null when any level is missing.
     */
    public String getCardLimitTitle(String lang, long limitCode) {
        if (config != null) {
            CardConfig cardConfig = config.getCardConfig();
            if(cardConfig != null) {
                CardLimits cardLimits = cardConfig.getLangLimits(lang);
                if (cardLimits != null)
                    return cardLimits.getCardLimitTitle(limitCode);
            }
        }

        return null;
    }

    /**
     * Account-section counterpart of getCardLimitCode, again with 0 as the missing value.
     */
    public long getAccountLimitCode(String lang, String accountLimitTag) {
        if (config != null) {
            AccountConfig accountConfig = config.getAccountConfig();
            if (accountConfig != null) {
                AccountLimits accountLimits = accountConfig.getLangLimits(lang);
                if (accountLimits != null)
                    return accountLimits.getAccountLimitCode(accountLimitTag);
            }
        }

        return 0;
    }

    public String getAccountLimitTitle(String lang, long limitCode) {
        if (config != null) {
            AccountConfig accountConfig = config.getAccountConfig();
            if (accountConfig != null) {
                AccountLimits accountLimits = accountConfig.getLangLimits(lang);
                if (accountLimits != null)
                    return accountLimits.getAccountLimitTitle(limitCode);
            }
        }

        return null;
    }

    public AccountLimit getAllowAccountLimit2(long limitCode) {
        return config != null && config.getAccountConfig() != null ? config.getAccountConfig().getAllowAccountLimit(limitCode) : null;
    }

    // Periods
    // ---------------------------------------------------------------------------------------------

    public String getVCardMaxPeriod(long limitCode) {
        // Reads the maximum period from the virtual-card allow entry for the limit code. Returns
        // null when the configuration, the section or the entry is missing.
        if (config != null) {
            VCardConfig vCardConfig = config.getVCardConfig();
            if (vCardConfig != null) {
                VCardAllowPeriodItem allowPeriodItem = vCardConfig.getAllowPeriod(limitCode);
                if (allowPeriodItem != null)
                    return allowPeriodItem.getMaxPeriod();
            }
        }

        return null;
    }

    /**
     * Hint, title and code lookups go through the virtual-card period table of the given language.
     * The strings default to null and the code defaults to 0.
     */
    public String getVCardPeriodHint(String lang, long periodCode) {
        if (config != null) {
            VCardConfig vCardConfig = config.getVCardConfig();
            if (vCardConfig != null) {
                VCardPeriods vCardPeriods = vCardConfig.getLangPeriods(lang);
                if (vCardPeriods != null)
                    return vCardPeriods.getVCardPeriodItemHint(periodCode);
            }
        }

        return null;
    }

    public String getVCardPeriodTitle(String lang, long periodCode) {
        if (config != null) {
            VCardConfig vCardConfig = config.getVCardConfig();
            if (vCardConfig != null) {
                VCardPeriods vCardPeriods = vCardConfig.getLangPeriods(lang);
                if (vCardPeriods != null)
                    return vCardPeriods.getVCardPeriodItemTitle(periodCode);
            }
        }

        return null;
    }

    public long getVCardPeriodCode(String lang, String cardLimitTag) {
        if (config != null) {
            VCardConfig vCardConfig = config.getVCardConfig();
            if (vCardConfig != null) {
                VCardPeriods vCardPeriods = vCardConfig.getLangPeriods(lang);
                if (vCardPeriods != null)
                    return vCardPeriods.getVCardPeriodItemCode(cardLimitTag);
            }
        }

        return 0;
    }

    public VCardAllowPeriodItem getAllowVCardPeriod(long limitCode) {
        if (config != null) {
            VCardConfig vCardConfig = config.getVCardConfig();
            if (vCardConfig != null) {
                return vCardConfig.getAllowPeriod(limitCode);
            }
        }

        return null;
    }

    /**
     * Card and account period titles follow the same per-language path, returning null at the
     * first missing level.
     */
    public String getCardPeriodTitle(String lang, long periodCode) {
        if (config != null) {
            CardConfig cardConfig = config.getCardConfig();
            if (cardConfig != null) {
                CardPeriods cardPeriods = cardConfig.getLangPeriods(lang);
                if (cardPeriods != null)
                    return cardPeriods.getCardPeriodItemTitle(periodCode);
            }
        }

        return null;
    }

    public String getAccountPeriodTitle(String lang, long periodCode) {
        if (config != null) {
            AccountConfig accountConfig = config.getAccountConfig();
            if (accountConfig != null) {
                AccountPeriods accountPeriods = accountConfig.getLangPeriods(lang);
                if (accountPeriods != null)
                    return accountPeriods.getAccountPeriodItemTitle(periodCode);
            }
        }

        return null;
    }


    /**
     * Lists the schedule periods the configuration allows, in ascending sort order, localized to
     * the device's default language. It sorts the list returned by getScheduleAllowPeriods in
     * place, picks the language entry, indexes its periods by code and keeps the allowed codes
     * that have a localized period. Requires a loaded configuration with a schedule section and at
     * least one language entry.
     */
    public List<SchedulePeriod> getAllowedSchedulePeriods() {
        List<ScheduleAllowPeriod> allowPeriods = config.getScheduleConfig().getScheduleAllowPeriods();
        Collections.sort(allowPeriods, new Comparator() {
            @Override
            public int compare(Object object, Object object1) {
                ScheduleAllowPeriod schedulePeriod = (ScheduleAllowPeriod) object;
                ScheduleAllowPeriod schedulePeriod1 = (ScheduleAllowPeriod) object1;
                // Ascending by sort value: sorts 3 and 1 give a positive difference, so the entry
                // with sort 1 comes first.
                return Integer.valueOf(schedulePeriod.getSort()).intValue() - Integer.valueOf(schedulePeriod1.getSort()).intValue();
            }
        });

        List<SchedulePeriods> periodsList = config.getScheduleConfig().getSchedulePeriods();

        List<SchedulePeriod> schedulePeriodsTemp = null;
        // The loop does not stop at a match, so when several entries share the default language
        // the last one wins. Both sides are uppercased, so the language comparison ignores case.
        for (SchedulePeriods item : periodsList) {
            if (item.getLang().toUpperCase().equals(Locale.getDefault().getLanguage().toUpperCase())) {
                schedulePeriodsTemp = item.getSchedulePeriods();
            }
        }

        List<SchedulePeriod> schedulePeriodsList;
        if (schedulePeriodsTemp != null) {
            schedulePeriodsList = schedulePeriodsTemp;
        } else {
            // With no entry for the default language, the first entry is the fallback, which needs
            // a non-empty list.
            schedulePeriodsList = periodsList.get(0).getSchedulePeriods();
        }

        Map<Long, SchedulePeriod> map = new HashMap<>();
        // Codes are map keys, so a duplicated code keeps its later period.
        for (SchedulePeriod schedulePeriod : schedulePeriodsList) {
            map.put(schedulePeriod.getCode(), schedulePeriod);
        }

        List<SchedulePeriod> result = new ArrayList<>();
        // Walks the sorted allow list, so the result keeps that order, and an allowed code with no
        // localized period is dropped. Example: allow entries with sorts 2 and 1 for codes 10 and
        // 20 sort to 20, 10; if only code 10 is localized, the result holds just that period.
        for (ScheduleAllowPeriod scheduleAllowPeriod : allowPeriods) {
            SchedulePeriod schedulePeriod = map.get(scheduleAllowPeriod.getCode());
            if (schedulePeriod != null) {
                result.add(schedulePeriod);
            }
        }
        return result;
    }


    /**
     * Priority counterpart of getAllowedSchedulePeriods, with the same steps and requirements. It
     * sorts the allowed priorities, chooses the default-language entry or falls back to the first,
     * indexes by code, and keeps allowed codes in sort order.
     */
    public List<SchedulePriority> getAllowedSchedulePriorities() {

        List<ScheduleAllowPriority> allowPriorities = config.getScheduleConfig().getScheduleAllowPriorities();
        Collections.sort(allowPriorities, new Comparator() {
            @Override
            public int compare(Object object, Object object1) {
                ScheduleAllowPriority su = (ScheduleAllowPriority) object;
                ScheduleAllowPriority su1 = (ScheduleAllowPriority) object1;
                return Integer.valueOf(su.getSort()).intValue() - Integer.valueOf(su1.getSort()).intValue();
            }
        });

        List<SchedulePriorities> periodsList = config.getScheduleConfig().getSchedulePriorities();
        List<SchedulePriority> schedulePriorityListTemp = null;
        for (SchedulePriorities item : periodsList) {
            // As with periods, the last matching language entry wins.
            if (item.getLang().toUpperCase().equals(Locale.getDefault().getLanguage().toUpperCase())) {
                schedulePriorityListTemp = item.getSchedulePriorities();
            }
        }

        List<SchedulePriority> schedulePriorityList;
        if (schedulePriorityListTemp != null) {
            schedulePriorityList = schedulePriorityListTemp;
        } else {
            schedulePriorityList = periodsList.get(0).getSchedulePriorities();
        }

        Map<Long, SchedulePriority> map = new HashMap<>();
        for (SchedulePriority schedulePriority : schedulePriorityList) {
            map.put(schedulePriority.getCode(), schedulePriority);
        }

        List<SchedulePriority> result = new ArrayList<>();
        for (ScheduleAllowPriority scheduleAllowPeriod : allowPriorities) {
            SchedulePriority schedulePriority = map.get(scheduleAllowPeriod.getCode());
            if (schedulePriority != null) {
                result.add(schedulePriority);
            }
        }
        return result;
    }

    public NewsRSS getRssConfig() {
        return config != null ? config.getNewsRSS() : null;
    }

    public NewsConfig getNewsConfig() {
        return config != null ? config.getNewsConfig() : null;
    }

    // Phones
    // ---------------------------------------------------------------------------------------------
    public Phones getPhones(String lang) {
        // Phones are kept per language; null when nothing is loaded.
        return config != null ? config.getPhones(lang) : null;
    }

    // RootDevice
    // ---------------------------------------------------------------------------------------------
    public RootDevice getRootDevice() {
        return config != null ? config.getRootDevice() : null;
    }

    // FilterList
    // ---------------------------------------------------------------------------------------------
    public FilterList getFilterList() {
        return config != null ? config.getFilterList() : null;
    }

    /**
     * The history period presets of the configuration's FilterSetting for the device language, or
     * null when there are none.
     */
    public List<com.cynevel.elvimex.api.model.config.historyfilterconfig.FilterItem> getFilterItems() {
        return config != null && config.getFilterSetting() != null ? config.getFilterSetting().getFilterItemsByLang() : null;
    }

    // ServicePoint
    // ---------------------------------------------------------------------------------------------
    public ServicePoint getAtmConfig() {
        // Null with no configuration, like the other section getters.
        return config != null ? config.getServicePoint() : null;
    }
}

/*
 * Root model for the application configuration document read by the Simple XML framework. Each
 * element maps to a sub-config object or a scalar; RootDevice, Schedule and ServicePoint are
 * declared required and the rest optional. After reading, the framework calls build, which turns
 * six lists (transfers, help screens, transaction, operation and response codes, phones) into maps
 * keyed by type, name or language, and the lookup getters read those maps. Most other accessors
 * put defaults over optional elements: some absent flags read as off and others as on, absent
 * password settings give fixed numbers, and absent sections give null. setRootDevice is the only
 * setter.
 */
package com.cynevel.elvimex.api.model.config;

import com.cynevel.elvimex.api.model.config.historyfilterconfig.FilterSettingConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root
public class Config {

    //Nullable element
    @Element(name = "Account", required = false)
    public AccountConfig accountConfig;

    /**
     * An absent element leaves the Java default, 0 here, and likewise for the other primitive int
     * and long fields below.
     */
    @Element(name = "AskOldPassword", required = false)
    public int askOldPassword;

    //Nullable element
    @Element(name = "CalculatorConfig", required = false)
    public CalculatorConfig calculatorConfig;

    @Element(name = "BankID", required = false)
    public String bankID;

    //Nullable element
    @Element(name = "Card", required = false)
    public CardConfig cardConfig;

    //Nullable element
    @Element(name = "Customer", required = false)
    public CustomerConfig customerConfig;

    @Element(name = "EmptyAmount", required = false)
    public EmptyAmounts emptyAmounts;

    @Element(name = "FilterList", required = false)
    public FilterList filterList;

    @Element(name = "FilterSetting", required = false)
    public FilterSettingConfig filterSetting;

    @Element(name = "NSPKFPS", required = false)
    public FPSConfig fpsConfig;

    @Element(name = "FullTextSearch", required = false)
    public FullTextSearchConfig fullTextSearchConfig;

    /**
     * Operation codes tested by isHideBMSInclude.
     */
    @ElementList(name = "HideBMS", required = false)
    public Set<String> hideBMSList;

    //Nullable element
    @Element(name = "LocationPriority", required = false)
    public String locationPriority;

    //Nullable element
    @Element(name = "UseMobilePIN", required = false)
    public MobilePIN mobilePIN;

    //Nullable element
    @Element(name = "News", required = false)
    public NewsConfig newsConfig;

    //Nullable element
    @Element(name = "Notifications", required = false)
    public NotificationsConfig notificationConfig;

    /**
     * Inline lists have no wrapping element: each OperCodes element directly under the root
     * becomes one entry.
     */
    @ElementList(name = "OperCodes", required = false, inline = true)
    public List<OperationCodes> operationCodesList;

    /**
     * This and the other map fields carry no annotation, so they are never read from XML. build
     * fills each one from its list, and a later entry with the same key replaces an earlier one.
     */
    public Map<String, OperationCodes> operationMap;

    @Element(name = "OSRequirements", required = false)
    public OSRequirement osRequirement;

    //Nullable element
    @Element(name = "Payment", required = false)
    public PaymentConfig paymentConfig;

    @ElementList(name = "Phones", required = false, inline = true)
    public List<Phones> phonesList;

    public Map<String, Phones> phonesMap;

    @Element(name = "RegionLimits", required = false)
    public RegionLimits regionLimits;

    @Element(name = "QRCodeScannerVersion", required = false)
    public int qrCodeScannerVersion;

    @Element(name = "QrScanningConfig", required = false)
    public QrScanningConfig qrScanningConfig;

    //Nullable element
    @Element(name = "RegistrationURL", required = false)
    public String registrationUrl;

    @Element(name = "NewsRSS", required = false)
    public NewsRSS newsRSS;

    @ElementList(name = "ResponseCodes", required = false, inline = true)
    public List<ResponseCodes> responseList;

    public Map<String, ResponseCodes> responseMap;

    /**
     * Required element, so reading fails when it is missing; setRootDevice can replace it
     * afterwards.
     */
    @Element(name = "RootDevice")
    public RootDevice rootDevice;

    @Element(name = "Schedule")
    public ScheduleConfig scheduleConfig;

    @Element(name = "DenyWorkWithoutPhonePermission", required = false)
    public DenyWorkWithoutPhonePermission denyWorkWithoutPhonePermission;

    @Element(name = "GetBackOfficeInfo", required = false)
    public BackOfficeInfo backOfficeInfo;

    /**
     * Not indexed by build; the secret-word getters search this list directly.
     */
    @ElementList(name = "SecretWord", required = false, inline = true)
    public List<SecretWordHelpText> secretWordHelpTextList;

    public Map<String, TransactionCodes> transactionMap;

    @Element(name = "ServicePoint"
    )
    public ServicePoint servicePoint;

    //Nullable element
    @Element(name = "OperHist", required = false)
    public OperationHistoryConfig operationHistoryConfig;

    /**
     * Kept in seconds as read; getSessionTimeout returns it unchanged, and it is 0 when the
     * element is absent.
     */
    @Element(name = "SessionTimeout", required = false)
    public long sessionTimeoutInSeconds;

    @Element(name = "ShowQRAccountInformation", required = false)
    public int showQRAccountInformation;

    @Element(name = "EnableSecretWordCheck", required = false)
    public int enableSecretWordCheck;

    /**
     * Boxed Integer, so an absent element stays null and can be told apart from 0;
     * isAuthByCardAllowed still treats null and 0 alike as false.
     */
    @Element(name = "AllowAuthByCard", required = false)
    public Integer isAuthByCardAllowed;

    // 1 turns the logon cache off
    @Element(name = "LogonCacheOff", required = false)
    public Integer isLogonCacheOff;

    //AllVendors config tag
    @Element(name = "AllVendors", required = false)
    public VendorConfig vendorConfig;

    /**
     * Not inline, so its entries sit inside one wrapping Transfer element; build keys them by
     * getType().
     */
    @ElementList(name = "Transfer", required = false)
    public List<TransferConfig> transferConfigList;

    public Map<String, TransferConfig> transferConfigMap;

    //0 by default
    @Element(name = "VendorTitleMode", required = false)
    public int vendorTitleMode;

    @Element(name = "UseOldPINOnLoginChange", required = false)
    public int useOldPINOnLoginChange;

    @Element(name = "UsePassword", required = false)
    public UsePassword usePassword;

    @Element(name = "VCProducts", required = false)
    public VCProductConfig vcProductConfig;

    // Nullable element
    @Element(name = "StartUpNotification", required = false)
    public StartUpNotificationConfig startUpNotificationConfig;

    // Nullable element
    @Element(name = "CreateVCard", required = false)
    public VCardConfig vcardConfig;

    // Nullable element
    @Element(name = "SMSParsing", required = false)
    public SMSParseConfig smsParseConfig;

    // Nullable element
    @Element(name = "ExchangeRates", required = false)
    public CurrencyRatesConfig currencyRatesConfig;

    /**
     * Raw text that getPhonePrefixProcessingType compares with the enum names.
     */
    @Element(name = "PhonePrefixProcessing", required = false)
    public String phonePrefixProcessingType;

    /**
     * Each init method creates its map when null and then copies entries in if the list exists. A
     * missing list therefore leaves an empty map rather than null, and the unguarded map getters
     * rely on build having run.
     */
    private void initConfigMap() {
        if (transferConfigMap == null)
            transferConfigMap = new HashMap<>();

        if (transferConfigList == null)
            return;

        for (TransferConfig transferConfig : transferConfigList) {
            transferConfigMap.put(transferConfig.getType(), transferConfig);
        }
    }

    private void initHelpScreenMap() {
        if (helpScreenMap == null)
            helpScreenMap = new HashMap<>();

        if (helpScreenList == null)
            return;

        for (HelpScreen helpScreen : helpScreenList) {
            helpScreenMap.put(helpScreen.getName(), helpScreen);
        }
    }

    private void initLangToOperationMap() {
        if (operationMap == null)
            operationMap = new HashMap<>();

        if (operationCodesList == null)
            return;
        for (OperationCodes operationCode : operationCodesList) {
            operationMap.put(operationCode.getLang(), operationCode);
        }
    }

    private void initLangToPhonesMap() {
        if (phonesMap == null)
            phonesMap = new HashMap<>();

        if (phonesList == null)
            return;
        for (Phones phones : phonesList) {
            phonesMap.put(phones.getLang(), phones);
        }
    }

    private void initLangToResponseMap() {
        if (responseMap == null)
            responseMap = new HashMap<>();

        if (responseList == null)
            return;

        for (ResponseCodes response : responseList) {
            responseMap.put(response.getLang(), response);
        }
    }

    private void initLangToTrasactionMap() {
        if (transactionMap == null)
            transactionMap = new HashMap<>();

        if (transactionList == null)
            return;

        for (TransactionCodes transaction : transactionList) {
            transactionMap.put(transaction.getLang(), transaction);
        }
    }

    @ElementList(name = "TransactionCodes", required = false, inline = true)
    public List<TransactionCodes> transactionList;

    @ElementList(name = "Screen", required = false, inline = true)
    public List<HelpScreen> helpScreenList;

    public Map<String, HelpScreen> helpScreenMap;

    /**
     * method called by Simple framework after Config object is created
     */
    @Commit
    public void build() {
        // The six steps touch separate maps, so their order does not change the result.
        initConfigMap();
        initHelpScreenMap();
        initLangToTrasactionMap();
        initLangToOperationMap();
        initLangToResponseMap();
        initLangToPhonesMap();
    }

    public AccountConfig getAccountConfig() {
        return accountConfig;
    }

    public int getAskOldPassword() {
        return askOldPassword;
    }

    public BackOfficeInfo getBackOfficeInfo() {
        return backOfficeInfo;
    }

    public String getBankID() {
        return bankID;
    }

    public CardConfig getCardConfig() {
        return cardConfig;
    }

    public CurrencyRatesConfig getCurrencyRatesConfig() {
        return currencyRatesConfig;
    }

    public CustomerConfig getCustomerConfig() {
        return customerConfig;
    }

    /**
     * True only when the element is present and its denyWork value is non-zero.
     */
    public boolean getDenyWorkWithoutPhonePermission() {
        return denyWorkWithoutPhonePermission != null && denyWorkWithoutPhonePermission.denyWork != 0;
    }

    public DenyWorkWithoutPhonePermission getDenyWorkWithoutPhonePermissionConfig() {
        return denyWorkWithoutPhonePermission;
    }

    /**
     * Delegates to emptyAmounts, giving null when the EmptyAmount element is absent.
     */
    public EmptyAmount getEmptyAmountByCode(String code) {
        return (emptyAmounts != null) ? emptyAmounts.getEmptyAmountByCode(code) : null;
    }

    public FilterList getFilterList() {
        return filterList;
    }

    public FilterSettingConfig getFilterSetting() {
        return filterSetting;
    }

    public FPSConfig getFpsConfig() {
        return fpsConfig;
    }

    public HelpScreen getHelpScreen(String helpScreenName) {
        return helpScreenMap.get(helpScreenName);
    }

    /**
     * Three-valued: null when absent, true for 1, false for any other number such as 0 or 2.
     */
    public Boolean getIsLogonCacheOff() {
        return isLogonCacheOff != null ? (isLogonCacheOff == 1) : null;
    }

    public String getLocationPriority() {
        return locationPriority == null ? "" : locationPriority;
    }

    /**
     * Returns text, with "0" when no UseMobilePIN element was read.
     */
    public String getMaxAttempts() {
        return (mobilePIN != null) ? mobilePIN.getMaxAttempts() : "0";
    }

    /**
     * Defaults to 12 without a UsePassword element; otherwise it uses that element's own maximum.
     */
    public int getMaxPasswordLength() {
        if (usePassword == null)
            return 12;
        return usePassword.getMaxLength();
    }

    public NewsConfig getNewsConfig() {
        return newsConfig;
    }

    public NewsRSS getNewsRSS() {
        return newsRSS;
    }

    public NotificationsConfig getNotificationConfig() {
        return notificationConfig;
    }

    public OperationCodes getOperationCodes(String lang) {
        return operationMap.get(lang);
    }

    public OperationHistoryConfig getOperationHistoryConfig() {
        return operationHistoryConfig;
    }

    public OSRequirement getOsRequirement() {
        return osRequirement;
    }

    /**
     * Defaults to 1 when UsePassword is absent.
     */
    public int getPasswordLength() {
        return usePassword == null ? 1 : usePassword.getLength();
    }

    public PaymentConfig getPaymentConfig() {
        return paymentConfig;
    }

    /**
     * Case-sensitive match against enum names: "NO_PREFIX" gives NO_PREFIX, while null, "DEFAULT",
     * "no_prefix" or any other text all give DEFAULT.
     */
    public PhonePrefixProcessingType getPhonePrefixProcessingType() {
        if (phonePrefixProcessingType == null) {
            return PhonePrefixProcessingType.DEFAULT;
        }
        if (phonePrefixProcessingType.equals(PhonePrefixProcessingType.DEFAULT.name())) {
            return PhonePrefixProcessingType.DEFAULT;
        }
        if (phonePrefixProcessingType.equals(PhonePrefixProcessingType.NO_PREFIX.name())) {
            return PhonePrefixProcessingType.NO_PREFIX;
        }

        return PhonePrefixProcessingType.DEFAULT;
    }

    /**
     * Null when no Phones entry was read for lang.
     */
    public Phones getPhones(String lang) {
        if (phonesMap.get(lang) != null)
            return phonesMap.get(lang);

        return null;
    }

    public int getQrCodeScannerVersion() {
        return qrCodeScannerVersion;
    }

    public RegionLimits getRegionLimits() {
        return regionLimits;
    }

    public String getRegistrationUrl() {
        return registrationUrl;
    }

    public ResponseCodes getResponseCodes(String lang) {
        return responseMap.get(lang);
    }

    public RootDevice getRootDevice() {
        return rootDevice;
    }

    /**
     * Null, not an empty list, when the SMSParsing element is absent; the two trigger getters
     * below also return null in that case.
     */
    public List<String> getSMSChannelNames() {
        if (smsParseConfig == null) {
            return null;
        }

        return smsParseConfig.getSmsChannelNames();
    }

    public String getSMSEndTrigger() {
        if (smsParseConfig == null) {
            return null;
        }

        return smsParseConfig.getSMSEndTrigger();
    }

    public String getSMSStartTrigger() {
        if (smsParseConfig == null) {
            return null;
        }

        return smsParseConfig.getSMSStartTrigger();
    }

    public ScheduleConfig getScheduleConfig() {
        return scheduleConfig;
    }


    /**
     * Linear search over the SecretWord entries: the first whose language equals lang supplies the
     * annotation, and the result is null if none matches or the list is absent.
     */
    public String getSecretWordAnnotationText(String lang) {
        if (secretWordHelpTextList == null) {
            return null;
        }

        for (SecretWordHelpText secretWordHelpText : secretWordHelpTextList) {
            if (secretWordHelpText.getLang().equals(lang)) {
                return secretWordHelpText.getAnnotation();
            }
        }

        return null;
    }

    /**
     * Same search as the annotation lookup, but it returns the description.
     */
    public String getSecretWordDescriptionText(String lang) {
        if (secretWordHelpTextList == null) {
            return null;
        }

        for (SecretWordHelpText secretWordHelpText : secretWordHelpTextList) {
            if (secretWordHelpText.getLang().equals(lang)) {
                return secretWordHelpText.getDescription();
            }
        }

        return null;
    }

    public ServicePoint getServicePoint() {
        return servicePoint;
    }

    public long getSessionTimeout() {
        return sessionTimeoutInSeconds;
    }

    public int getShowQRAccountInformation() {
        return showQRAccountInformation;
    }

    /**
     * Has no null check of its own, so it expects StartUpNotification to have been read;
     * isStartUpNotificationEnabled returns false when it was not.
     */
    public StartUpNotificationConfig.Notification getStartUpNotificationForLang(String lang) {
        return startUpNotificationConfig.getNotificationForLang(lang);
    }

    public TransactionCodes getTransactionCodes(String lang) {
        return transactionMap.get(lang);
    }

    /**
     * Checks for a null map, so it works even on an object whose build has not run.
     */
    public TransferConfig getTransferConfig(String type) {
        return transferConfigMap != null ? transferConfigMap.get(type) : null;
    }

    public Map<String, TransferConfig> getTransferConfigMap() {
        // Returns the field itself, so changes made through it show in later lookups; a new empty
        // map is returned only while the field is null.
        return transferConfigMap == null ? new HashMap<String, TransferConfig>() : transferConfigMap;
    }

    /**
     * 0 when UseMobilePIN is absent.
     */
    public int getUseMobilePIN() {
        return (mobilePIN != null) ? mobilePIN.getUseMobilePIN() : 0;
    }

    public int getUseOldPINOnLoginChange() {
        return useOldPINOnLoginChange;
    }

    /**
     * 0 when UsePassword is absent.
     */
    public int getUsePassword() {
        return usePassword == null ? 0 : usePassword.getUsePassword();
    }

    public VCProductConfig getVCPoductConfig() {
        return vcProductConfig;
    }

    public VCardConfig getVCardConfig() {
        return vcardConfig;
    }

    public VendorConfig getVendorConfig() {
        return vendorConfig;
    }

    public int getVendorTitleMode() {
        return vendorTitleMode;
    }

    /**
     * Any non-zero value allows card authentication, not just 1.
     */
    public boolean isAuthByCardAllowed() {
        return (isAuthByCardAllowed != null) && (isAuthByCardAllowed != 0);
    }

    /**
     * Defaults to false when QrScanningConfig is absent, unlike the internal-transfer, vendor and
     * dashboard QR checks, which default to true.
     */
    public boolean isC2bTransferAllowed() {
        return qrScanningConfig != null && qrScanningConfig.isC2bTransferAllowed();
    }

    public boolean isCalculatorEnabled() {
        return calculatorConfig != null && calculatorConfig.getIsCalculatorEnabled();
    }

    public boolean isFPSEnabled() {
        return (fpsConfig != null) && fpsConfig.isFpsEnabled();
    }

    public boolean isFTSEnabled() {
        return (fullTextSearchConfig != null) && fullTextSearchConfig.isFTSEnabled();
    }

    /**
     * False when the list is absent or empty; otherwise an exact, case-sensitive membership test.
     */
    public boolean isHideBMSInclude(String operationCode) {
        return (hideBMSList != null && !hideBMSList.isEmpty() && hideBMSList.contains(operationCode));
    }

    public boolean isInternalTransferQrAllowed() {
        return qrScanningConfig == null || qrScanningConfig.isInternalTransferQrAllowed();
    }

    /**
     * Only exactly 1 enables the check; values such as 2 or -1 count as disabled.
     */
    public boolean isSecretWordCheckEnabled() {
        return (enableSecretWordCheck == 1) ? true : false;
    }

    public boolean isShowingQrOnDashboardEnabled() {
        return (qrScanningConfig == null || qrScanningConfig.isShowingQrOnDashboardEnabled());
    }

    public boolean isStartUpNotificationEnabled() {
        return startUpNotificationConfig != null && startUpNotificationConfig.getEnabled();
    }

    public boolean isVendorQrAllowed() {
        return qrScanningConfig == null || qrScanningConfig.isVendorQrAllowed();
    }

    public void setRootDevice(RootDevice rootDevice) {
        this.rootDevice = rootDevice;
    }

    /**
     * Constants whose name() the raw phonePrefixProcessingType text is compared with.
     */
    public enum PhonePrefixProcessingType {
        DEFAULT,
        NO_PREFIX
    }

}

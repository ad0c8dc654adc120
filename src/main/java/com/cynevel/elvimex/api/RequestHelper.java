/*
 * Builds the request objects the app sends to its server. Each static factory creates a PBRequest
 * named by one of the request-name constants below and fills it with named fields taken from its
 * arguments, from device state or from app-wide globals. A factory gets its session key in one of
 * three ways: as an argument, from App.session, or not at all, using the single-argument
 * constructor. PINs, passwords and old login values go through encodePin with a numeric key before
 * they are added. Repeated data such as limits, message fields and secret-word letters is
 * flattened into indexed keys like LimitId__1 and LimitId__2. The class keeps no mutable state,
 * and every factory returns its request without sending it.
 */
package com.cynevel.elvimex.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.BMSMessageField;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.DynamicAuthAddress;
import com.cynevel.elvimex.api.model.Limit;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.UserField;
import com.cynevel.elvimex.api.model.config.RootDevice;
import com.cynevel.elvimex.common.StringSparseArray;

import app.util2.AppUtils;
import app.core.util.text.StringBuilderUtils;
import app.core.content.permission.PermissionUtils;
import app.ui.format.DateUtils2;
import app.config.filter.ConfigHelper;
import app.cache.PrefsStore;
import app.login.LoginCredentialsFragment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class RequestHelper {
    /**
     * The request-name strings that the factories pass as the first PBRequest constructor
     * argument. Each factory must use the exact string, because it names the operation the request
     * asks for.
     */
    public static final String LOGON_REQUEST = "LogonRq";
    public static final String LOGOUT_REQUEST = "LogoffRq";
    public static final String HIST_REQUEST = "HistoryRq";
    public static final String OPER_HIST_REQUEST = "OperHistRq";
    public static final String ACCOUNTS_REQUEST = "AcctsRq";
    public static final String CARDS_REQUEST = "CardsRq";
    /**
     * This has the same value as SCHEDULE_REQUEST below, "ScheduleRq", so any code that compares
     * request names cannot tell the two constants apart. The inline note means "with the
     * recipient's requisites specified".
     */
    public static final String ACTION_BY_REQUISITES = "ScheduleRq"; //-с указанием реквизитов получателя
    public static final String ACTION_PREPAID = "PrepaidRq";
    public static final String USER_FIELDS_REQUEST = "GetCustomerUserFieldsRq";
    public static final String SET_USER_FIELDS_REQUEST = "SetCustomerUserFieldsRq";
    public static final String CHANGE_TEXT_LOGIN = "ChangeTextLoginRq";
    public static final String CHECK_SECRET_WORD_REQUEST = "CheckSecretWordRq";
    public static final String BMS_SEND_MESSAGE = "BMSSendMessageRq";

    /**
     * The inline note means "list of services".
     */
    public static final String PAYMENT_TEMPLATES_REQUEST = "VendorsRq"; //- список услуг
    public static final String CARD_TEMPLATES_REQUEST = "CardVendorsRq";
    public static final String BMS_READ_MESSAGES = "BMSReadMessagesRq";

    public static final String CALC_VCARD_CVV2 = "CalcVCardCVV2Rq";
    public static final String SEARCH_BANK_BY_BIC = "GetBICRq";
    /**
     * The inline note means "list of transfer templates".
     */
    public static final String TRANSFER_TEMPLATES_REQUEST = "TransferTemplatesRq";//- список шаблонов перевода
    public static final String CREATE_VCARD = "CreateVCardRq";
    /**
     * The inline note means "by service template".
     */
    public static final String PAYMENT_BY_TEMPLATE_REQUEST = "PaymentByTemplateRq";//- по шаблону услуги
    public static final String ADD_VENDOR = "AddVendorRq";
    public static final String DELETE_VENDOR = "DelVendorRq";
    public static final String UPDATE_ABONENT = "UpdateAbonentRq";
    public static final String ALL_VENDORS_REQUEST = "AllVendorsRq";
    public static final String CARD_ACTIVATE_REQUEST = "CardActivationRq";
    public static final String GET_SERVICE_POINTS_REQUEST = "GetServicePointRq";
    public static final String CARD_STATEMENT_REQUEST = "CardStatementRq";
    public static final String ADD_TRANSFER_TEMPLATE = "AddTransferTemplateRq";
    public static final String DEL_TRANSFER_TEMPLATE = "DelTransferTemplateRq";
    public static final String SCHEDULE_REQUEST = "ScheduleRq";
    /**
     * The inline notes on this line and the next mean "view account limits" and "set account
     * limits" respectively.
     */
    public static final String ACCOUNT_LIMITS_REQUEST = "AcctLimitsRq";//- просмотр лимитов счета
    public static final String SET_ACCT_LIMITS = "SetAcctLimitsRq"; //- установка лимитов для счета
    public static final String DYNAMIC_AUTH_ADDRESSES_REQUEST = "DynAuthAddressListRq";

    public static final String SESSION_KEY_REQUEST = "GetSessionKey";
    public static final String GET_TRANSACTIONS = "GetTransHistoryRq";
    public static final String CHANGE_NUMERIC_LOGIN = "ChangeNumericLoginRq";
    public static final String GET_BMS_GET_FORMS = "BMSGetFormsRq";
    public static final String GET_RATES_REQUEST= "GetCurrencyRatesRq";
    public static final String GET_SCHEDULES_REQUEST= "GetScheduleRq";
    public static final String GET_BMS_MESSAGES = "BMSGetMessagesRq";
    public static final String SEND_TEST_MESSAGE = "SendTestMessageRq";
    public static final String GET_BMS_FORM_FIELSD = "BMSGetFormFieldsRq";
    public static final String CHANGE_PASSWORD = "ChangePasswordRq";

    public static final String ADD_ABONENT = "AddAbonentRq";
    public static final String DEL_ABONENT = "DelAbonentRq";
    public static final String ADD_CARD_VENDOR = "AddCardVendorRq";
    public static final String DELETE_CARD_VENDOR = "DelCardVendorRq";
    public static final String VENDOR_UPDATE = "UpdateVendorRq";
    public static final String VENDOR_CARD_UPDATE = "UpdateCardVendorRq";
    public static final String CHANGE_CARD_ALIAS = "ChangeCardAliasRq";
    public static final String CARD_PAYMENT_BY_TEMPLATE_REQUEST = "CardPaymentByTemplateRq";
    public static final String CARD_PAYMENT_REQUEST = "CardPaymentRq";
    public static final String CHANGE_CARD_PIN = "CardPINChangeRq";
    public static final String CARD_LOCK_REQUEST = "CardLockRq";

    public static final String SCHEDULE_UPDATE_REQUEST = "UpdateScheduleRq";
    public static final String TRANSFER_BY_TEMPLATE_REQUEST = "TransferByTemplateRq";
    public static final String TRANSFER_TEMPLATE_UPDATE_REQUEST = "UpdateTransferTemplateRq";
    public static final String SET_CARD_LIMITS = "SetCardLimitsRq";
    public static final String CARD_LIMITS_REQUEST = "CardLimitsRq";
    public static final String CANCEL_SCHEDULE_REQUEST = "CancelScheduleRq";

    public static final String MESSAGE_TO_INSTITUTION = ("MessageToInstitutionRq");
    /**
     * Plain int codes that sit beside the institution-message request name. No factory in this
     * helper uses them.
     */
    public static final int MESS_TO_INSTITUTION_CASH_BY_CODE = 2;
    public static final int MESS_TO_INSTITUTION_NBC = 25;
    public static final String CHANGE_E_COMMERCE_STATE = "ChangeECStatusRq";
    public static final String GET_DICTIONARY = "GetDictionariesRq";
    public static final String CHANGE_ACCOUNT_ALIAS = "ChangeAcctAliasRq";
    public static final String CHANGE_PIN = "PINChangeRq";
    public static final String SET_TMP_CARD_LIMITS = "SetTmpCardLimitsRq";
    public static final String SET_TMP_ACCT_LIMITS = "SetTmpAcctLimitsRq";
    public static final String AUTH_KEY_REQUEST = "GetAuthKey";
    public static final String GENERATE_DYNAMIC_PASSWORD_REQUEST = "GenerateDynPasswordRq";
    public static final String AUTH_GET_PAN_REQUEST = "GetPANRq";
    public static final String SET_AVATAR = "SetAvatarRq";
    public static final String GET_QR_CODE_INFO_REQUEST = "GetQRCodeInfoRq";
    public static final String GET_BACK_OFFICE_INFO = "GetBackOfficeInfoRq";
    /**
     * Unlike the other names, this value is not passed to the constructor. createPayslipRequest
     * puts it into an "action" field instead.
     */
    public static final String GET_PAYSLIP = "salaryList";
    public static final String CREATE_TB_CUSTOMER_REQUEST = "CreateTBCustomerRq";
    public static final String GET_SUBSCRIPTIONS_LIST = "GetSubscriptionListRq";
    public static final String DELETE_SUBSCRIPTION = "DeleteSubscriptionRq";
    public static final String GET_BMS_MESSAGE_FIELSD = "BMSGetMessageFieldsRq";
    public static final String EDIT_SUBSCRIPTION = "EditSubscriptionRq";
    public static final String GET_RATE_GROUPS_REQUEST = "GetTermRateGroupsRq";
    public static final String GET_LAST_CLEAR_VENDORS_CACHE_DATE = "GetLastClearVendorsCacheDate";
    public static final String CHECK_SENDING_MESSAGE_ALLOWED = "SendMessToRecipientAllowed";
    public static final String GET_TRANSFER_BY_REQUISITES_ORDER = "GetTransferByRequisitesOrder";
    public static final String GET_VC_PRODUCTS = "GetVCProductsRq";
    public static final String CREATE_SUBSCRIPTION = "CreateSubscriptionRq";

    /**
     * This is a SimpleDateFormat-style pattern: a literal T between the date and a 24-hour time,
     * with no zone. It formats the currency-rates exchange date and the card expiry date in the
     * CVV2 request.
     */
    public static final String RATES_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Uses the key held by App.session, so a session must exist before this is called. The two
     * format fields ask for JSON in both the normal and the error reply.
     */
    public static PBRequest createAuthRequest() {
        PBRequest request = new PBRequest(AUTH_KEY_REQUEST, App.session.getSessionKey());
        request.add("format", "json");
        request.add("errorFormat", "json");
        return request;
    }

    /**
     * Field names for the channel and the address are built by prefixing the request name with
     * three underscores, for example "GenerateDynPasswordRq___Channel". The methodId argument
     * travels as PrevTranId, and the address's full form is sent under "Masked".
     */
    public static PBRequest createDynamicPasswordRequest(DynamicAuthAddress dsAddress, String methodId) {
        PBRequest request = new PBRequest(GENERATE_DYNAMIC_PASSWORD_REQUEST, App.session.getSessionKey());
        request.add(GENERATE_DYNAMIC_PASSWORD_REQUEST + "___Channel", dsAddress.getChannel());
        request.add(GENERATE_DYNAMIC_PASSWORD_REQUEST + "___Address", dsAddress.getAddress());
        request.add("PrevTranId", methodId);
        request.add("Masked", dsAddress.getFullAddress());
        return request;
    }

    /**
     * Builds the login fields through the two-argument overload, then adds the PIN passed through
     * encodePin. App.deviceId is the key, so it must parse as an int; otherwise Integer.parseInt
     * throws NumberFormatException before the request is returned.
     */
    public static PBRequest createGetPanRequest(String login, String encodedPin, LoginCredentialsFragment.LoginType loginType) {
        PBRequest request = createGetPanRequest(login, loginType);
        request.add("PIN", encodePin(encodedPin, Integer.parseInt(App.deviceId)));
        return request;
    }

    /**
     * A card login sends the PAN with AuthMBR fixed at 0, and a common login sends the login under
     * CommonLogin. A login type matched by neither case adds no AuthMode at all. FormMustBeSigned
     * is always added, with an empty value.
     */
    public static PBRequest createGetPanRequest(String login, LoginCredentialsFragment.LoginType loginType) {
        PBRequest request = new PBRequest(AUTH_GET_PAN_REQUEST, App.session.getSessionKey());
        switch (loginType) {
            case Card:
                request.add("AuthMode", "Card");
                request.add("AuthPAN", login);
                request.add("AuthMBR", 0);
                break;
            case CommonLogin:
                request.add("AuthMode", "CommonLogin");
                request.add("CommonLogin", login);
                break;
        }
        request.add("FormMustBeSigned", "");
        return request;
    }

    /**
     * DeviceInfo is one semicolon-separated string of key=value pairs. It always begins with
     * Rooted and Notified, followed by fixed keys for the device, the auth type, the app version,
     * the platform, the OS release and the upper-cased Android id. The version name appears twice,
     * as Version and as InternalVersion.
     */
    public static PBRequest createLogonRequest(String authType) {
        PBRequest request = new PBRequest(LOGON_REQUEST, App.session.getSessionKey());
        Boolean isDeviceRooted = AppUtils.isDeviceRooted();

        String deviceInfo;
        if (isDeviceRooted) deviceInfo = "Rooted=1";
        else deviceInfo = "Rooted=0";

        ConfigHelper cache = App.vendorCache;
        // Notified=1 needs both a root-device config whose restriction is not ALLOW and a rooted
        // device. For example, a rooted device whose config is ALLOW yields "Rooted=1;Notified=0".
        // When no config or no root-device entry is loaded, the code falls back to Notified=0
        // regardless of root state.
        if (cache != null && cache.getRootDevice() != null) {
            RootDevice rootDevice = App.vendorCache.getRootDevice();
            Boolean isNotified = rootDevice.getRootRestrictions() != RootDevice.RootRestrictions.ALLOW && isDeviceRooted;
            deviceInfo = StringBuilderUtils.builderWith(deviceInfo, ";")
                    .append(isNotified ? "Notified=1" : "Notified=0").toString();
        } else
            deviceInfo = StringBuilderUtils.concat(deviceInfo, ";Notified=0");

        String systemVersion = Build.VERSION.RELEASE;
        deviceInfo += ";Device=PB";
        deviceInfo += ";AuthType=" + authType;
        deviceInfo += ";Version=";
        deviceInfo += App.versionName;
        deviceInfo += ";Platform=Android";
        deviceInfo += ";OS=";
        deviceInfo += systemVersion;
        deviceInfo += ";ID=";
        deviceInfo += App.androidId.toUpperCase();
        deviceInfo += ";InternalVersion=";
        deviceInfo += App.versionName;

        request.add("DeviceInfo", deviceInfo);

        // When a device id is already stored, only that id is sent. Otherwise the request
        // describes the device through its model, type code 4, OS, version, app version and serial
        // (the upper-cased Android id), plus phone details when they can be read.
        if(!TextUtils.isEmpty(PrefsStore.getDeviceId())){
            request.add("DeviceId", PrefsStore.getDeviceId());
        } else {
            request.add("DeviceName", Build.MODEL);
            request.add("DeviceType", 4);
            request.add("DeviceOS", "Android");
            request.add("DeviceOSVersion", Build.VERSION.RELEASE);
            request.add("DeviceApplicationVersion", App.versionName);
            request.add("DeviceSerialNumber", App.androidId.toUpperCase());
            TelephonyManager telephonyManager = (TelephonyManager)App.instance.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the request returns here, carrying the device description
            // but no IMEI, IMSI or phone number.
            if(PermissionUtils.checkPermission(App.instance, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return request;
            }
            try {
                // API 26 and later uses getImei; older releases use getDeviceId. If either read
                // throws SecurityException, the rest of the try block is skipped: an IMEI failure
                // leaves out both IMEI and IMSI. The logon still goes ahead.
                request.add("DeviceIMEI", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?  telephonyManager.getImei() : telephonyManager.getDeviceId());
                request.add("DeviceIMSI", telephonyManager.getSubscriberId());
            } catch (SecurityException ignored) {
            }
            // This line sits outside the try block, so the phone number is added even when the
            // IMEI or IMSI read failed.
            request.add("DevicePhoneNumber", telephonyManager.getLine1Number());
        }

        return request;
    }

    public static PBRequest createAccountLimitsRequest(String account) {
        PBRequest request = new PBRequest(ACCOUNT_LIMITS_REQUEST);
        request.add("Account", account);
        return request;
    }

    /**
     * Builds a full logon request first, then appends the secret-word letters as pairs with
     * zero-based suffixes. For example, two entries give Pos__0/Value__0 and Pos__1/Value__1,
     * where each Pos is the array's key at that index and each Value is its value.
     */
    public static PBRequest createLogonRequestWithSecretWordLetters(String login, StringSparseArray wordSparseArray, String authType) {
        PBRequest request = createLogonRequest(authType);
        for (int i = 0; i < wordSparseArray.size(); i++) {
            request.add(String.format("Pos__%d", i), wordSparseArray.keyAt(i));
            request.add(String.format("Value__%d", i), wordSparseArray.valueAt(i));
        }
        return request;
    }

    /**
     * The caller must supply the key of the session being closed, because this does not read
     * App.session.
     */
    public static PBRequest createLogoutRequest(String sessionKey) {
        return new PBRequest(LOGOUT_REQUEST, sessionKey);
    }

    public static PBRequest createHistoryRequest() {
        return new PBRequest(HIST_REQUEST);
    }

    public static PBRequest createOperHistRequest() {
        return new PBRequest(OPER_HIST_REQUEST);
    }

    public static PBRequest createOperHistRequest(String sessionKey) {
        return new PBRequest(OPER_HIST_REQUEST, sessionKey);
    }

    public static PBRequest createAccountsRequest() {
        return new PBRequest(ACCOUNTS_REQUEST);
    }

    /**
     * Built with the no-argument constructor, so the operation goes in an "action" field and the
     * session key goes in a plain "sessionKey" field. The start and end times are passed through
     * exactly as the caller formatted them.
     */
    public static PBRequest createPayslipRequest(String sessionKey, String startTime, String finishTime){
        PBRequest request = new PBRequest();
        request.add("action", GET_PAYSLIP);
        request.add("sessionKey", sessionKey);
        request.add("fromDate", startTime);
        request.add("toDate", finishTime);
        return request;
    }

    public static PBRequest createAccountsRequest(String sessionKey) {
        return new PBRequest(ACCOUNTS_REQUEST, sessionKey);
    }

    public static PBRequest createCardsRequest() {
        return new PBRequest(CARDS_REQUEST);
    }

    public static PBRequest createCardsRequest(String sessionKey) {
        return new PBRequest(CARDS_REQUEST, sessionKey);
    }

    /**
     * An mbr of -1 means "no member number": the MBR field is left out, while PAN, Channel and
     * Address are still sent.
     */
    public static PBRequest createDelAbonent(String pan, int mbr, String channel, String address, String sessionKey) {
        PBRequest request = new PBRequest(DEL_ABONENT, sessionKey);
        request.add("PAN", pan);
        if (mbr != -1) request.add("MBR", mbr);
        request.add("Channel", channel);
        request.add("Address", address);
        return request;
    }

    /**
     * As in the delete request, -1 for mbr omits MBR. The scheme and the disabled flag are always
     * sent.
     */
    public static PBRequest createAddAbonent(String pan, int mbr, String channel, String address, String scheme,int disabled, String sessionKey) {
        PBRequest request = new PBRequest(ADD_ABONENT, sessionKey);
        request.add("PAN", pan);
        if (mbr != -1)
            request.add("MBR", mbr);
        request.add("Channel", channel);
        request.add("Address", address);
        request.add("Scheme", scheme);
        request.add("Disabled", disabled);
        return request;
    }

    /**
     * Sends both the old and the new channel and address, so the record to change is identified by
     * its old values. An mbr of -1 omits MBR.
     */
    public static PBRequest createUpdateAbonent(String pan, int mbr, String oldChannel, String newChannel, String oldAddress, String newAddress, String scheme,
                                                int disabled, String sessionKey) {
        PBRequest request = new PBRequest(UPDATE_ABONENT, sessionKey);
        request.add("PAN", pan);
        if (mbr != -1)
            request.add("MBR", mbr);
        request.add("OldChannel", oldChannel);
        request.add("NewChannel", newChannel);
        request.add("OldAddress", oldAddress);
        request.add("NewAddress", newAddress);
        request.add("Scheme", scheme);
        request.add("Disabled", disabled);
        return request;
    }

    /**
     * The TestMessage field is always a single space. The caller controls only the channel and the
     * address.
     */
    public static PBRequest createSendTestMessage(String channel, String address, String sessionKey){
        PBRequest request = new PBRequest(SEND_TEST_MESSAGE, sessionKey);
        request.add("Channel", channel);
        request.add("Address", address);
        request.add("TestMessage", " ");
        return request;
    }

    public static PBRequest createBMSGetFormsRequest(int what) {
        PBRequest request = new PBRequest(GET_BMS_GET_FORMS);
        request.add("What", what);
        return request;
    }

    /**
     * The QR id goes out with a fixed ServiceId of 3.
     */
    public static PBRequest createGetQrInfoRequest(String QRId) {
        PBRequest request = new PBRequest(GET_QR_CODE_INFO_REQUEST);
        request.add("QRId", QRId);
        request.add("ServiceId", 3);
        return request;
    }

    public static PBRequest createBMSMessageRequest(String sessionKey) {
        return new PBRequest(GET_BMS_MESSAGES, sessionKey);
    }

    public static PBRequest createScheduleRequest() {
        return new PBRequest(SCHEDULE_REQUEST);
    }

    public static PBRequest createScheduleRequest(String sessionKey) {
        return new PBRequest(SCHEDULE_REQUEST, sessionKey);
    }

    public static PBRequest createAddCardVendorRequest() {
        return new PBRequest(ADD_CARD_VENDOR);
    }

    public static PBRequest createDeleteCardVendorRequest() {
        return new PBRequest(DELETE_CARD_VENDOR);
    }

    public static PBRequest createAddVendorRequest() {
        return new PBRequest(ADD_VENDOR);
    }

    public static PBRequest createDeleteVendorRequest() {
        return new PBRequest(DELETE_VENDOR);
    }

    public static PBRequest createAllVendorsRequest() {
        return new PBRequest(ALL_VENDORS_REQUEST);
    }

    public static PBRequest createCardStatementRequest() {
        return new PBRequest(CARD_STATEMENT_REQUEST);
    }

    public static PBRequest createAddTransferTemplateRequest(String sessionKey) {
        return new PBRequest(ADD_TRANSFER_TEMPLATE, sessionKey);
    }

    public static PBRequest createDeleteTransferTemplateRequest(String sessionKey) {
        return new PBRequest(DEL_TRANSFER_TEMPLATE, sessionKey);
    }

    public static PBRequest createScheduleUpdateRequest(String sessionKey) {
        return new PBRequest(SCHEDULE_UPDATE_REQUEST, sessionKey);
    }

    public static PBRequest createUpdateCardVendorRequest(String sessionKey) {
        return new PBRequest(VENDOR_CARD_UPDATE, sessionKey);
    }

    public static PBRequest createUpdateVendorRequest(String sessionKey) {
        return new PBRequest(VENDOR_UPDATE, sessionKey);
    }

    /**
     * Field names are set here and the parameter names play no part in them. The ECSTATUS value
     * becomes ECStatus, and MBR is always sent, even as -1.
     */
    public static PBRequest createChangeCardEState(int MBR, String PAN, int ECSTATUS) {
        PBRequest request = new PBRequest(CHANGE_E_COMMERCE_STATE);
        request.add("PAN", PAN);
        request.add("MBR", MBR);
        request.add("ECStatus", ECSTATUS);
        return request;
    }

    /**
     * Sends exactly one limit, suffixed __1, with RemoveMissingLimits fixed at 0. Period__1 is
     * omitted for period types 4 and 5; type 11 is not excluded here, unlike the multi-limit
     * builder. For example, a type-4 limit yields only LimitId__1, PeriodType__1 and Max__1. The
     * max is sent as its toString text.
     */
    public static PBRequest createSetAcctLimitsRequest(Limit limit, Account account, String sessionKey) {

        PBRequest request = new PBRequest(SET_ACCT_LIMITS, sessionKey);

        request.add("Account", account.getAcct());
        request.add("RemoveMissingLimits", 0);

        request.add("LimitId__1", limit.getId());
        request.add("PeriodType__1", limit.getPeriodType());
        if (limit.getPeriodType()!=4 && limit.getPeriodType()!=5) {
            request.add("Period__1", limit.getPeriod());
        }
        request.add("Max__1",limit.getMax().toString());
        return request;
    }

    public static PBRequest createSetAvatar(String image, String orientation) {

        PBRequest request = new PBRequest(SET_AVATAR);
        request.add("AvatarData", image);
        request.add("AvatarInfo", orientation);
        return request;
    }

    public static PBRequest createCardLimitsRequest(String PAN, int MBR) {
        PBRequest request = new PBRequest(CARD_LIMITS_REQUEST);
        request.add("PAN", PAN);
        request.add("MBR", MBR);
        return request;
    }

    public static PBRequest createCancelScheduleRequest() {
        return new PBRequest(CANCEL_SCHEDULE_REQUEST);
    }

    public static PBRequest createCancelScheduleRequest(String sessionKey) {
        return new PBRequest(CANCEL_SCHEDULE_REQUEST, sessionKey);
    }

    /**
     * PAN is added only when login is non-null and non-empty. The new PIN goes through encodePin
     * with encodeKey parsed as an int, so a non-numeric key throws NumberFormatException.
     */
    public static PBRequest createChangePIN(String PIN, String sessionKey, String encodeKey, String login) {
        PBRequest request = new PBRequest(CHANGE_PIN, sessionKey);
        if (!TextUtils.isEmpty(login)) {
            request.add("PAN", login);
        }
        request.add("NewPIN", encodePin(PIN, Integer.parseInt(encodeKey)));
        return request;
    }

    /**
     * The new password is always encoded. The current password is encoded with the same parsed key
     * and sent as OldValue only when it is non-empty, so callers without an old password simply
     * pass null or "".
     */
    public static PBRequest createChangePassword(String password, String sessionKey, String encodeKey, String currentPassword) {
        PBRequest request = new PBRequest(CHANGE_PASSWORD, sessionKey);

        request.add("NewPassword", encodePin(password, Integer.parseInt(encodeKey)));
        if (!TextUtils.isEmpty(currentPassword)) {
            request.add("OldValue", encodePin(currentPassword, Integer.parseInt(encodeKey)));
        }
        return request;
    }

    public static PBRequest createActivateCardRequest(Card card) {
        PBRequest request = new PBRequest(CARD_ACTIVATE_REQUEST);
        request.add("PAN", card.getPan());
        request.add("MBR", card.getMbr());
        return request;
    }

    /**
     * OldValue is encoded only when present. The new numeric login itself is sent as plain text.
     */
    public static PBRequest createChangeNumericLogin(String numLogin, String OldValue, String encodeKey) {
        PBRequest request = new PBRequest(CHANGE_NUMERIC_LOGIN);
        if (!TextUtils.isEmpty(OldValue)) {
            request.add("OldValue", encodePin(OldValue, Integer.parseInt(encodeKey)));
        }
        request.add("NumericLogin", numLogin);
        return request;

    }

    public static PBRequest createGetSchedulesRequest(String SessionKey) {
        return new PBRequest(GET_SCHEDULES_REQUEST, SessionKey);
    }

    /**
     * Both PAN and MBR are sent as given, and the new PIN is encoded with the parsed key.
     */
    public static PBRequest createCardChangePIN(String PIN, String encodeKey, String PAN, int MBR) {
        PBRequest request = new PBRequest(CHANGE_CARD_PIN);
        request.add("PAN", PAN);
        request.add("MBR", MBR);
        request.add("NewPIN", encodePin(PIN, Integer.parseInt(encodeKey)));
        return request;
    }

    public static PBRequest createCardLockRequest(Card card, int reason) {
        PBRequest request = new PBRequest(CARD_LOCK_REQUEST);
        request.add("PAN", card.getPan());
        request.add("MBR", card.getMbr());
        request.add("Reason", reason);
        return request;
    }

    public static PBRequest createChangeAccountAlias(String account, String alias) {
        PBRequest request = new PBRequest(CHANGE_ACCOUNT_ALIAS);
        request.add("Account", account);
        request.add("Comment", alias);
        return request;
    }

    /**
     * This follows the numeric-login variant: the old value is encoded when present, and the new
     * text login is sent as plain text.
     */
    public static PBRequest createChangeTextLogin(String textLogin, String oldValue, String encodeKey) {
        PBRequest request = new PBRequest(CHANGE_TEXT_LOGIN);
        if (!TextUtils.isEmpty(oldValue)) {
            request.add("OldValue", encodePin(oldValue, Integer.parseInt(encodeKey)));
        }
        request.add("TextLogin", textLogin);
        return request;
    }

    // XORs every character of the value with the key
    public static String encodePin(String PIN, int encodeKey) {
        // Each char is XORed with the whole int and then cast back, so only the key's low 16 bits
        // affect the result. For example, "1234" with key 7 becomes "6543", since 49^7=54,
        // 50^7=53, 51^7=52 and 52^7=51. Encoding the result again with the same key restores the
        // input. An empty string gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < PIN.length(); i++) {
            builder.append((char) (PIN.charAt(i) ^ encodeKey));
        }
        return builder.toString();
    }

    public static PBRequest createCardPaymentByTemplateRequest(String sessionKey) {
        return new PBRequest(CARD_PAYMENT_BY_TEMPLATE_REQUEST, sessionKey);
    }

    public static PBRequest createCardPaymentRequest() {
        return new PBRequest(CARD_PAYMENT_REQUEST);
    }

    public static PBRequest createCardPaymentRequest(String sessionKey) {
        return new PBRequest(CARD_PAYMENT_REQUEST, sessionKey);
    }

    /**
     * Each field contributes four keys with a 1-based suffix: Name, Value, FileVal and
     * FileExtension. A null value, file or extension is sent as an empty string, so all four keys
     * exist for every index. An empty fields array sends only FormId and Title.
     */
    public static PBRequest createBMSSendMessageRequest(BMSMessageField[] fields, int formId, String subject) {
        PBRequest request = new PBRequest(BMS_SEND_MESSAGE);
        request.add("FormId", formId);
        request.add("Title", subject);
        for (int i = 0; i < fields.length; i++) {
            request.add("Name__" + (i + 1), fields[i].getName());
            if (fields[i].getValue() == null)
                request.add("Value__" + (i + 1), "");
            else
                request.add(StringBuilderUtils.concatWithNumber("Value__", (i + 1)), fields[i].getValue());

            if (fields[i].getFileVal() == null)
                request.add("FileVal__" + (i + 1), "");
            else
                request.add(StringBuilderUtils.concatWithNumber("FileVal__", (i + 1)), fields[i].getFileVal());

            if (fields[i].getFileExtension() == null)
                request.add("FileExtension__" + (i + 1), "");
            else
                request.add(StringBuilderUtils.concatWithNumber("FileExtension__", (i + 1)), fields[i].getFileExtension());
        }

        return request;
    }

    /**
     * Ids are numbered from 1 under a key that repeats the request name, for example
     * "BMSReadMessagesRq____Value__1" for the first id. An empty array sends no ids.
     */
    public static PBRequest createBMSReadMessages(int[] messIds) {
        PBRequest request = new PBRequest(BMS_READ_MESSAGES);

        for (int i = 0; i < messIds.length; i++) {
            request.add(String.format("BMSReadMessagesRq____Value__%d", (i + 1)), messIds[i]);
        }
        return request;
    }

    /**
     * The card's expiry date is formatted with RATES_DATE_FORMAT, so it goes out as a date with a
     * time part and no zone.
     */
    public static PBRequest createCalcVCardCVV2Request(Card card, String sessionKey) {
        PBRequest request = new PBRequest(CALC_VCARD_CVV2, sessionKey);
        request.add("PAN", card.getPan());
        request.add("MBR", card.getMbr());
        request.add("ExpDate", DateUtils2.formatDateWithPattern(card.getExpireDate(), RATES_DATE_FORMAT));
        return request;
    }

    public static PBRequest createSearchByBic(String bik, String lang) {
        PBRequest request = new PBRequest(SEARCH_BANK_BY_BIC);
        request.add("BIC", bik);
        request.add("Language", lang);
        return request;
    }

    public static PBRequest createTransferTemplatesRequest(String sessionKey) {
        return new PBRequest(TRANSFER_TEMPLATES_REQUEST, sessionKey);
    }

    public static PBRequest createTransferByTemplateRequest(String sessionKey) {
        return new PBRequest(TRANSFER_BY_TEMPLATE_REQUEST, sessionKey);
    }

    public static PBRequest createTransferTemplateUpdateRequest(String sessionKey) {
        return new PBRequest(TRANSFER_TEMPLATE_UPDATE_REQUEST, sessionKey);
    }

    /**
     * Description is skipped when it is null or only whitespace, and it is cut to its first 250
     * characters; a 300-character text sends characters 0 to 249. The untrimmed text is what gets
     * sent. LimitPeriod is omitted for period types 4 and 5, while -1 for the currency or the
     * product omits that field.
     */
    public static PBRequest createCreateVCardRequest(String accountNumber,
                                                     String description,
                                                     Date expDate,
                                                     long limitPeriodType,
                                                     long limitPeriod,
                                                     int limitCurrency,
                                                     BigDecimal limitAmount,
                                                     int limitCount,
                                                     int cardProduct,
                                                     String sessionKey) {
        PBRequest request = new PBRequest(CREATE_VCARD, sessionKey);
        request.add("Account", accountNumber);
        if (description != null && !description.trim().equals("")) {
            request.add("Description", (description.length() > 250) ? description.substring(0, 250) : description);
        }
        request.add("Expiration", DateUtils2.isoDateTimeDefaultFormat.format(expDate));
        request.add("LimitPeriodType", limitPeriodType);
        if (limitPeriodType != 4&&limitPeriodType!= 5) {
            request.add("LimitPeriod", limitPeriod);
        }
        if (limitCurrency != -1) {
            request.add("LimitCurrency", limitCurrency);
        }
        // BigDecimal.toString can produce exponent notation for some scales; for example, new
        // BigDecimal("1E+3") prints as "1E+3". The amount's scale therefore shapes the text sent.
        request.add("LimitAmount", limitAmount.toString());
        request.add("LimitCount", limitCount);
        if (cardProduct != -1) {
            request.add("CardProductId", cardProduct);
        }
        return request;
    }

    public static PBRequest createGetSubscriptionList(String sessionKey){
        return new PBRequest(GET_SUBSCRIPTIONS_LIST, sessionKey);
    }

    /**
     * PAN is left out only when it is null, so an empty string is still sent.
     */
    public static PBRequest createDictionaryRequest(int mask, String pan) {
        PBRequest request = new PBRequest(GET_DICTIONARY);
        request.add("DictsMask", mask);
        if (pan != null) {
            request.add("PAN", pan);
        }
        return request;
    }

    public static PBRequest createCurrencyRatesRequest(String sessionKey, Date date) {
        PBRequest request = new PBRequest(GET_RATES_REQUEST, sessionKey);
        request.add("ExchangeDate", DateUtils2.formatDateWithPattern(date, RATES_DATE_FORMAT));
        return request;
    }

    public static PBRequest createMessageToInstitutionRequest() {
        return new PBRequest(MESSAGE_TO_INSTITUTION);
    }

    /**
     * The object type and the id are forwarded unchanged, and no session key is set here.
     */
    public static PBRequest createUserFieldsRequest(int objectType, String objectId) {
        PBRequest request = new PBRequest(USER_FIELDS_REQUEST);
        request.add("ObjectType", objectType);
        request.add("ObjectID", objectId);
        return request;
    }

    /**
     * Unlike the other indexed builders, the suffixes here start at 0, giving Name__0 and
     * TextValue__0 for the first field. Only the name and the text value of each field are sent.
     */
    public static PBRequest createSetUserFieldsRequest(int flag, String objectId, UserField[] fields) {
        PBRequest request = new PBRequest(SET_USER_FIELDS_REQUEST);
        request.add("FieldsFlag", flag);
        request.add("ObjectID", objectId);
        for (int i = 0; i < fields.length; i++) {
            UserField field = fields[i];
            request.add(StringBuilderUtils.concatWithNumber("Name__", i), field.getName());
            request.add("TextValue__" + i, field.getTextValue());
        }
        return request;
    }

    /**
     * The caller chooses RemoveMissingLimits. Each limit is numbered from 1; Period is omitted for
     * period types 4, 5 and 11, and Max is omitted when it is null. Type 11 adds DateTimeForReset
     * instead of a period. For example, a second limit of type 11 yields LimitId__2,
     * PeriodType__2, Max__2 and DateTimeForReset__2, with no Period__2.
     */
    public static PBRequest createSetMultiplyAcctLimitsRequest(Limit[] limits, Account account, int removeMissingLimits, String sessionKey) {
        PBRequest request = new PBRequest(SET_ACCT_LIMITS, sessionKey);
        request.add("Account", account.getAcct());
        request.add("RemoveMissingLimits", removeMissingLimits);

        for(int i=0; i<limits.length; i++){
            request.add("LimitId__" + (i+1), limits[i].getId());
            request.add("PeriodType__" + (i+1), limits[i].getPeriodType());
            if (limits[i].getPeriodType()!=4 && limits[i].getPeriodType()!=5
                    && limits[i].getPeriodType()!= 11) {
                request.add(StringBuilderUtils.concatWithNumber("Period__", (i+1)), limits[i].getPeriod());
            }
            if (limits[i].getMax() != null) {
                request.add(StringBuilderUtils.concatWithNumber("Max__", (i+1)),limits[i].getMax().toString());
            }
            if (limits[i].getPeriodType() == 11) {
                request.add(StringBuilderUtils.concatWithNumber("DateTimeForReset__", (i+1)), DateUtils2.isoDateTimeDefaultFormat.format(limits[i].getdateTimeForReset()));
            }
        }

        return request;


    }

    /**
     * Follows the same per-limit rules as the account version, numbering from 1. The difference is
     * that the card is identified by PAN and MBR, not by an account.
     */
    public static PBRequest createSetMultiplyCardLimitsRequest(Limit[] limits, Card card, int removeMissingLimits, String sessionKey) {
        PBRequest request = new PBRequest(SET_CARD_LIMITS, sessionKey);
        request.add("PAN", card.getPan());
        request.add("MBR", card.getMbr());
        request.add("RemoveMissingLimits", removeMissingLimits);

        for(int i=0; i<limits.length; i++){
            request.add("LimitId__" + (i+1), limits[i].getId());
            request.add("PeriodType__" + (i+1), limits[i].getPeriodType());
            if (limits[i].getPeriodType()!=4 && limits[i].getPeriodType()!=5
                    && limits[i].getPeriodType()!= 11) {
                request.add(StringBuilderUtils.concatWithNumber("Period__", (i+1)), limits[i].getPeriod());
            }
            if (limits[i].getMax() != null) {
                request.add(StringBuilderUtils.concatWithNumber("Max__", (i+1)),limits[i].getMax().toString());
            }
            if (limits[i].getPeriodType() == 11) {
                request.add(StringBuilderUtils.concatWithNumber("DateTimeForReset__", (i+1)), DateUtils2.isoDateTimeDefaultFormat.format(limits[i].getdateTimeForReset()));
            }
        }
        return request;
    }

    /**
     * LimitId is always sent. A null TmpMax or TmpMaxExpiration is sent as an empty string rather
     * than left out, so every index carries the same keys.
     */
    public static PBRequest createSetTmpAcctLimitsRequest(Limit[] limits, Account account, String sessionKey) {
        PBRequest request = new PBRequest(SET_TMP_ACCT_LIMITS, sessionKey);
        request.add("Account", account.getAcct());
        for(int i=0; i<limits.length; i++){
            request.add("LimitId__" + (i+1), limits[i].getId());
            if (limits[i].getTmpMax() == null) {
                request.add("TmpMax__"+(i+1), "");
            } else {
                request.add(StringBuilderUtils.concatWithNumber("TmpMax__",(i+1)), limits[i].getTmpMax().toString());
            }
            if (limits[i].getTmpMaxExpiration() == null) {
                request.add("TmpMaxExpiration__"+(i+1), "");
            } else {
                request.add(StringBuilderUtils.concatWithNumber("TmpMaxExpiration__",(i+1)),
                        DateUtils2.isoDateTimeDefaultFormat.format(limits[i].getTmpMaxExpiration()));            }
            // A temporary period type of 0 or 2 is sent as an empty value; any other type is sent
            // as its number.
            if (limits[i].getTmpMaxPeriodType() == 0 || limits[i].getTmpMaxPeriodType() == 2){
                request.add("TmpMaxPeriodType__"+(i+1), "");
            } else {
                request.add(StringBuilderUtils.concatWithNumber("TmpMaxPeriodType__",(i+1)), limits[i].getTmpMaxPeriodType());
            }
        }

        return request;
    }

    /**
     * Uses the same per-limit rules as the temporary account version. It adds a TmpMaxStartTime
     * key, sent empty when there is no start time, and it identifies the card by PAN and MBR.
     */
    public static PBRequest createSetTmpCardLimitsRequest(Limit[] limits, Card card, String sessionKey) {
        PBRequest request = new PBRequest(SET_TMP_CARD_LIMITS, sessionKey);
        request.add("PAN", card.getPan());
        request.add("MBR", card.getMbr());
        for(int i=0; i<limits.length; i++){
            request.add("LimitId__" + (i+1), limits[i].getId());
            if (limits[i].getTmpMax() == null) {
                request.add("TmpMax__"+(i+1),"");
            } else {
                request.add(StringBuilderUtils.concatWithNumber("TmpMax__",(i+1)), limits[i].getTmpMax().toString());
            }
            if (limits[i].getTmpMaxExpiration() == null) {
                request.add("TmpMaxExpiration__" + (i + 1), "");
            } else {
                request.add(StringBuilderUtils.concatWithNumber("TmpMaxExpiration__", (i + 1)),
                        DateUtils2.isoDateTimeDefaultFormat.format(limits[i].getTmpMaxExpiration()));
            }

            if (limits[i].getTmpMaxStartTime() == null) {
                request.add( "TmpMaxStartTime__" + (i + 1), "");
            } else {
                request.add(StringBuilderUtils.concatWithNumber("TmpMaxStartTime__", (i + 1)),
                        DateUtils2.isoDateTimeDefaultFormat.format(limits[i].getTmpMaxStartTime()));
            }
            if (limits[i].getTmpMaxPeriodType() == 0 || limits[i].getTmpMaxPeriodType() == 2){
                request.add("TmpMaxPeriodType__"+(i+1), "");
            } else {
                request.add(StringBuilderUtils.concatWithNumber("TmpMaxPeriodType__",(i+1)), limits[i].getTmpMaxPeriodType());
            }
        }

        return request;
    }

    /**
     * Like the auth and session-key requests, this asks for JSON in both the normal and the error
     * reply.
     */
    public static PBRequest createGetLastClearVendorsCacheDateRequest() {
        PBRequest request = new PBRequest(GET_LAST_CLEAR_VENDORS_CACHE_DATE);
        request.add("format", "json");
        request.add("errorFormat", "json");
        return request;
    }

    /**
     * Built without any session key, so it can be the first request of a session.
     */
    public static PBRequest createSessionKeyRequest() {
        PBRequest request = new PBRequest(SESSION_KEY_REQUEST);
        request.add("format", "json");
        request.add("errorFormat", "json");
        return request;
    }

    /**
     * Sends the PAN and the two bounds, formatted with the shared ISO date-time format.
     */
    public static PBRequest createTransactionRequest(String pan, Date dateFrom, Date dateTo, List<Integer> types) {
        PBRequest request = new PBRequest(GET_TRANSACTIONS);
        request.add("PAN", pan);
        request.add("FromTime", DateUtils2.isoDateTimeDefaultFormat.format(dateFrom));
        request.add("ToTime", DateUtils2.isoDateTimeDefaultFormat.format(dateTo));
        return request;
    }

    /**
     * Builds the same login fields as the no-PIN GetPAN request and then adds LimitOnly set to
     * "1".
     */
    public static PBRequest createGetPanRequestLimited(String login, LoginCredentialsFragment.LoginType loginType) {
        PBRequest request = createGetPanRequest(login, loginType);
        request.add("LimitOnly", "1");
        return request;
    }

    public static PBRequest createBMSFormFieldsRequest(int formId) {
        PBRequest request = new PBRequest(GET_BMS_FORM_FIELSD);
        request.add("FormId", formId);
        return request;
    }

    public static PBRequest createBMSMessageFieldsRequest(int messId) {
        PBRequest request = new PBRequest(GET_BMS_MESSAGE_FIELSD);
        request.add("MessId", messId);
        return request;
    }

    /**
     * The card is identified by PAN and MBR, and the alias is sent under Comment, which is also
     * the key used for account aliases.
     */
    public static PBRequest createChangeCardAlias(Card card, String alias) {
        PBRequest request = new PBRequest(CHANGE_CARD_ALIAS);
        request.add("PAN", card.getPan());
        request.add("MBR", card.getMbr());
        request.add("Comment", alias);
        return request;
    }

    public static PBRequest createPaymentTemplatesRequest(String sessionKey) {
        return new PBRequest(PAYMENT_TEMPLATES_REQUEST, sessionKey);
    }

    public static PBRequest createPaymentByTemplateRequest(String sessionKey) {
        return new PBRequest(PAYMENT_BY_TEMPLATE_REQUEST, sessionKey);
    }

    public static PBRequest createCardTemplatesRequest(String sessionKey) {
        return new PBRequest(CARD_TEMPLATES_REQUEST, sessionKey);
    }

    public static PBRequest createEditSubscriptionRequest(String sessionKey) {
        return new PBRequest(EDIT_SUBSCRIPTION, sessionKey);
    }

    public static PBRequest createDeleteSubscriptionRequest(String sessionKey) {
        return new PBRequest(DELETE_SUBSCRIPTION, sessionKey);
    }

    public static PBRequest createCreateSubscriptionRequest(String sessionKey) {
        return new PBRequest(CREATE_SUBSCRIPTION, sessionKey);
    }

    /**
     * Arguments map to fields by position, not by name: value becomes Ident, varTypeCode becomes
     * IdentType, varType becomes InfoType and value2 becomes Format. The two Integers are unboxed,
     * so a null in either throws NullPointerException.
     */
    public static PBRequest createBackOfficeInfo(String varType, String value, Integer varTypeCode, Integer value2, String sessionKey) {
        PBRequest request = new PBRequest(GET_BACK_OFFICE_INFO, sessionKey);
        request.add("Ident", value);
        request.add("IdentType", varTypeCode.intValue());
        request.add("InfoType", varType);
        request.add("Format", value2.intValue());
        return request;
    }

    public static PBRequest createDynamicAuthAddressesRequest() {
        return new PBRequest(DYNAMIC_AUTH_ADDRESSES_REQUEST);
    }

    /**
     * Each non-null registration field is sent as a Name__X/Value__X pair whose name value repeats
     * X. For example, a non-null birthDate adds Name__BirthDate=BirthDate and Value__BirthDate
     * with the date. AuthPan and AuthPin are plain fields. Only null leaves a field out; empty
     * strings are still sent.
     */
    public static PBRequest createCreateTBCustomerRequest(String tbCustomerPin, String authPan, String authPin, String expDate, String documentNo, String birthDate, String secretWord, String textLogin, String address, String sessionKey){
        PBRequest request = new PBRequest(CREATE_TB_CUSTOMER_REQUEST, sessionKey);
        if (tbCustomerPin!=null){
            request.add("Name__TBCustomerPIN", "TBCustomerPIN");
            request.add("Value__TBCustomerPIN", tbCustomerPin);
        }
        if (authPan!=null){
            request.add("AuthPan", authPan);
        }
        if (authPin!=null){
            request.add("AuthPin", authPin);
        }
        if (expDate!=null){
            request.add("Name__ExpDate", "ExpDate");
            request.add("Value__ExpDate", expDate);
        }
        if (documentNo!=null){
            request.add("Name__DocumentNo", "DocumentNo");
            request.add("Value__DocumentNo", documentNo);
        }
        if (birthDate!=null){
            request.add("Name__BirthDate", "BirthDate");
            request.add("Value__BirthDate", birthDate);
        }
        if (secretWord!=null){
            request.add("Name__SecretWord", "SecretWord");
            request.add("Value__SecretWord", secretWord);
        }
        if (textLogin!=null){
            request.add("Name__TextLogin", "TextLogin");
            request.add("Value__TextLogin", textLogin);
        }

        if (address!=null){
            request.add("Name__Address", "Address");
            request.add("Value__Address", address);
        }

        request.add("ResponseSubCode", "TBCustomer");
        request.add("regaction", "send");
        // The session key is passed to the constructor and is also repeated here as a plain
        // "sessionkey" field.
        request.add("sessionkey", sessionKey);
        return request;
    }

    /**
     * The argument is sent under SecretWordHash exactly as given. Nothing here hashes or encodes
     * it, so the caller must pass the expected form.
     */
    public static PBRequest createCheckSecretWordRequest(String secretWord) {
        PBRequest request = new PBRequest(CHECK_SECRET_WORD_REQUEST);
        request.add("SecretWordHash", secretWord);
        return request;
    }

    public static PBRequest createCurrencyRateGroupsRequest(String sessionKey) {
        return new PBRequest(GET_RATE_GROUPS_REQUEST, sessionKey);
    }

    /**
     * Uses an empty request name and carries the operation in an "a" field, with raw output for
     * both replies. The chain works because each add call returns the request itself.
     */
    public static PBRequest createGetTransferByRequisitesOrderRequest() {
        return new PBRequest("")
                .add("a", "DraftDetailsEmpty")
                .add("format", "raw")
                .add("errorFormat", "raw")
                .add("name", "PaymentsHistory");
    }

    public static PBRequest createGetVCProductsRequest() {
        return new PBRequest(GET_VC_PRODUCTS);
    }
}

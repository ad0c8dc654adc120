/*
 * Stand-in for the bank's API server (not the real one): a small working replacement that the
 * tests and the start command run on 127.0.0.1.
 *
 * The in-memory data set: one customer, accounts, cards, operation history, payment and transfer
 * history, vendors, templates, schedules, rates, branches and ATMs, news, bank messages, and the
 * switches that make operations ask for a dynamic password, a confirmation or a CAP token.
 * Tests reach it through BankServer.data(); every field is public and may be changed while the
 * server runs (take the Bank's lock, synchronized (bank) {...}, when changing lists).
 */
package stubs.bank;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.List;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Bank {

    public static final int RUB = 643, USD = 840, EUR = 978;

    // ---- switches ------------------------------------------------------------------------------

    /**
     * Operation names (the actionParam, e.g. "ScheduleRq", or the same without "Rq") that are
     * refused with fault 18 until the request carries the dynamic password sent for that fault.
     * "LogonRq" here gives a two-step logon.
     */
    public final Set<String> requireDynamicPassword = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** Operation names refused with fault 14 until the request is confirmed (CustomerConfirmationState=1). */
    public final Set<String> requireConfirmation = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** Operation names refused with fault 1021 / 1022 until the request carries a valid CAP token. */
    public final Set<String> requireCap = Collections.synchronizedSet(new LinkedHashSet<String>());
    /**
     * Operation names (ScheduleRq, PrepaidRq: the app reads their reply as a ScheduleResponse) answered
     * with response code 93 (PBResponse.RESPONSE_CODE_CARDS_FOR_TRANSFER) and the open cards of the
     * source account (Cards: CardUID, PAN, MBR, CardOwner, Currency) until the request names one of
     * them by CardUID; then the operation runs, and chosenCards records the card.
     */
    public final Set<String> requireCardChoice = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** The PAN of the card each operation ran with after a card choice, oldest first. */
    public final List<String> chosenCards = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Operation names refused with fault 5004 (PBResponse.FAULT_CODE_CAPTCHA) until the request's
     * captcha parameter is the code of the last picture GET {DATA_PATH}trancaptcha gave the session.
     */
    public final Set<String> requireCaptcha = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** The code of the last captcha picture served (what the customer reads off it). */
    public volatile String lastCaptcha;

    /**
     * Fault code for a wrong password (or an unknown login). LoginActivity2 treats a fault with code
     * 0 as the credentials error: it clears the password field and shows R.string.login_error.
     */
    public int wrongPasswordFaultCode = 0;
    /** Fault code for wrong secret-word letters at logon (SessionManager.handleFault case 1025). */
    public int wrongSecretWordFaultCode = 1025;
    /** Tries a dynamic password allows; after the last wrong one the fault is 53. */
    public int dynamicPasswordTries = 3;
    /** Lifetime in seconds reported for a dynamic password. */
    public int dynamicPasswordLifetime = 300;
    /** Every dynamic password generated, newest last ("channel:address -> password"). */
    public final List<String> sentPasswords = Collections.synchronizedList(new ArrayList<String>());
    public volatile String lastDynamicPassword;

    /**
     * The key GetAuthKey returns (the app keeps it as App.deviceId): the app XORs every character
     * of a password with it (RequestHelper.encodePin) before sending it (GetPANRq PIN,
     * ChangePasswordRq). One per server run, so a key the app kept from an earlier session still
     * decodes. Four digits: XOR with them keeps ASCII and Cyrillic characters clear of surrogates.
     */
    public int authKey = 1000 + Sessions.RANDOM.nextInt(9000);

    /** Undoes RequestHelper.encodePin: XOR every character with the auth key again. */
    public String decode(String encoded) {
        if (encoded == null) return null;
        StringBuilder sb = new StringBuilder(encoded.length());
        for (int i = 0; i < encoded.length(); i++) sb.append((char) (encoded.charAt(i) ^ authKey));
        return sb.toString();
    }

    /** Mobile PIN login in the configuration (UseMobilePIN), and the wrong PINs it allows (its MaxAttempts). */
    public boolean useMobilePin = false;
    public int mobilePinMaxAttempts = 3;
    /** How each logon was made, oldest first: the AuthType of its DeviceInfo (Login, FingerPrint, MobilePIN). */
    public final List<String> logonAuthTypes = Collections.synchronizedList(new ArrayList<String>());

    /** Full-text search in the configuration (FullTextSearch/FTSEnabled). */
    public boolean fullTextSearch = false;
    /** OSRequirements/MinimalAndroidVersion in the configuration (the device runs Android 15). */
    public String minAndroidVersion = "5";
    /** The currencies vendors are paid in (the configuration's Payment/AllowCurrencyCodes): roubles. */
    public final List<Integer> paymentCurrencies = Collections.synchronizedList(new ArrayList<>(Arrays.asList(RUB)));
    /** Transfer types ToPhone, ToEmail, CashByCode, ByRequisites, FPS turned on in the configuration (off by default). */
    public final Set<String> enabledTransfers = Collections.synchronizedSet(new LinkedHashSet<String>());
    /**
     * Deposits kept in the back office: the configuration lists GetBackOfficeInfo (DepositAccountsList,
     * DepositAccDetails), GetBackOfficeInfoRq answers for the deposit accounts (type 191) and AcctsRq
     * leaves them out. The logon allows GetBackOfficeInfo only when "GetBackOfficeInfo" is in allowedOperations.
     */
    public boolean backOfficeDeposits = false;
    /** When set, GetBackOfficeInfoRq answers this RESULT instead of "Successful" (the back office failed). */
    public volatile String backOfficeFault;
    /** Session timeout in seconds, served in the configuration. */
    public long sessionTimeoutSeconds = 600;
    /** When the configuration last changed (If-Modified-Since answers 304 when not newer). */
    public volatile Date configModified = new Date();
    /** When the vendor list last changed (GetLastClearVendorsCacheDate). */
    public volatile Date vendorsModified = new Date();
    /** Path, under the server root, of the news RSS feed named in the configuration. */
    public String newsPath = "news/rss.xml";
    /**
     * The configuration's StartUpNotification (LoginActivity2 shows it in a dialog): its title,
     * text and link, served for every language; a null title serves none.
     */
    public String startUpNotificationTitle, startUpNotificationText, startUpNotificationLink;
    /** The configuration's RegistrationURL (the login screen's registration link); null serves none. */
    public String registrationUrl;
    /**
     * The configuration's DenyWorkWithoutPhonePermission/DenyWork: without the phone-state
     * permission LoginActivity2 opens RequestPhonePermissionActivity, which shows this title and text.
     */
    public boolean denyWorkWithoutPhonePermission;
    public String phonePermissionTitle = "Access to the phone is needed", phonePermissionText = "The bank needs the phone's identity to let you in.";

    /**
     * Operations the logon reply lists as allowed (LogonOperationChecker.hasOperation,
     * AppUtils.isServiceAllowed).
     */
    /** The configuration's Card/AbonentMode and Customer/AbonentMode (0 denied, 1 allowed, 2 view only); null: left out. */
    public Integer cardAbonentMode, customerAbonentMode;

    public final Set<String> allowedOperations = Collections.synchronizedSet(new LinkedHashSet<>(Arrays.asList(
            "OperHist", "CardStatement", "History", "Accts", "Cards", "Payment", "Transfer",
            "PaymentByTemplate", "Prepaid", "Schedule", "UpdateSchedule", "CancelSchedule",
            "AddVendor", "DelVendor", "UpdateVendor", "AddCardVendor", "DelCardVendor", "UpdateCardVendor",
            "AddTransferTemplate", "DelTransferTemplate", "UpdateTransferTemplate",
            "ChangeAcctAlias", "ChangeCardAlias", "AcctLimits", "CardLimits", "SetAcctLimits", "SetCardLimits",
            "SetTmpAcctLimits", "SetTmpCardLimits", "CardLock", "CardActivation", "ChangePassword",
            "GetCurrencyRates", "GetServicePoint", "BMSGetMessages",
            "CardPINChange", "CalcVCardCVV2", "ChangeECStatus", "CreateVCard", "GetVCProducts",
            "AddAbonent", "UpdateAbonent", "DelAbonent",
            "ChangeNumericLogin", "ChangeTextLogin",
            "GetAliasInfo", "GetAllowedAliases", "CreateAlias", "UpdateAlias", "DeleteAlias")));

    /** The configuration's UseOldPINOnLoginChange: 1 asks for the password when a login is changed. */
    public int useOldPinOnLoginChange = 1;

    /**
     * PIN mode: the configuration's UsePassword is 0 instead of 1, so the logon's password field takes
     * digits and the profile changes the password as a PIN (PINChangeRq).
     */
    public boolean usePin = false;

    /**
     * The configuration's QrScanningConfig: the QR kinds the app may scan (AllowedQrCodes: C2B for FPS
     * links, Vendors for payment codes, InternalTransfer for transfer links; an unlisted kind is refused)
     * and ShowQrOnDashboard (the dashboard's scan button).
     */
    public final Set<String> allowedQrCodes = Collections.synchronizedSet(new LinkedHashSet<>(Arrays.asList("C2B", "Vendors", "InternalTransfer")));
    public boolean showQrOnDashboard = true;

    // ---- the customer --------------------------------------------------------------------------

    public static final class Customer {
        public String login = "ivanov";
        /** The numeric login (ChangeNumericLoginRq sets it); GetPANRq takes it as well as the login. */
        public String numericLogin;
        public String password = "Elvimex-1";
        /** The card that logs on in card mode (GetPANRq AuthMode=Card). */
        public String cardPan = "4276123456789014";
        public String secretWord = "falcon";
        /** 1-based letters of the secret word asked at logon; empty = not asked. */
        public int[] secretWordPositions = {2, 5};
        public String name = "Ivan Petrov";
        public long personId = 100200;
        public Date birthDate = date(1985, 4, 12);
        public String phone = "+79001234567";
        public String email = "ivanov@example.com";
        public Date lastLogon = daysAgo(3, 19, 42);
        public String inn = "616512345678";
        public int failedLogons;
        /** The password must be changed: LogonRq is refused with fault 11 until it carries NewPIN. */
        public boolean passwordMustChange;
    }

    public final Customer customer = new Customer();

    // ---- accounts and cards --------------------------------------------------------------------

    public static final class Account {
        public String number;
        /** 1 checking, 11 savings, 31 credit, 91 bonus, 191 deposit (AppUtils.getAccountTypeName). */
        public int type;
        public String title;
        public int currency;
        public BigDecimal balance;
        public BigDecimal overdraft = BigDecimal.ZERO;
        /** 1 opened, 2 deposit only, 3 opened primary, 9 closed (Account.STATUS_*). */
        public int status = 1;
        public BigDecimal rate;
        public Date opened;
        public Date maturity;
        /** The account of the vendor that pays this account in (a credit or savings account's "pay" button); none by default. */
        public String vendorId;

        public Account(String number, int type, int currency, String balance, String title) {
            this.number = number;
            this.type = type;
            this.currency = currency;
            this.balance = money(new BigDecimal(balance));
            this.title = title;
        }

        public BigDecimal available() {
            return balance.add(overdraft);
        }
    }

    public static final class Card {
        public String pan;
        public int mbr;
        /** Card.STATUS_*: 1 open, 2 lost, 3 stolen, 0 inactive, 9 closed. */
        public int status = 1;
        /** Card.TYPE_*: 1 plastic, 2 credit, 3 virtual. */
        public int type = 1;
        public String comment;
        public Date expires;
        public String nameOnCard;
        public String brand;
        public String account;
        /** e-commerce status (Card.ESTATUS_*). */
        public int ecStatus = 2;
        /** Key of the card's CAP (chip authentication) function; see Bank.capToken. */
        public String capSecret;
        /** The PIN set by CardPINChangeRq (null until then). */
        public String pin;

        public Card(String pan, String brand, String account, Date expires) {
            this.pan = pan;
            this.brand = brand;
            this.account = account;
            this.expires = expires;
        }

        /** The virtual card's CVV2: three digits derived from its PAN and expiry. */
        public String cvv2() {
            return String.format("%03d", Math.floorMod((pan + "/" + expires.getTime()).hashCode(), 1000));
        }

        /** The card's CardUID (a card choice names the card by it): derived from its PAN and member number. */
        public String uid() {
            return java.util.UUID.nameUUIDFromBytes((pan + "/" + mbr).getBytes(StandardCharsets.UTF_8)).toString();
        }

        public String masked() {
            return pan.substring(0, 4) + " " + pan.substring(4, 6) + "** **** " + pan.substring(pan.length() - 4);
        }
    }

    /**
     * A limit of an account or a card (AcctLimitsRq / CardLimitsRq; SetAcctLimitsRq, SetCardLimitsRq,
     * SetTmpAcctLimitsRq, SetTmpCardLimitsRq). Its code is one of the configuration's AllowLimits.
     */
    public static final class Limit {
        public long id;
        public BigDecimal max;
        /** Spent in the current period. */
        public BigDecimal current = BigDecimal.ZERO;
        /** A code of the configuration's AllowPeriods (0 days, 2 month, 4 unlimited, 5 one operation). */
        public int periodType;
        /** Minutes. */
        public long period;
        public Date dateTimeForReset;
        public BigDecimal tmpMax;
        public Date tmpMaxExpiration;
        public Date tmpMaxStartTime;
        public int tmpMaxPeriodType;

        public Limit(long id, int periodType, long period, String max, String current) {
            this.id = id;
            this.periodType = periodType;
            this.period = period;
            this.max = max == null ? null : money(new BigDecimal(max));
            this.current = money(new BigDecimal(current));
        }
    }

    /** The limits set, by account number or, for a card, by "PAN:MBR" (limitsKey). */
    public final Map<String, List<Limit>> limits = Collections.synchronizedMap(new LinkedHashMap<String, List<Limit>>());

    public static String limitsKey(String pan, int mbr) {
        return pan + ":" + mbr;
    }

    /** The limits of an account or card, an empty list when none is set. */
    public List<Limit> limitsOf(String key) {
        synchronized (limits) {
            List<Limit> list = limits.get(key);
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<Limit>());
                limits.put(key, list);
            }
            return list;
        }
    }

    /**
     * The configuration's RegionLimits: the user field that keeps a card's travel region
     * (RegionLimitUserField; null leaves the section out), the card limits it narrows (LimitsCode)
     * and the countries offered ({region, code, numeric code, title}).
     */
    public String regionLimitUserField = "REGION_LIMIT";
    public final List<Long> regionLimitCodes = new ArrayList<>(Arrays.asList(10L, 11L));
    public final List<String[]> regionCountries = new ArrayList<>(Arrays.asList(
            new String[]{"Europe", "DE", "276", "Germany"}, new String[]{"Europe", "FR", "250", "France"},
            new String[]{"Asia", "KZ", "398", "Kazakhstan"}, new String[]{"Asia", "TR", "792", "Turkey"}));

    /** Customer user fields (GetCustomerUserFieldsRq / SetCustomerUserFieldsRq) by "ObjectType:ObjectID": name -> text value. */
    public final Map<String, Map<String, String>> userFields = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

    /** The user fields of an object (a card is "2:PAN-MBR"), an empty map when none is set. */
    public Map<String, String> userFieldsOf(String key) {
        synchronized (userFields) {
            Map<String, String> fields = userFields.get(key);
            if (fields == null) {
                fields = Collections.synchronizedMap(new LinkedHashMap<String, String>());
                userFields.put(key, fields);
            }
            return fields;
        }
    }

    public final List<Account> accounts = Collections.synchronizedList(new ArrayList<Account>());
    public final List<Card> cards = Collections.synchronizedList(new ArrayList<Card>());

    // ---- virtual cards (GetVCProductsRq, CreateVCardRq; the logon reply's VCardLimits) ---------

    /** A virtual card product (GetVCProductsRq) with the limits a card of it may get (VCardLimits, PrefixId = id). */
    public static final class VCProduct {
        public int id;
        public String title;
        public String brand;
        /** The first digits of the PANs of its cards. */
        public String bin;
        public int currency = RUB;
        public int maxDaysActive;
        public int maxDayCount, maxMonthCount;
        public BigDecimal maxDayAmount, maxMonthAmount;

        public VCProduct(int id, String title, String brand, String bin, int maxDaysActive,
                         int maxDayCount, String maxDayAmount, int maxMonthCount, String maxMonthAmount) {
            this.id = id;
            this.title = title;
            this.brand = brand;
            this.bin = bin;
            this.maxDaysActive = maxDaysActive;
            this.maxDayCount = maxDayCount;
            this.maxDayAmount = money(new BigDecimal(maxDayAmount));
            this.maxMonthCount = maxMonthCount;
            this.maxMonthAmount = money(new BigDecimal(maxMonthAmount));
        }
    }

    public final List<VCProduct> vcProducts = Collections.synchronizedList(new ArrayList<>(Arrays.asList(
            new VCProduct(7, "Visa Virtual", "VISA", "427600", 365, 10, "50000", 100, "300000"),
            new VCProduct(8, "Mir Virtual", "MIR", "220070", 365, 5, "20000", 50, "100000"))));

    public synchronized VCProduct vcProduct(int id) {
        for (VCProduct p : vcProducts) if (p.id == id) return p;
        return null;
    }

    // ---- notification subscriptions (GetDictionariesRq, AddAbonentRq, UpdateAbonentRq, DelAbonentRq) --

    /** A channel of the notification dictionary: protocol 1 or 2 takes a phone number, 3 an e-mail address. */
    public static final class Channel {
        public String name, title;
        public int protocol;
        public boolean usedForPush;

        public Channel(String name, String title, int protocol, boolean usedForPush) {
            this.name = name;
            this.title = title;
            this.protocol = protocol;
            this.usedForPush = usedForPush;
        }
    }

    /** A notification scheme (what is sent) of the dictionary: {name, title}. */
    public final List<String[]> schemes = Collections.synchronizedList(new ArrayList<>(Arrays.asList(
            new String[]{"ALL", "All operations"}, new String[]{"DEBIT", "Debits only"})));
    public final List<Channel> channels = Collections.synchronizedList(new ArrayList<>(Arrays.asList(
            new Channel("SMS", "SMS", 2, false), new Channel("EMAIL", "E-mail", 3, false))));

    /** A subscription: of a card (mbr its member number) or of the client (mbr -1, pan the customer's card). */
    public static final class Abonent {
        public String pan;
        public int mbr;
        public String channel, address, scheme;
        public int disabled, useForDynAuth, isDefault, broadcast;
    }

    public final List<Abonent> abonents = Collections.synchronizedList(new ArrayList<Abonent>());

    public synchronized Channel channel(String name) {
        for (Channel c : channels) if (c.name.equals(name)) return c;
        return null;
    }

    public synchronized String schemeTitle(String name) {
        for (String[] s : schemes) if (s[0].equals(name)) return s[1];
        return null;
    }

    public synchronized Abonent abonent(String pan, int mbr, String channel, String address) {
        for (Abonent a : abonents)
            if (a.pan.equals(pan) && a.mbr == mbr && a.channel.equals(channel) && a.address.equals(address)) return a;
        return null;
    }

    // ---- history -------------------------------------------------------------------------------

    /** A row of the operation history (OperHistRq / CardStatementRq): one per account movement. */
    public static final class Operation {
        public long seqNo;
        public Date date;
        public String account;
        public String pan;
        public int mbr;
        /** Signed, in the account's currency: negative = money out. */
        public BigDecimal amount;
        public int currency;
        public BigDecimal origAmount;
        public int origCurrency;
        /** 1 debit, 2 credit. */
        public int type;
        /** Title key in the configuration's OperCodes. */
        public int operCode;
        public long tranCode;
        /** 1 ATM, 2 POS, 4 internet bank (rows made through this server; FrontId is the TranId). */
        public int termClass;
        public String termName;
        public String termLocation;
        public String termCity;
        public int termSic;
        public String description;
        public String approvalCode;
        public String frontId;
        public BigDecimal remain;
    }

    /** A payment or transfer (HistoryRq / the reply's TranId): what the app sent, and the outcome. */
    public static final class Payment {
        public String tranId;
        public Date date;
        public String fromAcct;
        public String toAcct;
        public String toPan;
        public int toMbr;
        public BigDecimal amount;
        public int currency;
        /** 1 approved. */
        public int responseCode = 1;
        public String approvalCode;
        public String comment;
        /** 1 payment to a vendor, 2 transfer. */
        public int payClass;
        /** 1 right away, 2 by schedule. */
        public int tranType = 1;
        public int outsideTransfer;
        public String abonentReceiver;
        /** The message to the recipient (MessToRecipient) the transfer carried. */
        public String message;
        public String declineReason;
        /** Vendor fields: {seq, id, value}. */
        public List<String[]> values = new ArrayList<>();
        public boolean vendorPayment;
        /** The AdditionalAttributes (AdditionalAttributes_ID__n / _VAL__n) the transfer carried, by id (an NBC transfer's cp:...). */
        public final Map<String, String> additional = new LinkedHashMap<>();
    }

    public final List<Operation> operations = Collections.synchronizedList(new ArrayList<Operation>());
    public final List<Payment> payments = Collections.synchronizedList(new ArrayList<Payment>());

    // ---- vendors and templates -----------------------------------------------------------------

    public static final class VendorGroup {
        public int id;
        public String name;
        public String title;

        public VendorGroup(int id, String name, String title) {
            this.id = id;
            this.name = name;
            this.title = title;
        }
    }

    /** A field the customer fills in when paying a vendor (CustInfo). */
    public static final class Field {
        public String name;
        public String title;
        public String mask;
        public int seq;
        public boolean mandatory = true;

        public Field(int seq, String name, String title, String mask) {
            this.seq = seq;
            this.name = name;
            this.title = title;
            this.mask = mask;
        }
    }

    public static final class Vendor {
        public String account;
        public String name;
        public String title;
        public int groupId;
        public String inn;
        /** The BIC of the payee's bank: AllVendorsRq gives the vendor's account as its SettlementAccount there, and that bank's (banks) CorrespAccount. */
        public String bic;
        public boolean prepaid;
        /** Offered for autopayments (AllVendorsRq What=7, asked once GetSubscriptionList is allowed). */
        public boolean autopayment;
        /** Prices of prepaid vouchers (prepaid vendors only). */
        public List<BigDecimal> prices = new ArrayList<>();
        public List<Field> fields = new ArrayList<>();

        public Vendor(String account, String name, String title, int groupId) {
            this.account = account;
            this.name = name;
            this.title = title;
            this.groupId = groupId;
        }
    }

    /** A saved payment to a vendor (VendorsRq; AddVendorRq / UpdateVendorRq / DelVendorRq). */
    public static final class PaymentTemplate {
        public int seqNo;
        public String vendorAcct;
        public String fromAcct;
        public BigDecimal amount;
        public int currency;
        public String comment;
        public List<String[]> values = new ArrayList<>();
    }

    /** A saved card payment to a vendor (CardVendorsRq; AddCardVendorRq / ...). */
    public static final class CardTemplate {
        public long seqNo;
        public String vendorAcct;
        public String pan;
        public int mbr;
        public String name;
        public String comment;
        public List<String[]> values = new ArrayList<>();
    }

    /** A saved transfer (TransferTemplatesRq; AddTransferTemplateRq / ...). */
    public static final class TransferTemplate {
        /** Its AdditionalAttributes (AdditionalAttributes_ID__n / _VAL__n: cp:NBC, cp:receiverParticipantCode, ...), by id. */
        public final Map<String, String> additional = new LinkedHashMap<>();
        public int seqNo;
        public String fromAcct;
        public String toAcct;
        public String toPan;
        public int toMbr;
        public BigDecimal amount;
        public int currency;
        public String comment;
        public String message;
    }

    /** A standing order (GetScheduleRq; ScheduleRq with a Date or a Period, UpdateScheduleRq, CancelScheduleRq). */
    public static final class Schedule {
        public long id;
        public String fromAcct;
        public String toAcct;
        public String toPan;
        public int toMbr;
        public BigDecimal amount;
        public int currency;
        public Date date;
        /** Configuration Schedule/Periods codes: 0 once, 1 daily, 2 weekly, 3 monthly. */
        public int period;
        /** -1 = no end. */
        public int count = -1;
        public int historyCount;
        public String comment;
        /** Schedule/Priorities code, from 1 (normal). */
        public int priority = 1;
        public int postpone;
        public int partialExecution;
        public int needNotify;
        public boolean vendor;
        public List<String[]> values = new ArrayList<>();
    }

    /** A card's autopayment to a vendor (GetSubscriptionListRq; CreateSubscriptionRq / EditSubscriptionRq / DeleteSubscriptionRq). */
    public static final class Subscription {
        public int id;
        public String extId;
        public String vendorAcct;
        public String pan;
        public int mbr;
        /** 10 active (the app lets it be edited and deleted), 5 being set up. */
        public int status = 10;
        public String description;
        public List<String[]> values = new ArrayList<>();
    }

    public final List<VendorGroup> vendorGroups = Collections.synchronizedList(new ArrayList<VendorGroup>());
    public final List<Vendor> vendors = Collections.synchronizedList(new ArrayList<Vendor>());
    public final List<PaymentTemplate> paymentTemplates = Collections.synchronizedList(new ArrayList<PaymentTemplate>());
    public final List<CardTemplate> cardTemplates = Collections.synchronizedList(new ArrayList<CardTemplate>());
    public final List<TransferTemplate> transferTemplates = Collections.synchronizedList(new ArrayList<TransferTemplate>());
    public final List<Schedule> schedules = Collections.synchronizedList(new ArrayList<Schedule>());
    public final List<Subscription> subscriptions = Collections.synchronizedList(new ArrayList<Subscription>());

    // ---- faster payments (FPS) aliases ---------------------------------------------------------

    /** The configuration's NSPKFPS/FPSEnabled: the client profile's FPS entry (FpsSetupActivity). */
    public boolean fpsEnabled = true;
    /** NSPKFPS/SMSChannelId (BankMemberId and the members: fpsBankMemberId, fpsMembers below). */
    public String fpsSmsChannelId = "SMS";
    /** NSPKFPS/MaxAliasCount: the aliases a customer may have (0: no limit). */
    public int fpsMaxAliases = 0;
    /**
     * The phones (13 digits, zero-padded as the app sends them) GetAllowedAliasesRq offers the
     * customer; fpsAllowAnyAlias adds AllowAny (any phone may be typed in).
     */
    public final List<String> fpsAllowedAliases = Collections.synchronizedList(new ArrayList<>(Arrays.asList("0079001234567")));
    public boolean fpsAllowAnyAlias = false;
    /**
     * A confirmed CreateAliasRq / UpdateAliasRq is answered with fault 68 (the FPS has not answered
     * yet): the alias is kept with status 2 (waiting) and is not listed as active.
     */
    public boolean fpsPending = false;

    /** A phone bound to an account in the FPS (GetAliasInfoRq; CreateAliasRq, UpdateAliasRq, DeleteAliasRq). */
    public static final class Alias {
        public String alias;
        public String account;
        /** 1 active, 2 waiting for the FPS. */
        public int status = 1;
        /** Chosen as the default bank for incoming FPS transfers (Mode 2, confirmed by the SMS code). */
        public boolean defaultBank;
        public Date created = new Date();
        public Date updated = new Date();
    }

    public final List<Alias> aliases = Collections.synchronizedList(new ArrayList<Alias>());

    public synchronized Alias alias(String value) {
        for (Alias a : aliases) if (a.alias.equals(value)) return a;
        return null;
    }

    // ---- rates, service points, news, messages -------------------------------------------------

    public static final class RateGroup {
        public int id;
        public String title;

        public RateGroup(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /** Prices of one unit of a currency in roubles, for one rate group. */
    public static final class Rate {
        public int group;
        public int currency;
        /** What the bank pays for one unit. */
        public BigDecimal buy;
        /** What the bank asks for one unit. */
        public BigDecimal sell;

        public Rate(int group, int currency, String buy, String sell) {
            this.group = group;
            this.currency = currency;
            this.buy = new BigDecimal(buy);
            this.sell = new BigDecimal(sell);
        }
    }

    /** An ATM (type 1) or a branch (type 4): GetServicePointRq Type. */
    public static final class ServicePoint {
        public long id;
        public int type;
        public String title;
        public String address;
        public String city = "Rostov-on-Don";
        public double lat;
        public double lon;
        public String hours;
        /** An ATM's Option bits: 1 takes cash in, 2 in service (GetServicePointRq Option asks for all its bits). */
        public int option = 2;
        /** An ATM's bills, {currency, bill value} each: GetServicePointRq's Denomination rows. */
        public final List<int[]> bills = new ArrayList<>();

        public ServicePoint(long id, int type, String title, String address, double lat, double lon, String hours) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.address = address;
            this.lat = lat;
            this.lon = lon;
            this.hours = hours;
        }
    }

    public static final class News {
        public String title;
        public String description;
        public String link;
        public Date date;

        public News(String title, String description, String link, Date date) {
            this.title = title;
            this.description = description;
            this.link = link;
            this.date = date;
        }
    }

    /**
     * A bank message (BMSGetMessagesRq): one from the bank (direction 2) or one the customer sent
     * (direction 1, BMSSendMessageRq), made on a form, with the values of its fields.
     */
    public static final class BankMessage {
        public static final int SENT = 1, INBOX = 2;
        /** Status of a message from the bank not read yet; BMSReadMessagesRq makes it READ. */
        public static final int UNREAD = 1, READ = 5;
        public int id;
        public String title;
        public Date sent;
        public int status = UNREAD;
        public int direction = INBOX;
        public int formId;
        /** The values of the form's fields, by field name. */
        public final List<BmsValue> values = new ArrayList<>();

        public BankMessage(int id, String title, Date sent) {
            this.id = id;
            this.title = title;
            this.sent = sent;
        }

        public BmsValue value(String name) {
            for (BmsValue v : values) if (v.name.equals(name)) return v;
            return null;
        }
    }

    /** One field's value in a bank message: text, or a file (Base64) with its extension. */
    public static final class BmsValue {
        public String name;
        public String value;
        public int type;
        public String fileVal;
        public String fileExtension;

        public BmsValue(String name, String value, int type, String fileVal, String fileExtension) {
            this.name = name;
            this.value = value;
            this.type = type;
            this.fileVal = fileVal;
            this.fileExtension = fileExtension;
        }
    }

    /** A group of message forms (BMSGetFormsRq Groups). */
    public static final class BmsGroup {
        public int id;
        public String title;

        public BmsGroup(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /** A message form: direction 1 the customer fills it in, 2 the bank writes on it. */
    public static final class BmsForm {
        public int id;
        public int direction;
        public String name;
        public String title;
        public int groupId;
        public final List<BmsField> fields = new ArrayList<>();

        public BmsForm(int id, int direction, String name, String title, int groupId) {
            this.id = id;
            this.direction = direction;
            this.name = name;
            this.title = title;
            this.groupId = groupId;
        }

        public BmsForm field(BmsField f) {
            fields.add(f);
            return this;
        }
    }

    /**
     * A field of a form (BMSGetFormFieldsRq): valType 1 number, 2 decimal, 3 text, 4 free text,
     * 5 check box, 6 choice, 7 date, 8 choice in a dialog, 9 file; choices are {id shown, value sent}.
     */
    public static final class BmsField {
        public String name;
        public String description;
        public int valType;
        public boolean mandatory;
        public BigDecimal maxVal;
        public String[][] choices;

        public BmsField(String name, String description, int valType, boolean mandatory) {
            this.name = name;
            this.description = description;
            this.valType = valType;
            this.mandatory = mandatory;
        }
    }

    public final List<BmsGroup> bmsGroups = Collections.synchronizedList(new ArrayList<BmsGroup>());
    public final List<BmsForm> bmsForms = Collections.synchronizedList(new ArrayList<BmsForm>());
    /** The DeclineField of each BMSSendMessageRq declined for a mandatory field left empty, in order. */
    public final List<String> bmsDeclinedFields = Collections.synchronizedList(new ArrayList<String>());

    public BmsForm bmsForm(int id) {
        for (BmsForm f : bmsForms) if (f.id == id) return f;
        return null;
    }

    public BankMessage message(int id) {
        for (BankMessage m : messages) if (m.id == id) return m;
        return null;
    }

    public final List<RateGroup> rateGroups = Collections.synchronizedList(new ArrayList<RateGroup>());
    public final List<Rate> rates = Collections.synchronizedList(new ArrayList<Rate>());
    public final List<ServicePoint> servicePoints = Collections.synchronizedList(new ArrayList<ServicePoint>());
    /** Days (yyyy-MM-dd) the bank set no rates for: GetCurrencyRatesRq answers them with no rows. */
    public final Set<String> daysWithoutRates = Collections.synchronizedSet(new HashSet<String>());
    /** The ExchangeDate of each GetCurrencyRatesRq, in order (yyyy-MM-dd). */
    public final List<String> ratesAsked = Collections.synchronizedList(new ArrayList<String>());
    /** Latitude,Longitude of each GetServicePointRq that carried them, in order. */
    public final List<String> servicePointsAskedAt = Collections.synchronizedList(new ArrayList<String>());
    /** The actionParam of every call the server was sent, in order (which operations the app asked for). */
    public final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    public final List<News> news = Collections.synchronizedList(new ArrayList<News>());
    public final List<BankMessage> messages = Collections.synchronizedList(new ArrayList<BankMessage>());

    // ---- recipients outside the customer's accounts and cards ----------------------------------

    /**
     * Who transfers may go to outside the customer's own accounts and cards, each with what it has
     * received: accounts at other banks (ToAcct, or the PAY_ACCOUNT of a transfer by requisites),
     * cards of other people (ToPAN), phones (AbonentReceiver or TextParams, as ten digits) and
     * e-mail addresses (AbonentReceiver). A transfer to anyone else is refused with fault 57.
     */
    public final Map<String, BigDecimal> outsideRecipients = Collections.synchronizedMap(new LinkedHashMap<String, BigDecimal>());

    {
        for (String r : new String[]{"40817810099910004312", "40702810700000001234", "5536913800001238",
                "4276550012345678", "9161112233", "petrov@example.com"}) outsideRecipients.put(r, money(BigDecimal.ZERO));
    }

    /** Banks by BIC (GetBICRq, and the BIK of a transfer by requisites): {BIC, title, correspondent account, city}. */
    public final List<String[]> banks = Collections.synchronizedList(new ArrayList<>(Arrays.asList(
            new String[]{"044525225", "Other Bank (Moscow branch)", "30101810400000000225", "Moscow"},
            new String[]{"046015602", "South Bank", "30101810600000000602", "Rostov-on-Don"},
            new String[]{"046015762", "Don Bank", "30101810100000000762", "Rostov-on-Don"})));

    /** The configuration's ByRequisites draftVendorAcct: the account transfers by requisites are sent to. */
    public String draftVendorAcct = "30232810000000000001";

    /** Cash-by-code orders (MessageToInstitutionRq code 2), oldest first: {phone, amount, currency, code}. */
    public final List<String[]> cashCodes = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * FPS (the faster payments system): its member banks (GetServiceMembersListRq) as {Id, Title,
     * LatinTitle}, this bank first; the configuration's NSPKFPS gets the amount range and the internal
     * recipient search once enabledTransfers holds "FPS".
     */
    public final List<String[]> fpsMembers = Collections.synchronizedList(new ArrayList<>(Arrays.asList(
            new String[]{"100000000001", "ElviMex Bank", "ElviMex Bank"},
            new String[]{"100000000111", "Other Bank", "Other Bank"},
            new String[]{"100000000222", "South Bank", "South Bank"})));
    public String fpsBankMemberId = "100000000001";
    /** The range an FPS transfer's amount must lie in (AllowableRangeAmount, exclusive). */
    public double fpsMinAmount = 10, fpsMaxAmount = 600000;
    /**
     * Phones FPS knows (CheckAliasRq), as ten digits: {member bank id, recipient's name, account at
     * this bank or null}. A recipient at this bank is found by the internal search (Mode 2).
     */
    public final Map<String, String[]> fpsAliases = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());

    {
        fpsAliases.put("9161112233", new String[]{"100000000111", "Petr P.", null});
        fpsAliases.put("9162223344", new String[]{"100000000001", "Sidorov S.S.", "40817810300000000777"});
        outsideRecipients.put("40817810300000000777", money(BigDecimal.ZERO));
    }

    /**
     * FPS QR codes of retailers (GetQRCodeInfoRq, by QRId): {QR code type, amount, currency,
     * purpose, retailer's name, retailer's address, the member id of the retailer's bank}. A
     * payment by one (ScheduleRq with PayloadQR) goes to the retailer's name in outsideRecipients.
     */
    public final Map<String, String[]> qrCodes = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());

    {
        qrCodes.put("AD10006M8KH234K79TQRS3OLEEDGBE5N", new String[]{"2", "1250.00", String.valueOf(RUB), "Order 4471",
                "Coffee House", "Rostov-on-Don, Pushkinskaya 1", "100000000111"});
        outsideRecipients.put("Coffee House", money(BigDecimal.ZERO));
    }

    /**
     * NBC transfers (to wallets and accounts at other banks through the national bank's systems):
     * the member banks MessageToInstitutionRq code 25 (GetBankList) lists, as {bankCode, bankName,
     * shortName, participantCode}, and the accounts, wallets and phones at them, as account ->
     * {participantCode, receiver's name}; these are outside recipients too. Config types
     * NBC_TO_WALLET, NBC_TO_BAKONG, NBC_RETAIL_PAYMENT_BY_ACCOUNT, NBC_RETAIL_PAYMENT_BY_PHONE are
     * on once enabledTransfers holds them.
     */
    public final List<String[]> nbcBanks = Collections.synchronizedList(new ArrayList<>(Arrays.asList(
            new String[]{"ABAAKHPP", "ABA Bank", "ABA", "ABAAKHPPXXX"},
            new String[]{"ACLBKHPP", "ACLEDA Bank", "ACLEDA", "ACLBKHPPXXX"})));
    public final Map<String, String[]> nbcAccounts = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    /** The processIDs the NBC fund inquiries gave: a ScheduleRq with the NBC attributes must carry one (cp:processID). */
    public final Set<String> nbcProcessIds = Collections.synchronizedSet(new HashSet<String>());

    {
        nbcAccounts.put("000123456", new String[]{"ABAAKHPPXXX", "Sok Dara"});
        nbcAccounts.put("855012345678", new String[]{"ACLBKHPPXXX", "Chan Vuthy"});
        nbcAccounts.put("855099887766", new String[]{"ABAAKHPPXXX", "Keo Sophea"});
        nbcAccounts.put("85512777888", new String[]{"ACLBKHPPXXX", "Lim Srey"});
        for (String a : nbcAccounts.keySet()) outsideRecipients.put(a, money(BigDecimal.ZERO));
    }

    /** The FPS fee for an amount: 0.5 %, in the amount's currency. */
    public static BigDecimal fpsFee(BigDecimal amount) {
        return money(amount.multiply(new BigDecimal("0.005")));
    }

    public synchronized String[] bank(String bic) {
        if (bic == null) return null;
        for (String[] b : banks) if (b[0].equals(bic)) return b;
        return null;
    }

    private long nextId = 5000;

    public synchronized long nextId() {
        return ++nextId;
    }

    // ---- the data set --------------------------------------------------------------------------

    public Bank() {
        Account current = new Account("40817810500000000001", 1, RUB, "125340.50", "Current account");
        current.status = 3;
        current.opened = date(2016, 3, 1);
        Account dollars = new Account("40817840800000000002", 1, USD, "2480.00", "Dollar account");
        dollars.opened = date(2019, 7, 15);
        Account euros = new Account("40817978100000000003", 1, EUR, "1150.75", "Euro account");
        euros.opened = date(2021, 2, 9);
        Account savings = new Account("42301810200000000004", 11, RUB, "300000.00", "Savings");
        savings.rate = new BigDecimal("7.50");
        savings.opened = date(2022, 9, 1);
        Account credit = new Account("45507810900000000005", 31, RUB, "-12500.00", "Credit card account");
        credit.overdraft = new BigDecimal("100000.00");
        credit.rate = new BigDecimal("24.90");
        credit.opened = date(2020, 11, 20);
        Account deposit = new Account("42306810300000000006", 191, RUB, "500000.00", "Deposit \"Reliable\"");
        deposit.status = 2;
        deposit.rate = new BigDecimal("9.25");
        deposit.opened = date(2024, 1, 10);
        deposit.maturity = date(2026, 1, 10);
        accounts.addAll(Arrays.asList(current, dollars, euros, savings, credit, deposit));

        Card visa = new Card(customer.cardPan, "VISA", current.number, date(2028, 11, 30));
        visa.nameOnCard = "IVAN PETROV";
        visa.comment = "Salary card";
        visa.capSecret = "cap-key-visa-0001";
        Card mastercard = new Card("5469123456789018", "MasterCard", dollars.number, date(2027, 5, 31));
        mastercard.nameOnCard = "IVAN PETROV";
        mastercard.comment = "Travel card";
        mastercard.capSecret = "cap-key-mc-0002";
        Card mir = new Card("2200123456789019", "MIR", credit.number, date(2029, 8, 31));
        mir.type = 2;
        mir.nameOnCard = "IVAN PETROV";
        mir.comment = "Credit card";
        Card old = new Card("4276987654321014", "VISA", current.number, date(2026, 2, 28));
        old.nameOnCard = "IVAN PETROV";
        old.status = 2;
        old.comment = "Lost card";
        cards.addAll(Arrays.asList(visa, mastercard, mir, old));
        // limit codes and period codes as the configuration's Account and Card sections list them
        limitsOf(current.number).add(new Limit(1, 0, 1440, "50000", "1245.90"));
        limitsOf(current.number).add(new Limit(2, 2, 0, "200000", "12000"));
        limitsOf(limitsKey(visa.pan, visa.mbr)).add(new Limit(10, 0, 1440, "30000", "5000"));
        limitsOf(limitsKey(visa.pan, visa.mbr)).add(new Limit(11, 2, 0, "100000", "1245.90"));

        vendorGroups.add(new VendorGroup(1, "MOBILE", "Mobile phone"));
        vendorGroups.add(new VendorGroup(2, "UTILITIES", "Utilities"));
        vendorGroups.add(new VendorGroup(3, "INTERNET", "Internet and TV"));
        Vendor mts = new Vendor("30232810000000000101", "MTS", "MTS mobile", 1);
        mts.fields.add(new Field(1, "PHONE", "Phone number", "+7 ([000]) [000]-[00]-[00]"));
        Vendor beeline = new Vendor("30232810000000000102", "BEELINE", "Beeline mobile", 1);
        beeline.fields.add(new Field(1, "PHONE", "Phone number", "+7 ([000]) [000]-[00]-[00]"));
        Vendor water = new Vendor("40702810000000000103", "VODOKANAL", "Rostov Vodokanal", 2);
        water.inn = "6167081833";
        water.bic = "046015762";
        water.fields.add(new Field(1, "ACCOUNT", "Payer account number", "[0000000000]"));
        water.fields.add(new Field(2, "PERIOD", "Period (MM.YYYY)", "[00].[0000]"));
        Vendor power = new Vendor("40702810000000000104", "ENERGO", "Energosbyt", 2);
        power.bic = "046015602";
        power.fields.add(new Field(1, "ACCOUNT", "Payer account number", "[0000000000]"));
        Vendor net = new Vendor("40702810000000000105", "ROSTELECOM", "Rostelecom home internet", 3);
        net.fields.add(new Field(1, "CONTRACT", "Contract number", null));
        Vendor games = new Vendor("30232810000000000106", "GAMECARD", "Game voucher", 3);
        games.prepaid = true;
        games.prices.addAll(Arrays.asList(new BigDecimal("500.00"), new BigDecimal("1000.00")));
        mts.autopayment = true;
        beeline.autopayment = true;
        vendors.addAll(Arrays.asList(mts, beeline, water, power, net, games));

        PaymentTemplate phone = new PaymentTemplate();
        phone.seqNo = (int) nextId();
        phone.vendorAcct = mts.account;
        phone.fromAcct = current.number;
        phone.amount = new BigDecimal("500.00");
        phone.currency = RUB;
        phone.comment = "My phone";
        phone.values.add(new String[]{"1", "PHONE", "9001234567"});
        paymentTemplates.add(phone);

        TransferTemplate toSavings = new TransferTemplate();
        toSavings.seqNo = (int) nextId();
        toSavings.fromAcct = current.number;
        toSavings.toAcct = savings.number;
        toSavings.amount = new BigDecimal("10000.00");
        toSavings.currency = RUB;
        toSavings.comment = "To savings";
        transferTemplates.add(toSavings);
        TransferTemplate toMother = new TransferTemplate();
        toMother.seqNo = (int) nextId();
        toMother.fromAcct = current.number;
        toMother.toPan = "4276550012345678";
        toMother.amount = new BigDecimal("3000.00");
        toMother.currency = RUB;
        toMother.comment = "Mother";
        transferTemplates.add(toMother);

        Schedule rent = new Schedule();
        rent.id = nextId();
        rent.fromAcct = current.number;
        rent.toAcct = "40817810700000009999";
        rent.amount = new BigDecimal("25000.00");
        rent.currency = RUB;
        rent.date = firstOfNextMonth();
        rent.period = 3;
        rent.historyCount = 4;
        rent.comment = "Rent";
        schedules.add(rent);

        rateGroups.add(new RateGroup(1, "Cash"));
        rateGroups.add(new RateGroup(2, "Cashless"));
        rates.add(new Rate(1, USD, "88.40", "92.10"));
        rates.add(new Rate(1, EUR, "95.20", "99.80"));
        rates.add(new Rate(1, 156, "11.90", "12.85"));
        rates.add(new Rate(2, USD, "89.10", "91.30"));
        rates.add(new Rate(2, EUR, "96.00", "98.90"));
        rates.add(new Rate(2, 156, "12.10", "12.60"));

        servicePoints.add(new ServicePoint(101, 4, "Head office", "20 Sokolova Ave", 47.2260, 39.7270, "09:00-18:00"));
        servicePoints.add(new ServicePoint(102, 4, "Branch \"Severny\"", "45 Komarova Blvd", 47.2905, 39.7110, "09:00-19:00"));
        servicePoints.add(new ServicePoint(201, 1, "ATM 201", "20 Sokolova Ave", 47.2261, 39.7268, "00:00-24:00"));
        servicePoints.add(new ServicePoint(202, 1, "ATM 202", "1 Teatralnaya Sq", 47.2225, 39.7450, "08:00-22:00"));
        servicePoints.add(new ServicePoint(203, 1, "ATM 203", "114 Bolshaya Sadovaya St", 47.2210, 39.7130, "00:00-24:00"));
        servicePoints.get(2).option = 3;
        servicePoints.get(4).option = 0;
        servicePoints.get(2).bills.addAll(Arrays.asList(new int[]{RUB, 1000}, new int[]{RUB, 5000}, new int[]{USD, 100}));
        servicePoints.get(3).bills.addAll(Arrays.asList(new int[]{RUB, 100}, new int[]{RUB, 500}, new int[]{EUR, 50}));

        news.add(new News("New savings rates", "From Monday savings accounts earn 7.5% a year.", "https://example.com/news/1", daysAgo(2, 10, 0)));
        news.add(new News("Mobile bank update", "Transfers by card number are now free.", "https://example.com/news/2", daysAgo(9, 12, 30)));
        news.add(new News("Holiday hours", "Branches work 10:00-16:00 on public holidays.", "https://example.com/news/3", daysAgo(20, 9, 0)));

        bmsGroups.add(new BmsGroup(1, "Cards"));
        bmsGroups.add(new BmsGroup(2, "Accounts"));
        BmsField reason = new BmsField("REASON", "Reason", 6, true);
        reason.choices = new String[][]{{"Lost", "1"}, {"Damaged", "2"}, {"Expired", "3"}};
        BmsField comment = new BmsField("COMMENT", "Comment", 3, true);
        comment.maxVal = new BigDecimal(200);
        bmsForms.add(new BmsForm(10, 1, "CARD_REISSUE", "Card reissue", 1)
                .field(reason).field(comment).field(new BmsField("SCAN", "Scan of the card", 9, false)));
        bmsForms.add(new BmsForm(11, 1, "STATEMENT", "Account statement", 2)
                .field(new BmsField("ACCOUNT", "Account number", 3, true)));
        bmsForms.add(new BmsForm(20, 2, "NOTICE", "Notice", 0)
                .field(new BmsField("TEXT", "Text", 4, false)));
        BankMessage cardReady = new BankMessage(1, "Your new card is ready", daysAgo(5, 11, 0));
        cardReady.formId = 20;
        cardReady.values.add(new BmsValue("TEXT", "Collect it at Branch \"Severny\" with your passport.", 4, null, null));
        messages.add(cardReady);
        BankMessage tariffs = new BankMessage(2, "Change of tariffs from next month", daysAgo(12, 15, 20));
        tariffs.formId = 20;
        tariffs.values.add(new BmsValue("TEXT", "SMS notices cost 59 roubles a month from the 1st.", 4, null, null));
        messages.add(tariffs);

        seedHistory(current, dollars, savings, credit, visa, mastercard, mir);
    }

    private void seedHistory(Account current, Account dollars, Account savings, Account credit, Card visa, Card mc, Card mir) {
        record(current, visa, daysAgo(1, 12, 5), "-1245.90", RUB, 2, 101, "PYATEROCHKA 1123", "Rostov-on-Don", 5411);
        record(current, visa, daysAgo(2, 18, 40), "-3500.00", RUB, 1, 102, "ATM 203", "Rostov-on-Don", 6011);
        record(current, null, daysAgo(4, 9, 0), "85000.00", RUB, 0, 104, "Salary", null, 0);
        record(current, visa, daysAgo(6, 20, 15), "-799.00", RUB, 2, 101, "CINEMA PARK", "Rostov-on-Don", 7832);
        record(dollars, mc, daysAgo(8, 16, 30), "-42.50", USD, 2, 101, "AMAZON.COM", "Seattle", 5942);
        record(credit, mir, daysAgo(10, 12, 10), "-12500.00", RUB, 2, 101, "M.VIDEO", "Rostov-on-Don", 5732);
        record(savings, null, daysAgo(15, 0, 5), "1843.15", RUB, 0, 105, "Interest", null, 0);
        record(current, visa, daysAgo(18, 8, 25), "-320.00", RUB, 2, 101, "COFFEE LIKE", "Rostov-on-Don", 5814);
        try {
            Vendor mts = vendors.get(0);
            Payment phone = move(current.number, mts.account, null, 0, new BigDecimal("500.00"), RUB, "My phone");
            phone.values.add(new String[]{"1", "PHONE", "9001234567"});
            backdate(phone, daysAgo(7, 10, 12));
            backdate(move(current.number, savings.number, null, 0, new BigDecimal("10000.00"), RUB, "To savings"),
                    daysAgo(14, 19, 3));
        } catch (Fault e) {
            throw new IllegalStateException(e);
        }
    }

    private void backdate(Payment p, Date when) {
        p.date = when;
        for (Operation op : operations) if (p.tranId.equals(op.frontId)) op.date = when;
    }

    private void record(Account acct, Card card, Date when, String amount, int currency, int termClass,
                        int operCode, String term, String city, int sic) {
        BigDecimal signed = money(new BigDecimal(amount));
        Operation op = operation(acct, when, signed, signed.abs(), currency, operCode, termClass, term, term, approval());
        if (card != null) {
            op.pan = card.pan;
            op.mbr = card.mbr;
        }
        op.termLocation = city == null ? null : term + ", " + city;
        op.termCity = city;
        op.termSic = sic;
        operations.add(op);
    }

    // ---- look-ups ------------------------------------------------------------------------------

    public synchronized Account account(String number) {
        if (number == null) return null;
        for (Account a : accounts) if (a.number.equals(number)) return a;
        return null;
    }

    public synchronized Card card(String pan, int mbr) {
        if (pan == null) return null;
        for (Card c : cards) if (c.pan.equals(pan) && c.mbr == mbr) return c;
        return null;
    }

    public synchronized Card card(String pan) {
        if (pan == null) return null;
        for (Card c : cards) if (c.pan.equals(pan)) return c;
        return null;
    }

    public synchronized Vendor vendor(String account) {
        if (account == null) return null;
        for (Vendor v : vendors) if (v.account.equals(account)) return v;
        return null;
    }

    public synchronized Payment payment(String tranId) {
        for (Payment p : payments) if (p.tranId.equals(tranId)) return p;
        return null;
    }

    // ---- money ---------------------------------------------------------------------------------

    /** Converts an amount between currencies through roubles, at the cashless (group 2) rates. */
    public synchronized BigDecimal convert(BigDecimal amount, int from, int to) {
        if (from == to || from == 0 || to == 0) return money(amount);
        BigDecimal roubles = from == RUB ? amount : amount.multiply(rate(from).buy);
        BigDecimal result = to == RUB ? roubles : roubles.divide(rate(to).sell, 2, RoundingMode.HALF_UP);
        return money(result);
    }

    private Rate rate(int currency) {
        Rate any = null;
        for (Rate r : rates) {
            if (r.currency == currency) {
                if (r.group == 2) return r;
                any = r;
            }
        }
        if (any == null) throw new IllegalArgumentException("no rate for currency " + currency);
        return any;
    }

    /**
     * Moves money out of one of the customer's accounts: to another of his accounts, to one of his
     * cards (its account), to a vendor or to an outside account or card. Adds the payment to the
     * payment history and a row per touched account to the operation history.
     *
     * @throws Fault 51 when the account lacks the money, 57 when an account or card cannot be used
     */
    public synchronized Payment move(String fromAcct, String toAcct, String toPan, int toMbr,
                                     BigDecimal amount, int currency, String comment) throws Fault {
        Account from = account(fromAcct);
        if (from == null) throw new Fault(57, "Unknown account " + fromAcct);
        if (from.status == 0 || from.status == 5 || from.status == 9) throw new Fault(57, "The account cannot be debited");
        if (amount == null || amount.signum() <= 0) throw new Fault(13, "Invalid amount");
        if (currency == 0) currency = from.currency;
        Account to = account(toAcct);
        Card toCard = card(toPan, toMbr);
        if (toCard == null) toCard = card(toPan);
        if (toCard != null) {
            if (toCard.status != 1) throw new Fault(57, "The card cannot be credited");
            to = account(toCard.account);
        }
        if (to == from) throw new Fault(57, "The accounts must differ");
        BigDecimal debit = convert(amount, currency, from.currency);
        if (from.available().compareTo(debit) < 0) throw new Fault(51, "Insufficient funds");

        Payment p = new Payment();
        p.tranId = String.valueOf(nextId());
        p.date = new Date();
        p.fromAcct = fromAcct;
        p.toAcct = toAcct;
        p.toPan = toPan;
        p.toMbr = toMbr;
        p.amount = money(amount);
        p.currency = currency;
        p.comment = comment;
        p.approvalCode = approval();
        Vendor vendor = vendor(toAcct);
        p.vendorPayment = vendor != null;
        p.payClass = vendor != null ? 1 : 2;
        p.outsideTransfer = to == null && vendor == null ? 1 : 0;
        payments.add(p);

        String title = vendor != null ? vendor.title : comment;
        from.balance = from.balance.subtract(debit);
        movement(from, p, debit.negate(), title == null ? "Transfer" : title, vendor != null ? 106 : 103);
        if (to != null) {
            BigDecimal credit = convert(amount, currency, to.currency);
            to.balance = to.balance.add(credit);
            movement(to, p, credit, title == null ? "Transfer" : title, 103);
        }
        return p;
    }

    private void movement(Account acct, Payment p, BigDecimal amount, String title, int operCode) {
        Operation op = operation(acct, p.date, amount, p.amount, p.currency, operCode, 4, "Mobile bank", title, p.approvalCode);
        op.frontId = p.tranId;
        operations.add(op);
    }

    /**
     * A new operation-history row for a movement of amount (signed, in the account's currency) on
     * acct, with the account's balance after it; the caller adds what else it knows and lists it.
     */
    private Operation operation(Account acct, Date when, BigDecimal amount, BigDecimal origAmount, int origCurrency,
                                int operCode, int termClass, String termName, String description, String approvalCode) {
        Operation op = new Operation();
        op.seqNo = nextId();
        op.date = when;
        op.account = acct.number;
        op.amount = amount;
        op.currency = acct.currency;
        op.origAmount = origAmount;
        op.origCurrency = origCurrency;
        op.type = amount.signum() < 0 ? 1 : 2;
        op.operCode = operCode;
        op.tranCode = operCode;
        op.termClass = termClass;
        op.termName = termName;
        op.description = description;
        op.approvalCode = approvalCode;
        op.remain = acct.balance;
        return op;
    }

    /**
     * The token a card's CAP function shows for a challenge ("" when the bank asks with no
     * challenge): the first 8 decimal digits of HMAC-SHA256(capSecret, challenge), by dynamic
     * truncation as in HOTP.
     */
    public String capToken(String pan, String challenge) {
        Card c = card(pan);
        if (c == null || c.capSecret == null) return null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(c.capSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] h = mac.doFinal((challenge == null ? "" : challenge).getBytes(StandardCharsets.UTF_8));
            int o = h[h.length - 1] & 0x0f;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format("%08d", bin % 100000000);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Cards of the customer that have a CAP function (GetPANRq CAPCards). */
    public synchronized List<Card> capCards() {
        List<Card> result = new ArrayList<>();
        for (Card c : cards) if (c.capSecret != null && c.status == 1) result.add(c);
        return result;
    }

    // ---- helpers -------------------------------------------------------------------------------

    public static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    static String approval() {
        return String.format("%06d", Sessions.RANDOM.nextInt(1000000));
    }

    public static Date date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTime();
    }

    static Date daysAgo(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    static Date firstOfNextMonth() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}

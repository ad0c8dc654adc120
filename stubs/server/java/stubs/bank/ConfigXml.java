/*
 * Stand-in for the bank's API server (not the real one): a small working replacement that the
 * tests and the start command run on 127.0.0.1.
 *
 * The configuration XML served on GET /{registryId}, read by the app's
 * com.cynevel.elvimex.api.model.config.Config. Only what the app's code reads; every element
 * the model marks required is present.
 */
package stubs.bank;

final class ConfigXml {
    private static final String[] LANGS = {"EN", "RU"};

    private ConfigXml() {
    }

    static Xml build(Bank bank) {
        Xml c = Xml.el("Config");
        c.add("BankID", "ELVIMEX");
        c.add("AskOldPassword", 1);
        c.add("UseOldPINOnLoginChange", bank.useOldPinOnLoginChange);
        c.add("SessionTimeout", bank.sessionTimeoutSeconds);
        c.add("AllowAuthByCard", 1);
        c.add("LogonCacheOff", 0);
        c.add("EnableSecretWordCheck", 1);
        c.add("LocationPriority", "TermLocation");
        c.add(Xml.el("UsePassword").attr("Length", 6).attr("MaxLength", 16).text(bank.usePin ? 0 : 1));
        c.add(Xml.el("UseMobilePIN").attr("MaxAttempts", bank.mobilePinMaxAttempts).text(bank.useMobilePin ? 1 : 0));
        c.child("FullTextSearch").add("FTSEnabled", bank.fullTextSearch ? 1 : 0);
        // notification subscriptions (AbonentMode 0 denied, 1 allowed, 2 view only; absent: allowed)
        Xml card = c.child("Card");
        if (bank.cardAbonentMode != null) card.add("AbonentMode", bank.cardAbonentMode);
        if (bank.customerAbonentMode != null) c.child("Customer").add("AbonentMode", bank.customerAbonentMode);

        // Android 15 (SDK 35) reads as 15 once the dots are removed (ConfigCheckObserver)
        Xml os = c.child("OSRequirements");
        os.add("MinimalAndroidVersion", bank.minAndroidVersion);
        os.add("CheckOSVersion", 1);
        runMessages(os, "This Android version is not supported.", "This Android version is old; the app may not work well.");

        // a rooted device may run the app (and the check prints no dialog)
        Xml root = c.child("RootDevice");
        root.add("Run", "Allow");
        runMessages(root, "The app does not run on rooted devices.", "The device is rooted; your data may be at risk.");

        schedule(c.child("Schedule"));

        Xml points = c.child("ServicePoint").child("AllowTypes");
        points.add("Type", 1);
        points.add("Type", 4);

        // transfer types: Own, ToAccount and ToCard are on; the rest need a customer without cards
        Xml transfers = c.child("Transfer");
        for (String type : new String[]{"Own", "ToAccount", "ToCard"}) {
            transfers.add(currencies(Xml.el("Type").attr("Code", type).attr("Enabled", 1)));
        }
        for (String type : new String[]{"ToPhone", "ToEmail", "CashByCode", "ByRequisites", "FPS"}) {
            Xml t = currencies(Xml.el("Type").attr("Code", type).attr("Enabled", bank.enabledTransfers.contains(type) ? 1 : 0));
            if (type.equals("ByRequisites")) t.add("draftVendorAcct", bank.draftVendorAcct);
            transfers.add(t);
        }
        for (String type : new String[]{"NBC_TO_WALLET", "NBC_TO_BAKONG", "NBC_RETAIL_PAYMENT_BY_ACCOUNT", "NBC_RETAIL_PAYMENT_BY_PHONE"}) {
            if (bank.enabledTransfers.contains(type)) transfers.add(currencies(Xml.el("Type").attr("Code", type).attr("Enabled", 1)));
        }

        Xml fps = c.child("NSPKFPS");
        fps.add("FPSEnabled", bank.fpsEnabled || bank.enabledTransfers.contains("FPS") ? 1 : 0);
        fps.add("BankMemberId", bank.fpsBankMemberId);
        fps.add("SMSChannelId", bank.fpsSmsChannelId);
        fps.add("MaxAliasCount", bank.fpsMaxAliases);
        if (bank.enabledTransfers.contains("FPS")) {
            fps.add(Xml.el("AllowableRangeAmount").attr("MinAmount", bank.fpsMinAmount).attr("MaxAmount", bank.fpsMaxAmount));
            fps.add(Xml.el("InternalTransferConfig").attr("AllowInternalRecipientSearch", 1).add("EnableCardSearch", 0));
        }

        limits(c.child("Account"), "ForType", new String[][]{{"1", "1", "Debit per day", "Списания за период"},
                {"2", "1", "Debit per month", "Списания за месяц"}, {"3", "1", "Single debit", "Разовое списание"}});
        limits(card, "For", new String[][]{{"10", "0", "Cash withdrawal", "Снятие наличных"},
                {"11", "0", "Purchases", "Покупки"}, {"12", "0", "Internet purchases", "Покупки в интернете"}});

        vcards(bank, c);
        if (bank.regionLimitUserField != null) regionLimits(c.child("RegionLimits"), bank);

        Xml payment = c.child("Payment");
        Xml currencies = payment.child("AllowCurrencyCodes");
        for (int code : bank.paymentCurrencies) currencies.add("Code", code);
        Xml excluded = payment.child("ExcludeAccountTypes");
        excluded.add("Type", 191);

        c.child("AllVendors");
        Xml qr = c.child("QrScanningConfig");
        Xml qrCodes = qr.child("AllowedQrCodes");
        for (String kind : bank.allowedQrCodes) qrCodes.add("Code", kind);
        qr.add("ShowQrOnDashboard", bank.showQrOnDashboard ? 1 : 0);



        if (bank.backOfficeDeposits) {
            Xml backOffice = c.child("GetBackOfficeInfo");
            backOffice.add(Xml.el("Info").attr("Name", "DepositAccountsList").attr("InfoType", "GetListOfAccounts").attr("IdentType", 3));
            backOffice.add(Xml.el("Info").attr("Name", "DepositAccDetails").attr("InfoType", "GetAccountDetails").attr("IdentType", 4));
        }

        Xml rates = c.child("ExchangeRates");
        rates.add("BaseCurrency", Bank.RUB);

        Xml rss = c.child("NewsRSS");
        rss.add("RSSEnabled", 1);
        rss.child("Channel").add("Link", bank.newsPath);

        if (bank.registrationUrl != null) c.add("RegistrationURL", bank.registrationUrl);
        if (bank.startUpNotificationTitle != null) {
            Xml note = c.child("StartUpNotification").attr("Enabled", 1);
            for (String lang : LANGS) {
                Xml n = note.child("Notification").attr("Lang", lang);
                n.add("Title", bank.startUpNotificationTitle);
                if (bank.startUpNotificationText != null) n.add("Text", bank.startUpNotificationText);
                if (bank.startUpNotificationLink != null) n.add("Link", bank.startUpNotificationLink);
            }
        }
        Xml deny = c.child("DenyWorkWithoutPhonePermission");
        deny.add("DenyWork", bank.denyWorkWithoutPhonePermission ? 1 : 0);
        for (String lang : LANGS) {
            Xml m = deny.child("Messages").attr("Lang", lang);
            m.add("Title", bank.phonePermissionTitle);
            m.add("Text", bank.phonePermissionText);
        }

        Xml hist = c.child("OperHist");
        hist.add("OperationsInHistoryCount", 20);

        Xml filters = c.child("FilterSetting");
        for (String lang : LANGS) {
            boolean en = lang.equals("EN");
            Xml oper = c.child("OperCodes").attr("Lang", lang);
            oper(oper, 101, en ? "Purchase" : "Покупка");
            oper(oper, 102, en ? "Cash withdrawal" : "Снятие наличных");
            oper(oper, 103, en ? "Transfer" : "Перевод");
            oper(oper, 104, en ? "Incoming payment" : "Зачисление");
            oper(oper, 105, en ? "Interest" : "Проценты");
            oper(oper, 106, en ? "Payment for services" : "Оплата услуг");

            Xml tran = c.child("TransactionCodes").attr("Lang", lang);
            tran.add(Xml.el("Transaction").attr("Code", 101).attr("Title", en ? "Purchase" : "Покупка"));
            tran.add(Xml.el("Transaction").attr("Code", 102).attr("Title", en ? "Cash withdrawal" : "Снятие наличных"));
            tran.add(Xml.el("Transaction").attr("Code", 103).attr("Title", en ? "Transfer" : "Перевод"));
            tran.add(Xml.el("Transaction").attr("Code", 106).attr("Title", en ? "Payment for services" : "Оплата услуг"));

            Xml resp = c.child("ResponseCodes").attr("Lang", lang);
            response(resp, 1, en ? "Approved" : "Одобрено", 0);
            response(resp, 13, en ? "Invalid amount" : "Неверная сумма", 1);
            response(resp, 51, en ? "Insufficient funds" : "Недостаточно средств", 1);
            response(resp, 53, en ? "Wrong password" : "Неверный пароль", 1);
            response(resp, 57, en ? "Operation not allowed" : "Операция не разрешена", 1);
            response(resp, 96, en ? "System error" : "Системная ошибка", 1);
            response(resp, 1025, en ? "Authentication failed" : "Ошибка аутентификации", 1);
            response(resp, 1033, en ? "The card is not registered" : "Карта не зарегистрирована", 1);

            Xml filter = filters.child("Items").attr("Lang", lang);
            filter.add(Xml.el("Item").attr("Title", en ? "Week" : "Неделя").attr("Days", 7));
            filter.add(Xml.el("Item").attr("Title", en ? "Month" : "Месяц").attr("Days", 30));
            filter.add(Xml.el("Item").attr("Title", en ? "Last 10" : "Последние 10").attr("Count", 10));
            // the custom dates and the typed count: the app knows them by its own titles (history_period_4, _8)
            filter.add(Xml.el("Item").attr("Title", en ? "Custom period" : "Произвольный период"));
            filter.add(Xml.el("Item").attr("Title", en ? "Last operations by count" : "Последние операции по количеству"));

            Xml secret = Xml.el("SecretWord").attr("Lang", lang);
            secret.add("Description", en ? "Enter the letters of your secret word" : "Введите буквы кодового слова");
            c.add(secret);
        }
        return c;
    }

    /**
     * An Account or Card section: limit titles and period titles per language, the allowed limits
     * ({code, account type or card type (0 = any), EN title, RU title}) and the allowed periods.
     */
    private static void limits(Xml section, String forAttr, String[][] limits) {
        String[][] periods = {{"0", "Days", "Дни", "Number of days", "Число дней", "365"},
                {"2", "Month", "Месяц", "Day of month", "День месяца", "31"},
                {"4", "Unlimited", "Бессрочно", "", "", ""}, {"5", "Single operation", "Одна операция", "", "", ""}};
        for (int l = 0; l < LANGS.length; l++) {
            Xml names = section.child("Limits").attr("Lang", LANGS[l]);
            for (String[] limit : limits) names.add(Xml.el("Limit").attr("Code", limit[0]).attr("Title", limit[2 + l]));
            Xml p = section.child("Periods").attr("Lang", LANGS[l]);
            for (String[] period : periods) p.add(Xml.el("Period").attr("Code", period[0]).attr("Title", period[1 + l]).attr("Hint", period[3 + l]));
        }
        Xml allow = section.child("AllowLimits");
        for (String[] limit : limits) {
            Xml a = Xml.el("Limit").attr("Code", limit[0]).attr(forAttr, limit[1]).attr("readonly", 0).attr("sort", limit[0]);
            if (forAttr.equals("For")) a.attr("IsCounter", 0);
            allow.add(a);
        }
        Xml allowPeriods = section.child("AllowPeriods");
        for (String[] period : periods) allowPeriods.add(Xml.el("Period").attr("Code", period[0]).attr("maxPeriod", period[5]));
    }

    /**
     * Virtual cards: VCProducts (a picture per product, a path under the server) and CreateVCard
     * (the periods a card's limit may have, Default the preselected one; MaxCount / MaxAmount name
     * the VCardLimits field of the logon reply that bounds it; MaxPeriod the most days).
     */
    private static void vcards(Bank bank, Xml c) {
        Xml icons = c.child("VCProducts").child("Icons");
        for (Bank.VCProduct p : bank.vcProducts) icons.add(Xml.el("Icon").attr("ProductId", p.id).text("images/vcard" + p.id + ".png"));
        Xml create = c.child("CreateVCard");
        Xml allow = create.child("AllowPeriods").attr("Default", 2);
        allow.add(Xml.el("Period").attr("Code", 0).attr("MaxCount", "MaxDayCountLimit").attr("MaxAmount", "MaxDayAmountLimit").attr("MaxPeriod", 30));
        allow.add(Xml.el("Period").attr("Code", 2).attr("MaxCount", "MaxMonthCountLimit").attr("MaxAmount", "MaxMonthAmountLimit").attr("MaxPeriod", 31));
        String[][] periods = {{"0", "Days", "Дни", "Number of days", "Число дней"}, {"2", "Month", "Месяц", "Day of month", "День месяца"}};
        for (int l = 0; l < LANGS.length; l++) {
            Xml p = create.child("Periods").attr("Lang", LANGS[l]);
            for (String[] period : periods) p.add(Xml.el("Period").attr("Code", period[0]).attr("Title", period[1 + l]).attr("Hint", period[3 + l]));
        }
    }

    /** RegionLimits: the user field, a white list of the countries by region for each language, the limit codes. */
    private static void regionLimits(Xml section, Bank bank) {
        section.add("RegionLimitUserField", bank.regionLimitUserField);
        for (String lang : LANGS) {
            Xml list = section.child("LimitsWhiteList").attr("Lang", lang);
            Xml region = null;
            String title = null;
            for (String[] country : bank.regionCountries) {
                if (!country[0].equals(title)) region = list.child("Region").attr("Title", title = country[0]);
                region.add(Xml.el("Country").attr("Code", country[1]).attr("NumericCode", country[2]).attr("Title", country[3]));
            }
        }
        Xml codes = section.child("LimitsCode");
        for (Long code : bank.regionLimitCodes) codes.add("Code", code);
    }

    private static void runMessages(Xml parent, String deny, String attention) {
        for (String lang : LANGS) {
            Xml m = parent.child("Messages").attr("Lang", lang);
            m.add(Xml.el("Deny").attr("Title", deny));
            m.add(Xml.el("Attention").attr("Title", attention));
        }
    }

    private static void schedule(Xml s) {
        String[][] periods = {{"0", "Once", "Однократно"}, {"1", "Daily", "Ежедневно"},
                {"2", "Weekly", "Еженедельно"}, {"3", "Monthly", "Ежемесячно"}};
        // priority codes count from 1: the app shows the priority coded n as the n-th allowed one (TransactionConfirmationFragment)
        String[][] priorities = {{"1", "Normal", "Обычный"}, {"2", "High", "Высокий"}};
        for (int l = 0; l < LANGS.length; l++) {
            Xml p = s.child("Periods").attr("Lang", LANGS[l]);
            for (String[] period : periods) p.add(Xml.el("Period").attr("Code", period[0]).attr("Title", period[1 + l]));
            Xml q = s.child("Priorities").attr("Lang", LANGS[l]);
            for (String[] priority : priorities) q.add(Xml.el("Priority").attr("Code", priority[0]).attr("Title", priority[1 + l]));
        }
        Xml allowPeriods = s.child("AllowPeriods");
        for (String[] period : periods) allowPeriods.add(Xml.el("Period").attr("Code", period[0]).attr("sort", period[0]));
        Xml allowPriorities = s.child("AllowPriorities");
        for (String[] priority : priorities) allowPriorities.add(Xml.el("Priority").attr("Code", priority[0]).attr("sort", priority[0]));
    }

    private static void oper(Xml parent, int code, String title) {
        parent.add(Xml.el("Oper").attr("Code", code).attr("Title", title));
    }

    private static void response(Xml parent, int code, String title, int showDeclineReason) {
        parent.add(Xml.el("Response").attr("Code", code).attr("Title", title).attr("ShowDeclineReason", showDeclineReason));
    }

    /** A transfer type's AllowCurrencyCodes (the form reads them for its currency list). */
    private static Xml currencies(Xml type) {
        Xml codes = type.child("AllowCurrencyCodes");
        codes.add("Code", Bank.RUB);
        codes.add("Code", Bank.USD);
        codes.add("Code", Bank.EUR);
        return type;
    }
}

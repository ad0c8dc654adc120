/*
 * Stand-in for the bank's API server (not the real one): a small working replacement that the
 * tests and the start command run on 127.0.0.1.
 *
 * The operations: one handler per actionParam, registered in one map (OPS). To add an
 * operation, write a handler and register it in the static block.
 *
 * A success is answered as <{Name}Rs><Response Response="1" ...>...fields...</Response></...>,
 * which is what the app's PBResponse subclasses read (their fields sit under @Path("Response"));
 * a refusal is a Fault (see Fault). Lists are <List><Row>...</Row></List>.
 */
package stubs.bank;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Answers posted forms by looking up the actionParam in OPS, where the static block files each
 * handler under its access level and its reply format (XML or JSON). dispatch builds a Call from
 * the form and checks the session: the key must still be valid, its cookie must match, and LOGON
 * operations also need loggedOn. Then, holding the Bank's lock, it runs Guards.check; only when
 * that returns null do the handler and the call's onSuccess tasks run. A handler either returns a
 * Map, which is sent as JSON, or fills the Response element that Call.ok() builds and returns
 * null, so call.reply is sent. A Fault becomes a JSON or XML fault to match the operation, or the
 * errorFormat parameter when the action is unknown; any other runtime exception becomes fault 96.
 * Logon runs in order across calls on one Session: GetSessionKey creates it, GetPANRq records the
 * customer and the password check, and LogonRq needs both before it sets loggedOn.
 */
final class Operations {

    /** What a handler needs before it runs. */
    enum Access {
        /** No session (GetSessionKey). */
        NONE,
        /** A session key from GetSessionKey; logon not needed (the logon steps, rates, ATMs). */
        SESSION,
        /** A logged-on session. */
        LOGON
    }

    interface Handler {
        /** Returns the reply: an Xml root for XML calls, a Map for the @Json calls. */
        Object handle(Call call) throws Fault;
    }

    static final class Op {
        final Access access;
        final boolean json;
        final Handler handler;

        Op(Access access, boolean json, Handler handler) {
            this.access = access;
            this.json = json;
            this.handler = handler;
        }
    }

    /** Every operation the server answers, by actionParam. */
    static final Map<String, Op> OPS = new LinkedHashMap<>();

    private static void xml(String name, Access access, Handler handler) {
        OPS.put(name, new Op(access, false, handler));
    }

    private static void json(String name, Access access, Handler handler) {
        OPS.put(name, new Op(access, true, handler));
    }

    static {
        // logon: RequestHelper / LoginActivity2 / SessionManager
        json("GetSessionKey", Access.NONE, Operations::getSessionKey);
        json("GetAuthKey", Access.SESSION, Operations::getAuthKey);
        xml("GetPANRq", Access.SESSION, Operations::getPan);
        xml("LogonRq", Access.SESSION, Operations::logon);
        xml("LogoffRq", Access.SESSION, Operations::logoff);
        xml("DynAuthAddressListRq", Access.SESSION, Operations::dynAuthAddresses);
        xml("GenerateDynPasswordRq", Access.SESSION, Operations::generateDynPassword);
        xml("CheckSecretWordRq", Access.SESSION, Operations::checkSecretWord);
        xml("ChangePasswordRq", Access.LOGON, Operations::changePassword);
        xml("PINChangeRq", Access.LOGON, Operations::changePassword);
        xml("ChangeNumericLoginRq", Access.LOGON, Operations::changeLogin);
        xml("ChangeTextLoginRq", Access.LOGON, Operations::changeLogin);
        // accounts and cards
        xml("AcctsRq", Access.LOGON, Operations::accounts);
        xml("CardsRq", Access.LOGON, Operations::cards);
        xml("ChangeAcctAliasRq", Access.LOGON, Operations::changeAccountAlias);
        xml("ChangeCardAliasRq", Access.LOGON, Operations::changeCardAlias);
        xml("CardLockRq", Access.LOGON, Operations::cardLock);
        xml("CardActivationRq", Access.LOGON, Operations::cardActivation);
        xml("GetBackOfficeInfoRq", Access.LOGON, Operations::backOfficeInfo);
        xml("CardPINChangeRq", Access.LOGON, Operations::cardPinChange);
        xml("CalcVCardCVV2Rq", Access.LOGON, Operations::calcCvv2);
        xml("ChangeECStatusRq", Access.LOGON, Operations::changeEcStatus);
        // virtual cards and notification subscriptions
        xml("GetVCProductsRq", Access.LOGON, Operations::vcProducts);
        xml("CreateVCardRq", Access.LOGON, Operations::createVCard);
        xml("GetDictionariesRq", Access.LOGON, Operations::dictionaries);
        xml("AddAbonentRq", Access.LOGON, Operations::addAbonent);
        xml("UpdateAbonentRq", Access.LOGON, Operations::updateAbonent);
        xml("DelAbonentRq", Access.LOGON, Operations::deleteAbonent);
        // history
        xml("OperHistRq", Access.LOGON, Operations::operationHistory);
        xml("CardStatementRq", Access.LOGON, Operations::operationHistory);
        xml("HistoryRq", Access.LOGON, Operations::paymentHistory);
        xml("GetTransHistoryRq", Access.LOGON, Operations::cardTransactions);
        // rates, ATMs and branches (also before logon)
        xml("GetCurrencyRatesRq", Access.SESSION, Operations::currencyRates);
        xml("GetTermRateGroupsRq", Access.SESSION, Operations::rateGroups);
        xml("GetServicePointRq", Access.SESSION, Operations::servicePoints);
        // vendors and payments
        json("GetLastClearVendorsCacheDate", Access.SESSION, Operations::lastClearVendorsCacheDate);
        xml("AllVendorsRq", Access.LOGON, Operations::allVendors);
        xml("VendorsRq", Access.LOGON, Operations::paymentTemplates);
        xml("AddVendorRq", Access.LOGON, Operations::addPaymentTemplate);
        xml("UpdateVendorRq", Access.LOGON, Operations::updatePaymentTemplate);
        xml("DelVendorRq", Access.LOGON, Operations::deletePaymentTemplate);
        xml("CardVendorsRq", Access.LOGON, Operations::cardTemplates);
        xml("AddCardVendorRq", Access.LOGON, Operations::addCardTemplate);
        xml("UpdateCardVendorRq", Access.LOGON, Operations::updateCardTemplate);
        xml("DelCardVendorRq", Access.LOGON, Operations::deleteCardTemplate);
        xml("PaymentByTemplateRq", Access.LOGON, Operations::paymentByTemplate);
        xml("CardPaymentByTemplateRq", Access.LOGON, Operations::cardPaymentByTemplate);
        xml("GetSubscriptionListRq", Access.LOGON, Operations::subscriptions);
        xml("CreateSubscriptionRq", Access.LOGON, Operations::createSubscription);
        xml("EditSubscriptionRq", Access.LOGON, Operations::editSubscription);
        xml("DeleteSubscriptionRq", Access.LOGON, Operations::deleteSubscription);
        // transfers and standing orders
        xml("ScheduleRq", Access.LOGON, Operations::schedule);
        xml("PrepaidRq", Access.LOGON, Operations::schedule);
        xml("CardPaymentRq", Access.LOGON, Operations::schedule);
        xml("GetScheduleRq", Access.LOGON, Operations::schedules);
        xml("UpdateScheduleRq", Access.LOGON, Operations::updateSchedule);
        xml("CancelScheduleRq", Access.LOGON, Operations::cancelSchedule);
        xml("TransferTemplatesRq", Access.LOGON, Operations::transferTemplates);
        xml("AddTransferTemplateRq", Access.LOGON, Operations::addTransferTemplate);
        xml("UpdateTransferTemplateRq", Access.LOGON, Operations::updateTransferTemplate);
        xml("DelTransferTemplateRq", Access.LOGON, Operations::deleteTransferTemplate);
        json("SendMessToRecipientAllowed", Access.LOGON, Operations::sendMessageAllowed);
        xml("GetBICRq", Access.LOGON, Operations::bicSearch);
        xml("CheckAliasRq", Access.LOGON, Operations::checkAlias);
        xml("GetServiceMembersListRq", Access.LOGON, Operations::fpsMembers);
        xml("GetQRCodeInfoRq", Access.LOGON, Operations::qrInfo);
        xml("MessageToInstitutionRq", Access.LOGON, Operations::messageToInstitution);
        // limits of accounts and cards
        xml("AcctLimitsRq", Access.LOGON, Operations::limits);
        xml("CardLimitsRq", Access.LOGON, Operations::limits);
        xml("SetAcctLimitsRq", Access.LOGON, Operations::setLimits);
        xml("SetCardLimitsRq", Access.LOGON, Operations::setLimits);
        xml("SetTmpAcctLimitsRq", Access.LOGON, Operations::setTmpLimits);
        xml("SetTmpCardLimitsRq", Access.LOGON, Operations::setTmpLimits);
        // customer user fields (a card's travel region: RegionLimitsFragment / RegionLimitsActivity)
        xml("GetCustomerUserFieldsRq", Access.LOGON, Operations::userFields);
        xml("SetCustomerUserFieldsRq", Access.LOGON, Operations::setUserFields);
        // FPS aliases (the client profile's FPS entry)
        xml("GetAliasInfoRq", Access.LOGON, Operations::aliasInfo);
        xml("GetAllowedAliasesRq", Access.LOGON, Operations::allowedAliases);
        xml("CreateAliasRq", Access.LOGON, Operations::saveAlias);
        xml("UpdateAliasRq", Access.LOGON, Operations::saveAlias);
        xml("DeleteAliasRq", Access.LOGON, Operations::deleteAlias);
        // bank messages
        xml("BMSGetMessagesRq", Access.LOGON, Operations::bankMessages);
        xml("BMSGetMessageFieldsRq", Access.LOGON, Operations::bankMessageFields);
        xml("BMSReadMessagesRq", Access.LOGON, Operations::readBankMessages);
        xml("BMSGetFormsRq", Access.LOGON, Operations::bmsForms);
        xml("BMSGetFormFieldsRq", Access.LOGON, Operations::bmsFormFields);
        xml("BMSSendMessageRq", Access.LOGON, Operations::sendBankMessage);
    }

    // ---- the request ---------------------------------------------------------------------------

    /** One request: its form parameters, its session and the data set. */
    static final class Call {
        final BankServer server;
        final Bank bank;
        final Map<String, String> params;
        final String action;
        Sessions.Session session;
        /** Work to do once the operation succeeded (using up a dynamic password, ...). */
        final List<Runnable> onSuccess = new ArrayList<>();
        /** The success reply made by ok(). */
        Xml reply;

        Call(BankServer server, Map<String, String> params) {
            this.server = server;
            this.bank = server.data();
            this.params = params;
            this.action = params.get("actionParam");
        }

        String p(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        int i(String name, int def) {
            String v = p(name);
            if (v == null) return def;
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        BigDecimal dec(String name) throws Fault {
            String v = p(name);
            if (v == null) return null;
            try {
                return Bank.money(new BigDecimal(v.trim().replace(',', '.').replace(" ", "")));
            } catch (NumberFormatException e) {
                throw new Fault(13, "Invalid amount " + v);
            }
        }

        Date date(String name, String pattern) {
            String v = p(name);
            if (v == null) return null;
            try {
                return new SimpleDateFormat(pattern).parse(v);
            } catch (ParseException e) {
                return null;
            }
        }

        /** The numbered SEQ__n / ID__n / VAL__n triples (vendor fields), as {seq, id, value}. */
        List<String[]> attributes() {
            TreeMap<Integer, String[]> byIndex = new TreeMap<>();
            for (Map.Entry<String, String> e : params.entrySet()) {
                String k = e.getKey();
                if (!k.startsWith("ID__")) continue;
                try {
                    int n = Integer.parseInt(k.substring(4));
                    String seq = params.get("SEQ__" + n);
                    byIndex.put(n, new String[]{seq == null || seq.isEmpty() ? String.valueOf(n) : seq,
                            e.getValue(), params.get("VAL__" + n)});
                } catch (NumberFormatException ignored) {
                    // not a numbered attribute
                }
            }
            return new ArrayList<>(byIndex.values());
        }

        /** Numbered values, e.g. HistoryRq____Value__1, __2, ... in order. */
        List<String> numbered(String prefix) {
            TreeMap<Integer, String> byIndex = new TreeMap<>();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!e.getKey().startsWith(prefix)) continue;
                try {
                    byIndex.put(Integer.parseInt(e.getKey().substring(prefix.length())), e.getValue());
                } catch (NumberFormatException ignored) {
                    // not numbered
                }
            }
            return new ArrayList<>(byIndex.values());
        }

        /** A success reply; add the operation's fields to the returned Response element. */
        Xml ok() {
            return ok(null);
        }

        Xml ok(String tranId) {
            String name = action.endsWith("Rq") ? action.substring(0, action.length() - 2) + "Rs" : action + "Rs";
            Xml root = Xml.el(name);
            Xml response = root.child("Response").attr("Response", 1).attr("TranId", tranId);
            response.attr("NewMessageCount", unreadMessages(bank));
            reply = root;
            return response;
        }
    }

    static Map<String, Object> jsonReply(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keyValues.length; k += 2) m.put((String) keyValues[k], keyValues[k + 1]);
        return m;
    }

    // ---- dispatch ------------------------------------------------------------------------------

    /** Answers one posted form. Returns an Xml (XML reply) or a String (JSON reply). */
    static Object dispatch(BankServer server, Map<String, String> params) {
        Call call = new Call(server, params);
        Op op = call.action == null ? null : OPS.get(call.action);
        boolean jsonErrors = op != null ? op.json : "json".equals(params.get("errorFormat"));
        Bank bank = server.data();
        try {
            if (op == null) throw new Fault(96, "The operation " + call.action + " is not supported by the stand-in server");
            if (op.access != Access.NONE) {
                call.session = server.sessions().get(params.get("sessionKey"), bank.sessionTimeoutSeconds);
                if (call.session != null && !java.util.Objects.equals(call.session.cookie, params.get(BankServer.COOKIE))) call.session = null;
                if (call.session == null) {
                    Fault f = new Fault(96, "The session has expired; log on again");
                    f.sessionMarker = params.get("sessionKey") == null ? "NoSessionKey" : "BadSession";
                    throw f;
                }
                if (op.access == Access.LOGON && !call.session.loggedOn) {
                    Fault f = new Fault(96, "Log on first");
                    f.sessionMarker = "NoLogin";
                    throw f;
                }
            }
            Object result;
            if (call.action != null) bank.asked.add(call.action);
            synchronized (bank) {
                result = Guards.check(call);
                if (result == null) {
                    result = op.handler.handle(call);
                    for (Runnable r : call.onSuccess) r.run();
                }
            }
            if (result instanceof Map) {
                @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) result;
                return Xml.json(m);
            }
            return result != null ? result : call.reply;
        } catch (Fault f) {
            if (jsonErrors) {
                if (f.sessionMarker != null) return Xml.json(jsonReply(f.sessionMarker, "1"));
                Map<String, Object> code = jsonReply("Value", f.code);
                return "{\"Fault\":{\"Code\":" + Xml.json(code) + ",\"Text\":"
                        + Xml.json(jsonReply("Text", f.getMessage())) + "}}";
            }
            return f.toXml();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new Fault(96, "The stand-in server failed: " + e).toXml();
        }
    }

    // ---- logon ---------------------------------------------------------------------------------

    static Object getSessionKey(Call c) {
        Sessions.Session s = c.server.sessions().create();
        s.cookie = c.p(BankServer.COOKIE);
        return jsonReply("SessionKey", s.key);
    }

    static Object getAuthKey(Call c) {
        return jsonReply("AuthKey", String.valueOf(c.bank.authKey));
    }

    static Object getPan(Call c) throws Fault {
        Bank.Customer cu = c.bank.customer;
        Bank.Card loginCard = c.bank.card(cu.cardPan);
        if ("Card".equals(c.p("AuthMode"))) {
            String pan = digitsOnly(c.p("AuthPAN"));
            Bank.Card card = c.bank.card(pan);
            if (card == null || card.status != 1) throw new Fault(1033, "The card is not registered");
            loginCard = card;
        } else if (c.p("CommonLogin") == null || !(c.p("CommonLogin").trim().equalsIgnoreCase(cu.login)
                || c.p("CommonLogin").trim().equals(cu.numericLogin))) {
            throw new Fault(c.bank.wrongPasswordFaultCode, "Wrong login or password");
        }
        c.session.customer = cu;
        String pin = c.params.get("PIN");
        if (pin != null) {
            if (!cu.password.equals(c.bank.decode(pin))) {
                cu.failedLogons++;
                c.session.passwordChecked = false;
                throw new Fault(c.bank.wrongPasswordFaultCode, "Wrong login or password");
            }
            cu.failedLogons = 0;
            c.session.passwordChecked = true;
        }
        Xml r = c.ok();
        r.add("PAN", loginCard != null ? loginCard.pan : null);
        r.add("PasswordExists", 1);
        r.add("ExtraAuthLevel", 0);
        r.add("LimitCounter", cu.failedLogons);
        r.add("LimitMax", 3);
        if (cu.secretWordPositions.length > 0) {
            Xml positions = r.child("SecretWordPos");
            for (int pos : cu.secretWordPositions) positions.child("Row").add("Value", pos);
        }
        Xml cap = r.child("CAPCards");
        for (Bank.Card card : c.bank.capCards()) {
            cap.child("Row").add("PAN", card.pan).add("PANToShow", card.masked()).add("MBR", card.mbr);
        }
        return null;
    }

    static Object logon(Call c) throws Fault {
        Sessions.Session s = c.session;
        if (s.customer == null || !s.passwordChecked) {
            throw new Fault(c.bank.wrongPasswordFaultCode, "Wrong login or password");
        }
        Bank.Customer cu = s.customer;
        if (cu.secretWordPositions.length > 0) {
            Map<Integer, String> letters = new HashMap<>();
            for (Map.Entry<String, String> e : c.params.entrySet()) {
                if (e.getKey().startsWith("Pos__")) {
                    String value = c.params.get("Value__" + e.getKey().substring(5));
                    try {
                        letters.put(Integer.parseInt(e.getValue().trim()), value);
                    } catch (NumberFormatException ignored) {
                        // not a position
                    }
                }
            }
            for (int pos : cu.secretWordPositions) {
                String letter = letters.get(pos);
                String expected = pos <= cu.secretWord.length() ? cu.secretWord.substring(pos - 1, pos) : null;
                if (letter == null || expected == null || !letter.trim().equalsIgnoreCase(expected)) {
                    throw new Fault(c.bank.wrongSecretWordFaultCode, "Wrong letters of the secret word");
                }
            }
        }
        if (cu.passwordMustChange) {
            String newPassword = c.bank.decode(c.p("NewPIN"));
            if (newPassword == null) throw new Fault(11, "The password must be changed");
            cu.password = newPassword;
            cu.passwordMustChange = false;
        }
        s.loggedOn = true;
        String info = String.valueOf(c.p("DeviceInfo"));
        c.bank.logonAuthTypes.add(info.replaceAll("^.*AuthType=([^;]*).*$", "$1"));
        Xml r = c.ok();
        r.add("Name", cu.name);
        r.add("BirthDay", cu.birthDate);
        r.add("Sex", "M");
        r.add("INN", cu.inn);
        r.add("PersonId", cu.personId);
        r.add("TextLogin", cu.login);
        r.add("NumericLogin", cu.numericLogin);
        r.add("LastLogonTime", cu.lastLogon);
        r.add("DefaultCurrency", String.valueOf(Bank.RUB));
        r.add("Status", 1);
        r.add("AcctCount", c.bank.accounts.size());
        r.add("CrdCount", c.bank.cards.size());
        r.add("PmtCount", c.bank.paymentTemplates.size());
        r.add("AtmPmtCount", c.bank.cardTemplates.size());
        r.add("TrnsfCount", c.bank.transferTemplates.size());
        int vendorSchedules = 0;
        for (Bank.Schedule sc : c.bank.schedules) if (sc.vendor) vendorSchedules++;
        r.add("ScheduledPmtCount", vendorSchedules);
        r.add("ScheduledTrnsfCount", c.bank.schedules.size() - vendorSchedules);
        String serial = c.p("DeviceSerialNumber");
        r.add("DeviceId", c.p("DeviceId") != null ? c.p("DeviceId") : serial != null ? "D" + Math.abs(serial.hashCode()) : null);
        Xml vcardLimits = r.child("VCardLimits");
        for (Bank.VCProduct p : c.bank.vcProducts) {
            vcardLimits.child("Row").add("AmtLimitCurrency", p.currency).add("MaxDaysActive", p.maxDaysActive)
                    .add("MaxDayCountLimit", p.maxDayCount).add("MaxDayAmountLimit", p.maxDayAmount)
                    .add("MaxMonthCountLimit", p.maxMonthCount).add("MaxMonthAmountLimit", p.maxMonthAmount).add("PrefixId", p.id);
        }
        Xml ops = r.child("Operations");
        for (String name : c.bank.allowedOperations) ops.child("Row").add("Value", name);
        cu.lastLogon = new Date();
        return null;
    }

    /** Ends the logon; the session key stays usable for the next GetPANRq / LogonRq. */
    static Object logoff(Call c) {
        c.session.loggedOn = false;
        c.session.passwordChecked = false;
        c.session.customer = null;
        c.ok();
        return null;
    }

    static Object dynAuthAddresses(Call c) throws Fault {
        Bank.Customer cu = identified(c);
        Xml list = c.ok().child("List");
        list.child("Row").add("Channel", "SMS").add("Provider", "SMS").add("Address", cu.phone)
                .add("FullAddress", maskPhone(cu.phone)).add("Title", "SMS").add("Lock", 0).add("Default", 1);
        list.child("Row").add("Channel", "EMAIL").add("Provider", "EMAIL").add("Address", cu.email)
                .add("FullAddress", cu.email).add("Title", "E-mail").add("Lock", 0).add("Default", 0);
        return null;
    }

    static Object generateDynPassword(Call c) throws Fault {
        identified(c);
        String tranId = c.p("PrevTranId") != null ? c.p("PrevTranId") : "";
        String password = Sessions.digits(6);
        c.session.dynamicPasswords.put(tranId, password);
        String to = c.p("GenerateDynPasswordRq___Channel") + ":" + c.p("GenerateDynPasswordRq___Address");
        c.bank.sentPasswords.add(to + " -> " + password);
        c.bank.lastDynamicPassword = password;
        Xml r = c.ok(tranId.isEmpty() ? null : tranId);
        r.add("PasswordCount", 1);
        r.add("LifeTime", c.bank.dynamicPasswordLifetime);
        return null;
    }

    static Object checkSecretWord(Call c) throws Fault {
        Bank.Customer cu = identified(c);
        boolean ok = sha256Upper(cu.secretWord).equalsIgnoreCase(String.valueOf(c.p("SecretWordHash")));
        c.ok().add("Result", ok ? 1 : 0);
        return null;
    }

    /** ChangePasswordRq (NewPassword) and PINChangeRq (NewPIN), both XORed with the auth key. */
    static Object changePassword(Call c) throws Fault {
        Bank.Customer cu = c.session.customer;
        String newPassword = c.bank.decode(c.p("PINChangeRq".equals(c.action) ? "NewPIN" : "NewPassword"));
        String old = c.bank.decode(c.p("OldValue"));
        if (old != null && !old.equals(cu.password)) throw new Fault(53, "Wrong current password");
        if (newPassword == null || newPassword.isEmpty()) throw new Fault(57, "The new password is empty");
        cu.password = newPassword;
        c.ok();
        return null;
    }

    /**
     * ChangeNumericLoginRq (NumericLogin: digits) and ChangeTextLoginRq (TextLogin, not all digits):
     * the customer's new login; OldValue (the password, XORed with the auth key) is required when
     * the configuration's UseOldPINOnLoginChange is 1. A login another name already has is refused.
     */
    static Object changeLogin(Call c) throws Fault {
        Bank.Customer cu = c.session.customer;
        boolean numeric = "ChangeNumericLoginRq".equals(c.action);
        String login = c.p(numeric ? "NumericLogin" : "TextLogin");
        String old = c.bank.decode(c.p("OldValue"));
        if ((old != null || c.bank.useOldPinOnLoginChange == 1) && !cu.password.equals(old)) throw new Fault(53, "Wrong current password");
        if (login == null || login.trim().isEmpty() || numeric != login.trim().matches("\\d+")) throw new Fault(57, "Invalid login");
        login = login.trim();
        if (login.equalsIgnoreCase(numeric ? cu.login : String.valueOf(cu.numericLogin))) throw new Fault(57, "The login is taken");
        if (numeric) cu.numericLogin = login;
        else cu.login = login;
        c.ok();
        return null;
    }

    // ---- FPS aliases ----------------------------------------------------------------------------

    /** GetAliasInfoRq: the customer's aliases (those of one Account when it names one). */
    static Object aliasInfo(Call c) {
        String account = c.p("Account");
        Xml list = c.ok().child("List");
        for (Bank.Alias a : c.bank.aliases) {
            if (account != null && !account.equals(a.account)) continue;
            list.child("Row").add("Alias", a.alias).add("AliasType", 1).add("ServiceId", 3).add("Account", a.account)
                    .add("Status", a.status).add("CreateTime", a.created).add("LastUpdateTime", a.updated);
        }
        return null;
    }

    static Object allowedAliases(Call c) {
        Xml r = c.ok();
        Xml list = r.child("Aliases");
        for (String a : c.bank.fpsAllowedAliases) list.child("Row").add("Alias", a).add("Title", "+" + a.replaceAll("^0+", ""));
        if (c.bank.fpsAllowAnyAlias) r.add("AllowAny", 1);
        return null;
    }

    /**
     * CreateAliasRq binds a phone (an allowed one, or any with AllowAny) to one of the customer's
     * accounts; UpdateAliasRq moves an existing alias to another account. Mode 2 (with the SMS
     * Channel) also makes this bank the default one and is confirmed by the code sent by SMS: fault
     * 28 (TranId in the detail) until ExtOTP carries it. fpsPending answers fault 68 instead.
     */
    static Object saveAlias(Call c) throws Fault {
        boolean create = "CreateAliasRq".equals(c.action);
        String value = c.p("Alias");
        String account = c.p("Account");
        if (value == null || c.i("ServiceId", 0) != 3) throw new Fault(57, "Unknown alias service");
        if (c.bank.account(account) == null) throw new Fault(57, "No such account " + account);
        Bank.Alias alias = c.bank.alias(value);
        if (create) {
            if (alias != null) throw new Fault(57, "The phone is already bound");
            if (!c.bank.fpsAllowAnyAlias && !c.bank.fpsAllowedAliases.contains(value)) throw new Fault(57, "The phone is not the customer's");
            if (c.bank.fpsMaxAliases > 0 && c.bank.aliases.size() >= c.bank.fpsMaxAliases) throw new Fault(57, "Too many aliases");
        } else if (alias == null) {
            throw new Fault(57, "No such alias");
        }
        int mode = c.i("Mode", 3);
        if (mode == 2) {
            String code = c.p("ExtOTP");
            String tranId = c.p("HEADER__ThisTranId");
            String sent = tranId == null ? null : c.session.dynamicPasswords.get("FPS" + tranId);
            if (code == null || sent == null || !sent.equals(code)) {
                String newTranId = String.valueOf(c.bank.nextId());
                String otp = Sessions.digits(6);
                c.session.dynamicPasswords.put("FPS" + newTranId, otp);
                c.bank.sentPasswords.add(c.p("Channel") + ":" + value + " -> " + otp);
                c.bank.lastDynamicPassword = otp;
                throw new Fault(28, code == null ? "Enter the code from the SMS" : "Wrong code from the SMS",
                        Xml.el("Detail").add("TranId", newTranId));
            }
            c.session.dynamicPasswords.remove("FPS" + tranId);
        }
        if (alias == null) {
            alias = new Bank.Alias();
            alias.alias = value;
            c.bank.aliases.add(alias);
        }
        alias.account = account;
        alias.defaultBank = mode == 2;
        alias.updated = new Date();
        alias.status = c.bank.fpsPending ? 2 : 1;
        if (c.bank.fpsPending) throw new Fault(68, "The request is being processed by the FPS");
        c.ok(String.valueOf(c.bank.nextId()));
        return null;
    }

    static Object deleteAlias(Call c) throws Fault {
        Bank.Alias alias = c.bank.alias(c.p("Alias"));
        if (alias == null) throw new Fault(57, "No such alias");
        c.bank.aliases.remove(alias);
        c.ok();
        return null;
    }

    // ---- limits ---------------------------------------------------------------------------------

    /** The limits list of the request's Account, or of its PAN and MBR; a fault for another's. */
    private static List<Bank.Limit> limitsOf(Call c) throws Fault {
        String acct = c.p("Account");
        if (acct != null) {
            for (Bank.Account a : c.bank.accounts) if (a.number.equals(acct)) return c.bank.limitsOf(acct);
            throw new Fault(57, "No such account " + acct);
        }
        String pan = c.p("PAN");
        int mbr = c.i("MBR", 0);
        for (Bank.Card card : c.bank.cards) {
            if (card.pan.equals(pan) && card.mbr == mbr) return c.bank.limitsOf(Bank.limitsKey(pan, mbr));
        }
        throw new Fault(57, "No such card");
    }

    private static Bank.Limit limitById(List<Bank.Limit> list, long id) {
        for (Bank.Limit l : list) if (l.id == id) return l;
        return null;
    }

    /** AcctLimitsRq (Account) and CardLimitsRq (PAN, MBR). */
    static Object limits(Call c) throws Fault {
        List<Bank.Limit> list = limitsOf(c);
        Xml rows = c.ok().child("Limits");
        synchronized (list) {
            for (Bank.Limit l : list) {
                Xml row = rows.child("Limit");
                row.add("Id", l.id).add("Max", l.max).add("Current", l.current).add("PeriodType", l.periodType)
                        .add("Period", l.period).add("PermanentMax", l.max).add("DateTimeForReset", l.dateTimeForReset)
                        .add("TmpMax", l.tmpMax).add("TmpMaxExpiration", l.tmpMaxExpiration)
                        .add("TmpMaxStartTime", l.tmpMaxStartTime).add("TmpMaxPeriodType", l.tmpMaxPeriodType);
            }
        }
        return null;
    }

    /**
     * SetAcctLimitsRq / SetCardLimitsRq: LimitId__n, PeriodType__n, Period__n, Max__n,
     * DateTimeForReset__n set (or add) each limit; RemoveMissingLimits=1 drops the limits not sent.
     */
    static Object setLimits(Call c) throws Fault {
        List<Bank.Limit> list = limitsOf(c);
        List<Long> sent = new ArrayList<>();
        synchronized (list) {
            for (int n = 1; c.p("LimitId__" + n) != null; n++) {
                long id = Long.parseLong(c.p("LimitId__" + n));
                sent.add(id);
                Bank.Limit l = limitById(list, id);
                if (l == null) {
                    l = new Bank.Limit(id, 0, 0, null, "0");
                    list.add(l);
                }
                l.periodType = c.i("PeriodType__" + n, l.periodType);
                l.period = c.i("Period__" + n, 0);
                l.max = c.dec("Max__" + n);
                l.dateTimeForReset = c.date("DateTimeForReset__" + n, Xml.DATE_PATTERN);
            }
            if (c.i("RemoveMissingLimits", 0) == 1) {
                for (Bank.Limit l : new ArrayList<>(list)) if (!sent.contains(l.id)) list.remove(l);
            }
        }
        c.ok();
        return null;
    }

    /** GetCustomerUserFieldsRq (ObjectType, ObjectID): the object's fields as List/Row (Name, TextValue). */
    static Object userFields(Call c) throws Fault {
        Map<String, String> fields = c.bank.userFieldsOf(userFieldsKey(c, c.p("ObjectType")));
        Xml rows = c.ok().child("List");
        synchronized (fields) {
            for (Map.Entry<String, String> f : fields.entrySet()) {
                rows.child("Row").add("Name", f.getKey()).add("TextValue", f.getValue());
            }
        }
        return null;
    }

    /** SetCustomerUserFieldsRq (FieldsFlag = object type, ObjectID, Name__n / TextValue__n from 0): stores each field sent. */
    static Object setUserFields(Call c) throws Fault {
        Map<String, String> fields = c.bank.userFieldsOf(userFieldsKey(c, c.p("FieldsFlag")));
        for (int n = 0; c.p("Name__" + n) != null; n++) {
            String value = c.params.get("TextValue__" + n);
            fields.put(c.p("Name__" + n), value == null ? "" : value);
        }
        c.ok();
        return null;
    }

    /** "type:id"; a card (type 2) must be the customer's, named "PAN-MBR". */
    private static String userFieldsKey(Call c, String type) throws Fault {
        String id = c.p("ObjectID");
        if (type == null || id == null) throw new Fault(57, "No object for the user fields");
        if ("2".equals(type)) {
            boolean own = false;
            for (Bank.Card card : c.bank.cards) own |= id.equals(card.pan + "-" + card.mbr);
            if (!own) throw new Fault(57, "No such card");
        }
        return type + ":" + id;
    }

    /** SetTmpAcctLimitsRq / SetTmpCardLimitsRq: the temporary part of each limit sent; empty values clear it. */
    static Object setTmpLimits(Call c) throws Fault {
        List<Bank.Limit> list = limitsOf(c);
        synchronized (list) {
            for (int n = 1; c.p("LimitId__" + n) != null; n++) {
                Bank.Limit l = limitById(list, Long.parseLong(c.p("LimitId__" + n)));
                if (l == null) throw new Fault(57, "The limit " + c.p("LimitId__" + n) + " is not set");
                l.tmpMax = c.dec("TmpMax__" + n);
                l.tmpMaxExpiration = c.date("TmpMaxExpiration__" + n, Xml.DATE_PATTERN);
                l.tmpMaxStartTime = c.date("TmpMaxStartTime__" + n, Xml.DATE_PATTERN);
                l.tmpMaxPeriodType = c.i("TmpMaxPeriodType__" + n, l.tmpMaxExpiration != null ? 2 : 0);
            }
        }
        c.ok();
        return null;
    }

    // ---- accounts and cards --------------------------------------------------------------------

    static Object accounts(Call c) {
        Xml list = c.ok().child("List");
        for (Bank.Account a : c.bank.accounts) {
            if (c.bank.backOfficeDeposits && a.type == 191) continue;
            Xml row = list.child("Row");
            row.add("Acct", a.number).add("Type", a.type).add("Title", a.title).add("Currency", a.currency)
                    .add("Leger", a.balance).add("Available", a.available()).add("Status", a.status)
                    .add("CanChangeTitle", 1).add("CustomerName", c.bank.customer.name)
                    .add("AcctToShow", a.number);
            if (a.overdraft.signum() != 0) row.add("Overdraft", a.overdraft);
            row.add("Rate", a.rate).add("GivenDate", a.opened).add("Duration", a.maturity).add("VendorId", a.vendorId);
        }
        return null;
    }

    /**
     * GetBackOfficeInfoRq: InfoType GetListOfAccounts (Ident = the person id) lists the deposit
     * accounts, GetAccountDetails (Ident = the account number) gives one deposit's terms; the
     * answer sits under Response/Value with its RESULT.
     */
    static Object backOfficeInfo(Call c) throws Fault {
        if (!c.bank.backOfficeDeposits) throw new Fault(57, "Operation not allowed");
        Xml value = c.ok().child("Value");
        if (c.bank.backOfficeFault != null) {
            value.add("RESULT", c.bank.backOfficeFault);
            return null;
        }
        String info = String.valueOf(c.p("InfoType"));
        if (info.equals("GetListOfAccounts")) {
            if (!String.valueOf(c.bank.customer.personId).equals(c.p("Ident"))) throw new Fault(57, "Unknown person " + c.p("Ident"));
            value.add("RESULT", "Successful");
            Xml list = value.child("ACCOUNTLIST");
            for (Bank.Account a : c.bank.accounts) if (a.type == 191) deposit(list.child("depositAccount"), a);
        } else if (info.equals("GetAccountDetails")) {
            Bank.Account a = ownAccount(c, c.p("Ident"));
            value.add("RESULT", "Successful");
            deposit(value.child("ACCOUNTDETAILS"), a);
        } else {
            throw new Fault(57, "Unknown InfoType " + info);
        }
        return null;
    }

    /** A deposit's terms: the term in months and the interest for it, from the balance, rate and dates. */
    private static void deposit(Xml x, Bank.Account a) {
        long days = a.opened == null || a.maturity == null ? 0 : (a.maturity.getTime() - a.opened.getTime()) / 86400000L;
        BigDecimal rate = a.rate == null ? BigDecimal.ZERO : a.rate;
        BigDecimal interest = Bank.money(a.balance.multiply(rate).multiply(BigDecimal.valueOf(days))
                .divide(BigDecimal.valueOf(36500), 2, java.math.RoundingMode.HALF_UP));
        x.add("ACC_NO", a.number).add("AC_OPEN_DATE", a.opened).add("CURRENCY", java.util.Currency.getAvailableCurrencies().stream()
                .filter(cur -> cur.getNumericCode() == a.currency).findFirst().map(java.util.Currency::getCurrencyCode).orElse(String.valueOf(a.currency)))
                .add("ROLLOVER_TYPE", "NONE").add("STATUS", a.status == 9 ? "CLOSED" : "ACTIVE")
                .add("TD_TERM", Math.round(days / 30.4)).add("INT_RATE", rate).add("INT_AMOUNT", interest)
                .add("TAX_RATE", BigDecimal.ZERO).add("TAX_AMOUNT", BigDecimal.ZERO)
                .add("MATURITY_DATE", a.maturity).add("TD_AMOUNT", a.balance);
    }

    static Object cards(Call c) {
        Xml r = c.ok();
        Xml list = r.child("List");
        Xml links = r.child("Accts");
        for (Bank.Card card : c.bank.cards) {
            list.child("Row").add("PAN", card.pan).add("MBR", card.mbr).add("Status", card.status)
                    .add("Comment", card.comment).add("ExpDate", card.expires).add("FIO", card.nameOnCard)
                    .add("Type", card.type).add("Brand1Title", card.brand).add("CanChangeTitle", 1)
                    .add("CanChangeStatus", 1).add("PasswordExists", 1).add("ECStatus", card.ecStatus)
                    .add("NameOnCard", card.nameOnCard).add("PANToShow", card.masked())
                    .add("LimCurrency", accountCurrency(c.bank, card.account))
                    .add("PANToShowNotMasked", card.type == 3 ? card.pan : null);
            links.child("Row").add("PAN", card.pan).add("MBR", card.mbr).add("Account", card.account)
                    .add("AcctStatus", 3).add("Description", accountTitle(c.bank, card.account));
        }
        Xml messaging = r.child("Messaging");
        for (Bank.Abonent a : c.bank.abonents) {
            Bank.Channel ch = c.bank.channel(a.channel);
            messaging.child("Row").add("PAN", a.pan).add("MBR", a.mbr).add("ChannelName", a.channel)
                    .add("ChannelTitle", ch != null ? ch.title : a.channel).add("ChannelProtocol", ch != null ? ch.protocol : 0)
                    .add("Address", a.address).add("SchemeName", a.scheme).add("SchemeTitle", c.bank.schemeTitle(a.scheme))
                    .add("Disabled", a.disabled).add("UseForDynAuth", a.useForDynAuth).add("IsDefault", a.isDefault)
                    .add("Broadcast", a.broadcast);
        }
        return null;
    }

    static Object changeAccountAlias(Call c) throws Fault {
        Bank.Account a = ownAccount(c, c.p("Account"));
        a.title = c.p("Comment");
        c.ok();
        return null;
    }

    static Object changeCardAlias(Call c) throws Fault {
        Bank.Card card = ownCard(c);
        card.comment = c.p("Comment");
        c.ok();
        return null;
    }

    static Object cardLock(Call c) throws Fault {
        Bank.Card card = ownCard(c);
        card.status = c.i("Reason", 0);
        c.ok();
        return null;
    }

    static Object cardActivation(Call c) throws Fault {
        Bank.Card card = ownCard(c);
        if (card.status == 2 || card.status == 3 || card.status == 9) throw new Fault(57, "The card cannot be activated");
        card.status = 1;
        c.ok();
        return null;
    }

    /** CardPINChangeRq: NewPIN (XORed with the auth key) becomes the card's PIN. */
    static Object cardPinChange(Call c) throws Fault {
        Bank.Card card = ownCard(c);
        String pin = c.bank.decode(c.p("NewPIN"));
        if (pin == null || !pin.matches("\\d{4,12}")) throw new Fault(57, "The PIN must be 4 to 12 digits");
        card.pin = pin;
        c.ok();
        return null;
    }

    /** CalcVCardCVV2Rq: the CVV2 of an open virtual card whose ExpDate matches; refused otherwise. */
    static Object calcCvv2(Call c) throws Fault {
        Bank.Card card = ownCard(c);
        if (card.type != 3) throw new Fault(57, "The card is not a virtual card");
        if (card.status != 1) throw new Fault(57, "The card is blocked");
        c.ok().add("CVV2", card.cvv2());
        return null;
    }

    static Object changeEcStatus(Call c) throws Fault {
        Bank.Card card = ownCard(c);
        int status = c.i("ECStatus", -1);
        if (status != 0 && status != 2 && status != 3) throw new Fault(57, "Unknown e-commerce status " + status);
        card.ecStatus = status;
        c.ok();
        return null;
    }

    // ---- virtual cards -------------------------------------------------------------------------

    static Object vcProducts(Call c) {
        Xml list = c.ok().child("List");
        for (Bank.VCProduct p : c.bank.vcProducts) list.child("Row").add("ProductId", p.id).add("Title", p.title);
        return null;
    }

    /**
     * CreateVCardRq: Account, Description, Expiration, LimitPeriodType, LimitPeriod (minutes),
     * LimitCurrency, LimitAmount, LimitCount, CardProductId. Within the product's limits a new open
     * virtual card (type 3) of the account is added; its limit is kept as the card's limit 12.
     */
    static Object createVCard(Call c) throws Fault {
        Bank.Account account = ownAccount(c, c.p("Account"));
        Bank.VCProduct product = c.p("CardProductId") != null ? c.bank.vcProduct(c.i("CardProductId", 0)) : c.bank.vcProducts.get(0);
        if (product == null) throw new Fault(57, "Unknown card product");
        Date expires = c.date("Expiration", Xml.DATE_PATTERN);
        long days = expires == null ? -1 : (expires.getTime() - System.currentTimeMillis()) / 86400000L;
        if (days < 0 || days > product.maxDaysActive) throw new Fault(57, "The card may be valid for at most " + product.maxDaysActive + " days");
        int periodType = c.i("LimitPeriodType", -1);
        BigDecimal amount = c.dec("LimitAmount");
        int count = c.i("LimitCount", 0);
        BigDecimal maxAmount = periodType == 2 ? product.maxMonthAmount : product.maxDayAmount;
        int maxCount = periodType == 2 ? product.maxMonthCount : product.maxDayCount;
        if (amount == null || amount.signum() < 0 || amount.compareTo(maxAmount) > 0) throw new Fault(13, "Invalid amount " + c.p("LimitAmount"));
        if (count <= 0 || count > maxCount) throw new Fault(57, "At most " + maxCount + " operations");
        String pan;
        do {
            pan = product.bin + String.format("%010d", Math.floorMod(Sessions.RANDOM.nextLong(), 10_000_000_000L));
        } while (c.bank.card(pan) != null);
        Bank.Card card = new Bank.Card(pan, product.brand, account.number, expires);
        card.type = 3;
        card.comment = c.p("Description");
        card.nameOnCard = c.bank.customer.name.toUpperCase();
        c.bank.cards.add(card);
        c.bank.limitsOf(Bank.limitsKey(pan, card.mbr)).add(new Bank.Limit(12, periodType, c.i("LimitPeriod", 0), amount.toPlainString(), "0"));
        c.ok().add("PAN", pan).add("MBR", card.mbr);
        return null;
    }

    // ---- notification subscriptions ------------------------------------------------------------

    /** GetDictionariesRq (DictsMask 2: the notification channels and schemes). */
    static Object dictionaries(Call c) {
        Xml r = c.ok();
        Xml schemes = r.child("CMSSchemeList");
        for (String[] s : c.bank.schemes) schemes.child("Row").add("Name", s[0]).add("Title", s[1]);
        Xml channels = r.child("CMSChannelList");
        for (Bank.Channel ch : c.bank.channels)
            channels.child("Row").add("Name", ch.name).add("Title", ch.title).add("Protocol", ch.protocol).add("UsedForPUSH", ch.usedForPush ? 1 : 0);
        return null;
    }

    /** AddAbonentRq: PAN, MBR (none: the client's subscription), Channel, Address, Scheme, Disabled, UseForDynAuth, IsDefault, Broadcast. */
    static Object addAbonent(Call c) throws Fault {
        Bank.Abonent a = new Bank.Abonent();
        a.pan = abonentPan(c);
        a.mbr = c.i("MBR", -1);
        fillAbonent(c, a, c.p("Channel"), c.p("Address"));
        if (c.bank.abonent(a.pan, a.mbr, a.channel, a.address) != null) throw new Fault(57, "The subscription exists");
        c.bank.abonents.add(a);
        c.ok();
        return null;
    }

    /** UpdateAbonentRq: the subscription OldChannel / OldAddress of PAN and MBR gets NewChannel, NewAddress and the rest. */
    static Object updateAbonent(Call c) throws Fault {
        Bank.Abonent a = abonent(c, c.p("OldChannel"), c.p("OldAddress"));
        Bank.Abonent other = c.bank.abonent(a.pan, a.mbr, String.valueOf(c.p("NewChannel")), String.valueOf(c.p("NewAddress")));
        if (other != null && other != a) throw new Fault(57, "The subscription exists");
        fillAbonent(c, a, c.p("NewChannel"), c.p("NewAddress"));
        c.ok();
        return null;
    }

    static Object deleteAbonent(Call c) throws Fault {
        c.bank.abonents.remove(abonent(c, c.p("Channel"), c.p("Address")));
        c.ok();
        return null;
    }

    private static String abonentPan(Call c) throws Fault {
        String pan = digitsOnly(c.p("PAN"));
        if (c.p("MBR") != null) ownCard(c);
        else if (!c.bank.customer.cardPan.equals(pan)) throw new Fault(57, "Unknown card");
        return pan;
    }

    private static Bank.Abonent abonent(Call c, String channel, String address) throws Fault {
        Bank.Abonent a = c.bank.abonent(abonentPan(c), c.i("MBR", -1), String.valueOf(channel), String.valueOf(address));
        if (a == null) throw new Fault(57, "No such subscription");
        return a;
    }

    private static void fillAbonent(Call c, Bank.Abonent a, String channel, String address) throws Fault {
        Bank.Channel ch = c.bank.channel(String.valueOf(channel));
        if (ch == null) throw new Fault(57, "Unknown channel " + channel);
        if (c.bank.schemeTitle(String.valueOf(c.p("Scheme"))) == null) throw new Fault(57, "Unknown scheme " + c.p("Scheme"));
        if (address == null) throw new Fault(57, "No address");
        if (ch.protocol == 3 ? !address.matches("[^@\\s]+@[^@\\s]+") : !ch.usedForPush && !address.replaceAll("\\D", "").matches("\\d{10,15}"))
            throw new Fault(57, "Invalid address " + address);
        a.channel = ch.name;
        a.address = address;
        a.scheme = c.p("Scheme");
        a.disabled = c.i("Disabled", 0);
        a.useForDynAuth = c.i("UseForDynAuth", 0);
        a.isDefault = c.i("IsDefault", 0);
        a.broadcast = c.i("Broadcast", 0);
    }

    // ---- history -------------------------------------------------------------------------------

    /**
     * GetTransHistoryRq: the card's (PAN) operations from FromTime to ToTime, in the order they were
     * recorded (the app groups them by day and sorts them).
     */
    static Object cardTransactions(Call c) throws Fault {
        String pan = c.p("PAN");
        if (c.bank.card(pan) == null) throw new Fault(57, "No such card");
        Date from = c.date("FromTime", Xml.DATE_PATTERN);
        Date to = c.date("ToTime", Xml.DATE_PATTERN);
        Xml list = c.ok().child("List");
        for (Bank.Operation op : c.bank.operations) {
            if (!pan.equals(op.pan) || from != null && op.date.before(from) || to != null && op.date.after(to)) continue;
            list.child("Row").add("Id", op.seqNo).add("Type", op.type).add("Time", op.date).add("TranCode", op.tranCode)
                    .add("TermLocation", op.termLocation != null ? op.termLocation : op.termName);
        }
        return null;
    }

    static Object operationHistory(Call c) {
        String acct = c.p("Acct") != null ? c.p("Acct") : c.p("FromAcct");
        String pan = c.p("PAN");
        int mbr = c.i("MBR", 0);
        Date from = c.date("FromDate", Xml.DATE_PATTERN);
        Date to = c.date("ToDate", Xml.DATE_PATTERN);
        List<Bank.Operation> rows = new ArrayList<>();
        for (Bank.Operation op : c.bank.operations) {
            if (acct != null && !acct.equals(op.account)) continue;
            if (pan != null && !(pan.equals(op.pan) && mbr == op.mbr)) continue;
            if (from != null && op.date.before(from)) continue;
            if (to != null && op.date.after(to)) continue;
            rows.add(op);
        }
        // oldest first: PaymentRepository.getOperationHistory reverses the list
        Collections.sort(rows, new Comparator<Bank.Operation>() {
            @Override
            public int compare(Bank.Operation a, Bank.Operation b) {
                int d = a.date.compareTo(b.date);
                return d != 0 ? d : Long.compare(a.seqNo, b.seqNo);
            }
        });
        int count = c.i("Count", 0);
        if (count > 0 && rows.size() > count) rows = rows.subList(rows.size() - count, rows.size());
        Xml r = c.ok();
        Bank.Account account = c.bank.account(acct);
        Bank.Card card = c.bank.card(pan, mbr);
        if (account == null && card != null) account = c.bank.account(card.account);
        if (account != null) r.add("Currency", account.currency);
        r.add("CompositeAcct", 0);
        Xml list = r.child("List");
        for (Bank.Operation op : rows) {
            Bank.Card opCard = c.bank.card(op.pan, op.mbr);
            list.child("Row").add("PAN", op.pan).add("MBR", op.pan != null ? op.mbr : null)
                    .add("PANToShow", opCard != null ? opCard.masked() : null).add("Account", op.account)
                    .add("AcctCurrency", op.currency).add("RespCode", 1).add("TranCode", op.tranCode)
                    .add("Date", op.date).add("OperCode", op.operCode).add("Amount", op.amount)
                    .add("TermClass", op.termClass).add("TermName", op.termName)
                    .add("TermLocation", op.termLocation).add("Description", op.description)
                    .add("TermSIC", op.termSic == 0 ? null : op.termSic).add("Type", op.type)
                    .add("TranTime", op.date).add("OrigAmount", op.origAmount).add("OrigCurrency", op.origCurrency)
                    .add("Remain", op.remain).add("ApprovalCode", op.approvalCode).add("FrontId", op.frontId)
                    .add("SeqNo", op.seqNo).add("TermCity", op.termCity).add("TermRetailerName", op.termName);
        }
        return null;
    }

    static Object paymentHistory(Call c) {
        List<String> tranIds = c.numbered("HistoryRq____Value__");
        List<Bank.Payment> rows = new ArrayList<>();
        if (!tranIds.isEmpty()) {
            for (String id : tranIds) {
                Bank.Payment p = c.bank.payment(id);
                if (p != null) rows.add(p);
            }
        } else {
            String acct = c.p("FromAcct") != null ? c.p("FromAcct") : c.p("Acct");
            String custAcct = c.p("IsCustAcct");
            Date from = c.date("FromDate", Xml.DATE_PATTERN);
            Date to = c.date("ToDate", Xml.DATE_PATTERN);
            for (Bank.Payment p : c.bank.payments) {
                if (acct != null && !acct.equals(p.fromAcct)) continue;
                if ("1".equals(custAcct) && !p.vendorPayment) continue;
                if ("0".equals(custAcct) && p.vendorPayment) continue;
                if (from != null && p.date.before(from)) continue;
                if (to != null && p.date.after(to)) continue;
                rows.add(p);
            }
            Collections.sort(rows, new Comparator<Bank.Payment>() {
                @Override
                public int compare(Bank.Payment a, Bank.Payment b) {
                    return b.date.compareTo(a.date);
                }
            });
            int count = c.i("Count", 0);
            if (count > 0 && rows.size() > count) rows = rows.subList(0, count);
        }
        Xml list = c.ok().child("List");
        for (Bank.Payment p : rows) {
            Bank.Card toCard = c.bank.card(p.toPan);
            Xml row = list.child("Row");
            row.add("Date", p.date).add("FromAcct", p.fromAcct).add("ToAcct", p.toAcct);
            values(row, "CustVendorAcct", p.values);
            row.add("Amount", p.amount).add("Currency", p.currency).add("ResponseCode", p.responseCode)
                    .add("ApprovalCode", p.approvalCode).add("Comment", p.comment)
                    .add("PayType", p.toPan != null ? 1 : 0).add("ToPAN", p.toPan)
                    .add("ToPANToShow", p.toPan == null ? null : toCard != null ? toCard.masked() : maskPan(p.toPan))
                    .add("ToMBR", p.toPan != null ? p.toMbr : null).add("OutsideTransfer", p.outsideTransfer)
                    .add("PayClass", p.payClass).add("TranId", p.tranId).add("TranType", p.tranType)
                    .add("DeclineReason", p.declineReason).add("AbonentReceiver", p.abonentReceiver);
        }
        return null;
    }

    // ---- rates, ATMs, branches -----------------------------------------------------------------

    static Object currencyRates(Call c) {
        Date date = c.date("ExchangeDate", Xml.DATE_PATTERN);
        if (date == null) date = new Date();
        // rates move a little from day to day: 0.1% steps on a weekly cycle
        long day = date.getTime() / 86400000L;
        BigDecimal factor = BigDecimal.ONE.add(new BigDecimal((day % 7) - 3).movePointLeft(3));
        String dayAsked = new SimpleDateFormat("yyyy-MM-dd").format(date);
        c.bank.ratesAsked.add(dayAsked);
        Xml rates = c.ok().child("Rates");
        for (Bank.Rate rate : c.bank.daysWithoutRates.contains(dayAsked) ? new ArrayList<Bank.Rate>() : c.bank.rates) {
            BigDecimal sell = Bank.money(rate.sell.multiply(factor));
            BigDecimal buy = Bank.money(rate.buy.multiply(factor));
            // selling the currency: roubles (base) in, the currency out; buying it: the reverse
            rates.child("Row").add("RateGroup", rate.group).add("ExchangeDate", date)
                    .add("FromCurrency", Bank.RUB).add("ToCurrency", rate.currency)
                    .add("FromAmount", sell).add("ToAmount", "1.00");
            rates.child("Row").add("RateGroup", rate.group).add("ExchangeDate", date)
                    .add("FromCurrency", rate.currency).add("ToCurrency", Bank.RUB)
                    .add("FromAmount", "1.00").add("ToAmount", buy);
        }
        return null;
    }

    static Object rateGroups(Call c) {
        Xml list = c.ok().child("List");
        for (Bank.RateGroup g : c.bank.rateGroups) {
            list.child("Row").add("Id", g.id).add("Title", g.title).add("Reversible", 1).add("NotificationRequired", 0);
        }
        return null;
    }

    static Object servicePoints(Call c) {
        int type = c.i("Type", 0);
        String lat = c.p("Latitude");
        String lon = c.p("Longitude");
        double radius = c.i("Radius", 0);
        int count = c.i("Count", 0);
        if (lat != null && lon != null) c.bank.servicePointsAskedAt.add(lat + "," + lon);
        List<Bank.ServicePoint> found = new ArrayList<>();
        final Map<Bank.ServicePoint, Double> distance = new HashMap<>();
        for (Bank.ServicePoint sp : c.bank.servicePoints) {
            if (type != 0 && sp.type != type) continue;
            if (sp.type == 1 && (sp.option & c.i("Option", 0)) != c.i("Option", 0)) continue;
            double d = lat != null && lon != null ? meters(Double.parseDouble(lat), Double.parseDouble(lon), sp.lat, sp.lon) : 0;
            if (radius > 0 && d > radius) continue;
            distance.put(sp, d);
            found.add(sp);
        }
        Collections.sort(found, new Comparator<Bank.ServicePoint>() {
            @Override
            public int compare(Bank.ServicePoint a, Bank.ServicePoint b) {
                return Double.compare(distance.get(a), distance.get(b));
            }
        });
        if (count > 0 && found.size() > count) found = found.subList(0, count);
        Xml r = c.ok();
        Xml terms = r.child("TermList");
        Xml branches = r.child("BranchList");
        Xml denominations = r.child("Denomination");
        for (Bank.ServicePoint sp : found) {
            for (int[] bill : sp.bills) {
                denominations.child("Row").add("TermId", sp.id).add("BillValue", bill[1]).add("Currency", bill[0]);
            }
            Xml row = sp.type == 4
                    ? branches.child("Row").add("Title", sp.title).add("Address", sp.address).add("City", sp.city)
                    : terms.child("Row").add("TermId", sp.id).add("Title", sp.title).add("Location", sp.address)
                    .add("Owner", "Elvimex").add("Type", sp.type).add("Option", sp.option).add("Description", sp.address + ", " + sp.city);
            row.add("Latitude", sp.lat).add("Longitude", sp.lon).add("Distance", Math.round(distance.get(sp)));
            for (String day : new String[]{"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"}) {
                row.add("Schedule_" + day, sp.hours);
            }
        }
        return null;
    }

    // ---- vendors and payment templates ---------------------------------------------------------

    static Object lastClearVendorsCacheDate(Call c) {
        return jsonReply("LastClearCacheDate", Xml.date(c.bank.vendorsModified));
    }

    static Object allVendors(Call c) {
        int what = c.i("What", 3);
        List<String> wanted = c.numbered("AllVendorsRq____Value__");
        String query = c.p("Query");
        List<Bank.Vendor> found = new ArrayList<>();
        {   // 7: the vendors offered for autopayments
            for (Bank.Vendor v : c.bank.vendors) {
                if (what == 7 && !v.autopayment) continue;
                if (!wanted.isEmpty() && !wanted.contains(v.account)) continue;
                if (query != null && !(contains(v.name, query) || contains(v.title, query))) continue;
                found.add(v);
            }
        }
        boolean custInfo = !"1".equals(c.p("HideCustInfo"));
        Xml r = c.ok();
        Xml groups = r.child("GroupList");
        for (Bank.VendorGroup g : c.bank.vendorGroups) {
            groups.child("Row").add("Title", g.title).add("Name", g.name).add("Id", g.id);
        }
        Xml list = r.child("List");
        Xml info = r.child("CustInfo");
        Xml prices = r.child("PrepaidPrices");
        Xml vendorGroups = r.child("VendorGroups");
        for (Bank.Vendor v : found) {
            Xml row = list.child("Row").add("Name", v.name).add("Acct", v.account).add("Title", v.title)
                    .add("GroupID", v.groupId).add("TBEnabled", 1).add("PrepaidEnabled", v.prepaid ? 1 : 0)
                    .add("BillPaymentEnabled", 1).add("INN", v.inn).add("BIC", v.bic);
            // a vendor paid at its bank (BIC): its account there and that bank's correspondent account (a QR code's PersonalAcc, CorrespAcc)
            String[] payeeBank = c.bank.bank(v.bic);
            if (payeeBank != null) row.add("SettlementAccount", v.account).add("CorrespAccount", payeeBank[2]);
            vendorGroups.child("Row").add("VendorAcct", v.account).add("GroupId", v.groupId);
            for (BigDecimal price : v.prices) {
                prices.child("Row").add("VendorAcct", v.account).add("Currency", Bank.RUB).add("Price", price);
            }
            if (custInfo) {
                for (Bank.Field f : v.fields) {
                    info.child("Row").add("VendorAcct", v.account).add("Name", f.name).add("Title", f.title)
                            .add("Mask", f.mask).add("SeqNo", f.seq).add("Mandatory", f.mandatory ? 1 : 0);
                }
            }
        }
        return null;
    }

    static Object paymentTemplates(Call c) {
        Xml list = c.ok().child("List");
        for (Bank.PaymentTemplate t : c.bank.paymentTemplates) {
            Xml row = list.child("Row").add("Acct", t.vendorAcct);
            values(row, "CustAcct", t.values);
            row.add("Comment", t.comment).add("Amount", t.amount).add("Currency", t.currency)
                    .add("SeqNo", t.seqNo).add("FromAcct", t.fromAcct);
        }
        return null;
    }

    static Object addPaymentTemplate(Call c) throws Fault {
        Bank.PaymentTemplate t = new Bank.PaymentTemplate();
        t.seqNo = (int) c.bank.nextId();
        fillPaymentTemplate(c, t);
        c.bank.paymentTemplates.add(t);
        c.ok().add("Id", t.seqNo);
        return null;
    }

    static Object updatePaymentTemplate(Call c) throws Fault {
        fillPaymentTemplate(c, paymentTemplate(c));
        c.ok();
        return null;
    }

    static Object deletePaymentTemplate(Call c) throws Fault {
        c.bank.paymentTemplates.remove(paymentTemplate(c));
        c.ok();
        return null;
    }

    private static void fillPaymentTemplate(Call c, Bank.PaymentTemplate t) throws Fault {
        t.vendorAcct = vendor(c, c.p("VendorAcct")).account;
        if (c.p("FromAcct") != null) t.fromAcct = ownAccount(c, c.p("FromAcct")).number;
        t.amount = c.dec("Amount");
        t.currency = c.i("Currency", Bank.RUB);
        t.comment = c.p("Comment");
        List<String[]> values = c.attributes();
        if (!values.isEmpty()) t.values = values;
    }

    private static Bank.PaymentTemplate paymentTemplate(Call c) throws Fault {
        int seqNo = c.i("SeqNo", -1);
        for (Bank.PaymentTemplate t : c.bank.paymentTemplates) if (t.seqNo == seqNo) return t;
        throw new Fault(57, "No payment template " + c.p("SeqNo"));
    }

    static Object cardTemplates(Call c) {
        Xml list = c.ok().child("List");
        for (Bank.CardTemplate t : c.bank.cardTemplates) {
            Xml row = list.child("Row").add("Acct", t.vendorAcct);
            values(row, "CustAcct", t.values);
            row.add("Comment", t.comment).add("PAN", t.pan).add("MBR", t.mbr).add("Name", t.name).add("SeqNo", t.seqNo);
        }
        return null;
    }

    static Object addCardTemplate(Call c) throws Fault {
        Bank.CardTemplate t = new Bank.CardTemplate();
        t.seqNo = c.bank.nextId();
        fillCardTemplate(c, t);
        c.bank.cardTemplates.add(t);
        c.ok().add("Id", t.seqNo);
        return null;
    }

    static Object updateCardTemplate(Call c) throws Fault {
        fillCardTemplate(c, cardTemplate(c));
        c.ok();
        return null;
    }

    static Object deleteCardTemplate(Call c) throws Fault {
        c.bank.cardTemplates.remove(cardTemplate(c));
        c.ok();
        return null;
    }

    private static void fillCardTemplate(Call c, Bank.CardTemplate t) throws Fault {
        t.vendorAcct = vendor(c, c.p("VendorAcct")).account;
        Bank.Card card = ownCard(c);
        t.pan = card.pan;
        t.mbr = card.mbr;
        t.name = c.p("Name");
        t.comment = c.p("Comment");
        List<String[]> values = c.attributes();
        if (!values.isEmpty()) t.values = values;
    }

    private static Bank.CardTemplate cardTemplate(Call c) throws Fault {
        long seqNo = c.i("SeqNo", -1);
        for (Bank.CardTemplate t : c.bank.cardTemplates) if (t.seqNo == seqNo) return t;
        throw new Fault(57, "No card template " + c.p("SeqNo"));
    }

    static Object paymentByTemplate(Call c) throws Fault {
        Bank.PaymentTemplate t = paymentTemplate(c);
        BigDecimal amount = c.dec("Amount") != null ? c.dec("Amount") : t.amount;
        String from = c.p("FromAcct") != null ? c.p("FromAcct") : t.fromAcct;
        int currency = c.i("Currency", t.currency);
        Bank.Payment p = c.bank.move(from, t.vendorAcct, null, 0, amount, currency,
                c.p("Comment") != null ? c.p("Comment") : t.comment);
        List<String[]> values = c.attributes();
        p.values = values.isEmpty() ? t.values : values;
        c.ok(p.tranId).attr("ApprovalCode", p.approvalCode).add("TranTime", p.date.getTime());
        return null;
    }

    /** CardPaymentByTemplateRq: pays the card template's vendor from the account of the card it names (PAN/MBR, else the template's card). */
    static Object cardPaymentByTemplate(Call c) throws Fault {
        Bank.CardTemplate t = cardTemplate(c);
        Bank.Card card = c.p("PAN") != null ? ownCard(c) : c.bank.card(t.pan, t.mbr);
        Bank.Payment p = c.bank.move(card.account, t.vendorAcct, null, 0, c.dec("Amount"),
                c.i("Currency", Bank.RUB), c.p("Comment") != null ? c.p("Comment") : t.comment);
        List<String[]> values = c.attributes();
        p.values = values.isEmpty() ? t.values : values;
        c.ok(p.tranId).attr("ApprovalCode", p.approvalCode).add("TranTime", p.date.getTime());
        return null;
    }

    static Object subscriptions(Call c) {
        Xml list = c.ok().child("List");
        for (Bank.Subscription s : c.bank.subscriptions) {
            Xml row = list.child("Row").add("Id", s.id).add("ExtId", s.extId).add("VendorAcct", s.vendorAcct)
                    .add("PAN", s.pan).add("MBR", s.mbr).add("Status", s.status).add("Description", s.description);
            // the app requires CustAcct, empty or not
            Xml values = row.child("CustAcct");
            for (String[] v : s.values) values.child("Row").add("SEQ", v[0]).add("ID", v[1]).add("VAL", v[2]);
        }
        return null;
    }

    static Object createSubscription(Call c) throws Fault {
        Bank.Subscription s = new Bank.Subscription();
        s.id = (int) c.bank.nextId();
        s.extId = "AP" + s.id;
        fillSubscription(c, s);
        c.bank.subscriptions.add(s);
        c.ok().add("Id", s.id);
        return null;
    }

    static Object editSubscription(Call c) throws Fault {
        Bank.Subscription s = subscription(c);
        fillSubscription(c, s);
        c.ok();
        return null;
    }

    static Object deleteSubscription(Call c) throws Fault {
        c.bank.subscriptions.remove(subscription(c));
        c.ok();
        return null;
    }

    private static void fillSubscription(Call c, Bank.Subscription s) throws Fault {
        s.vendorAcct = vendor(c, c.p("VendorAcct")).account;
        if (c.p("PAN") != null) {
            Bank.Card card = ownCard(c);
            s.pan = card.pan;
            s.mbr = card.mbr;
        }
        if (s.pan == null) throw new Fault(57, "No card");
        List<String[]> values = c.attributes();
        if (!values.isEmpty()) s.values = values;
    }

    private static Bank.Subscription subscription(Call c) throws Fault {
        int id = c.i("Id", -1);
        for (Bank.Subscription s : c.bank.subscriptions) if (s.id == id && s.vendorAcct.equals(c.p("VendorAcct"))) return s;
        throw new Fault(57, "No autopayment " + c.p("Id"));
    }

    // ---- transfers, payments and standing orders -----------------------------------------------

    /**
     * ScheduleRq (and PrepaidRq, CardPaymentRq from the card PAN/MBR names): with no Date and Period 0 the money moves now (a transfer, or a
     * payment when ToAcct is a vendor); otherwise a standing order is saved.
     */
    static Object schedule(Call c) throws Fault {
        Date date = c.date("Date", "dd/MM/yyyy'T'HH:mm:ss");
        int period = c.i("Period", 0);
        if (date != null || period != 0) {
            Bank.Schedule s = new Bank.Schedule();
            s.id = c.bank.nextId();
            fillSchedule(c, s, date, period);
            c.bank.schedules.add(s);
            c.ok().add("Id", s.id);
            return null;
        }
        if (c.p("P2PAliasServiceId") != null) return fps(c);
        if (c.p("PayloadQR") != null) return qrPayment(c);
        boolean prepaid = "PrepaidRq".equals(c.action);
        BigDecimal amount = prepaid && c.dec("Price") != null ? c.dec("Price") : c.dec("Amount");
        String from = sourceAccount(c);
        String outside = outsideRecipient(c);
        Map<String, String> additional = additionalAttributes(c);
        if (additional.containsKey("cp:NBC_Operation")) {
            // an NBC transfer (to a wallet, Bakong): the receiver known at the participant bank, after its fund inquiry
            String[] receiver = c.bank.nbcAccounts.get(c.p("ToAcct"));
            if (receiver == null || !receiver[0].equals(additional.get("cp:receiverParticipantCode")))
                throw new Fault(57, "The receiver " + c.p("ToAcct") + " is not known at " + additional.get("cp:receiverParticipantCode"));
            if (!c.bank.nbcProcessIds.remove(additional.get("cp:processID"))) throw new Fault(57, "No fund inquiry " + additional.get("cp:processID"));
        }
        Bank.Payment p = c.bank.move(from, c.p("ToAcct"), digitsOnly(c.p("ToPAN")), c.i("ToMBR", 0),
                amount, c.i("Currency", 0), c.p("Comment"));
        if (outside != null) c.bank.outsideRecipients.merge(outside, p.amount, BigDecimal::add);
        p.values = c.attributes();
        p.abonentReceiver = c.p("AbonentReceiver");
        p.message = c.p("MessToRecipient");
        p.additional.putAll(additional);
        if (c.p("OutsideTransfer") != null && c.bank.vendor(p.toAcct) == null) {
            p.outsideTransfer = c.bank.account(p.toAcct) != null || c.bank.card(p.toPan) != null ? 0 : 1;
        }
        Xml r = c.ok(p.tranId).attr("ApprovalCode", p.approvalCode);
        r.add("TranTime", p.date.getTime());
        if (prepaid) {
            r.add("Code1", Sessions.digits(12));
            r.add("Code2", Sessions.digits(4));
        }
        return null;
    }

    /**
     * The outside recipient (a key of Bank.outsideRecipients) a transfer goes to, or null when the
     * money stays with the bank (the customer's own account or card, a vendor, no recipient at all).
     * A transfer by requisites (ToAcct the draft vendor account) goes to its PAY_ACCOUNT at the bank
     * its BIK names. Fault 57 for a recipient the bank does not know.
     */
    private static String outsideRecipient(Call c) throws Fault {
        String toPan = digitsOnly(c.p("ToPAN"));
        String toAcct = c.p("ToAcct");
        String recipient;
        if (toPan != null && !toPan.isEmpty()) {
            if (c.bank.card(toPan) != null) return null;
            recipient = toPan;
        } else if (toAcct != null) {
            if (c.bank.account(toAcct) != null || c.bank.vendor(toAcct) != null) return null;
            recipient = toAcct;
            if (toAcct.equals(c.bank.draftVendorAcct)) {
                recipient = attribute(c, "PAY_ACCOUNT");
                if (c.bank.bank(attribute(c, "BIK")) == null) throw new Fault(57, "Unknown bank " + attribute(c, "BIK"));
            }
        } else if (c.p("AbonentReceiver") != null) {
            recipient = abonent(c.p("AbonentReceiver"));
        } else {
            return null;
        }
        if (recipient == null || !c.bank.outsideRecipients.containsKey(recipient)) throw new Fault(57, "Unknown recipient " + recipient);
        return recipient;
    }

    /** The AdditionalAttributes (AdditionalAttributes_ID__n / _VAL__n) of the request, by id (trimmed). */
    private static Map<String, String> additionalAttributes(Call c) {
        Map<String, String> additional = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : c.params.entrySet())
            if (e.getKey().startsWith("AdditionalAttributes_ID__"))
                additional.put(e.getValue().trim(), c.params.get("AdditionalAttributes_VAL__" + e.getKey().substring("AdditionalAttributes_ID__".length())));
        return additional;
    }

    /** A phone as its last ten digits, an e-mail address in lower case. */
    private static String abonent(String receiver) {
        if (receiver.contains("@")) return receiver.trim().toLowerCase();
        String digits = digitsOnly(receiver);
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    /** The value of the numbered attribute (ID__n / VAL__n) with the id. */
    private static String attribute(Call c, String id) {
        for (String[] v : c.attributes()) if (id.equals(v[1])) return v[2];
        return null;
    }

    /**
     * An FPS transfer by phone (ScheduleRq with P2PAlias and P2PMemberId): HEADER__FeeConfirmation=1
     * is answered with fault 94 carrying the fee, =2 (with the HEADER__FeeTranId of that fault) with
     * fault 14 carrying the recipient's name; the request confirmed (CustomerConfirmationState=1,
     * ThisTranId of that fault 14) moves the money to the phone's recipient.
     */
    static Object fps(Call c) throws Fault {
        String phone = abonent(c.p("P2PAlias") == null ? "" : c.p("P2PAlias"));
        String[] alias = c.bank.fpsAliases.get(phone);
        if (alias == null || !alias[0].equals(c.p("P2PMemberId"))) throw new Fault(57, "The member bank knows no such phone");
        BigDecimal amount = c.dec("Amount");
        if (amount == null || amount.signum() <= 0) throw new Fault(13, "Invalid amount");
        BigDecimal fee = Bank.fpsFee(amount);
        final Sessions.Session s = c.session;
        final String confirmed = c.p("ThisTranId");
        if ("1".equals(c.p("CustomerConfirmationState")) && confirmed != null && s.confirmations.containsKey(confirmed)) {
            Bank.Payment p = c.bank.move(sourceAccount(c), null, null, 0, amount, c.i("Currency", 0), c.p("Comment"));
            p.abonentReceiver = phone;
            p.message = c.p("MessToRecipient");
            c.bank.outsideRecipients.merge(phone, p.amount, BigDecimal::add);
            s.confirmations.remove(confirmed);
            c.ok(p.tranId).attr("ApprovalCode", p.approvalCode).add("TranTime", p.date.getTime());
            return null;
        }
        String id = String.valueOf(c.bank.nextId());
        if ("1".equals(c.p("HEADER__FeeConfirmation"))) {
            s.confirmations.put("fee" + id, phone);
            throw new Fault(94, "The fee is " + fee, Xml.el("Detail").add("TranId", id).add("Fee", fee).add("FeeCurrency", Bank.RUB));
        }
        if ("2".equals(c.p("HEADER__FeeConfirmation")) && s.confirmations.remove("fee" + c.p("HEADER__FeeTranId")) != null) {
            s.confirmations.put(id, "FPS to " + phone);
            throw new Fault(14, "Please confirm the transfer", Xml.el("Detail").add("TranId", id).add("ConfirmRecipient", alias[1])
                    .add("Fee", fee).add("FeeCurrency", Bank.RUB));
        }
        throw new Fault(57, "Confirm the fee first");
    }

    /**
     * CheckAliasRq. Mode 1 (the FPS directory): the member bank of the phone, with a TranId. Mode 2
     * (this bank's own customers): the accounts of the customer with that phone, none for anyone
     * else (or for the customer himself).
     */
    static Object checkAlias(Call c) throws Fault {
        String phone = abonent(c.p("Alias") == null ? "" : c.p("Alias"));
        String[] alias = c.bank.fpsAliases.get(phone);
        if (c.i("Mode", 1) == 2) {
            Xml r = c.ok();
            Xml accounts = r.child("Accounts");
            r.child("Cards");
            if (alias != null && alias[2] != null && c.i("CheckAbonent", 0) == 0)
                accounts.child("Account").add("Account", alias[2]).add("FIO", alias[1]);
            return null;
        }
        if (alias == null) throw new Fault(57, "The phone is not registered in FPS");
        c.ok(String.valueOf(c.bank.nextId())).add("MemberId", alias[0]);
        return null;
    }

    /**
     * GetQRCodeInfoRq: what the QR code (QRId) pays for, its fields beside the Response element,
     * with the TranId (the service transaction) the payment must name as ServiceTranId.
     */
    static Object qrInfo(Call c) throws Fault {
        String qrId = c.p("QRId");
        String[] qr = qrId == null ? null : c.bank.qrCodes.get(qrId);
        if (qr == null) throw new Fault(57, "Unknown QR code " + qrId);
        String serviceTranId = String.valueOf(c.bank.nextId());
        c.session.confirmations.put("qr" + serviceTranId, qrId);
        c.ok(serviceTranId);
        c.reply.add("QRId", qrId).add("QRCodeType", qr[0]).add("Amount", qr[1]).add("Currency", qr[2])
                .add("PaymentPurpose", qr[3]).add("RetailerName", qr[4]).add("RetailerAddress", qr[5]).add("MemberId", qr[6]);
        return null;
    }

    /**
     * ScheduleRq with PayloadQR: pays the QR code the payload names (its last path segment), with
     * the ServiceTranId and RetailerBankId its GetQRCodeInfoRq gave; fault 57 otherwise.
     */
    static Object qrPayment(Call c) throws Fault {
        String payload = c.p("PayloadQR");
        String qrId = payload.replaceAll("[?#].*$", "").replaceAll("^.*/", "");
        String[] qr = c.bank.qrCodes.get(qrId);
        String serviceTranId = c.p("ServiceTranId");
        if (qr == null || serviceTranId == null || !qrId.equals(c.session.confirmations.get("qr" + serviceTranId)))
            throw new Fault(57, "The QR code was not looked up (ServiceTranId " + serviceTranId + ")");
        if (!qr[6].equals(c.p("RetailerBankId"))) throw new Fault(57, "Wrong retailer bank " + c.p("RetailerBankId"));
        Bank.Payment p = c.bank.move(sourceAccount(c), null, null, 0, c.dec("Amount"), c.i("Currency", 0), qr[3]);
        c.bank.outsideRecipients.merge(qr[4], p.amount, BigDecimal::add);
        c.session.confirmations.remove("qr" + serviceTranId);
        c.ok(p.tranId).attr("ApprovalCode", p.approvalCode).add("TranTime", p.date.getTime());
        return null;
    }

    /** GetServiceMembersListRq: the FPS member banks. */
    static Object fpsMembers(Call c) {
        Xml list = c.ok().child("List");
        for (String[] m : c.bank.fpsMembers) list.child("Row").add("Id", m[0]).add("Title", m[1]).add("LatinTitle", m[2]).add("MemberType", 1);
        return null;
    }

    /** GetBICRq: the banks with the BIC (none, or one). */
    static Object bicSearch(Call c) {
        Xml list = c.ok().child("List");
        String[] b = c.bank.bank(c.p("BIC"));
        if (b != null) list.child("Row").add("BIC", b[0]).add("Title", b[1]).add("CorrespAcct", b[2]).add("City", b[3]);
        return null;
    }

    /**
     * MessageToInstitutionRq. Code 2, cash by code: the Amount leaves the Account, a code is made
     * for the phone in TextParams (a known outside recipient), answered as TextMessage.
     */
    static Object messageToInstitution(Call c) throws Fault {
        if (c.i("Code", 0) == 25) return nbc(c);
        if (c.i("Code", 0) != 2) throw new Fault(57, "Unknown message code " + c.p("Code"));
        String phone = abonent(c.p("TextParams") == null ? "" : c.p("TextParams"));
        if (!c.bank.outsideRecipients.containsKey(phone)) throw new Fault(57, "Unknown recipient " + phone);
        Bank.Payment p = c.bank.move(ownAccount(c, c.p("Account")).number, null, null, 0, c.dec("Amount"),
                c.i("Currency", 0), "Cash by code");
        c.bank.outsideRecipients.merge(phone, p.amount, BigDecimal::add);
        String code = Sessions.digits(8);
        c.bank.cashCodes.add(new String[]{phone, p.amount.toPlainString(), String.valueOf(p.currency), code});
        c.ok(p.tranId).attr("ApprovalCode", p.approvalCode).attr("TextMessage", code);
        return null;
    }

    /**
     * MessageToInstitutionRq code 25: an NBC operation, its request the UserData XML
     * (<data><operation>..</operation><wso2tranID>..</wso2tranID>...</data>), its answer UserData
     * XML of the same kind: ...GetBankList lists the banks, ...FundTransferInquiry names the
     * receiver of a known account at the participant bank with the fees, the retail transfers
     * (...AccountBasedFundTransfer, ...CreatePassCode) move the Amount from the Account.
     */
    static Object nbc(Call c) throws Fault {
        String data = c.p("UserData") == null ? "" : c.p("UserData");
        String operation = tag(data, "operation");
        if (operation == null) throw new Fault(57, "No NBC operation");
        StringBuilder out = new StringBuilder("<data><wso2tranID>").append(tag(data, "wso2tranID")).append("</wso2tranID><operation>")
                .append(operation).append("</operation>");
        if (operation.endsWith("GetBankList")) {
            for (String[] b : c.bank.nbcBanks)
                out.append("<bank><bankCode>").append(b[0]).append("</bankCode><bankName>").append(b[1]).append("</bankName><shortName>")
                        .append(b[2]).append("</shortName><participantCode>").append(b[3]).append("</participantCode></bank>");
        } else {
            String account = tag(data, "receiverAccountNo") != null && !tag(data, "receiverAccountNo").isEmpty()
                    ? tag(data, "receiverAccountNo") : tag(data, "receiverPhoneNo");
            String[] receiver = account == null ? null : c.bank.nbcAccounts.get(account);
            // a retail payment by phone may name no bank (a repeated phone template keeps none): the phone finds the receiver
            boolean byPhone = operation.startsWith("RetailPayFromAcct2Phone::") && account.equals(tag(data, "receiverPhoneNo"));
            String participant = tag(data, "receiverParticipantCode");
            if (receiver == null || !(receiver[0].equals(participant) || byPhone && (participant == null || participant.isEmpty())))
                throw new Fault(57, "The receiver " + account + " is not known at " + tag(data, "receiverParticipantCode"));
            BigDecimal amount = c.dec("Amount");
            if (amount == null || amount.signum() <= 0) throw new Fault(13, "Invalid amount");
            BigDecimal fee = Bank.fpsFee(amount);
            if (operation.endsWith("FundTransferInquiry")) {
                String processId = String.valueOf(c.bank.nextId());
                c.bank.nbcProcessIds.add(processId);
                out.append("<processID>").append(processId).append("</processID><receiverName>").append(receiver[1])
                        .append("</receiverName><senderFee>").append(fee).append("</senderFee><receiverFee>0.00</receiverFee>")
                        .append("<centerFee>0.00</centerFee><totalFee>").append(fee).append("</totalFee>");
            } else {
                Bank.Payment p = c.bank.move(ownAccount(c, c.p("Account")).number, null, null, 0, amount, c.i("Currency", 0), operation);
                p.abonentReceiver = account;
                c.bank.outsideRecipients.merge(account, p.amount, BigDecimal::add);
                out.append("<processID>").append(tag(data, "processID")).append("</processID><tranID>").append(p.tranId).append("</tranID>");
            }
        }
        c.ok().add("UserData", out.append("</data>").toString());
        return null;
    }

    /** The text of the first <name> element of an XML fragment, or null. */
    private static String tag(String xml, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /**
     * POST {path}getModule.jsp, a=DraftDetailsEmpty: the order of a transfer by requisites as HTML,
     * from the fields the form sends (null when the session is not logged on).
     */
    static String module(BankServer server, Map<String, String> params) {
        Sessions.Session s = server.sessions().get(params.get("sessionKey"), server.data().sessionTimeoutSeconds);
        if (s == null || !s.loggedOn || !"DraftDetailsEmpty".equals(params.get("a"))) return null;
        String[] bank = server.data().bank(params.get("BIK"));
        StringBuilder html = new StringBuilder("<h3>Payment order</h3><table>");
        String[][] rows = {{"Payer account", params.get("FromAcct")}, {"Payer INN", params.get("INNC")},
                {"Amount", params.get("Amount") + " " + params.get("Currency")}, {"Recipient", params.get("PAY_NAME")},
                {"Recipient account", params.get("PAY_ACCOUNT")}, {"Recipient INN", params.get("PAY_INN")},
                {"Recipient KPP", params.get("KPP_PO")}, {"Bank", bank != null ? bank[1] : params.get("PAY_BANKNAME")},
                {"BIC", params.get("BIK")}, {"Purpose", params.get("PAY_DESTINATION")}};
        for (String[] r : rows) html.append("<tr><td>").append(r[0]).append("</td><td>").append(r[1] == null ? "" : r[1]).append("</td></tr>");
        return html.append("</table>").toString();
    }

    static Object schedules(Call c) {
        String custAcct = c.p("IsCustAcct");
        Xml list = c.ok().child("List");
        for (Bank.Schedule s : c.bank.schedules) {
            if ("1".equals(custAcct) && !s.vendor) continue;
            if ("0".equals(custAcct) && s.vendor) continue;
            Xml row = list.child("Row").add("Id", s.id).add("FromAcct", s.fromAcct).add("ToAcct", s.toAcct);
            values(row, "CustVendorAcct", s.values);
            row.add("Amount", s.amount).add("Currency", s.currency).add("Date", s.date)
                    .add("HistoryCount", s.historyCount).add("SchedCount", s.count < 0 ? null : s.count)
                    .add("Period", s.period).add("Comment", s.comment).add("ToPAN", s.toPan)
                    .add("ToMBR", s.toPan != null ? s.toMbr : null).add("PayType", s.toPan != null ? 1 : 0)
                    .add("OutsideTransfer", s.vendor || c.bank.account(s.toAcct) != null ? 0 : 1)
                    .add("Priority", s.priority).add("Postpone", s.postpone)
                    .add("PartialExecution", s.partialExecution).add("NeedNotify", s.needNotify)
                    .add("ToPANToShow", s.toPan != null ? maskPan(s.toPan) : null);
        }
        return null;
    }

    static Object updateSchedule(Call c) throws Fault {
        Bank.Schedule s = schedule(c, c.i("Id", -1));
        Date date = c.date("Date", "dd/MM/yyyy'T'HH:mm:ss");
        fillSchedule(c, s, date != null ? date : s.date, c.i("Period", s.period));
        c.ok();
        return null;
    }

    static Object cancelSchedule(Call c) throws Fault {
        c.bank.schedules.remove(schedule(c, c.i("Id", -1)));
        c.ok();
        return null;
    }

    private static void fillSchedule(Call c, Bank.Schedule s, Date date, int period) throws Fault {
        s.fromAcct = ownAccount(c, sourceAccount(c)).number;
        s.toAcct = c.p("ToAcct");
        s.toPan = digitsOnly(c.p("ToPAN"));
        s.toMbr = c.i("ToMBR", 0);
        s.amount = c.dec("Amount") != null ? c.dec("Amount") : c.dec("Price");
        if (s.amount == null || s.amount.signum() <= 0) throw new Fault(13, "Invalid amount");
        s.currency = c.i("Currency", c.bank.account(s.fromAcct).currency);
        s.date = date != null ? date : new Date();
        s.period = period;
        s.count = c.i("Count", -1) > 0 ? c.i("Count", -1) : -1;
        s.comment = c.p("Comment");
        s.priority = c.i("Priority", 1);
        s.postpone = c.i("Postpone", 0);
        s.partialExecution = c.i("PartialExecution", 0);
        s.needNotify = c.i("NeedNotify", 0);
        s.vendor = c.bank.vendor(s.toAcct) != null;
        List<String[]> values = c.attributes();
        if (!values.isEmpty()) s.values = values;
    }

    private static Bank.Schedule schedule(Call c, long id) throws Fault {
        for (Bank.Schedule s : c.bank.schedules) if (s.id == id) return s;
        throw new Fault(57, "No standing order " + id);
    }

    static Object transferTemplates(Call c) {
        Xml list = c.ok().child("List");
        for (Bank.TransferTemplate t : c.bank.transferTemplates) {
            Xml row = list.child("Row");
            row.add("SeqNo", t.seqNo).add("FromAcct", t.fromAcct).add("ToAcct", t.toAcct)
                    .add("ToPAN", t.toPan).add("ToPANToShow", t.toPan != null ? maskPan(t.toPan) : null)
                    .add("ToMBR", t.toPan != null ? t.toMbr : null).add("Amount", t.amount)
                    .add("Currency", t.currency).add("Comment", t.comment).add("MessToRecipient", t.message);
            if (!t.additional.isEmpty()) {
                Xml attributes = row.child("AdditionalAttributes");
                for (Map.Entry<String, String> a : t.additional.entrySet()) attributes.child("Row").add("ID", a.getKey()).add("VAL", a.getValue());
            }
        }
        return null;
    }

    static Object addTransferTemplate(Call c) throws Fault {
        Bank.TransferTemplate t = new Bank.TransferTemplate();
        t.seqNo = (int) c.bank.nextId();
        fillTransferTemplate(c, t);
        c.bank.transferTemplates.add(t);
        c.ok().add("Id", t.seqNo);
        return null;
    }

    static Object updateTransferTemplate(Call c) throws Fault {
        fillTransferTemplate(c, transferTemplate(c));
        c.ok();
        return null;
    }

    static Object deleteTransferTemplate(Call c) throws Fault {
        c.bank.transferTemplates.remove(transferTemplate(c));
        c.ok();
        return null;
    }

    private static void fillTransferTemplate(Call c, Bank.TransferTemplate t) throws Fault {
        t.fromAcct = ownAccount(c, c.p("FromAcct")).number;
        t.toAcct = c.p("ToAcct");
        t.toPan = digitsOnly(c.p("ToPAN"));
        t.toMbr = c.i("ToMBR", 0);
        if (t.toAcct == null && t.toPan == null) throw new Fault(57, "No recipient");
        t.amount = c.dec("Amount");
        t.currency = c.i("Currency", c.bank.account(t.fromAcct).currency);
        t.comment = c.p("Comment");
        t.message = c.p("MessToRecipient");
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            if (e.getKey().startsWith("AdditionalAttributes_ID__"))
                t.additional.put(e.getValue(), c.params.get("AdditionalAttributes_VAL__" + e.getKey().substring("AdditionalAttributes_ID__".length())));
        }
    }

    private static Bank.TransferTemplate transferTemplate(Call c) throws Fault {
        int seqNo = c.i("SeqNo", -1);
        for (Bank.TransferTemplate t : c.bank.transferTemplates) if (t.seqNo == seqNo) return t;
        throw new Fault(57, "No transfer template " + c.p("SeqNo"));
    }

    static Object sendMessageAllowed(Call c) {
        return jsonReply("SendMessToRecipientAllowed", Boolean.TRUE);
    }

    static Object bankMessages(Call c) {
        Xml list = c.ok().child("Messages");
        for (Bank.BankMessage m : c.bank.messages) {
            Bank.BmsForm form = c.bank.bmsForm(m.formId);
            list.child("Row").add("Id", m.id).add("Status", m.status).add("Direction", m.direction).add("FormId", m.formId)
                    .add("FormTitle", form != null ? form.title : null).add("FormName", form != null ? form.name : null)
                    .add("Title", m.title).add("SentTime", m.sent).add("DeliverTime", m.sent);
        }
        return null;
    }

    static Object bankMessageFields(Call c) throws Fault {
        Bank.BankMessage m = c.bank.message(c.i("MessId", -1));
        if (m == null) throw new Fault(57, "No message " + c.p("MessId"));
        Xml list = c.ok().child("Fields");
        for (Bank.BmsValue v : m.values) {
            list.child("Row").add("Name", v.name).add("Value", v.value).add("Type", v.type)
                    .add("FileVal", v.fileVal).add("FileExtension", v.fileExtension);
        }
        return null;
    }

    /** Marks the messages BMSReadMessagesRq____Value__1, __2, ... read. */
    static Object readBankMessages(Call c) throws Fault {
        for (String id : c.numbered("BMSReadMessagesRq____Value__")) {
            Bank.BankMessage m = c.bank.message(Integer.parseInt(id.trim()));
            if (m == null) throw new Fault(57, "No message " + id);
            if (m.direction == Bank.BankMessage.INBOX) m.status = Bank.BankMessage.READ;
        }
        c.ok();
        return null;
    }

    static Object bmsForms(Call c) {
        Xml response = c.ok();
        Xml groups = response.child("Groups");
        for (Bank.BmsGroup g : c.bank.bmsGroups) groups.child("Row").add("Id", g.id).add("Title", g.title);
        Xml forms = response.child("Forms");
        for (Bank.BmsForm f : c.bank.bmsForms) {
            forms.child("Row").add("Id", f.id).add("Direction", f.direction).add("Name", f.name)
                    .add("Title", f.title).add("GroupId", f.groupId);
        }
        return null;
    }

    static Object bmsFormFields(Call c) throws Fault {
        Bank.BmsForm form = bmsForm(c);
        Xml list = c.ok().child("Fields");
        for (Bank.BmsField f : form.fields) {
            Xml row = list.child("Row").add("FieldName", f.name).add("Description", f.description).add("ValType", f.valType)
                    .add("MaxVal", f.maxVal).add("AllowedChar", 0).add("Mandatory", f.mandatory ? 1 : 0);
            if (f.choices != null) {
                Xml defaults = row.child("DefaultValue");
                for (String[] choice : f.choices) defaults.child("Row").add("ID", choice[0]).add("VAL", choice[1]);
            }
        }
        return null;
    }

    /**
     * Keeps the message the customer sent on a form (Name__n, Value__n, FileVal__n, FileExtension__n);
     * a mandatory field left empty is declined (DeclineCode 1, DeclineField its name).
     */
    static Object sendBankMessage(Call c) throws Fault {
        Bank.BmsForm form = bmsForm(c);
        if (form.direction != Bank.BankMessage.SENT) throw new Fault(57, "The form " + form.id + " is not for sending");
        Bank.BankMessage m = new Bank.BankMessage((int) c.bank.nextId(), c.p("Title"), new Date());
        m.direction = Bank.BankMessage.SENT;
        m.status = Bank.BankMessage.READ;
        m.formId = form.id;
        for (int n = 1; c.p("Name__" + n) != null; n++) {
            Bank.BmsField field = null;
            for (Bank.BmsField f : form.fields) if (f.name.equals(c.p("Name__" + n))) field = f;
            if (field == null) throw new Fault(57, "No field " + c.p("Name__" + n) + " on the form " + form.id);
            m.values.add(new Bank.BmsValue(field.name, c.p("Value__" + n), field.valType, c.p("FileVal__" + n), c.p("FileExtension__" + n)));
        }
        for (Bank.BmsField f : form.fields) {
            Bank.BmsValue v = m.value(f.name);
            if (f.mandatory && (v == null || (v.value == null && v.fileVal == null))) {
                c.bank.bmsDeclinedFields.add(f.name);
                c.ok().add("DeclineCode", 1).add("DeclineField", f.name);
                return null;
            }
        }
        c.bank.messages.add(m);
        c.ok().add("MessId", m.id);
        return null;
    }

    private static Bank.BmsForm bmsForm(Call c) throws Fault {
        Bank.BmsForm form = c.bank.bmsForm(c.i("FormId", -1));
        if (form == null) throw new Fault(57, "No form " + c.p("FormId"));
        return form;
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static Bank.Customer identified(Call c) throws Fault {
        if (c.session.customer == null) throw new Fault(c.bank.wrongPasswordFaultCode, "Log on first");
        return c.session.customer;
    }

    private static Bank.Account ownAccount(Call c, String number) throws Fault {
        Bank.Account a = c.bank.account(number);
        if (a == null) throw new Fault(57, "Unknown account " + number);
        return a;
    }

    private static Bank.Card ownCard(Call c) throws Fault {
        Bank.Card card = c.bank.card(digitsOnly(c.p("PAN")), c.i("MBR", 0));
        if (card == null) throw new Fault(57, "Unknown card");
        return card;
    }

    private static Bank.Vendor vendor(Call c, String account) throws Fault {
        Bank.Vendor v = c.bank.vendor(account);
        if (v == null) throw new Fault(57, "Unknown vendor " + account);
        return v;
    }

    /** FromAcct, or the account of the card given as PAN/MBR. */
    private static String sourceAccount(Call c) throws Fault {
        if (c.p("FromAcct") != null) return c.p("FromAcct");
        if (c.p("PAN") != null) return ownCard(c).account;
        throw new Fault(57, "No source account");
    }

    private static void values(Xml row, String name, List<String[]> values) {
        if (values == null || values.isEmpty()) return;
        Xml list = row.child(name);
        for (String[] v : values) list.child("Row").add("SEQ", v[0]).add("ID", v[1]).add("VAL", v[2]);
    }

    static int unreadMessages(Bank bank) {
        int n = 0;
        for (Bank.BankMessage m : bank.messages) if (m.direction == Bank.BankMessage.INBOX && m.status == Bank.BankMessage.UNREAD) n++;
        return n;
    }

    private static int accountCurrency(Bank bank, String number) {
        Bank.Account a = bank.account(number);
        return a != null ? a.currency : Bank.RUB;
    }

    private static String accountTitle(Bank bank, String number) {
        Bank.Account a = bank.account(number);
        return a != null ? a.title : null;
    }

    static String digitsOnly(String s) {
        return s == null ? null : s.replaceAll("[^0-9]", "");
    }

    static String maskPan(String pan) {
        if (pan == null || pan.length() < 10) return pan;
        return pan.substring(0, 4) + " " + pan.substring(4, 6) + "** **** " + pan.substring(pan.length() - 4);
    }

    static String maskPhone(String phone) {
        if (phone == null || phone.length() < 8) return phone;
        return phone.substring(0, 5) + "***" + phone.substring(phone.length() - 4);
    }

    private static boolean contains(String s, String part) {
        return s != null && s.toLowerCase().contains(part.toLowerCase());
    }

    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String sha256Upper(String word) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(word.toUpperCase().getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean marked(Set<String> names, String action) {
        if (action == null) return false;
        String bare = action.endsWith("Rq") ? action.substring(0, action.length() - 2) : action;
        return names.contains(action) || names.contains(bare);
    }

    private Operations() {
    }
}

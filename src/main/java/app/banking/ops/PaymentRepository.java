package app.banking.ops;

import android.os.Bundle;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.PBClient;
import com.cynevel.elvimex.api.PBSession;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.builders.HistoryRequestBuilder;
import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.AliasService;
import com.cynevel.elvimex.api.model.AllVendorsResponse;
import com.cynevel.elvimex.api.model.BMSMessageResponse;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.CardAccount;
import com.cynevel.elvimex.api.model.CardTemplate;
import com.cynevel.elvimex.api.model.CardTemplatesResponse;
import com.cynevel.elvimex.api.model.CardsResponse;
import com.cynevel.elvimex.api.model.CurrencyRateGroupsResponse;
import com.cynevel.elvimex.api.model.CurrencyRatesResponse;
import com.cynevel.elvimex.api.model.CustomInfoRow;
import com.cynevel.elvimex.api.model.DepositAccount;
import com.cynevel.elvimex.api.model.DepositAccountsListResponse;
import com.cynevel.elvimex.api.model.GetDictResponse;
import com.cynevel.elvimex.api.model.GetSchedulesResponse;
import com.cynevel.elvimex.api.model.GetServicePointsResponse;
import com.cynevel.elvimex.api.model.GetSubscriptionsResponse;
import com.cynevel.elvimex.api.model.HistoryResponse;
import com.cynevel.elvimex.api.model.HistoryRow;
import com.cynevel.elvimex.api.model.LastClearVendorsCacheDateResponse;
import com.cynevel.elvimex.api.model.MessageToInstitutionResponse;
import com.cynevel.elvimex.api.model.Messaging;
import com.cynevel.elvimex.api.model.NewsRow;
import com.cynevel.elvimex.api.model.OperHistoryResponse;
import com.cynevel.elvimex.api.model.OperHistoryRow;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.PaymentTemplate;
import com.cynevel.elvimex.api.model.PaymentTemplatesResponse;
import com.cynevel.elvimex.api.model.Schedule;
import com.cynevel.elvimex.api.model.ScheduleResponse;
import com.cynevel.elvimex.api.model.Subscription;
import com.cynevel.elvimex.api.model.TemplateValue;
import com.cynevel.elvimex.api.model.TransferTemplate;
import com.cynevel.elvimex.api.model.TransferTemplateResponse;
import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.fps.AllowedAliasesResponse;
import com.cynevel.elvimex.api.model.fps.CheckAliasResponse;
import com.cynevel.elvimex.api.model.fps.FPSMembersResponse;
import com.cynevel.elvimex.api.model.fps.FpsRequestHelper;
import com.cynevel.elvimex.api.model.fps.GetAliasInfoResponse;
import com.cynevel.elvimex.api.model.nbc.NBCBankListResponse;
import com.cynevel.elvimex.api.model.nbc.NBCFundInquiryResponse;
import com.cynevel.elvimex.api.model.nbc.NBCRequestHelper;
import com.cynevel.elvimex.database.AllVendorsDatabase;
import com.cynevel.elvimex.database.PrepaidData;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.transfers.data.templates.ScheduleTransferTemplate;

import g.t.k_2;
import g.t.l_2;

import app.config.filter.ConfigHelper;
import app.data.dao.CustomInfoRowQuery;
import app.data.dao.PrepaidDataDao;
import app.data.dao.PrepaidDataDaoImpl;
import app.data.dao.PrepaidPriceQuery;
import app.data.dao.VendorDaoImpl;
import app.data.dao.VendorGroupQuery;
import app.data.dao.VendorGroupsQuery;
import app.data.dao.VendorQuery;
import app.elvimex.errors.ElviMexRequestException;
import app.ui.format.DateUtils2;
import app.elvimex.logon.LogonOperationChecker;
import app.cache.PrefsStore;
import app.search.SearchManager;
import app.search.SearchSources;
import app.dashboard.data.DashboardData;
import app.cards.messaging.MessagingFragment;
import app.payment.model.CustomInfoField;
import app.payment.model.PaymentData;
import app.banking.ops.ui.payments.model.PaymentOptions;
import app.banking.ops.ui.payments.model.details.AccountSource;
import app.banking.ops.ui.payments.model.details.AutopaymentSource;
import app.banking.ops.ui.payments.model.details.PaymentDetails;
import app.banking.ops.ui.payments.model.details.PaymentRequest;
import app.banking.ops.ui.payments.model.details.ScheduledPaymentDetails;
import app.banking.ops.ui.transfers.options.TransferOptions;

import j.c.o_2;
import j.c.p_2;
import j.c.q_2;
import j.c.s;
import j.c.t;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import p.d.a.u.v;

import ru.centrinvest.mobilebanking.R;

/**
 * Repository and data source for the ElviMex API calls, keeping in-memory caches of the results.
 */
public class PaymentRepository {

    public static PaymentRepository instance;

    public p_2<AccountsResponse> accountsCache;
    public p_2<List<DepositAccount>> depositAccountsCache;
    public p_2<AllVendorsResponse> vendorsCache;
    public p_2<AllVendorsResponse> vendorsWithSubsCache;
    public p_2<AllVendorsResponse> vendorsByDateCache;
    public p_2<CardsResponse> cardsCache;
    public p_2<GetSchedulesResponse> transferSchedulesCache;
    public p_2<TransferTemplateResponse> transferTemplatesCache;
    public p_2<List<Transfer>> transferTemplateListCache;
    public p_2<List<Transfer>> transfersCache;
    public p_2<PaymentTemplatesResponse> paymentTemplatesCache;
    public p_2<CardTemplatesResponse> cardTemplatesCache;
    public p_2<GetSchedulesResponse> custSchedulesCache;
    public p_2<List<PaymentData>> paymentsCache;
    public p_2<List<PaymentData>> templatePaymentsCache;
    public p_2<BMSMessageResponse> bmsMessageCache;
    public p_2<List<HistoryItem>> historyCache;
    public p_2<GetAliasInfoResponse> aliasInfoCache;
    public p_2<FPSMembersResponse> fpsMembersCache;
    public p_2<AllowedAliasesResponse> allowedAliasesCache;
    public AccountsResponse accountsResponse;
    public int accountCount;
    public int cardCount;
    public int activeCardCount;

    public PBClient client = App.pbClient;
    public PBSession session = App.session;
    public ConfigHelper settings = App.vendorCache;

    public File configFile;

    public PaymentRepository() {
        new HashMap<>();
    }

    public static PaymentRepository getInstance() {
        if (instance == null) {
            instance = new PaymentRepository();
        }
        return instance;
    }

    /**
     * Resets payment memory cache. Allows cache to refresh so it fetches data again.
     */
    public static void resetInstance() {
        // All caches are instance fields, so the next getInstance starts with every one of them
        // empty.
        instance = null;
    }

    public j.c.a0.b<g.i.l.b<PBResponse, PBRequest>> getConfirmationListener() {
        return client.getConfirmationListener();
    }

    public j.c.a0.a<Boolean> sessionState = new j.c.a0.a<>();

    /**
     * Changes the password or the PIN, depending on the configured credential type.
     */
    public p_2<Boolean> changeCredentials(String oldCredentials, String recipient, String newCredentials, String sourceKey) {
        // Выставляем ограничение по времени смены пароля/пин-кода
        final int sessionCount = recipient != null ? recipient.hashCode() : App.sessionCounter;
        p_2<Boolean> single = p_2.a((s<Boolean>) emitter -> {
            // Проверяем на возможность смены пароля/пин-кода
            if (!(settings.getChangeRestriction() == 0 || App.sessionCounter == sessionCount)) {
                emitter.a(false);
            } else if (session.hasSessionKey()) {
                // Создаём соответстующий вызываемой операции запрос
                PBRequest request = settings.getCredentialType() == 1 ?
                        RequestHelper.createChangePassword(oldCredentials, sourceKey == null ?
                                        session.getSessionKey() : sourceKey
                                , App.deviceId, recipient) :
                        RequestHelper.createChangePIN(oldCredentials, sourceKey == null ?
                                        session.getSessionKey() : sourceKey
                                , App.deviceId, newCredentials);

                try {
                    PBResponse response = client.getResponse(request);
                    if (response != null) {
                        if (response.isSuccess()) {
                            // After a successful change, the session counter is set from the old
                            // credentials, so later calls compare against this value.
                            App.sessionCounter = oldCredentials.hashCode();
                            emitter.a(true);
                        } else {
                            emitter.a(new Exception(response.getMessage()));
                        }
                    } else {
                        Exception ex = new Exception("No confirmation");
                        emitter.a(ex);
                    }
                } catch (Throwable throwable) {
                    emitter.a(throwable);
                }
            } else {
                sessionState.a(false);
                h.a.a.a.a.a("No session key", h.c.a.b.b.r());
            }
        });
        // This repeats the check from inside the emitter, so that the wait can be chosen before
        // subscription. When the change is allowed, the wait is 0 ms; otherwise it is 1000 ms. It
        // is passed to the wrapper together with the unit and the scheduler.
        final boolean askOldCredentials = (App.vendorCache.getChangeRestriction() == 0 || App.sessionCounter == sessionCount);
        final long timeout = askOldCredentials ? 0 : 1000;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        o_2 scheduler = j.c.z.a.a_4;
        j.c.y.b.b.a(unit, "unit is null");
        j.c.y.b.b.a(scheduler, "scheduler is null");
        return new j.c.y.e.d.c<>(single, timeout, unit, scheduler, false)
                .b(j.c.z.a.b_3)
                .a(j.c.u.a.a.a());
    }

    public p_2<PBResponse> sendRequestForResponse(PBRequest request) {
        p_2<PBResponse> observablePBResponse = p_2.a((s<PBResponse>) emitter -> {
            if (session.hasSessionKey()) {
                request.setSessionKey(session.getSessionKey());

                try {
                    PBResponse response = client.getResponse(request);

                    emitter.a(response);
                } catch (Throwable throwable) {
                    emitter.a(throwable);
                }
            } else {
                h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
            }
        });

        return new j.c.y.e.d.a<>(observablePBResponse)
                .b(j.c.z.a.b_3)
                .a(j.c.u.a.a.a());
    }

    public j.c.b deleteAbonent(Messaging messaging, MessagingFragment.Mode mode) {
        j.c.b completable = j.c.b.a(emitter -> {
            //проверка на сессию
            if (session.hasSessionKey()) {
                PBRequest request = RequestHelper.createDelAbonent(messaging.getPan(), messaging.getMbr(), messaging.getChannelName(), messaging.getAddress(), session.getSessionKey());
                int ordinal = mode.ordinal();
                // Mode ordinal 0 uses the test-message setting and ordinal 1 the alternative one.
                // Any other mode never adds TestMessage.
                if (ordinal != 0 ? ordinal == 1 && settings.isAltTestMessageAllowed() : settings.isTestMessageAllowed()) {
                    request.add("TestMessage", "");
                }
                try {
                    PBResponse response = client.getResponse(request);
                    if (response != null) {
                        if (response.isSuccess()) {
                            emitter.a();
                            // Cards are dropped after a successful change, so their messaging data
                            // is reloaded.
                            cardsCache = null;
                        } else {
                            emitter.a(new Exception(response.getMessage()));
                        }
                    } else {
                        emitter.a(new Exception("No confirmation"));
                    }
                } catch (Throwable throwable) {
                    emitter.a(throwable);
                }
            } else {
                h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
                // Without a session key, the operation completes normally after sessionState is
                // set to false.
                emitter.a();
            }
        });
        return completable.b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    /**
     * Adds a new messaging contact or updates the existing one.
     */
    public void saveAbonent(Messaging oldMessaging, Messaging newMessaging, MessagingFragment.Mode mode, j.c.c emitter) throws Exception {
        if (session.hasSessionKey()) {
            PBRequest request;
            // An existing contact is updated using its old channel and address as the key;
            // otherwise a new contact is added.
            if (oldMessaging != null) {
                request = RequestHelper.createUpdateAbonent(oldMessaging.getPan(), oldMessaging.getMbr(),
                        oldMessaging.getChannelName(), newMessaging.getChannelName(), oldMessaging.getAddress(),
                        newMessaging.getAddress(), newMessaging.getSchemaName(), newMessaging.getDisabled(),
                        session.getSessionKey());
            } else {
                request = RequestHelper.createAddAbonent(newMessaging.getPan(), newMessaging.getMbr(),
                        newMessaging.getChannelName(), newMessaging.getAddress(), newMessaging.getSchemaName(),
                        newMessaging.getDisabled(), session.getSessionKey());
            }
            int ordinal = mode.ordinal();
            // Optional fields are chosen by mode: ordinal 1 checks the alternative field settings,
            // ordinal 0 the standard ones, and other modes send none.
            if (ordinal != 0) {
                if (ordinal == 1) {
                    if (settings.isAltFieldAllowed("UseForDynAuth")) {
                        request.add("UseForDynAuth", newMessaging.getUseForDynAuth());
                    }
                    if (settings.isAltFieldAllowed("IsDefault")) {
                        request.add("IsDefault", newMessaging.getIsDefault());
                    }
                    if (settings.isAltFieldAllowed("Broadcast")) {
                        request.add("Broadcast", newMessaging.getBroadcast());
                    }
                    if (settings.isAltTestMessageAllowed()) {
                        request.add("TestMessage", "");
                    }
                }
            } else {
                if (settings.isFieldAllowed("UseForDynAuth")) {
                    request.add("UseForDynAuth", newMessaging.getUseForDynAuth());
                }
                if (settings.isFieldAllowed("IsDefault")) {
                    request.add("IsDefault", newMessaging.getIsDefault());
                }
                if (settings.isFieldAllowed("Broadcast")) {
                    request.add("Broadcast", newMessaging.getBroadcast());
                }
                if (settings.isTestMessageAllowed()) {
                    request.add("TestMessage", "");
                }
            }
            try {
                PBResponse response = client.getResponse(request);
                if (response != null) {
                    if (response.isSuccess()) {
                        emitter.a();
                        cardsCache = null;
                    } else {
                        emitter.a(new Exception(response.getMessage()));
                    }
                } else {
                    emitter.a(new Exception("No confirmation"));
                }
            } catch (Throwable throwable) {
                emitter.a(throwable);
            }
        } else {
            h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
            emitter.a();
        }
    }

    public p_2<Boolean> editSubscription(final PaymentData template) {
        p_2<Boolean> single = p_2.a((s<Boolean>) emitter -> {
            if (session.hasSessionKey()) {
                AutopaymentSource autopayment = (AutopaymentSource) template.details;
                PBRequest request = RequestHelper.createEditSubscriptionRequest(session.getSessionKey()).add("Id", autopayment.id).add("VendorAcct", template.vendor.getAccount());
                request.addAttributes(template.details.getAttributes());
                try {
                    PBResponse response = client.getResponse(request);
                    if (response != null) {
                        if (response.isSuccess()) {
                            emitter.a(true);
                        } else {
                            emitter.a(new Exception(response.getMessage()));
                        }
                    } else {
                        emitter.a(new NullPointerException());
                    }
                } catch (Throwable throwable) {
                    emitter.a(throwable);
                }
            } else {
                h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
            }
        });

        return single.b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    public p_2<Boolean> updateTemplate(final PaymentData template) {
        p_2<Boolean> single = p_2.a((s<Boolean>) emitter -> {
            if (session.hasSessionKey()) {
                PBRequest request = null;
                PaymentDetails details = template.details;
                if (details instanceof PaymentRequest) {
                    PaymentRequest paymentRequest = (PaymentRequest) details;
                    request = RequestHelper.createUpdateVendorRequest(session.getSessionKey()).add("SeqNo", paymentRequest.id).add("FromAcct", paymentRequest.fromAccount).add("Amount", paymentRequest.getAmount().doubleValue()).add("Currency", paymentRequest.currency).add("Comment", paymentRequest.comment).add("VendorAcct", template.vendor.getAccount());
                }
                if (details instanceof AccountSource) {
                    AccountSource cardSource = (AccountSource) details;
                    request = RequestHelper.createUpdateCardVendorRequest(session.getSessionKey()).add("SeqNo", details.id).add("VendorAcct", template.vendor.getAccount()).add("Name", cardSource.name).add("PAN", cardSource.pan).add("MBR", cardSource.mbr).add("Comment", cardSource.comment);
                }
                if (details instanceof ScheduledPaymentDetails) {
                    ScheduledPaymentDetails template1 = (ScheduledPaymentDetails) details;
                    // A count of -1 is sent as an empty Count. The vendor account is sent both as
                    // ToAcct and as VendorAcct.
                    request = RequestHelper.createScheduleUpdateRequest(session.getSessionKey()).add("Date", DateUtils2.slashDateTimeFormat.format(template1.date)).add("Period", template1.period).add("Count", template1.count == -1 ? "" : String.valueOf(template1.count)).add("FromAcct", template1.fromAccount).add("Amount", template1.getAmount().doubleValue()).add("Currency", template1.currency).add("Comment", template1.comment).add("ToAcct", template.vendor.getAccount()).add("VendorAcct", template.vendor.getAccount()).add("Id", details.id);

                    // Optional schedule fields are added only when the vendor settings enable that
                    // option. Booleans are sent as 1 or 0.
                    if (App.vendorCache.isScheduleOptionEnabled("Priority")) {
                        request.add("Priority", template1.priority);
                    }
                    if (App.vendorCache.isScheduleOptionEnabled("PartialExecution")) {
                        request.add("PartialExecution", template1.partialExecution ? 1 : 0);
                    }
                    if (App.vendorCache.isScheduleOptionEnabled("NeedNotify")) {
                        request.add("NeedNotify", template1.needNotify ? 1 : 0);
                    }
                    if (App.vendorCache.isScheduleOptionEnabled("Postpone")) {
                        request.add("Postpone", template1.postpone ? 1 : 0);
                    }

                }

                // A request stays null for any other details type, which is reported as an unknown
                // template.
                if (request != null) {
                    request.addAttributes(template.details.getAttributes());
                    try {
                        PBResponse response = client.getResponse(request);
                        if (response != null) {
                            if (response.isSuccess()) {
                                // Only the cache of the edited template kind is dropped. Each
                                // invalidate method also drops the combined payment list.
                                if (details instanceof AccountSource) invalidateCardTemplates();
                                if (details instanceof ScheduledPaymentDetails) invalidateSchedules();
                                if (details instanceof PaymentRequest) invalidatePaymentTemplates();
                                emitter.a(true);
                            } else {
                                emitter.a(new Exception(response.getMessage()));
                            }
                        } else {
                            // A null reply completes with false instead of an error.
                            emitter.a(false);
                        }
                    } catch (Throwable throwable) {
                        emitter.a(throwable);
                    }
                } else {
                    emitter.a(new Exception("Unknown payment template"));
                }
            } else {
                sessionState.a(false);
                h.a.a.a.a.a("No session key", h.c.a.b.b.r());
            }
        });

        return single.b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    public void makePayment(PaymentData paymentData, q_2 responseSubject) throws Exception {
        if (session.hasSessionKey()) {
            LogonOperationChecker logonOperation = App.profile;
            PaymentDetails details = paymentData.details;
            PBRequest request = null;
            // Card templates use the by-template request with SeqNo only when the profile allows
            // CardPaymentByTemplate; otherwise a plain card payment is sent.
            if (details instanceof AccountSource) {
                AccountSource cardDetails = (AccountSource) details;
                if (logonOperation.hasOperation("CardPaymentByTemplate")) {
                    request = RequestHelper.createCardPaymentByTemplateRequest(session.getSessionKey());
                    request.add("SeqNo", cardDetails.id);
                } else {
                    request = RequestHelper.createCardPaymentRequest(session.getSessionKey());
                }
                request.add("PAN", cardDetails.pan).add("MBR", cardDetails.mbr).add("BackPaymentID", cardDetails.backPaymentId).add("FrontPaymentID", cardDetails.frontPaymentId).add("Period", "0");
            }
            if (details instanceof ScheduledPaymentDetails) {
                request = RequestHelper.createScheduleRequest(session.getSessionKey()).add("ToAcct", paymentData.vendor.getAccount()).add("Period", "0");
            }
            if (details instanceof PaymentRequest) {
                PaymentRequest paymentRequest = (PaymentRequest) details;
                // A payment by template is used only for modes other than MAKE_PAYMENT and
                // BUY_PREPAID, and only when the operation is allowed. Otherwise a one-off
                // schedule (Period 0) to the vendor account is sent.
                if (logonOperation.hasOperation("PaymentByTemplate") && !paymentData.mode.equals(PaymentData.PaymentMode.MAKE_PAYMENT) && !paymentData.mode.equals(PaymentData.PaymentMode.BUY_PREPAID)) {
                    request = RequestHelper.createPaymentByTemplateRequest(session.getSessionKey());
                    request.add("SeqNo", paymentRequest.id);
                } else {
                    request = RequestHelper.createScheduleRequest(session.getSessionKey());
                    request.add("ToAcct", paymentData.vendor.getAccount());
                }
                request.add("Period", "0");
            }

            if (request != null) {
                // A prepaid purchase changes the action to PrepaidRq and sends the amount as Price
                // instead of Amount.
                if (paymentData.mode.equals(PaymentData.PaymentMode.BUY_PREPAID)) {
                    request.setAction("PrepaidRq");
                    request.add("Price", details.getAmount().doubleValue());
                } else {
                    request.add("Amount", details.getAmount().doubleValue());
                }
                request.add("Currency", details.currency);
                request.add("FromAcct", details.fromAccount);
                request.add("Comment", details.comment);

                request.addAttributes(paymentData.details.getAttributes());
                try {
                    PBResponse response = client.getResponse(request);
                    // Accounts are dropped after any reply, so the next read fetches balances
                    // again. The reply is passed on whether it succeeded or not.
                    accountsCache = null;
                    responseSubject.a(response);
                } catch (Throwable e) {
                    responseSubject.a(e);
                }
            } else {
                responseSubject.a(new Exception("Unknown payment template"));
            }
        } else {
            h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
        }
    }

    public void buyPrepaid(PaymentData paymentData, q_2 responseSubject) throws Exception {
        if (session.hasSessionKey()) {
            PaymentDetails details = paymentData.details;

            // Prepaid purchases always go as a one-off schedule (Period 0) with the action
            // switched to PrepaidRq.
            PBRequest request = RequestHelper.createScheduleRequest(session.getSessionKey()).add("ToAcct", paymentData.vendor.getAccount()).add("Period", "0");
            request.add("Price", details.getAmount().doubleValue());
            request.add("Currency", details.currency);
            request.add("FromAcct", details.fromAccount);
            request.add("Comment", details.comment);
            request.setAction("PrepaidRq");

            request.addAttributes(paymentData.details.getAttributes());

            try {
                PBResponse response = client.getResponse(request);
                if (response != null) {
                    if (response.isSuccess()) {
                        responseSubject.a(response);
                    } else {
                        // A declined purchase is reported as a Throwable whose message is the
                        // fault code and whose cause message is the decline reason.
                        Throwable throwable = new Throwable(String.valueOf(response.getFaultCode()), new Throwable(response.getDeclineReason()));
                        responseSubject.a(throwable);
                    }
                } else {
                    responseSubject.a(new NullPointerException());
                }
            } catch (Throwable throwable) {
                responseSubject.a(throwable);
            }
        } else {
            h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
        }
    }

    public p_2<CardsResponse> getCards(boolean invalidate) {

        // Counts are updated only on a successful reply. A cached observable keeps the counts from
        // its last load.
        if (invalidate) cardsCache = null;

        if (cardsCache == null) {
            p_2<CardsResponse> observable = p_2.a((s<CardsResponse>) emitter -> {
                if (session.hasSessionKey()) {
                    PBRequest request = RequestHelper.createCardsRequest(session.getSessionKey());
                    CardsResponse response = client.getCards(request);
                    if (response != null) {
                        if (response.isSuccess()) {
                            //резервирование данных
                            cardCount = response.getAllCards().size();
                            activeCardCount = response.countActiveCards();
                            if (settings.isSearchEnabled()) {
                                SearchManager.getInstance().index.add(response.getAllCards());
                            }
                            emitter.a(response);
                        } else {
                            emitter.a(new Exception(response.getMessage()));
                        }
                    } else {
                        emitter.a(new Exception("No confirmation"));
                    }
                } else {
                    h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
                }
            });
            cardsCache = new j.c.y.e.d.a<>(observable);
        }
        return cardsCache.b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    public p_2<AccountsResponse> getAccountsWithDeposits(boolean invalidate) {
        p_2<AccountsResponse> accounts = getAccounts(invalidate);

        if (invalidate) depositAccountsCache = null;

        if (depositAccountsCache == null) {
            p_2<List<DepositAccount>> depositsRx = p_2.a((s<List<DepositAccount>>) e -> {
                // Вытягиваем список вкладов
                PBRequest depositRequest = RequestHelper.createBackOfficeInfo("GetListOfAccounts", App.profile != null ? String.valueOf(App.profile.logonResponse.getPersonId()) : "", 3, 1, session.getSessionKey());
                if (session.hasSessionKey()) {
                    depositRequest.setSessionKey(session.getSessionKey());
                    DepositAccountsListResponse depositAccountsListResponse = client.runDepositAccListRequest(depositRequest);
                    if (depositAccountsListResponse.getResult().equals("Successful")) {
                        e.a(depositAccountsListResponse.getAccounts());
                    } else {
                        Exception ex = new Exception("GetListOfAccounts " + depositAccountsListResponse.getResult());
                        e.a(ex);
                    }
                } else {
                    h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
                }
            });

            depositAccountsCache = new j.c.y.e.d.a<>(depositsRx);
        }

        // A failed deposit load falls back through DepositListFallback, so the accounts still
        // emit.
        return p_2.a(accounts, depositAccountsCache.b(j.c.z.a.b_3).a(j.c.u.a.a.a()).c(DepositListFallback.INSTANCE), DepositAccountsMerger.INSTANCE);
    }

    public p_2<FPSMembersResponse> getFpsMembers(boolean invalidate) {

        if (invalidate) fpsMembersCache = null;

        if (fpsMembersCache == null) {
            p_2<FPSMembersResponse> observable = p_2.a((s<FPSMembersResponse>) emitter -> {
                if (session.hasSessionKey()) {
                    PBRequest request = FpsRequestHelper.createGetServiceMembersRequest();
                    request.setSessionKey(session.getSessionKey());
                    FPSMembersResponse response = (FPSMembersResponse) client.getResponse(request);
                    emitter.a(response);
                } else {
                    h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
                }
            });
            fpsMembersCache = new j.c.y.e.d.a<>(observable)
                    .b(j.c.z.a.b_3).a(j.c.u.a.a.a());
        }
        return fpsMembersCache;
    }


    /**
     * Creates default response on any throwable
     *
     * @param throwable throwable
     * @return ConfigHolder with empty config and enabled flag to false
     */
    public static ConfigHolder defaultConfigOnFailure(Throwable throwable) throws Exception {
        return new ConfigHolder(false, null);
    }

    /**
     * Emits config that will be saved
     */
    public void fetchConfig(q_2 configEmitter) throws Exception {
        Config config = client.getActualConfig(App.paymentRegistry.getRegistryId());
        ConfigHolder holder = new ConfigHolder(config);
        configEmitter.a(holder);
    }

    public void deleteSubscription(PaymentData template, q_2 behaviorSubject) throws Exception {

        if (session.hasSessionKey()) {
            AutopaymentSource autopayment = (AutopaymentSource) template.details;
            PBRequest request = RequestHelper.createDeleteSubscriptionRequest(session.getSessionKey()).add("Id", autopayment.id).add("VendorAcct", template.vendor.getAccount());
            try {
                PBResponse response = client.getResponse(request);
                if (response != null) {
                    if (response.isSuccess()) {
                        behaviorSubject.a(true);

                    } else {
                        behaviorSubject.a(new Exception(response.getMessage()));
                    }
                } else {
                    behaviorSubject.a(new NullPointerException());
                }
            } catch (Throwable throwable) {
                behaviorSubject.a(throwable);
            }
        } else {
            h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
        }
    }

    public p_2<Integer> createSubscription(PaymentData paymentData) {
        return p_2.a((s<Integer>) emitter -> {
            if (session.hasSessionKey()) {
                AutopaymentSource cardData = (AutopaymentSource) paymentData.details;

                PBRequest request = RequestHelper.createCreateSubscriptionRequest(session.getSessionKey());

                request.add("PAN", cardData.pan);
                request.add("MBR", cardData.mbr);
                request.add("VendorAcct", paymentData.vendor.getAccount());
                request.addAttributes(paymentData.details.getAttributes());
                try {
                    PBResponse response = client.getResponse(request);
                    if (response != null) {
                        if (response.isSuccess()) {
                            Integer id = response.getId();
                            emitter.a(id);

                        } else {
                            emitter.a(new Exception(response.getMessage()));
                        }
                    } else {
                        emitter.a(new NullPointerException());
                    }
                } catch (Throwable throwable) {
                    emitter.a(throwable);
                }
            } else {
                h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
            }
        }).b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    //transfers
    public p_2<List<Transfer>> getTransfers(boolean invalidate) {
        // Only transfer list caches are cleared here. The template and schedule responses behind
        // them stay cached unless invalidateTransfers is called.
        if (invalidate) {
            transferTemplateListCache = null;
            transfersCache = null;
        }
        if (transfersCache == null) {
            p_2<TransferTemplateResponse> templates = fetchTransferTemplates();
            p_2<GetSchedulesResponse> schedules;

            if (transferSchedulesCache == null) {
                schedules = getAccounts(false).a(j.c.z.a.b_3).b(accountsResponse -> {
                    // IsCustAcct 0 selects schedules that are shown as transfers. Accounts are
                    // loaded first so each schedule's transfer type can be set from the user's
                    // accounts.
                    PBRequest schedulesRequest = RequestHelper.createGetSchedulesRequest(session.getSessionKey()).add("IsCustAcct", 0);
                    GetSchedulesResponse schedulesResponse = (GetSchedulesResponse) client.getResponse(schedulesRequest);
                    // установка типов трансферов
                    schedulesResponse.defineTransferTypes(accountsResponse::isUserAccount);
                    if (settings.isSearchEnabled()) {
                        SearchManager.getInstance().index.add(schedulesResponse.getTransfers());
                    }
                    return schedulesResponse;
                });
                transferSchedulesCache = new j.c.y.e.d.a<>(schedules);
            }

            schedules = transferSchedulesCache.b(j.c.z.a.b_3).a(j.c.u.a.a.a());

            // Templates come first, then schedules; the order is kept in the list.
            p_2<List<Transfer>> listObservable = p_2.a(templates, schedules, (templateResponse, schedules1) -> {
                List<Transfer> transferList = new ArrayList<>();
                for (TransferTemplate template : templateResponse.getTemplates()) {
                    transferList.add(new Transfer(Transfer.Mode.MAKE_TRANSFER, template.getType(), new CommonTransferTemplate(template)));

                }
                for (Schedule schedule : schedules1.getSchedules()) {
                    transferList.add(new Transfer(Transfer.Mode.MAKE_TRANSFER, schedule.getType(), new ScheduleTransferTemplate(schedule)));
                }
                return transferList;
            });

            transfersCache = new j.c.y.e.d.a<>(listObservable);
        }
        return transfersCache.a(j.c.u.a.a.a());

    }

    public p_2<CheckAliasResponse> checkAlias(String alias) {
        p_2<CheckAliasResponse> internallySearch = p_2.a((s<CheckAliasResponse>) e -> {
            if (session.hasSessionKey()) {
                try {
                    PBRequest request = FpsRequestHelper.createCheckAliasRequestForAliasesInTWO(alias, session.getSessionKey());
                    CheckAliasResponse response = (CheckAliasResponse) client.getResponse(request);
                    if (App.vendorCache.getFpsConfig().isInternalSearchAllowed() && App.vendorCache.getFpsConfig().getInternalTransferConfig().isCardSearchEnabled()) {
                        request = FpsRequestHelper.createCheckAliasRequestForAbonentsInTWO(alias, session.getSessionKey());
                        CheckAliasResponse response2 = (CheckAliasResponse) client.getResponse(request);
                        response.addInfoFormResponse(response2);
                    }
                    e.a(response);
                } catch (Throwable throwable) {
                    e.a(throwable);
                }
            } else {
                h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
            }
        });
        p_2<CheckAliasResponse> checkAliasResponseObservable = internallySearch.b(j.c.z.a.b_3).a(j.c.u.a.a.a());
        return p_2.a(getAccounts(false), getCards(false), checkAliasResponseObservable, CheckAliasTransformer.INSTANCE);
    }

    /**
     * Asks the bank to confirm the fee first, then sends the request with the fee transaction id.
     */
    public void sendWithFeeConfirmation(PBRequest request, q_2 subjectTranExc) throws Exception {
        // The fee is confirmed in two phases. Phase 1 sends HEADER__FeeConfirmation=1 and must
        // come back with fault code 94; any other code goes to the subject as a
        // ElviMexRequestException and stops here.
        request.add("HEADER__FeeConfirmation", 1);
        PBResponse response;
        try {
            response = client.getResponse(request, 14);
        } catch (ElviMexRequestException pbre) {
            response = pbre.response;
            // A failed call still carries a reply. Parameters from the request held by the
            // exception are merged back, so the second phase sends whatever the client added on
            // the first.
            request.getParams().putAll(pbre.request.getParams());
        }
        if (response.getFaultCode() != 94) {
            subjectTranExc.a(new ElviMexRequestException(request, response));
            return;
        }
        // The fee is read from the phase-1 reply, because the phase-2 reply is not used for it.
        BigDecimal fullFee = response.getFullFee();

        // Phase 2 resends the same request with FeeConfirmation=2 and the transaction id from
        // phase 1. The only expected result is fault code 14, which hands on the data needed to
        // confirm the transfer.
        request.add("HEADER__FeeConfirmation", 2);
        request.add("HEADER__FeeTranId", String.valueOf(response.getDetails().getTranId()));
        PBResponse response2;
        try {
            response2 = client.getResponse(request, 14);
        } catch (ElviMexRequestException pbre) {
            response2 = pbre.response;
            request.getParams().putAll(pbre.request.getParams());
        }
        if (response2.getFaultCode() != 14) {
            subjectTranExc.a(new ElviMexRequestException(request, response2));
            return;
        }
        // The bundle holds the recipient (PAM), the phase-1 fee as text, the phase-2 transaction
        // id, and the full request, so the caller can continue the operation.
        Bundle bundle = new Bundle();
        bundle.putString("PAM", response2.getDetails().getConfirmRecipient());
        bundle.putString("Fee", String.valueOf(fullFee));
        bundle.putString("TranId", String.valueOf(response2.getDetails().getTranId()));
        bundle.putParcelable("Request", request);
        subjectTranExc.a(bundle);
    }

    public p_2<GetServicePointsResponse> getServicePoints(final PBRequest request) {
        return p_2.a((s) emitter -> {
            // Both coordinates are required; the session key falls back to the client's key when
            // no user session exists.
            if (request.containsKey("Latitude") && request.containsKey("Longitude")) {
                if (!client.hasCookie()) {
                    client.setCookieHeader();
                }
                request.setSessionKey(session.hasSessionKey() ? session.getSessionKey() : client.getSessionKey());

                PBResponse response = client.getServicePoints(request);
                if (response != null) {
                    if (response.isSuccess()) {
                        emitter.a(response);
                    } else {
                        emitter.a(new Exception(response.getMessage()));
                    }
                } else {
                    emitter.a(new Exception("No confirmation"));
                }
            } else {
                emitter.a(new Exception("No Latitude or Longitude"));
            }
        }).b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    public p_2<List<HistoryItem>> getOperationHistory(PBRequest request, boolean invalidate, boolean operationList) {
        if (invalidate) historyCache = null;

        if (historyCache == null) {
            p_2<OperHistoryResponse> historyRequest = p_2.a((s<OperHistoryResponse>) emitter -> {
                if (session.hasSessionKey()) {
                    request.setSessionKey(session.getSessionKey());
                    OperHistoryResponse response;
                    // With operationList set, a failed call is emitted as the error and the method
                    // returns. Otherwise the client's own history call is used, and its exceptions
                    // are not caught here.
                    if (operationList) {
                        try {
                            response = (OperHistoryResponse) client.getResponse(request);
                        } catch (Throwable throwable) {
                            emitter.a(throwable);
                            return;
                        }
                    } else {
                        response = client.getOperationHistory(request);
                    }
                    if (response.isSuccess()) {
                        emitter.a(response);
                    } else {
                        emitter.a(new ElviMexRequestException(request, response));
                    }
                } else {
                    h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
                }
            });

            // The history reply is combined with vendors and accounts, so a history load also
            // triggers those loads (or reuses their caches).
            p_2<List<HistoryItem>> observable = p_2.a(historyRequest.b(j.c.z.a.b_3).a(j.c.u.a.a.a()).a(j.c.z.a.b_3), getVendorsWithDate(false), getAccounts(false), (baseResponse, allVendorsResponse, accountsResponse) -> {
                if (session.hasSessionKey()) {
                    List<HistoryItem> items = new ArrayList<>();
                    HistoryRequestBuilder historyBuilder = new HistoryRequestBuilder(RequestHelper.createHistoryRequest());
                    if (baseResponse != null) {
                        String accountFilter = request.get("Acct");
                        for (OperHistoryRow operationItem : baseResponse.getOperHistoryist()) {
                            // When the request filtered by account, that account is written into
                            // each row.
                            if (accountFilter != null) operationItem.setAccount(accountFilter);

                            AliasService aliasService = baseResponse.getAliasService(operationItem.getSeqNo());
                            if (aliasService != null) {
                                items.add(new HistoryItem(operationItem, baseResponse.getCurrency(), aliasService));
                            } else {
                                items.add(new HistoryItem(operationItem, baseResponse.getCurrency()));
                            }
                            // prepaid operations are looked up again by their front id
                            historyBuilder.addTranId(operationItem.getTermClass() == 4 ? operationItem.getFrontId() : "");
                        }
                        if (historyBuilder.hasIdsToSent()) {
                            List<HistoryRow> historyRows = client.getHistory(historyBuilder.build()).getHistoryRowList();
                            for (HistoryRow historyItem : historyRows) {
                                // The index is looked up in the id list, so a returned row updates
                                // the operation it was requested for.
                                int index = historyBuilder.getTransIds().indexOf(historyItem.getTrandId());
                                PrepaidDataDao prepaidDataDao = App.getPrepaidDatabase().getPrepaidDataDao();
                                String trandId = historyItem.getTrandId();
                                PrepaidData prepaidData = ((PrepaidDataDaoImpl) prepaidDataDao).findByTranId(trandId);
                                items.get(index).update(historyItem, prepaidData, allVendorsResponse.getVendorByAcct(historyItem.getToAcct()), accountsResponse::isUserAccount);
                            }
                        }
                    }
                    // The list is reversed only after the updates, because the indices above rely
                    // on the original order.
                    Collections.reverse(items);
                    HistoryItem.prepareList(items);
                    return items;
                }
                // Without a session key, the combiner returns null instead of a list.
                return null;
            });

            historyCache = new j.c.y.e.d.a<>(observable).b(j.c.z.a.b_3).a(j.c.u.a.a.a());
        }
        return historyCache;
    }

    /**
     * Creates default response on any throwable
     *
     * @param throwable throwable
     * @return ConfigHolder with empty config and enabled flag to false
     */
    public static ConfigHolder defaultConfigOnError(Throwable throwable) throws Exception {
        return new ConfigHolder(false, null);
    }

    public void getVendorsByQuery(String key, q_2 vendorEmitter) throws Exception {
        PBRequest request = RequestHelper.createAllVendorsRequest();
        if (session.hasSessionKey()) {
            request.setSessionKey(session.getSessionKey());
            request.add("HideCustInfo", 1);
            request.add("What", 1);
            request.add("Query", key);
            AllVendorsResponse response = client.getVendors(request);
            List<Vendor> vendors = settings.filterVendors(response.getVendors());
            vendorEmitter.a(vendors);
        } else {
            h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
        }
    }

    /**
     * Applies downloaded config or cashed config or downloads config if prior options failed
     *
     * @param cashedHolder   holder from saved config
     * @param downloadHolder holder from downloaded config
     */
    public Boolean applyConfig(ConfigHolder cashedHolder, ConfigHolder downloadHolder) throws Exception {
        // A downloaded config is saved to the cache file and used. Without one, the cached config
        // is used. With neither, the config is fetched once. A failed fetch disables settings and
        // returns false.
        if (downloadHolder.enabled) {
            if (downloadHolder.config != null) {
                new org.simpleframework.xml.core.Persister().a(downloadHolder.config, configFile);
                settings.config = downloadHolder.config;
            } else if (cashedHolder.config != null) {
                //there is some existing config
                settings.config = cashedHolder.config;
            } else {
                //no existing configs
                try {
                    Config config = client.getConfig(App.paymentRegistry.getRegistryId());
                    new org.simpleframework.xml.core.Persister().a(config, configFile);
                    settings.config = config;
                } catch (Exception e) {
                    e.printStackTrace();
                    settings.enabled = false;
                    return false;
                }
            }
            settings.enabled = true;
            return true;
        } else {
            settings.enabled = false;
            return false;
        }
    }

    /**
     * Emits config that will be loaded
     */
    public void loadCachedConfig(q_2 configEmitter) throws Exception {
        // The cache file path is set here, so applyConfig writes to the same file once this has
        // run.
        configFile = new File(App.instance.getCacheDir().getAbsolutePath() + "/CachePBConfig.xml");
        if (configFile.exists()) {
            org.simpleframework.xml.core.Persister serializer = new org.simpleframework.xml.core.Persister();
            InputStream input = new FileInputStream(configFile);
            Object result;
            try {
                result = serializer.a(Config.class, v.a(v.a.a(input)), true);
            } finally {
                input.close();
            }
            Config config = (Config) result;
            ConfigHolder holder = new ConfigHolder(config);
            configEmitter.a(holder);
        } else {
            // A missing file emits a holder with a null config instead of an error.
            ConfigHolder holder = new ConfigHolder(null);
            configEmitter.a(holder);
        }
    }

    public static PaymentOptions toPaymentOptions(PaymentData template, AccountsResponse accountsResponse, CardsResponse cardsResponse) throws Exception {
        return new PaymentOptions(accountsResponse, cardsResponse, template, App.vendorCache.getVendorSettings(template.vendor));
    }

    public static PaymentOptions toPaymentOptions(PaymentData template, AccountsResponse userAccountsResponse) throws Exception {
        if (template.details instanceof ScheduledPaymentDetails) {
            return new PaymentOptions(userAccountsResponse, template, App.vendorCache.getVendorSettings(template.vendor), App.vendorCache.getMinScheduleDate(), App.vendorCache.getMaxScheduleDate());
        }
        return new PaymentOptions(userAccountsResponse, template, App.vendorCache.getVendorSettings(template.vendor));
    }

    public p_2<AccountsResponse> getAccounts(boolean invalidate) {
        // Both the cache and the held response are cleared, so a stale response is not read while
        // the reload runs.
        if (invalidate) {
            accountsCache = null;
            accountsResponse = null;
        }

        if (accountsCache == null) {
            p_2<AccountsResponse> observable = p_2.a((s<AccountsResponse>) emitter -> {
                if (session.hasSessionKey()) {
                    PBRequest request = RequestHelper.createAccountsRequest(session.getSessionKey());
                    AccountsResponse response = (AccountsResponse) client.getResponse(request);
                    if (response != null) {
                        if (response.isSuccess()) {
                            //резервирование данных
                            accountsResponse = response;
                            if (settings.isSearchEnabled()) {
                                SearchManager.getInstance().index.add(response.getAccounts());
                            }
                            emitter.a(response);
                        } else {
                            emitter.a(new Exception(response.getMessage()));
                        }
                    } else {
                        emitter.a(new Exception("No confirmation"));
                    }
                } else {
                    h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
                }
            });
            accountsCache = new j.c.y.e.d.a<>(observable);
        }
        return accountsCache.b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    public final p_2<TransferTemplateResponse> fetchTransferTemplates() {
        if (transferTemplatesCache == null) {
            // Template responses need the accounts, so that each transfer type can be decided by
            // whether the account belongs to the user.
            p_2<TransferTemplateResponse> obs = getAccounts(false).a(j.c.z.a.b_3).b(accountsResponse -> {
                TransferTemplateResponse response = client.getTransferTemplates(RequestHelper.createTransferTemplatesRequest(session.getSessionKey()));
                // установка типов трансферов
                response.defineTransferTypes(accountsResponse::isUserAccount);
                if (settings.isSearchEnabled()) {
                    SearchManager.getInstance().index.add(response.getTemplates());
                }
                return response;
            });
            transferTemplatesCache = new j.c.y.e.d.a<>(obs);
        }
        return transferTemplatesCache.b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    public final p_2<PaymentTemplatesResponse> fetchPaymentTemplates() {

        if (paymentTemplatesCache == null) {
            p_2<PaymentTemplatesResponse> obs = p_2.a((s<PaymentTemplatesResponse>) emitter -> {
                PaymentTemplatesResponse paymentTemplatesResponse = client.getPaymentTemplates(RequestHelper.createPaymentTemplatesRequest(session.getSessionKey()));
                emitter.a(paymentTemplatesResponse);
            });

            paymentTemplatesCache = new j.c.y.e.d.a<>(obs);
        }

        return paymentTemplatesCache.b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    public p_2<AllVendorsResponse> getVendorsWithCustInfo() {

        if (vendorsCache == null) {
            p_2<AllVendorsResponse> o = getVendorsWithDate(false).b(allVendorsResponse -> {
                // The vendor custom-info map is refreshed only when this cache is rebuilt.
                vendorCustInfoMap = allVendorsResponse.getMapVendorsCustInfo();
                allVendorsResponse.getMapVendorsGroups();
                return allVendorsResponse;
            });
            vendorsCache = new j.c.y.e.d.a<>(o);
        }
        return vendorsCache.b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    public HashMap<String, List<CustomInfoRow>> vendorCustInfoMap = new HashMap<>();

    public j.c.b sendRequestCompletable(PBRequest request) {
        return j.c.b.a(emitter -> {
            if (session.hasSessionKey()) {
                request.setSessionKey(session.getSessionKey());
                try {
                    client.getResponse(request);
                    emitter.a();
                } catch (Throwable throwable) {
                    emitter.a(throwable);
                }
            } else {
                h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
            }
        }).b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    public p_2<List<HistoryItem>> getHistory(PBRequest request) {
        return p_2.a((s<List<HistoryItem>>) emitter -> {
            if (session.hasSessionKey()) {
                request.setSessionKey(session.getSessionKey());
                HistoryResponse response = client.getHistory(request);

                AccountsResponse accountsResponse = getAccounts(false).a();
                AllVendorsResponse vendorResponse = getVendorsWithDate(false).a();

                ArrayList<HistoryItem> items = new ArrayList<>();
                for (HistoryRow item : response.getHistoryRowList()) {
                    PrepaidDataDao prepaidDataDao = App.getPrepaidDatabase().getPrepaidDataDao();
                    String trandId = item.getTrandId();
                    PrepaidData prepaidData = ((PrepaidDataDaoImpl) prepaidDataDao).findByTranId(trandId);
                    items.add(new HistoryItem(item, prepaidData, vendorResponse.getVendorByAcct(item.getToAcct()), accountsResponse::isUserAccount));
                }
                if (settings.isSearchEnabled()) {
                    SearchManager.getInstance().index.add(new ArrayList<>(items));
                }

                HistoryItem.prepareList(items);
                emitter.a(items);
            } else {
                h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
            }
        }).b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    public p_2<List<PaymentData>> getPaymentTemplates(boolean invalidate) {

        if (invalidate) {
            templatePaymentsCache = null;
            paymentsCache = null;
        }

        if (paymentsCache == null) {

            p_2<PaymentTemplatesResponse> paymentTemplatesRx = fetchPaymentTemplates();

            p_2<CardTemplatesResponse> cardTemplatesRx;

            if (cardTemplatesCache == null) {
                p_2<CardTemplatesResponse> obs = p_2.a((s<CardTemplatesResponse>) e -> {
                    CardTemplatesResponse cardTemplatesResponse = client.getCardTemplates(RequestHelper.createCardTemplatesRequest(session.getSessionKey()));
                    e.a(cardTemplatesResponse);
                });

                cardTemplatesCache = new j.c.y.e.d.a<>(obs);
            }

            cardTemplatesRx = cardTemplatesCache.b(j.c.z.a.b_3).a(j.c.u.a.a.a());

            p_2<GetSchedulesResponse> schedulesRx;

            if (custSchedulesCache == null) {
                p_2<GetSchedulesResponse> obs = p_2.a((s<GetSchedulesResponse>) e -> {
                    // IsCustAcct 1 selects the customer's schedules for payments. Transfers use 0.
                    PBRequest request = RequestHelper.createGetSchedulesRequest(session.getSessionKey()).add("IsCustAcct", 1);
                    GetSchedulesResponse response = client.getSchedules(request);
                    e.a(response);
                });

                custSchedulesCache = new j.c.y.e.d.a<>(obs);
            }

            schedulesRx = custSchedulesCache.b(j.c.z.a.b_3).a(j.c.u.a.a.a());

            boolean getSubsEnable = g.x.d.g("GetSubscriptionList");

            // With GetSubscriptionList off, an empty response is emitted, so the combined list
            // still completes. A null reply emits nothing.
            p_2<GetSubscriptionsResponse> subsRx = p_2.a((s<GetSubscriptionsResponse>) emitter -> {
                if (getSubsEnable) {
                    PBRequest request = RequestHelper.createGetSubscriptionList(session.getSessionKey());

                    try {
                        PBResponse response = client.getResponse(request);
                        if (response != null) {
                            emitter.a((GetSubscriptionsResponse) response);
                        }
                    } catch (Throwable throwable) {
                        emitter.a(throwable);
                    }
                } else {
                    emitter.a(GetSubscriptionsResponse.empty());
                }
            }).b(j.c.z.a.b_3).a(j.c.u.a.a.a());

            // All five sources must emit before the list is built, so an error in any of them
            // fails the whole payment list.
            p_2<List<PaymentDetails>> converted = p_2.a(paymentTemplatesRx, cardTemplatesRx, schedulesRx, subsRx, getCards(false), ((paymentTemplatesResponse, cardTemplatesResponse, schedulesResponse, subscriptionsResponse, cardsResponse) -> {
                List<PaymentDetails> payments = new ArrayList<>();
                Map<String, Card> cardMap = new HashMap<>();

                // Cards are keyed by card id, so card templates whose card is not in the current
                // card list are dropped.
                for (Card card : cardsResponse.getAllCards()) {
                    cardMap.put(card.getCardId(), card);
                }

                for (PaymentTemplate paymentTemplate : paymentTemplatesResponse.getPaymentTemplates()) {
                    payments.add(new PaymentRequest(paymentTemplate));
                }

                for (Schedule schedule : schedulesResponse.getSchedules()) {
                    payments.add(new ScheduledPaymentDetails(schedule));
                }

                for (CardTemplate cardTemplate : cardTemplatesResponse.getCardTemplates()) {
                    if (cardMap.get(cardTemplate.getCardId()) != null) {
                        payments.add(new AccountSource(cardTemplate));
                    }
                }

                // The flag is read again here, but it is the same flag that chose the empty
                // subscription response above.
                if (g.x.d.g("GetSubscriptionList")) {
                    for (Subscription subscription : subscriptionsResponse.getSubscriptions()) {
                        payments.add(new AutopaymentSource(subscription));
                    }
                }

                return payments;
            }));

            p_2<List<PaymentData>> compositeObservable = converted.a(templates -> getVendorsWithCustInfo().a(vendors -> {
                List<PaymentData> checkedPaymentDataList = new ArrayList<>();
                List<PaymentData> otherWorkableTemplates = new ArrayList<>();

                for (PaymentDetails template : templates) {
                    PaymentData.PaymentMode paymentType = PaymentData.PaymentMode.MAKE_PAYMENT;
                    if (template instanceof AutopaymentSource)
                        paymentType = PaymentData.PaymentMode.EDIT_AUTOPAYMENT;

                    Vendor vendor = vendors.getVendorByAcct(template.vendorAccount);

                    // Autopayments are kept even when the vendor is not allowed, but every
                    // template needs a known vendor.
                    if (vendor != null && (App.vendorCache.isVendorAllowed(vendor) || template instanceof AutopaymentSource)) {
                        PaymentData paymentData = new PaymentData(paymentType, template, vendor);
                        checkedPaymentDataList.add(paymentData);
                        // Autopayments are excluded from the search index.
                        if (!(paymentData.details instanceof AutopaymentSource)) {
                            otherWorkableTemplates.add(paymentData);
                        }
                    }
                }
                if (App.vendorCache.isSearchEnabled()) {
                    SearchManager.getInstance().index.add(otherWorkableTemplates);
                }
                Collections.sort(checkedPaymentDataList, new KeyedItemComparator(this));
                return p_2.c(checkedPaymentDataList);
            }));

            paymentsCache = new j.c.y.e.d.a<>(compositeObservable);
        }

        return paymentsCache.b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    public p_2<AllVendorsResponse> getVendorsWithDate(boolean invalidate) {

        if (invalidate) vendorsByDateCache = null;
        if (vendorsByDateCache == null) {
            p_2<AllVendorsResponse> o = p_2.a((s<AllVendorsResponse>) emitter -> {
                LastClearVendorsCacheDateResponse lastClearVendorsCacheDateResponse = client.getLastClearVendorsCacheDate(RequestHelper.createGetLastClearVendorsCacheDateRequest());
                // When no date has been stored, the default 0 becomes the epoch date. A real
                // server date will not match it, so the first run always takes the server path.
                long storedDateLong = PrefsStore.getPreferences().getLong("last_clear_cache_vendors_date", 0L);
                Date storedDate = new Date(storedDateLong);

                Date serverDate = null;
                // If the server date cannot be parsed, serverDate stays null. The cache is then
                // skipped, and the server path is called with a null version, so nothing is
                // written to the database.
                try {
                    serverDate = DateUtils2.isoDateTimeFormat.parse(lastClearVendorsCacheDateResponse.getLastClearCacheDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                AllVendorsResponse allVendorsResponse;
                // The database copy is used only when the server's clear date equals the stored
                // one and the ALL rows are not empty. The empty check runs last, so the database
                // is not read at all when the dates differ.
                if (serverDate != null && serverDate.equals(storedDate)
                        && !(allVendorsResponse = getVendorsFromDatabase(AllVendorsDatabase.SyncType.ALL).a()).isEmpty()) {
                    //database version
                    allVendorsResponse.setAutopaymentVendors(getVendorsFromDatabase(AllVendorsDatabase.SyncType.AUTOPAYMENT).a());
                } else {
                    //server version
                    allVendorsResponse = getVendorsWithDate(invalidate, serverDate).a();
                }
                emitter.a(allVendorsResponse);
            });
            vendorsByDateCache = new j.c.y.e.d.a<>(o);
        }
        return vendorsByDateCache.b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    public final p_2<AllVendorsResponse> getVendorsWithDate(boolean invalidate, Date currentCacheVersion) {
        if (invalidate) vendorsWithSubsCache = null;

        if (vendorsWithSubsCache == null) {
            p_2<AllVendorsResponse> vendorsResponseRx = p_2.a((s<AllVendorsResponse>) emitter -> {
                PBRequest request = RequestHelper.createAllVendorsRequest();
                if (session.hasSessionKey()) {
                    request.setSessionKey(session.getSessionKey());
                    // "What" 3 requests the general vendor list here; 7 below requests the
                    // autopayment vendors.
                    request.add("What", 3);
                    AllVendorsResponse allVendorsResponse = client.getVendors(request);
                    emitter.a(allVendorsResponse);
                } else {
                    h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
                }
            });
            // When GetSubscriptionList is off, no second request is made and an empty response is
            // combined in its place.
            p_2<AllVendorsResponse> autopaymentVendorsResponseRx = g.x.d.g("GetSubscriptionList") ? p_2.a((s<AllVendorsResponse>) emitter -> {
                PBRequest request = RequestHelper.createAllVendorsRequest();
                if (session.hasSessionKey()) {
                    request.setSessionKey(session.getSessionKey());
                    request.add("What", 7);
                    AllVendorsResponse allVendorsResponse = client.getVendors(request);
                    emitter.a(allVendorsResponse);
                } else {
                    h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
                }
            }) : p_2.c(AllVendorsResponse.empty());

            p_2<AllVendorsResponse> combined = p_2.a(vendorsResponseRx, autopaymentVendorsResponseRx, (allVendorsResponse, autopaymentVendorsResponse) -> {
                // The database is written only when a server cache version is known. Vendors are
                // cleared first so that rows from an older version do not mix with the new ones.
                if (currentCacheVersion != null) {
                    App.getAllVendorsDatabase().clearVendors();
                    App.getAllVendorsDatabase().storeResponse(allVendorsResponse, AllVendorsDatabase.SyncType.ALL);
                    App.getAllVendorsDatabase().storeResponse(autopaymentVendorsResponse, AllVendorsDatabase.SyncType.AUTOPAYMENT);
                    // The preference date is written after both stores. If storing throws, the old
                    // date remains, and the next load goes to the server again.
                    long lastCacheDateLong = currentCacheVersion.getTime();
                    PrefsStore.getPreferences().edit().putLong("last_clear_cache_vendors_date", lastCacheDateLong).apply();
                }
                allVendorsResponse.setAutopaymentVendors(autopaymentVendorsResponse);
                if (settings.isSearchEnabled()) {
                    SearchManager.getInstance().index.add(allVendorsResponse.getValidVendorsForPayment());
                    SearchManager.getInstance().index.add(allVendorsResponse.getValidPrepaidVendors());
                }
                return allVendorsResponse;
            });
            vendorsWithSubsCache = new j.c.y.e.d.a<>(combined);
        }
        return vendorsWithSubsCache.b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    public void getDictionary(int registry, String action, q_2 subjectGetDictResponse) throws Exception {
        PBRequest request = RequestHelper.createDictionaryRequest(registry, action);
        if (session.hasSessionKey()) {
            request.setSessionKey(session.getSessionKey());
            GetDictResponse response = (GetDictResponse) client.getResponse(request);
            if (response != null) {
                if (response.isSuccess()) {
                    subjectGetDictResponse.a(response);
                } else {
                    subjectGetDictResponse.a(new Exception(response.getMessage()));
                }
            } else {
                subjectGetDictResponse.a(new Exception("No confirmation"));
            }
        } else {
            h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
        }
    }

    public void getAccountDetails(String acc, q_2 accountSubjectAccDetails) throws Exception {
        PBRequest depositRequest = RequestHelper.createBackOfficeInfo("GetAccountDetails", acc, 4, 1, session.getSessionKey());
        if (session.hasSessionKey()) {
            depositRequest.setSessionKey(session.getSessionKey());
            DepositAccount accDetails = client.runDepositAccDetailsRequest(depositRequest).getAccDetails();
            accountSubjectAccDetails.a(accDetails);
        } else {
            h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
        }
    }

    public void getBackOfficeAttributes(String gettingActionValue, String caller, Integer actionCase, q_2 attrs) throws Exception {
        PBRequest accountRequest;
        // When the resource integer is 1, ACCT_DETAIL is requested with fixed codes, and caller
        // and actionCase are ignored.
        if (App.instance.getResources().getInteger(R.integer.typeObservableBackOfficeInfo) == 1) {
            accountRequest = RequestHelper.createBackOfficeInfo("ACCT_DETAIL", gettingActionValue, 1, 2, session.getSessionKey());
        } else {
            accountRequest = RequestHelper.createBackOfficeInfo(caller, gettingActionValue, actionCase, 1, session.getSessionKey());
        }
        if (session.hasSessionKey()) {
            accountRequest.setSessionKey(session.getSessionKey());
            try {
                PBResponse response = client.getResponse(accountRequest);
                // An empty string is emitted when the reply has no back-office info.
                String accountAttributesBF = "";
                if (response.getBackOfficeInfo() != null) {
                    accountAttributesBF = response.getBackOfficeInfo().getAccountAttributesForPaymentList();
                }
                attrs.a(accountAttributesBF);
            } catch (Throwable throwable) {
                attrs.a(throwable);
            }
        } else {
            h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
        }
    }

    public void getAllowedAliases(q_2 aliasesSubject) throws Exception {
        try {
            PBRequest request = FpsRequestHelper.createGetAllowedAliasesRequest();
            request.setSessionKey(session.getSessionKey());
            AllowedAliasesResponse response = (AllowedAliasesResponse) client.getResponse(request);
            aliasesSubject.a(response);
        } catch (Exception e) {
            aliasesSubject.a(e);
        }
    }

    public final p_2<PaymentData> loadCustomInfo(final PaymentData paymentData) {
        final Set<String> vendorAccounts = new HashSet<>();
        vendorAccounts.add(paymentData.vendor.getAccount());

        p_2<AllVendorsResponse> vendors = p_2.a((s<AllVendorsResponse>) e -> {
            PBRequest request = RequestHelper.createAllVendorsRequest();
            if (session.hasSessionKey()) {
                request.setSessionKey(session.getSessionKey());
                List<Vendor> newVendorList = new ArrayList<>();
                if (vendorAccounts.size() > 0) {
                    int count = 1;
                    for (String vendorAccount : vendorAccounts) {
                        // Vendor accounts are numbered from 1 in the request keys, for example
                        // AllVendorsRq____Value__1 for the first account.
                        request.add("AllVendorsRq____Value__" + count, vendorAccount);
                        count++;
                    }

                    if (false) {
                        request.add("HideCustInfo", 1);
                    }

                    request.add("What", 1);
                    AllVendorsResponse allVendorsResponse = client.getVendors(request);
                    // Only vendors whose account was asked for are kept, and they are filtered by
                    // settings before being emitted.
                    for (String vendorAccount : vendorAccounts) {
                        for (Vendor vendor : allVendorsResponse.getVendors()) {
                            if (vendor.getAccount().equals(vendorAccount)) {
                                newVendorList.add(vendor);
                            }
                        }
                    }
                    allVendorsResponse.setVendors(settings.filterVendors(newVendorList));
                    e.a(allVendorsResponse);
                } else {
                    // With no vendor accounts, null is emitted.
                    e.a((AllVendorsResponse) null);
                }
            } else {
                Exception ex = new Exception("No session key");
                e.a(ex);
            }
        });
        // Custom info is filled only while the details have no custom fields yet. Fields that are
        // already loaded are left as they are, including values the user changed.
        return vendors.a(allVendorsResponse -> {
            List<CustomInfoRow> vendorCustInfo;
            PaymentDetails details = paymentData.details;
            vendorCustInfo = allVendorsResponse.getVendorCustInfo();
            if (details.customFields.isEmpty() && vendorCustInfo != null) {
                for (CustomInfoRow custInfo : vendorCustInfo) {
                    String name = custInfo.getName();
                    if (name != null) {
                        CustomInfoField myCurrentInfoField = details.customFields.get(name);
                        if (myCurrentInfoField != null) {
                            myCurrentInfoField.update(custInfo);
                        } else {
                            CustomInfoField myCustomInfoField = new CustomInfoField(custInfo);
                            details.customFields.put(myCustomInfoField.id, myCustomInfoField);
                        }
                    }
                }
                // Saved template values set both the initial and the current value. Template ids
                // with no matching field are ignored.
                for (TemplateValue savedTemplate : details.templateValues) {
                    CustomInfoField myTemplateInfoField = details.customFields.get(savedTemplate.getId());
                    if (myTemplateInfoField != null) {
                        myTemplateInfoField.initialValue = myTemplateInfoField.value = savedTemplate.getValue();
                    }
                }
            }
            return p_2.a(new SingleItemEmitter<>(paymentData));
        });
    }

    public void getBmsMessages(q_2 messageResponseSubject) throws Exception {
        PBRequest bmsMessageRequest = RequestHelper.createBMSMessageRequest(session.getSessionKey());
        if (session.hasSessionKey()) {
            bmsMessageRequest.setSessionKey(session.getSessionKey());
            try {
                BMSMessageResponse bmsMessageResponse = (BMSMessageResponse) client.getResponse(bmsMessageRequest);
                if (bmsMessageResponse != null) {
                    if (bmsMessageResponse.isSuccess()) {
                        messageResponseSubject.a(bmsMessageResponse);
                    } else {
                        messageResponseSubject.a(new Exception(bmsMessageResponse.getMessage()));
                    }
                } else {
                    messageResponseSubject.a(new Exception("No confirmation"));
                }
            } catch (Throwable throwable) {
                messageResponseSubject.a(throwable);
            }

        } else {
            h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
        }
    }

    public void getTransferByRequisites(final PBRequest request, q_2 behaviorSubject) throws Exception {
        if (session.hasSessionKey()) {
            request.setSessionKey(session.getSessionKey());
            r.e0 response = client.getTransferByRequisitesOrder(request);
            if (response != null) {
                // Only HTTP status 200 counts as success; other statuses emit an exception built
                // from the reply.
                if (response.a.d_3 == 200) {
                    behaviorSubject.a(response);
                } else {
                    behaviorSubject.a(new Exception(response.a.e));
                }
            } else {
                behaviorSubject.a(new Exception("No confirmation"));
            }
        } else {
            h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
        }

    }

    public p_2<Bundle> getResponseBundle(PBRequest request, boolean needHistoryTemplates) {
        return p_2.a((s<Bundle>) source -> {
            PBResponse response;
            try {
                response = client.getResponse(request);
            } catch (ElviMexRequestException e) {
                // When history templates are needed, a failed request still produces a bundle from
                // the reply inside the exception; otherwise the error is emitted.
                if (needHistoryTemplates) {
                    response = e.response;
                } else {
                    source.a(e);
                    return;
                }
            }
            // A null response emits nothing.
            if (response == null) return;
            Bundle bundle = new Bundle();
            bundle.putParcelable("response", response);
            // A history item is fetched only for a schedule response that succeeded or has fault
            // code 4. It is looked up by the response's transaction id, and only the first item is
            // put in the bundle.
            if ((response instanceof ScheduleResponse) && (response.isSuccess() || response.getFaultCode() == 4)) {
                List<HistoryItem> items = getInstance().getHistory(new HistoryRequestBuilder(RequestHelper.createHistoryRequest()).addTranId(response.getTranId()).build()).a();
                if (!items.isEmpty()) {
                    bundle.putParcelable("HistoryItem", items.get(0));
                }
            }
            source.a(bundle);
        }).b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    /**
     * Emits whether a message may be sent to the recipient of the transfer template.
     */
    public void checkSendingMessageAllowed(CommonTransferTemplate template, q_2 emitter) throws Exception {
        // An account transfer asks by account, and so does an FPS transfer that has an account. An
        // FPS transfer without an account is always allowed. A card transfer asks by PAN. Phone
        // and e-mail transfers ask without a key. Other types are refused.
        if (template.type.equals(HistoryItem.ItemType.TransferToAccount)
                || (template.type.equals(HistoryItem.ItemType.TransferFps) && !template.getAccount().isEmpty())) {
            try {
                String account = template.getAccount();
                PBRequest request = new PBRequest("SendMessToRecipientAllowed").add("format", "json")
                        .add("errorFormat", "json").add("Acct", account);
                Boolean allowed = client.checkSendingMessageIsAllowed(request);
                emitter.a(allowed);
            } catch (Throwable throwable) {
                emitter.a(throwable);
            }
        } else if (template.type.equals(HistoryItem.ItemType.TransferFps)) {
            emitter.a(true);
        } else if (template.type.equals(HistoryItem.ItemType.TransferToCard)) {
            try {
                String pan = template.getPan();
                PBRequest request = new PBRequest("SendMessToRecipientAllowed").add("format", "json")
                        .add("errorFormat", "json").add("Pan", pan);
                Boolean allowed = client.checkSendingMessageIsAllowed(request);
                emitter.a(allowed);
            } catch (Throwable throwable) {
                emitter.a(throwable);
            }
        } else if (template.type.equals(HistoryItem.ItemType.TransferToPhone) || template.type.equals(HistoryItem.ItemType.TransferToEmail)) {
            try {
                PBRequest request = new PBRequest("SendMessToRecipientAllowed").add("format", "json")
                        .add("errorFormat", "json");
                Boolean allowed = client.checkSendingMessageIsAllowed(request);
                emitter.a(allowed);
            } catch (Throwable throwable) {
                emitter.a(throwable);
            }
        } else {
            emitter.a(false);
        }
    }

    /**
     * Saves a payment template of the matching kind and drops the cached list it belongs to.
     */
    public void addTemplate(PaymentData paymentData, j.c.c emitter) throws Exception {
        if (session.hasSessionKey()) {
            PaymentDetails details = paymentData.details;
            // Custom fields are sent as numbered triples SEQ__n, ID__n and VAL__n starting from 1,
            // in the iteration order of customFields.values().
            int index = 1;
            if (details instanceof AccountSource) {
                AccountSource cardDetails = (AccountSource) details;
                PBRequest request = RequestHelper.createAddCardVendorRequest()
                        .setSessionKey(session.getSessionKey()).add("Name", cardDetails.name).add("PAN", cardDetails.pan)
                        .add("MBR", cardDetails.mbr).add("Comment", cardDetails.comment)
                        .add("VendorAcct", paymentData.vendor.getAccount());
                for (CustomInfoField field : paymentData.details.customFields.values()) {
                    request.add("SEQ__" + index, field.seq).add("ID__" + index, field.id).add("VAL__" + index, field.value);
                    index++;
                }
                try {
                    client.getResponse(request);
                    invalidateCardTemplates();
                    emitter.a();
                } catch (Throwable throwable) {
                    emitter.a(throwable);
                }
            } else if (details instanceof ScheduledPaymentDetails) {
                ScheduledPaymentDetails scheduleDetails = (ScheduledPaymentDetails) details;
                PBRequest request = RequestHelper.createScheduleRequest(session.getSessionKey());
                Date date = scheduleDetails.date;
                // A missing date is sent as a null value instead of a formatted date.
                request.add("Date", date != null ? DateUtils2.slashDateTimeFormat.format(date) : null);
                request.add("Period", scheduleDetails.period)
                        .add("Count", scheduleDetails.count == -1 ? "" : String.valueOf(scheduleDetails.count));
                if (App.vendorCache.isScheduleOptionEnabled("Priority")) {
                    request.add("Priority", scheduleDetails.priority);
                }
                if (App.vendorCache.isScheduleOptionEnabled("PartialExecution")) {
                    request.add("PartialExecution", scheduleDetails.partialExecution ? 1 : 0);
                }
                if (App.vendorCache.isScheduleOptionEnabled("NeedNotify")) {
                    request.add("NeedNotify", scheduleDetails.needNotify ? 1 : 0);
                }
                if (App.vendorCache.isScheduleOptionEnabled("Postpone")) {
                    request.add("Postpone", scheduleDetails.postpone ? 1 : 0);
                }
                request.add("FromAcct", scheduleDetails.fromAccount).add("Amount", scheduleDetails.getAmount().doubleValue())
                        .add("Currency", scheduleDetails.currency).add("Comment", scheduleDetails.comment)
                        .add("ToAcct", paymentData.vendor.getAccount());
                for (CustomInfoField field : paymentData.details.customFields.values()) {
                    request.add("SEQ__" + index, field.seq).add("ID__" + index, field.id).add("VAL__" + index, field.value);
                    index++;
                }
                try {
                    client.getResponse(request);
                    invalidateSchedules();
                    emitter.a();
                } catch (Throwable throwable) {
                    emitter.a(throwable);
                }
            } else if (details instanceof PaymentRequest) {
                PaymentRequest paymentRequest = (PaymentRequest) details;
                PBRequest request = RequestHelper.createAddVendorRequest();
                request.setSessionKey(session.getSessionKey());
                request.add("FromAcct", paymentRequest.fromAccount);
                request.add("Amount", paymentRequest.getAmount().doubleValue());
                request.add("Currency", paymentRequest.currency);
                request.add("Comment", paymentRequest.comment);
                request.add("VendorAcct", paymentData.vendor.getAccount());
                for (CustomInfoField field : paymentData.details.customFields.values()) {
                    request.add("SEQ__" + index, field.seq);
                    request.add("ID__" + index, field.id);
                    request.add("VAL__" + index, field.value);
                    index++;
                }
                try {
                    client.getResponse(request);
                    invalidatePaymentTemplates();
                    emitter.a();
                } catch (Throwable throwable) {
                    emitter.a(throwable);
                }
            } else {
                emitter.a(new Exception("Unknown template type"));
            }
        } else {
            h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
            emitter.a();
        }
    }

    /**
     * Deletes a payment template of the matching kind and drops the cached list it belongs to.
     */
    public void deleteTemplate(PaymentDetails details, j.c.c emitter) throws Exception {
        if (session.hasSessionKey()) {
            if (details instanceof AccountSource) {
                AccountSource cardDetails = (AccountSource) details;
                PBRequest request = RequestHelper.createDeleteCardVendorRequest()
                        .setSessionKey(session.getSessionKey()).add("VendorAcct", cardDetails.vendorAccount)
                        .add("SeqNo", cardDetails.id).add("PAN", cardDetails.pan).add("MBR", cardDetails.mbr);
                try {
                    PBResponse response = client.getResponse(request);
                    if (response.isSuccess()) {
                        invalidateCardTemplates();
                        emitter.a();
                    } else {
                        emitter.a(new Exception(response.getMessage()));
                    }
                } catch (Throwable throwable) {
                    emitter.a(throwable);
                }
            } else if (details instanceof ScheduledPaymentDetails) {
                PBRequest request = RequestHelper.createCancelScheduleRequest()
                        .setSessionKey(session.getSessionKey()).add("Id", details.id);
                try {
                    PBResponse response = client.getResponse(request);
                    // A null reply to cancelling a schedule returns without signalling the
                    // emitter.
                    if (response != null && response.isSuccess()) {
                        invalidateSchedules();
                        emitter.a();
                    } else {
                        if (response == null) {
                            return;
                        }
                        emitter.a(new Exception(response.getMessage()));
                    }
                } catch (Throwable throwable) {
                    emitter.a(throwable);
                }
            } else if (details instanceof PaymentRequest) {
                PBRequest request = RequestHelper.createDeleteVendorRequest()
                        .setSessionKey(session.getSessionKey()).add("VendorAcct", details.vendorAccount)
                        .add("SeqNo", details.id);
                try {
                    PBResponse response = client.getResponse(request);
                    if (response.isSuccess()) {
                        invalidatePaymentTemplates();
                        emitter.a();
                    } else {
                        emitter.a(new Exception(response.getMessage()));
                    }
                } catch (Throwable throwable) {
                    emitter.a(throwable);
                }
            } else {
                emitter.a(new Exception("Unknown template type"));
            }
        } else {
            h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
            emitter.a();
        }
    }

    /**
     * Deletes a transfer template, or cancels it when it is a scheduled transfer.
     */
    public void deleteTransfer(Transfer transfer, j.c.c emitter) throws Exception {
        if (session.hasSessionKey()) {
            CommonTransferTemplate template = transfer.template;
            PBRequest request;
            long id;
            String idKey;
            // Scheduled transfers are cancelled by Id; plain templates are deleted by SeqNo.
            if (template instanceof ScheduleTransferTemplate) {
                request = RequestHelper.createCancelScheduleRequest(session.getSessionKey());
                id = template.id;
                idKey = "Id";
            } else {
                request = RequestHelper.createDeleteTransferTemplateRequest(session.getSessionKey());
                id = template.id;
                idKey = "SeqNo";
            }
            PBRequest deleteRequest = request.add(idKey, id);
            try {
                client.getResponse(deleteRequest);
                // All transfer caches are dropped, because either kind changes the combined list.
                getInstance().invalidateTransfers();
                emitter.a();
            } catch (Throwable throwable) {
                emitter.a(throwable);
            }
        } else {
            h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
            emitter.a();
        }
    }

    public List createTransfers(boolean isCreatingTemplate, AccountsResponse response) throws Exception {
        // One blank transfer is created for each type the settings allow for these accounts. The
        // mode depends on whether a template is being created.
        List<HistoryItem.ItemType> types = settings.getTransferTypes(response.getAccounts(), isCreatingTemplate);
        Transfer.Mode mode = isCreatingTemplate ? Transfer.Mode.CREATE_TEMPLATE : Transfer.Mode.MAKE_TRANSFER;
        List<Transfer> templates = new ArrayList<>();
        for (HistoryItem.ItemType itemType : types) {
            templates.add(new Transfer(mode, itemType, new CommonTransferTemplate()));
        }

        if (settings.isSearchEnabled()) {
            SearchManager.getInstance().index.add(templates);
        }

        return templates;
    }

    public void getCurrencyRates(Date date, q_2 currencyRatesSubject) throws Exception {
        if (!client.hasCookie()) {
            client.setCookieHeader();
        }
        // Rates can load without a logon: the client's session key is taken when the session has
        // none.
        if (!session.hasSessionKey()) {
            session.setSessionKey(client.getSessionKey());
        }
        if (session.hasSessionKey()) {
            PBRequest request = RequestHelper.createCurrencyRatesRequest(session.getSessionKey(), date);
            CurrencyRatesResponse response = client.getCurrencyRates(request);
            response.setDate(date);

            currencyRatesSubject.a(response);
        }
    }

    public void getCurrencyRateGroups(q_2 currencyRatesSubject) throws Exception {
        if (!client.hasCookie()) {
            client.setCookieHeader();
        }
        if (!session.hasSessionKey()) {
            session.setSessionKey(client.getSessionKey());
        }
        if (session.hasSessionKey()) {
            PBRequest request = RequestHelper.createCurrencyRateGroupsRequest(session.getSessionKey());
            CurrencyRateGroupsResponse response = client.getCurrencyRateGroups(request);
            currencyRatesSubject.a(response);
        }
    }

    public void getNews(String feed, q_2 newsSubject) throws Exception {
        List<NewsRow> rssNews = client.getNews(feed).getRSSNews();
        newsSubject.a(rssNews);
    }

    public void getNbcBankList(HistoryItem.ItemType itemType, q_2 banksSubject) throws Exception {
        PBRequest request = NBCRequestHelper.createNBCGetBankListRequest(itemType);
        MessageToInstitutionResponse response = (MessageToInstitutionResponse) client.getResponse(request);
        if (response.isSuccess()) {
            // The bank list is parsed from the reply's user data. A failed reply is emitted as a
            // ElviMexRequestException.
            NBCBankListResponse result = NBCBankListResponse.parse(response.getUserData());
            List<NBCBankListResponse.NBCBank> banks = result.getBankList();
            banksSubject.a(banks);
        } else {
            banksSubject.a(new ElviMexRequestException(request, response));
        }
    }

    public void getNbcFundInquiry(PBRequest request, q_2 accountSubjectFundInq) throws Exception {
        MessageToInstitutionResponse response = (MessageToInstitutionResponse) client.getResponse(request);
        if (response.isSuccess()) {
            NBCFundInquiryResponse result = NBCFundInquiryResponse.parse(response.getUserData());
            accountSubjectFundInq.a(result);
        } else {
            accountSubjectFundInq.a(new ElviMexRequestException(request, response));
        }
    }

    public t loadDashboard(boolean isExact, CardsResponse cardsResponse) throws Exception {
        // deposits are loaded when enabled for the dashboard, or when they are already cached and no refresh is asked
        p_2<AccountsResponse> accountsRx =
                g.x.d.c() && (App.instance.getResources().getBoolean(R.bool.load_deposits_on_dashboard) || !isExact && depositAccountsCache != null) ?
                        getAccountsWithDeposits(isExact) :
                        getAccounts(isExact);
        p_2<Map<String, List<Card>>> cardsRx =
                getCards(false).a(response -> {
                    Map<String, List<CardAccount>> groupedAccounts = new HashMap<>();
                    // Card accounts are grouped by card id. A card linked to several accounts is
                    // then listed under each of those accounts.
                    for (CardAccount cardAccount : response.getCardAccounts()) {
                        List<CardAccount> list = groupedAccounts.get(cardAccount.getCardId());
                        if (list == null) list = new ArrayList<>();
                        list.add(cardAccount);
                        groupedAccounts.put(cardAccount.getCardId(), list);
                    }
                    Map<String, List<Card>> accounts2Cards = new HashMap<>();
                    for (Card card : response.getAllCards()) {
                        if (groupedAccounts.get(card.getCardId()) != null) {
                            for (CardAccount cardAccount : groupedAccounts.get(card.getCardId())) {
                                ArrayList<Card> cards = accounts2Cards.get(cardAccount.getAccount()) == null ? new ArrayList<>() : (ArrayList<Card>) accounts2Cards.get(cardAccount.getAccount());
                                cards.add(card);
                                accounts2Cards.put(cardAccount.getAccount(), cards);
                            }
                        }
                    }
                    return p_2.c(accounts2Cards);
                }).b(j.c.z.a.b_3).a(j.c.u.a.a.a());
        p_2<List<PaymentData>> paymentsRx;
        // With search enabled, the full payment and transfer lists are used. Otherwise a smaller
        // list of plain payment templates only is built and sorted by sort key.
        if (App.vendorCache.isSearchEnabled()) {
            paymentsRx = getPaymentTemplates(isExact);
        } else {
            // An exact reload also clears paymentsCache, so the full list cannot stay stale while
            // the short list is refreshed.
            if (isExact) {
                templatePaymentsCache = null;
                paymentsCache = null;
            }
            if (templatePaymentsCache == null) {
                p_2<PaymentTemplatesResponse> o = fetchPaymentTemplates();
                p_2<List<PaymentData>> vendorsWithDepositAccountsObs = o.a(paymentTemplatesResponse -> {
                    List<PaymentDetails> paymentDetailsList = new ArrayList<>();
                    for (PaymentTemplate paymentTemplate : paymentTemplatesResponse.getPaymentTemplates()) {
                        paymentDetailsList.add(new PaymentRequest(paymentTemplate));
                    }
                    return p_2.c(paymentDetailsList);
                }).a(templates -> getVendorsWithCustInfo().a(vendors -> {
                    List<PaymentData> paymentDataList = new ArrayList<>();
                    for (PaymentDetails template : templates) {
                        Vendor vendor = vendors.getVendorByAcct(template.vendorAccount);
                        if (vendor != null && App.vendorCache.isVendorAllowed(vendor)) {
                            PaymentData payment = new PaymentData(PaymentData.PaymentMode.MAKE_PAYMENT, template, vendor);
                            paymentDataList.add(payment);
                        }
                    }
                    Collections.sort(paymentDataList, (t0, t1) -> t0.getSortKey().compareTo(t1.getSortKey()));
                    return p_2.c(paymentDataList);
                }));
                templatePaymentsCache = new j.c.y.e.d.a<>(vendorsWithDepositAccountsObs);

            }
            paymentsRx = templatePaymentsCache.b(j.c.z.a.b_3).a(j.c.u.a.a.a());
        }
        p_2<List<Transfer>> transfersRx;
        if (App.vendorCache.isSearchEnabled()) {
            transfersRx = getTransfers(isExact);
        } else {
            // An exact reload clears both transfer lists, but not the template response behind
            // them.
            if (isExact) {
                transferTemplateListCache = null;
                transfersCache = null;
            }
            if (transferTemplateListCache == null) {
                p_2<TransferTemplateResponse> o = fetchTransferTemplates();
                transferTemplateListCache = new j.c.y.e.d.a<>(o.a(response -> {
                    List<Transfer> transferList = new ArrayList<>();
                    for (TransferTemplate template : response.getTemplates()) {
                        transferList.add(new Transfer(Transfer.Mode.MAKE_TRANSFER, template.getType(), new CommonTransferTemplate(template)));
                    }
                    Collections.sort(transferList, (t0, t1) -> t0.getSortKey().compareTo(t1.getSortKey()));
                    return p_2.c(transferList);
                }));
            }
            transfersRx = transferTemplateListCache.a(j.c.u.a.a.a());
        }
        // The dashboard emits only after accounts, cards, payments and transfers have all emitted.
        // The cardsResponse argument is passed through unchanged.
        p_2<DashboardData> dashboard = p_2.a(accountsRx, cardsRx, paymentsRx, transfersRx, (accounts, accounts2Cards, payments, transfers) -> new DashboardData(accounts, accounts2Cards, payments, cardsResponse, transfers));
        return new j.c.y.e.d.a<>(dashboard).b(j.c.z.a.b_3).a(j.c.u.a.a.a());
    }

    public static TransferOptions toNBCPaymentOptions(Transfer transfer, AccountsResponse userAccountsResponse, NBCBankListResponse.NBCBank nbcBank) throws Exception {
        transfer.template.nbcBank = nbcBank;
        return new TransferOptions(userAccountsResponse.getAccounts());
    }

    public static p_2 toNBCPaymentOptions(Transfer transfer, AccountsResponse userAccountsResponse) throws Exception {
        TransferOptions options = transfer.template instanceof ScheduleTransferTemplate ? new TransferOptions(userAccountsResponse.getAccounts(), App.vendorCache.getMinScheduleDate(), App.vendorCache.getMaxScheduleDate()) :
                new TransferOptions(userAccountsResponse.getAccounts());
        return p_2.c(options);
    }

    public static TransferOptions toNBPaymentOptions(AccountsResponse userAccountsResponse, FPSMembersResponse fpsMembersResponse) throws Exception {
        return new TransferOptions(userAccountsResponse.getAccounts(), fpsMembersResponse);
    }

    public static AccountsResponse mergeDepositAccounts(AccountsResponse response, List depositAccounts) throws Exception {
        // A null or empty deposit list leaves the accounts response unchanged.
        if (depositAccounts != null && !depositAccounts.isEmpty()) {
            response.setDepositAccounts(depositAccounts);
        }
        return response;
    }

    public static SearchSources createSearchSources(AccountsResponse accountsResponse, CardsResponse cardsResponse, AllVendorsResponse vendorsResponse,
            List payments, List transfers, List history, List other) throws Exception {
        return new SearchSources(accountsResponse, cardsResponse.getAllCards(), payments, vendorsResponse, transfers, history, other);
    }

    public static List getVendorsByAccounts(Set accounts, AllVendorsResponse response) throws Exception {
        Map mapVendors = response.getMapVendors();
        ArrayList vendors = new ArrayList<>();
        // An account without a vendor adds a null entry, so the result has one element for each
        // account.
        for (String account : (Set<String>) accounts) {
            vendors.add(mapVendors.get(account));
        }
        return vendors;
    }

    public p_2<g.i.l.b<AccountsResponse, CardsResponse>> getAccountsAndCards(boolean invalidate) {
        return p_2.a(getAccounts(invalidate), getCards(invalidate), g.i.l.b::new)
                .b(j.c.z.a.b_3)
                .a(j.c.u.a.a.a());
    }

    public final p_2<AllVendorsResponse> getVendorsFromDatabase(AllVendorsDatabase.SyncType syncType) {
        // The enum ordinal is the stored dataBaseType. Reordering AllVendorsDatabase.SyncType
        // would make these queries read another type's rows.
        int ordinal = syncType.ordinal();
        long type = ordinal;
        VendorDaoImpl groupDao = (VendorDaoImpl) App.getAllVendorsDatabase().getVendorDao();
        // Each query has one placeholder, bound to the type as a long at index 1.
        k_2 groupQuery = k_2.a("SELECT * FROM VendorGroup WHERE dataBaseType = ?", 1);
        groupQuery.bindLong(1, type);
        p_2 groups = l_2.a(new VendorGroupQuery(groupDao, groupQuery));
        VendorDaoImpl vendorDao = (VendorDaoImpl) App.getAllVendorsDatabase().getVendorDao();
        k_2 vendorQuery = k_2.a("SELECT * FROM Vendor WHERE dataBaseType = ?", 1);
        vendorQuery.bindLong(1, type);
        p_2 vendors = l_2.a(new VendorQuery(vendorDao, vendorQuery));
        VendorDaoImpl custInfoDao = (VendorDaoImpl) App.getAllVendorsDatabase().getVendorDao();
        k_2 custInfoQuery = k_2.a("SELECT * FROM CustomInfoRow WHERE dataBaseType = ?", 1);
        custInfoQuery.bindLong(1, type);
        p_2 custInfo = l_2.a(new CustomInfoRowQuery(custInfoDao, custInfoQuery));
        VendorDaoImpl priceDao = (VendorDaoImpl) App.getAllVendorsDatabase().getVendorDao();
        k_2 priceQuery = k_2.a("SELECT * FROM PrepaidPrice WHERE dataBaseType = ?", 1);
        priceQuery.bindLong(1, type);
        p_2 prices = l_2.a(new PrepaidPriceQuery(priceDao, priceQuery));
        VendorDaoImpl vendorGroupsDao = (VendorDaoImpl) App.getAllVendorsDatabase().getVendorDao();
        k_2 vendorGroupsQuery = k_2.a("SELECT * FROM VendorGroups WHERE dataBaseType = ?", 1);
        vendorGroupsQuery.bindLong(1, type);
        // The five tables are read separately and are joined by AllVendorsCombiner into one
        // response.
        p_2 observable = p_2.a(groups, vendors, custInfo, prices,
                l_2.a(new VendorGroupsQuery(vendorGroupsDao, vendorGroupsQuery)), AllVendorsCombiner.INSTANCE);

        return new j.c.y.e.d.a<>(observable)
                .b(j.c.z.a.b_3)
                .a(j.c.u.a.a.a());
    }


    public p_2<GetAliasInfoResponse> getAliasInfo(boolean invalidate) {
        if (invalidate) {
            aliasInfoCache = null;
        }
        if (aliasInfoCache == null) {
            p_2<GetAliasInfoResponse> obs = p_2.a((s<GetAliasInfoResponse>) emitter -> {
                if (session.hasSessionKey()) {
                    PBRequest request = FpsRequestHelper.createGetAliasInfoRequest();
                    request.setSessionKey(session.getSessionKey());
                    GetAliasInfoResponse getAliasInfoResponse = (GetAliasInfoResponse) client.getResponse(request);
                    emitter.a(getAliasInfoResponse);
                } else {
                    h.a.a.a.a.a("No session key", h.a.a.a.a.a(false, sessionState));
                }
            });
            aliasInfoCache = new j.c.y.e.d.a<>(obs)
                    .b(j.c.z.a.b_3)
                    .a(j.c.u.a.a.a());
        }

        return aliasInfoCache;
    }

    /**
     * The combined payment list is built from this cache, so it is dropped as well.
     */
    public final void invalidateCardTemplates() {
        cardTemplatesCache = null;
        paymentsCache = null;
    }

    /**
     * The combined payment list includes payment templates, so it is dropped as well.
     */
    public final void invalidatePaymentTemplates() {
        paymentTemplatesCache = null;
        paymentsCache = null;
    }

    /**
     * The combined payment list includes customer schedules, so it is dropped as well.
     */
    public final void invalidateSchedules() {
        custSchedulesCache = null;
        paymentsCache = null;
    }

    /**
     * Both transfer sources and both lists built from them are dropped together.
     */
    public void invalidateTransfers() {
        transferTemplatesCache = null;
        transferSchedulesCache = null;
        transfersCache = null;
        transferTemplateListCache = null;
    }


}

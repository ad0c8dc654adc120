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

import androidx.room.RoomSQLiteQuery;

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
import app.util2.AppUtils;
import app.dashboard.data.DashboardData;
import app.cards.messaging.MessagingFragment;
import app.payment.model.CustomInfoField;
import app.payment.model.PaymentData;

import app.payment.template.AccountSource;
import app.payment.template.AutopaymentSource;
import app.payment.template.PaymentDetails;
import app.payment.template.PaymentRequest;
import app.payment.template.ScheduledPaymentDetails;
import app.payment.model.PaymentOptions;
import androidx.core.util.Pair;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.single.SingleCache;
import io.reactivex.internal.operators.single.SingleDelay;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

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

import org.simpleframework.xml.stream.NodeBuilder;

import ru.centrinvest.mobilebanking.R;

/**
 * Repository and data source for the ElviMex API calls, keeping in-memory caches of the results.
 */
public class PaymentRepository {

    /**
     * Lazily created shared instance; resetInstance sets it back to null so the next getInstance
     * builds a fresh object with empty caches and re-reads the App client, session and settings
     * fields.
     */
    public static PaymentRepository instance;

    /**
     * Each Single field below holds a SingleCache, sometimes with schedulers applied: the first
     * subscriber triggers the server call and later subscribers get the same reply or the same
     * error, so a failed load keeps failing until the field is set to null. A null field makes the
     * next getter build the request again.
     */
    public Single<AccountsResponse> accountsCache;
    public Single<List<DepositAccount>> depositAccountsCache;
    public Single<AllVendorsResponse> vendorsCache;
    public Single<AllVendorsResponse> vendorsWithSubsCache;
    public Single<AllVendorsResponse> vendorsByDateCache;
    public Single<CardsResponse> cardsCache;
    public Single<GetSchedulesResponse> transferSchedulesCache;
    public Single<TransferTemplateResponse> transferTemplatesCache;
    /**
     * transferTemplateListCache holds only the sorted transfer templates that loadDashboard builds
     * when search is off; transfersCache holds templates plus scheduled transfers from
     * getTransfers.
     */
    public Single<List<Transfer>> transferTemplateListCache;
    public Single<List<Transfer>> transfersCache;
    public Single<PaymentTemplatesResponse> paymentTemplatesCache;
    public Single<CardTemplatesResponse> cardTemplatesCache;
    public Single<GetSchedulesResponse> custSchedulesCache;
    /**
     * paymentsCache is the full, vendor-checked list from getPaymentTemplates;
     * templatePaymentsCache is the smaller list of plain payment templates that loadDashboard
     * builds when search is off.
     */
    public Single<List<PaymentData>> paymentsCache;
    public Single<List<PaymentData>> templatePaymentsCache;
    public Single<BMSMessageResponse> bmsMessageCache;
    public Single<List<HistoryItem>> historyCache;
    public Single<GetAliasInfoResponse> aliasInfoCache;
    public Single<FPSMembersResponse> fpsMembersCache;
    public Single<AllowedAliasesResponse> allowedAliasesCache;
    /**
     * Last successful accounts reply, stored by getAccounts when it arrives and cleared together
     * with accountsCache when getAccounts is called with invalidate true.
     */
    public AccountsResponse accountsResponse;
    public int accountCount;
    /**
     * cardCount and activeCardCount are refreshed by getCards from each successful cards reply,
     * once per cached load.
     */
    public int cardCount;
    public int activeCardCount;
    // count of new bank messages, set from each parsed reply (PBResponse.build)
    public int pendingCount;

    /**
     * These three are read from App static fields when the repository is created, so a later
     * replacement of App.pbClient, App.session or App.vendorCache is seen only after resetInstance
     * and a new getInstance.
     */
    public PBClient client = App.pbClient;
    public PBSession session = App.session;
    public ConfigHelper settings = App.vendorCache;

    /**
     * Config cache file; assigned only in loadCachedConfig and written by applyConfig.
     */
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
        // Only drops the reference: Singles already handed out keep their cached results, and the
        // next instance starts with every cache null.
        instance = null;
    }

    /**
     * Passes through the PBClient's subject of (response, request) pairs; this class never emits
     * on it.
     */
    public PublishSubject<Pair<PBResponse, PBRequest>> getConfirmationListener() {
        return client.getConfirmationListener();
    }

    /**
     * Receives false from the session-key checks when no key is present; as a BehaviorSubject it
     * replays the latest value to each new subscriber, so a screen that subscribes late still
     * learns the session was lost.
     */
    public BehaviorSubject<Boolean> sessionState = BehaviorSubject.create();

    /**
     * Changes the password or the PIN, depending on the configured credential type.
     */
    public Single<Boolean> changeCredentials(String oldCredentials, String recipient, String newCredentials, String sourceKey) {
        // Выставляем ограничение по времени смены пароля/пин-кода
        final int sessionCount = recipient != null ? recipient.hashCode() : App.sessionCounter;
        // Nothing is sent until subscription. sessionCount is the recipient's hash, or the current
        // App.sessionCounter when recipient is null; the change may go ahead when
        // getAskOldPassword() is 0 or App.sessionCounter still equals sessionCount. Example:
        // recipient null and counter 7 at call time give sessionCount 7; if another change moved
        // the counter before subscription, the check fails. Password mode (getUsePassword() == 1)
        // builds a change-password request, otherwise a change-PIN request, each signed with
        // sourceKey when given, else the session key.
        Single<Boolean> single = Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            // Проверяем на возможность смены пароля/пин-кода
            if (!(settings.getAskOldPassword() == 0 || App.sessionCounter == sessionCount)) {
                // A refused change is a normal false result, not an error; when the same check
                // already failed at call time, the delay below holds this result back for 1000 ms.
                emitter.onSuccess(false);
            } else if (session.hasSessionKey()) {
                // Создаём соответстующий вызываемой операции запрос
                PBRequest request = settings.getUsePassword() == 1 ?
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
                            // After success the counter becomes the old credentials' hash; a later
                            // call that passes a recipient passes the check only if that
                            // recipient's hash equals this value, or when old passwords are not
                            // asked.
                            App.sessionCounter = oldCredentials.hashCode();
                            emitter.onSuccess(true);
                        } else {
                            // An unsuccessful reply becomes an error carrying the server message;
                            // a null reply becomes a "No confirmation" error.
                            emitter.onError(new Exception(response.getMessage()));
                        }
                    } else {
                        Exception ex = new Exception("No confirmation");
                        emitter.onError(ex);
                    }
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            } else {
                sessionState.onNext(false);
                AppUtils.reportException(new Exception("No session key"));
            }
        });
        // Evaluated once at call time with the same rule as the check inside the source: 0 ms
        // delay when the change may proceed, 1000 ms when it is refused.
        final boolean askOldCredentials = (App.vendorCache.getAskOldPassword() == 0 || App.sessionCounter == sessionCount);
        final long timeout = askOldCredentials ? 0 : 1000;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.computation();
        ObjectHelper.requireNonNull(unit, "unit is null");
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // SingleDelay with delayError false holds back only the success signal on the computation
        // scheduler for the timeout; errors are passed on without that wait. The source body runs
        // on io and the result is observed on the main thread.
        return new SingleDelay<>(single, timeout, unit, scheduler, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Writes the current session key into any prepared request and emits the raw reply without
     * checking isSuccess, so callers judge failures themselves.
     */
    public Single<PBResponse> sendRequestForResponse(PBRequest request) {
        Single<PBResponse> observablePBResponse = Single.create((SingleOnSubscribe<PBResponse>) emitter -> {
            if (session.hasSessionKey()) {
                request.setSessionKey(session.getSessionKey());

                try {
                    PBResponse response = client.getResponse(request);

                    emitter.onSuccess(response);
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            } else {
                sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
            }
        });

        // The SingleCache is built per call, so subscribers of one returned Single share a single
        // request, while each call of this method sends a new one.
        return new SingleCache<>(observablePBResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes a messaging contact identified by the card's PAN and MBR plus channel name and
     * address.
     */
    public Completable deleteAbonent(Messaging messaging, MessagingFragment.Mode mode) {
        Completable completable = Completable.create(emitter -> {
            //проверка на сессию
            if (session.hasSessionKey()) {
                PBRequest request = RequestHelper.createDelAbonent(messaging.getPan(), messaging.getMbr(), messaging.getChannelName(), messaging.getAddress(), session.getSessionKey());
                // Mode ordinal 0 adds TestMessage when isTestMessageAllowed, ordinal 1 when
                // isAltTestMessageAllowed, and any other ordinal never adds it; its value is an
                // empty string.
                int ordinal = mode.ordinal();
                if (ordinal != 0 ? ordinal == 1 && settings.isAltTestMessageAllowed() : settings.isTestMessageAllowed()) {
                    request.add("TestMessage", "");
                }
                try {
                    PBResponse response = client.getResponse(request);
                    if (response != null) {
                        if (response.isSuccess()) {
                            emitter.onComplete();
                            // Dropping cardsCache makes the next getCards call fetch fresh card
                            // data instead of replaying the cached reply.
                            cardsCache = null;
                        } else {
                            emitter.onError(new Exception(response.getMessage()));
                        }
                    } else {
                        emitter.onError(new Exception("No confirmation"));
                    }
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            } else {
                // Without a session key nothing is sent, yet the Completable completes normally
                // after the key loss is published.
                sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
                emitter.onComplete();
            }
        });
        return completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds a new messaging contact or updates the existing one.
     */
    public void saveAbonent(Messaging oldMessaging, Messaging newMessaging, MessagingFragment.Mode mode, CompletableEmitter emitter) throws Exception {
        // Runs on the caller's thread and reports through the given Completable emitter. A null
        // oldMessaging means a new contact built from newMessaging; otherwise the update request
        // carries both the old and the new channel and address, plus the new schema and disabled
        // flag.
        if (session.hasSessionKey()) {
            PBRequest request;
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
            // Optional fields depend on the mode ordinal: 0 checks isCustomerFieldAllowed and
            // isTestMessageAllowed, 1 checks isCardFieldAllowed and isAltTestMessageAllowed, and
            // any other ordinal adds none of them.
            int ordinal = mode.ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    if (settings.isCardFieldAllowed("UseForDynAuth")) {
                        request.add("UseForDynAuth", newMessaging.getUseForDynAuth());
                    }
                    if (settings.isCardFieldAllowed("IsDefault")) {
                        request.add("IsDefault", newMessaging.getIsDefault());
                    }
                    if (settings.isCardFieldAllowed("Broadcast")) {
                        request.add("Broadcast", newMessaging.getBroadcast());
                    }
                    if (settings.isAltTestMessageAllowed()) {
                        request.add("TestMessage", "");
                    }
                }
            } else {
                if (settings.isCustomerFieldAllowed("UseForDynAuth")) {
                    request.add("UseForDynAuth", newMessaging.getUseForDynAuth());
                }
                if (settings.isCustomerFieldAllowed("IsDefault")) {
                    request.add("IsDefault", newMessaging.getIsDefault());
                }
                if (settings.isCustomerFieldAllowed("Broadcast")) {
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
                        emitter.onComplete();
                        // As in deleteAbonent, success drops the card cache so the next getCards
                        // call fetches again.
                        cardsCache = null;
                    } else {
                        emitter.onError(new Exception(response.getMessage()));
                    }
                } else {
                    emitter.onError(new Exception("No confirmation"));
                }
            } catch (Throwable throwable) {
                emitter.onError(throwable);
            }
        } else {
            sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
            // A missing session key still completes the emitter, after publishing false, as in
            // deleteAbonent.
            emitter.onComplete();
        }
    }

    /**
     * Updates an autopayment; template.source must be an AutopaymentSource. A failed cast inside
     * the lambda reaches the subscriber as an error, because Single.create passes exceptions
     * thrown by its body to onError.
     */
    public Single<Boolean> editSubscription(final PaymentData template) {
        Single<Boolean> single = Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            if (session.hasSessionKey()) {
                AutopaymentSource autopayment = (AutopaymentSource) template.source;
                PBRequest request = RequestHelper.createEditSubscriptionRequest(session.getSessionKey()).add("Id", autopayment.id).add("VendorAcct", template.vendor.getAccount());
                // Attributes from getSortedItems of the source are appended after Id and
                // VendorAcct.
                request.addAttributes(template.source.getSortedItems());
                try {
                    PBResponse response = client.getResponse(request);
                    if (response != null) {
                        if (response.isSuccess()) {
                            paymentsCache = null; // the list of my payments shows the autopayment as edited
                            emitter.onSuccess(true);
                        } else {
                            emitter.onError(new Exception(response.getMessage()));
                        }
                    } else {
                        // A null reply is reported as a NullPointerException rather than with a
                        // message.
                        emitter.onError(new NullPointerException());
                    }
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            } else {
                sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
            }
        });

        return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Picks the update request by the runtime type of template.source. The instanceof checks are
     * independent, so an object matching more than one type gets the last matching request; one
     * matching none leaves request null and ends in the "Unknown payment template" error.
     */
    public Single<Boolean> updateTemplate(final PaymentData template) {
        Single<Boolean> single = Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            if (session.hasSessionKey()) {
                PBRequest request = null;
                PaymentDetails details = template.source;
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
                    // Count is sent as an empty string when schedCount is -1, otherwise as its
                    // decimal text, e.g. 12 gives "12". The vendor account goes out as both ToAcct
                    // and VendorAcct, and the date uses the slash date-time format.
                    request = RequestHelper.createScheduleUpdateRequest(session.getSessionKey()).add("Date", DateUtils2.slashDateTimeFormat.format(template1.date)).add("Period", template1.period).add("Count", template1.schedCount == -1 ? "" : String.valueOf(template1.schedCount)).add("FromAcct", template1.fromAccount).add("Amount", template1.getAmount().doubleValue()).add("Currency", template1.currency).add("Comment", template1.comment).add("ToAcct", template.vendor.getAccount()).add("VendorAcct", template.vendor.getAccount()).add("Id", details.id);

                    // Each optional schedule field is added only when the vendor cache enables
                    // that option; boolean options are sent as 1 or 0.
                    if (App.vendorCache.isScheduleOptionEnabled("Priority")) {
                        request.add("Priority", template1.priority);
                    }
                    if (App.vendorCache.isScheduleOptionEnabled("PartialExecution")) {
                        request.add("PartialExecution", template1.partialExecution ? 1 : 0);
                    }
                    if (App.vendorCache.isScheduleOptionEnabled("NeedNotify")) {
                        request.add("NeedNotify", template1.notify ? 1 : 0);
                    }
                    if (App.vendorCache.isScheduleOptionEnabled("Postpone")) {
                        request.add("Postpone", template1.postpone ? 1 : 0);
                    }

                }

                if (request != null) {
                    // Sorted attributes are appended for every template kind after the
                    // kind-specific fields.
                    request.addAttributes(template.source.getSortedItems());
                    try {
                        PBResponse response = client.getResponse(request);
                        if (response != null) {
                            if (response.isSuccess()) {
                                // Only the cache matching the template kind is cleared; each
                                // invalidate method also drops paymentsCache, so
                                // getPaymentTemplates rebuilds the combined list.
                                if (details instanceof AccountSource) invalidateCardTemplates();
                                if (details instanceof ScheduledPaymentDetails) invalidateSchedules();
                                if (details instanceof PaymentRequest) invalidatePaymentTemplates();
                                emitter.onSuccess(true);
                            } else {
                                emitter.onError(new Exception(response.getMessage()));
                            }
                        } else {
                            // Here a null reply is a false result rather than an error, unlike
                            // editSubscription.
                            emitter.onSuccess(false);
                        }
                    } catch (Throwable throwable) {
                        emitter.onError(throwable);
                    }
                } else {
                    emitter.onError(new Exception("Unknown payment template"));
                }
            } else {
                sessionState.onNext(false);
                AppUtils.reportException(new Exception("No session key"));
            }
        });

        return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs on the caller's thread and hands the raw reply to responseSubject without checking
     * isSuccess. The operations listed in App.profile decide whether template-based requests are
     * used.
     */
    public void makePayment(PaymentData paymentData, SingleEmitter responseSubject) throws Exception {
        if (session.hasSessionKey()) {
            LogonOperationChecker logonOperation = App.profile;
            PaymentDetails details = paymentData.source;
            PBRequest request = null;
            if (details instanceof AccountSource) {
                AccountSource cardDetails = (AccountSource) details;
                // With CardPaymentByTemplate in the profile, a card payment goes by template with
                // its SeqNo, else as a plain card payment; either way PAN, MBR, both payment ids
                // and Period 0 follow.
                if (logonOperation.hasOperation("CardPaymentByTemplate")) {
                    request = RequestHelper.createCardPaymentByTemplateRequest(session.getSessionKey());
                    request.add("SeqNo", cardDetails.id);
                } else {
                    request = RequestHelper.createCardPaymentRequest(session.getSessionKey());
                }
                request.add("PAN", cardDetails.pan).add("MBR", cardDetails.mbr).add("BackPaymentID", cardDetails.backPaymentId).add("FrontPaymentID", cardDetails.frontPaymentId).add("Period", "0");
            }
            // A scheduled-payment source is sent as an immediate schedule request (Period 0) to
            // the vendor account.
            if (details instanceof ScheduledPaymentDetails) {
                request = RequestHelper.createScheduleRequest(session.getSessionKey()).add("ToAcct", paymentData.vendor.getAccount()).add("Period", "0");
            }
            if (details instanceof PaymentRequest) {
                PaymentRequest paymentRequest = (PaymentRequest) details;
                // Template payment is used only when the profile allows PaymentByTemplate and the
                // mode is neither MAKE_PAYMENT nor BUY_PREPAID; e.g. BUY_PREPAID always takes the
                // schedule request with ToAcct.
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
                // Prepaid purchases switch the action to PrepaidRq and send the amount as Price;
                // every other mode sends Amount. Currency, FromAcct, Comment and the sorted
                // attributes are added for all kinds.
                if (paymentData.mode.equals(PaymentData.PaymentMode.BUY_PREPAID)) {
                    request.setAction("PrepaidRq");
                    request.add("Price", details.getAmount().doubleValue());
                } else {
                    request.add("Amount", details.getAmount().doubleValue());
                }
                request.add("Currency", details.currency);
                request.add("FromAcct", details.fromAccount);
                request.add("Comment", details.comment);

                request.addAttributes(paymentData.source.getSortedItems());
                try {
                    PBResponse response = client.getResponse(request);
                    // The accounts cache is dropped after every answered payment, whatever the
                    // reply says, so the next getAccounts reloads balances.
                    accountsCache = null;
                    responseSubject.onSuccess(response);
                } catch (Throwable e) {
                    responseSubject.onError(e);
                }
            } else {
                responseSubject.onError(new Exception("Unknown payment template"));
            }
        } else {
            sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
        }
    }

    /**
     * Always sends a PrepaidRq built from a schedule request with Period 0 and Price, whatever the
     * source type; unlike makePayment it checks the reply before emitting.
     */
    public void buyPrepaid(PaymentData paymentData, SingleEmitter responseSubject) throws Exception {
        if (session.hasSessionKey()) {
            PaymentDetails details = paymentData.source;

            PBRequest request = RequestHelper.createScheduleRequest(session.getSessionKey()).add("ToAcct", paymentData.vendor.getAccount()).add("Period", "0");
            request.add("Price", details.getAmount().doubleValue());
            request.add("Currency", details.currency);
            request.add("FromAcct", details.fromAccount);
            request.add("Comment", details.comment);
            request.setAction("PrepaidRq");

            request.addAttributes(paymentData.source.getSortedItems());

            try {
                PBResponse response = client.getResponse(request);
                if (response != null) {
                    if (response.isSuccess()) {
                        responseSubject.onSuccess(response);
                    } else {
                        // A declined purchase becomes a Throwable whose message is the fault code
                        // as text and whose cause carries the decline reason; e.g. fault code 12
                        // gives the message "12".
                        Throwable throwable = new Throwable(String.valueOf(response.getFaultCode()), new Throwable(response.getDeclineReason()));
                        responseSubject.onError(throwable);
                    }
                } else {
                    responseSubject.onError(new NullPointerException());
                }
            } catch (Throwable throwable) {
                responseSubject.onError(throwable);
            }
        } else {
            sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
        }
    }

    /**
     * invalidate true drops the cached cards first; otherwise all callers share the one cached
     * request and its outcome, a failure included.
     */
    public Single<CardsResponse> getCards(boolean invalidate) {

        if (invalidate) cardsCache = null;

        if (cardsCache == null) {
            Single<CardsResponse> observable = Single.create((SingleOnSubscribe<CardsResponse>) emitter -> {
                if (session.hasSessionKey()) {
                    PBRequest request = RequestHelper.createCardsRequest(session.getSessionKey());
                    CardsResponse response = client.getCards(request);
                    if (response != null) {
                        if (response.isSuccess()) {
                            //резервирование данных
                            cardCount = response.getAllCards().size();
                            // Besides emitting, a successful reply updates cardCount and
                            // activeCardCount and, when search is enabled, pushes all cards to the
                            // search subject; these steps run once per cached load, not per
                            // subscriber.
                            activeCardCount = response.countActiveCards();
                            if (settings.isSearchEnabled()) {
                                SearchManager.getInstance().subject.onNext(response.getAllCards());
                            }
                            emitter.onSuccess(response);
                        } else {
                            emitter.onError(new Exception(response.getMessage()));
                        }
                    } else {
                        emitter.onError(new Exception("No confirmation"));
                    }
                } else {
                    sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
                }
            });
            cardsCache = new SingleCache<>(observable);
        }
        // Schedulers are applied outside the cache, so each returned Single subscribes on io and
        // delivers on the main thread while the request itself runs only once.
        return cardsCache.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Zips the accounts load with a cached deposit-accounts load; invalidate refreshes both. The
     * deposit request asks for the logged-in person's list, with an empty person id when
     * App.profile is null. Deposit errors are replaced through EmptyListOnError.instance, so they
     * do not fail the zip, while an accounts failure does.
     */
    public Single<AccountsResponse> getAccountsWithDeposits(boolean invalidate) {
        Single<AccountsResponse> accounts = getAccounts(invalidate);

        if (invalidate) depositAccountsCache = null;

        if (depositAccountsCache == null) {
            Single<List<DepositAccount>> depositsRx = Single.create((SingleOnSubscribe<List<DepositAccount>>) e -> {
                // Вытягиваем список вкладов
                PBRequest depositRequest = RequestHelper.createBackOfficeInfo("GetListOfAccounts", App.profile != null ? String.valueOf(App.profile.logonResponse.getPersonId()) : "", 3, 1, session.getSessionKey());
                if (session.hasSessionKey()) {
                    depositRequest.setSessionKey(session.getSessionKey());
                    DepositAccountsListResponse depositAccountsListResponse = client.runDepositAccListRequest(depositRequest);
                    // Only a result of exactly "Successful" counts; any other result becomes an
                    // error naming it, e.g. result "Error" gives "GetListOfAccounts Error".
                    if (depositAccountsListResponse.getResult().equals("Successful")) {
                        e.onSuccess(depositAccountsListResponse.getAccounts());
                    } else {
                        Exception ex = new Exception("GetListOfAccounts " + depositAccountsListResponse.getResult());
                        e.onError(ex);
                    }
                } else {
                    sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
                }
            });

            depositAccountsCache = new SingleCache<>(depositsRx);
        }

        return Single.zip(accounts, depositAccountsCache.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(EmptyListOnError.instance), MergeAccountsCombiner.instance);
    }

    /**
     * Unlike getCards, the field stores the Single with schedulers already applied, and the reply
     * is cast to FPSMembersResponse without an isSuccess check; a reply of another type fails the
     * Single with a ClassCastException.
     */
    public Single<FPSMembersResponse> getFpsMembers(boolean invalidate) {

        if (invalidate) fpsMembersCache = null;

        if (fpsMembersCache == null) {
            Single<FPSMembersResponse> observable = Single.create((SingleOnSubscribe<FPSMembersResponse>) emitter -> {
                if (session.hasSessionKey()) {
                    PBRequest request = FpsRequestHelper.createGetServiceMembersRequest();
                    request.setSessionKey(session.getSessionKey());
                    FPSMembersResponse response = (FPSMembersResponse) client.getResponse(request);
                    emitter.onSuccess(response);
                } else {
                    sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
                }
            });
            fpsMembersCache = new SingleCache<>(observable)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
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
        // The throwable is ignored; the result is a disabled holder with no config, the same as
        // defaultConfigOnError. The signature matches an RxJava Function for use as an error
        // fallback.
        return new ConfigHolder(false, null);
    }

    /**
     * Emits config that will be saved
     */
    public void fetchConfig(SingleEmitter configEmitter) throws Exception {
        // Downloads the current config for App.paymentRegistry's registry id and emits it wrapped
        // in a holder; a download failure throws out of this method instead of reaching the
        // emitter.
        Config config = client.getActualConfig(App.paymentRegistry.getRegistryId());
        ConfigHolder holder = new ConfigHolder(config);
        configEmitter.onSuccess(holder);
    }

    /**
     * Cancels an autopayment by Id and vendor account. The source must be an AutopaymentSource,
     * and here a failed cast throws out of the method because it happens before the try.
     */
    public void deleteSubscription(PaymentData template, SingleEmitter behaviorSubject) throws Exception {

        if (session.hasSessionKey()) {
            AutopaymentSource autopayment = (AutopaymentSource) template.source;
            PBRequest request = RequestHelper.createDeleteSubscriptionRequest(session.getSessionKey()).add("Id", autopayment.id).add("VendorAcct", template.vendor.getAccount());
            try {
                PBResponse response = client.getResponse(request);
                if (response != null) {
                    if (response.isSuccess()) {
                        paymentsCache = null; // the list of my payments no longer shows the autopayment
                        behaviorSubject.onSuccess(true);

                    } else {
                        behaviorSubject.onError(new Exception(response.getMessage()));
                    }
                } else {
                    behaviorSubject.onError(new NullPointerException());
                }
            } catch (Throwable throwable) {
                behaviorSubject.onError(throwable);
            }
        } else {
            sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
        }
    }

    /**
     * Creates an autopayment from a card's PAN and MBR and the vendor account and emits the id
     * from the reply; a source of another type fails the Single through the cast inside
     * Single.create.
     */
    public Single<Integer> createSubscription(PaymentData paymentData) {
        return Single.create((SingleOnSubscribe<Integer>) emitter -> {
            if (session.hasSessionKey()) {
                AutopaymentSource cardData = (AutopaymentSource) paymentData.source;

                PBRequest request = RequestHelper.createCreateSubscriptionRequest(session.getSessionKey());

                request.add("PAN", cardData.pan);
                request.add("MBR", cardData.mbr);
                request.add("VendorAcct", paymentData.vendor.getAccount());
                request.addAttributes(paymentData.source.getSortedItems());
                try {
                    PBResponse response = client.getResponse(request);
                    if (response != null) {
                        if (response.isSuccess()) {
                            Integer id = response.getId();
                            paymentsCache = null; // the list of my payments shows the new autopayment
                            emitter.onSuccess(id);

                        } else {
                            emitter.onError(new Exception(response.getMessage()));
                        }
                    } else {
                        emitter.onError(new NullPointerException());
                    }
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            } else {
                sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    //transfers
    public Single<List<Transfer>> getTransfers(boolean invalidate) {
        // invalidate clears only the two combined transfer lists; the template and schedule caches
        // underneath stay, so getting fresh server data needs invalidateTransfers. The combined
        // list holds templates first, then scheduled transfers, each wrapped as MAKE_TRANSFER.
        if (invalidate) {
            transferTemplateListCache = null;
            transfersCache = null;
        }
        if (transfersCache == null) {
            Single<TransferTemplateResponse> templates = fetchTransferTemplates();
            Single<GetSchedulesResponse> schedules;

            if (transferSchedulesCache == null) {
                // Schedules are fetched after accounts arrive because defineTransferTypes needs
                // isUserAccount; the map runs on io because getAccounts delivers on the main
                // thread and this step makes a blocking call. IsCustAcct is 0 here and 1 in
                // getPaymentTemplates, which keeps the two schedule lists apart.
                schedules = getAccounts(false).observeOn(Schedulers.io()).map(accountsResponse -> {
                    PBRequest schedulesRequest = RequestHelper.createGetSchedulesRequest(session.getSessionKey()).add("IsCustAcct", 0);
                    GetSchedulesResponse schedulesResponse = (GetSchedulesResponse) client.getResponse(schedulesRequest);
                    // установка типов трансферов
                    schedulesResponse.defineTransferTypes(accountsResponse::isUserAccount);
                    if (settings.isSearchEnabled()) {
                        SearchManager.getInstance().subject.onNext(schedulesResponse.getTransfers());
                    }
                    return schedulesResponse;
                });
                transferSchedulesCache = new SingleCache<>(schedules);
            }

            schedules = transferSchedulesCache.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            Single<List<Transfer>> listObservable = Single.zip(templates, schedules, (templateResponse, schedules1) -> {
                List<Transfer> transferList = new ArrayList<>();
                for (TransferTemplate template : templateResponse.getTemplates()) {
                    transferList.add(new Transfer(Transfer.Mode.MAKE_TRANSFER, template.getType(), new CommonTransferTemplate(template)));

                }
                for (Schedule schedule : schedules1.getSchedules()) {
                    transferList.add(new Transfer(Transfer.Mode.MAKE_TRANSFER, schedule.getType(), new ScheduleTransferTemplate(schedule)));
                }
                return transferList;
            });

            transfersCache = new SingleCache<>(listObservable);
        }
        // Only observeOn is applied; the upstream templates and schedules Singles move their own
        // work to io.
        return transfersCache.observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Looks the alias up among aliases and, when internal search and card search are both enabled
     * in the FPS config, also among abonents, merging the second reply into the first. The result
     * is zipped with cached accounts and cards through RemoveCustomerDataCombiner.instance, so the
     * check waits for, and triggers, those loads too.
     */
    public Single<CheckAliasResponse> checkAlias(String alias) {
        Single<CheckAliasResponse> internallySearch = Single.create((SingleOnSubscribe<CheckAliasResponse>) e -> {
            if (session.hasSessionKey()) {
                try {
                    PBRequest request = FpsRequestHelper.createCheckAliasRequestForAliasesInTWO(alias, session.getSessionKey());
                    CheckAliasResponse response = (CheckAliasResponse) client.getResponse(request);
                    if (App.vendorCache.getFpsConfig().isInternalSearchAllowed() && App.vendorCache.getFpsConfig().getInternalTransferConfig().isCardSearchEnabled()) {
                        request = FpsRequestHelper.createCheckAliasRequestForAbonentsInTWO(alias, session.getSessionKey());
                        CheckAliasResponse response2 = (CheckAliasResponse) client.getResponse(request);
                        response.addInfoFormResponse(response2);
                    }
                    e.onSuccess(response);
                } catch (Throwable throwable) {
                    e.onError(throwable);
                }
            } else {
                sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
            }
        });
        Single<CheckAliasResponse> checkAliasResponseObservable = internallySearch.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return Single.zip(getAccounts(false), getCards(false), checkAliasResponseObservable, RemoveCustomerDataCombiner.instance);
    }

    /**
     * Asks the bank to confirm the fee first, then sends the request with the fee transaction id.
     */
    public void sendWithFeeConfirmation(PBRequest request, SingleEmitter subjectTranExc) throws Exception {
        // The fee is confirmed in two phases. Phase 1 sends HEADER__FeeConfirmation=1 and must
        // come back with fault code 94; any other code goes to the subject as a
        // ElviMexRequestException and stops here.
        request.add("HEADER__FeeConfirmation", 1);
        // A rejected call arrives as ElviMexRequestException; its response is used as the reply
        // and its request parameters are merged into this request, so the same request object
        // carries them into the next phase and into any error.
        PBResponse response;
        try {
            response = client.getResponse(request, 14);
        } catch (ElviMexRequestException pbre) {
            response = pbre.response;
            request.getParams().putAll(pbre.request.getParams());
        }
        if (response.getFaultCode() != 94) {
            subjectTranExc.onError(new ElviMexRequestException(request, response));
            return;
        }
        // The fee comes from the phase 1 reply; phase 2 sends that reply's transaction id back in
        // HEADER__FeeTranId.
        BigDecimal fullFee = response.getFullFee();

        request.add("HEADER__FeeConfirmation", 2);
        request.add("HEADER__FeeTranId", String.valueOf(response.getDetails().getTranId()));
        PBResponse response2;
        try {
            response2 = client.getResponse(request, 14);
        } catch (ElviMexRequestException pbre) {
            response2 = pbre.response;
            request.getParams().putAll(pbre.request.getParams());
        }
        // Phase 2 must end with fault code 14; only then is the bundle built, and any other code
        // is emitted as an error.
        if (response2.getFaultCode() != 14) {
            subjectTranExc.onError(new ElviMexRequestException(request, response2));
            return;
        }
        // Bundle keys: PAM is the confirm recipient from phase 2, Fee the phase 1 full fee as text
        // (a BigDecimal 12.50 gives "12.50"), TranId the phase 2 transaction id, and Request the
        // request as changed by both phases.
        Bundle bundle = new Bundle();
        bundle.putString("PAM", response2.getDetails().getConfirmRecipient());
        bundle.putString("Fee", String.valueOf(fullFee));
        bundle.putString("TranId", String.valueOf(response2.getDetails().getTranId()));
        bundle.putParcelable("Request", request);
        subjectTranExc.onSuccess(bundle);
    }

    /**
     * Works without a login: with no session key it uses the client's own key, after setting a
     * cookie header if none is present. A request lacking either Latitude or Longitude fails
     * before any call.
     */
    public Single<GetServicePointsResponse> getServicePoints(final PBRequest request) {
        return Single.create((SingleOnSubscribe) emitter -> {
            if (request.containsKey("Latitude") && request.containsKey("Longitude")) {
                if (!client.hasCookie()) {
                    client.setCookieHeader();
                }
                request.setSessionKey(session.hasSessionKey() ? session.getSessionKey() : client.getSessionKey());

                PBResponse response = client.getServicePoints(request);
                if (response != null) {
                    if (response.isSuccess()) {
                        emitter.onSuccess(response);
                    } else {
                        emitter.onError(new Exception(response.getMessage()));
                    }
                } else {
                    emitter.onError(new Exception("No confirmation"));
                }
            } else {
                emitter.onError(new Exception("No Latitude or Longitude"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * request and operationList matter only when historyCache is empty or invalidate is true;
     * otherwise the cached list from the earlier request is returned.
     */
    public Single<List<HistoryItem>> getOperationHistory(PBRequest request, boolean invalidate, boolean operationList) {
        if (invalidate) historyCache = null;

        if (historyCache == null) {
            Single<OperHistoryResponse> historyRequest = Single.create((SingleOnSubscribe<OperHistoryResponse>) emitter -> {
                if (session.hasSessionKey()) {
                    request.setSessionKey(session.getSessionKey());
                    OperHistoryResponse response;
                    // operationList true sends the request through the generic getResponse and
                    // casts the reply, turning a throw into an error; false uses the dedicated
                    // history call, whose throws also end as an error through Single.create.
                    if (operationList) {
                        try {
                            response = (OperHistoryResponse) client.getResponse(request);
                        } catch (Throwable throwable) {
                            emitter.onError(throwable);
                            return;
                        }
                    } else {
                        response = client.getOperationHistory(request);
                    }
                    if (response.isSuccess()) {
                        emitter.onSuccess(response);
                    } else {
                        emitter.onError(new ElviMexRequestException(request, response));
                    }
                } else {
                    sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
                }
            });

            // The history reply is combined with vendors and accounts, so a history load also
            // triggers those loads (or reuses their caches).
            // All three arrive on the io thread: the combiner runs where the last one arrives, and
            // it asks the server and the prepaid database, which the main thread must not.
            Single<List<HistoryItem>> observable = Single.zip(historyRequest.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()), getVendorsWithDate(false).observeOn(Schedulers.io()), getAccounts(false).observeOn(Schedulers.io()), (baseResponse, allVendorsResponse, accountsResponse) -> {
                if (session.hasSessionKey()) {
                    List<HistoryItem> items = new ArrayList<>();
                    HistoryRequestBuilder historyBuilder = new HistoryRequestBuilder(RequestHelper.createHistoryRequest());
                    if (baseResponse != null) {
                        // The request's Acct filter, when present, is copied onto every row.
                        String accountFilter = request.get("Acct");
                        for (OperHistoryRow operationItem : baseResponse.getOperHistoryist()) {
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
                                // Every row added one id (its front id for TermClass 4, else an
                                // empty string), so positions in getTransIds match positions in
                                // items. Example: rows A (TermClass 4, front id F1) and B give ids
                                // [F1, ""]; a reply row with id F1 finds index 0 and updates
                                // items[0] with its prepaid data, vendor and account test.
                                int index = historyBuilder.getTransIds().indexOf(historyItem.getTrandId());
                                PrepaidDataDao prepaidDataDao = App.getPrepaidDatabase().getPrepaidDataDao();
                                String trandId = historyItem.getTrandId();
                                PrepaidData prepaidData = ((PrepaidDataDaoImpl) prepaidDataDao).findByTranId(trandId);
                                items.get(index).update(historyItem, prepaidData, allVendorsResponse.getVendorByAcct(historyItem.getToAcct()), accountsResponse::isUserAccount);
                            }
                        }
                    }
                    // Rows are reversed before prepareList, so the emitted list runs opposite to
                    // the server reply's order.
                    Collections.reverse(items);
                    HistoryItem.prepareList(items);
                    return items;
                }
                return null;
            });

            // The field stores the Single with schedulers applied, like getFpsMembers.
            historyCache = new SingleCache<>(observable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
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
        // Identical to defaultConfigOnFailure: the throwable is dropped and a disabled holder
        // without config is returned.
        return new ConfigHolder(false, null);
    }

    /**
     * Searches vendors by text with HideCustInfo 1 and What 1, then emits only those kept by
     * settings.filterValidVendors, as a List<Vendor> rather than the whole reply; runs on the
     * caller's thread.
     */
    public void getVendorsByQuery(String key, SingleEmitter vendorEmitter) throws Exception {
        PBRequest request = RequestHelper.createAllVendorsRequest();
        if (session.hasSessionKey()) {
            request.setSessionKey(session.getSessionKey());
            request.add("HideCustInfo", 1);
            request.add("What", 1);
            request.add("Query", key);
            AllVendorsResponse response = client.getVendors(request);
            List<Vendor> vendors = settings.filterValidVendors(response.getVendors());
            vendorEmitter.onSuccess(vendors);
        } else {
            sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
        }
    }

    /**
     * Applies downloaded config or cashed config or downloads config if prior options failed
     *
     * @param cashedHolder   holder from saved config
     * @param downloadHolder holder from downloaded config
     */
    public Boolean applyConfig(ConfigHolder cashedHolder, ConfigHolder downloadHolder) throws Exception {
        // Only downloadHolder.enabled decides whether any config is used; cashedHolder's flag is
        // never read. When enabled, the order is: downloaded config (also written to configFile),
        // else cached config (not rewritten), else a fresh getConfig download that is written as
        // well. Writing needs configFile, which loadCachedConfig sets.
        if (downloadHolder.enabled) {
            if (downloadHolder.config != null) {
                new org.simpleframework.xml.core.Persister().write(downloadHolder.config, configFile);
                settings.config = downloadHolder.config;
            } else if (cashedHolder.config != null) {
                //there is some existing config
                settings.config = cashedHolder.config;
            } else {
                //no existing configs
                try {
                    Config config = client.getConfig(App.paymentRegistry.getRegistryId());
                    new org.simpleframework.xml.core.Persister().write(config, configFile);
                    settings.config = config;
                } catch (Exception e) {
                    // A failed fallback download disables settings and returns false; the
                    // exception is only printed.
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
    public void loadCachedConfig(SingleEmitter configEmitter) throws Exception {
        // Sets configFile, which applyConfig later writes, to CachePBConfig.xml in the app cache
        // directory. A missing file is not an error: a holder with a null config is emitted.
        configFile = new File(App.instance.getCacheDir().getAbsolutePath() + "/CachePBConfig.xml");
        if (configFile.exists()) {
            org.simpleframework.xml.core.Persister serializer = new org.simpleframework.xml.core.Persister();
            InputStream input = new FileInputStream(configFile);
            Object result;
            try {
                // Reads in strict mode; a parse error throws out of this method after the finally
                // block closes the stream.
                result = serializer.read(Config.class, NodeBuilder.read(input), true);
            } finally {
                input.close();
            }
            Config config = (Config) result;
            ConfigHolder holder = new ConfigHolder(config);
            configEmitter.onSuccess(holder);
        } else {
            ConfigHolder holder = new ConfigHolder(null);
            configEmitter.onSuccess(holder);
        }
    }

    /**
     * Builds options from accounts and cards plus the vendor settings for the template's vendor.
     */
    public static PaymentOptions toPaymentOptions(PaymentData template, AccountsResponse accountsResponse, CardsResponse cardsResponse) throws Exception {
        return new PaymentOptions(accountsResponse, cardsResponse, template, App.vendorCache.getVendorSettings(template.vendor));
    }

    public static PaymentOptions toPaymentOptions(PaymentData template, AccountsResponse userAccountsResponse) throws Exception {
        // Scheduled templates also get the allowed schedule periods and priorities; every other
        // kind gets accounts and vendor settings only.
        if (template.source instanceof ScheduledPaymentDetails) {
            return new PaymentOptions(userAccountsResponse, template, App.vendorCache.getVendorSettings(template.vendor), App.vendorCache.getAllowedSchedulePeriods(), App.vendorCache.getAllowedSchedulePriorities());
        }
        return new PaymentOptions(userAccountsResponse, template, App.vendorCache.getVendorSettings(template.vendor));
    }

    /**
     * invalidate clears both the cached Single and the stored accountsResponse. A successful reply
     * is stored and, with search on, pushed to the search subject before it is emitted; an
     * unsuccessful or null reply becomes an error that is cached like a result.
     */
    public Single<AccountsResponse> getAccounts(boolean invalidate) {
        if (invalidate) {
            accountsCache = null;
            accountsResponse = null;
        }

        if (accountsCache == null) {
            Single<AccountsResponse> observable = Single.create((SingleOnSubscribe<AccountsResponse>) emitter -> {
                if (session.hasSessionKey()) {
                    PBRequest request = RequestHelper.createAccountsRequest(session.getSessionKey());
                    // The reply is cast to AccountsResponse; a reply of another type fails the
                    // Single with a ClassCastException.
                    AccountsResponse response = (AccountsResponse) client.getResponse(request);
                    if (response != null) {
                        if (response.isSuccess()) {
                            //резервирование данных
                            accountsResponse = response;
                            if (settings.isSearchEnabled()) {
                                SearchManager.getInstance().subject.onNext(response.getAccounts());
                            }
                            emitter.onSuccess(response);
                        } else {
                            emitter.onError(new Exception(response.getMessage()));
                        }
                    } else {
                        emitter.onError(new Exception("No confirmation"));
                    }
                } else {
                    sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
                }
            });
            accountsCache = new SingleCache<>(observable);
        }
        return accountsCache.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Cached until invalidateTransfers clears it; there is no invalidate flag. Built on
     * getAccounts(false), so loading templates also loads accounts, and the map step moves to io
     * because accounts arrive on the main thread.
     */
    public final Single<TransferTemplateResponse> fetchTransferTemplates() {
        if (transferTemplatesCache == null) {
            Single<TransferTemplateResponse> obs = getAccounts(false).observeOn(Schedulers.io()).map(accountsResponse -> {
                TransferTemplateResponse response = client.getTransferTemplates(RequestHelper.createTransferTemplatesRequest(session.getSessionKey()));
                // установка типов трансферов
                response.defineTransferTypes(accountsResponse::isUserAccount);
                if (settings.isSearchEnabled()) {
                    SearchManager.getInstance().subject.onNext(response.getTemplates());
                }
                return response;
            });
            transferTemplatesCache = new SingleCache<>(obs);
        }
        return transferTemplatesCache.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Has no session-key check: the request uses whatever getSessionKey returns at subscription
     * time. Only invalidatePaymentTemplates clears this cache.
     */
    public final Single<PaymentTemplatesResponse> fetchPaymentTemplates() {

        if (paymentTemplatesCache == null) {
            Single<PaymentTemplatesResponse> obs = Single.create((SingleOnSubscribe<PaymentTemplatesResponse>) emitter -> {
                PaymentTemplatesResponse paymentTemplatesResponse = client.getPaymentTemplates(RequestHelper.createPaymentTemplatesRequest(session.getSessionKey()));
                emitter.onSuccess(paymentTemplatesResponse);
            });

            paymentTemplatesCache = new SingleCache<>(obs);
        }

        return paymentTemplatesCache.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps getVendorsWithDate(false) and, when the reply first arrives, replaces
     * vendorCustInfoMap with the reply's custom-info map. Nothing in this class sets vendorsCache
     * back to null, so for one instance the map is filled once.
     */
    public Single<AllVendorsResponse> getVendorsWithCustInfo() {

        if (vendorsCache == null) {
            Single<AllVendorsResponse> o = getVendorsWithDate(false).map(allVendorsResponse -> {
                vendorCustInfoMap = allVendorsResponse.getMapVendorsCustInfo();
                allVendorsResponse.getMapVendorsGroups();
                return allVendorsResponse;
            });
            vendorsCache = new SingleCache<>(o);
        }
        return vendorsCache.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Custom-info rows as built by getMapVendorsCustInfo; empty until getVendorsWithCustInfo's
     * load completes.
     */
    public HashMap<String, List<CustomInfoRow>> vendorCustInfoMap = new HashMap<>();

    /**
     * Completes on any reply that does not throw; the reply's success flag is not checked.
     */
    public Completable sendRequestCompletable(PBRequest request) {
        return Completable.create(emitter -> {
            if (session.hasSessionKey()) {
                request.setSessionKey(session.getSessionKey());
                try {
                    client.getResponse(request);
                    emitter.onComplete();
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            } else {
                sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Not cached: each subscription sends the request again. blockingGet waits on the io thread
     * for the cached accounts and vendor lists, and every row is enriched with prepaid data found
     * by its transaction id.
     */
    public Single<List<HistoryItem>> getHistory(PBRequest request) {
        return Single.create((SingleOnSubscribe<List<HistoryItem>>) emitter -> {
            if (session.hasSessionKey()) {
                request.setSessionKey(session.getSessionKey());
                HistoryResponse response = client.getHistory(request);

                AccountsResponse accountsResponse = getAccounts(false).blockingGet();
                AllVendorsResponse vendorResponse = getVendorsWithDate(false).blockingGet();

                ArrayList<HistoryItem> items = new ArrayList<>();
                for (HistoryRow item : response.getHistoryRowList()) {
                    PrepaidDataDao prepaidDataDao = App.getPrepaidDatabase().getPrepaidDataDao();
                    String trandId = item.getTrandId();
                    PrepaidData prepaidData = ((PrepaidDataDaoImpl) prepaidDataDao).findByTranId(trandId);
                    items.add(new HistoryItem(item, prepaidData, vendorResponse.getVendorByAcct(item.getToAcct()), accountsResponse::isUserAccount));
                }
                // Search receives a copy of the items, made before prepareList runs on the list
                // that is emitted.
                if (settings.isSearchEnabled()) {
                    SearchManager.getInstance().subject.onNext(new ArrayList<>(items));
                }

                HistoryItem.prepareList(items);
                emitter.onSuccess(items);
            } else {
                sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * invalidate clears only the combined lists; the payment, card and schedule template caches
     * underneath are kept and are dropped by invalidatePaymentTemplates, invalidateCardTemplates
     * and invalidateSchedules. The result zips five sources, then matches each template to a
     * vendor.
     */
    public Single<List<PaymentData>> getPaymentTemplates(boolean invalidate) {

        if (invalidate) {
            templatePaymentsCache = null;
            paymentsCache = null;
        }

        if (paymentsCache == null) {

            Single<PaymentTemplatesResponse> paymentTemplatesRx = fetchPaymentTemplates();

            Single<CardTemplatesResponse> cardTemplatesRx;

            if (cardTemplatesCache == null) {
                Single<CardTemplatesResponse> obs = Single.create((SingleOnSubscribe<CardTemplatesResponse>) e -> {
                    CardTemplatesResponse cardTemplatesResponse = client.getCardTemplates(RequestHelper.createCardTemplatesRequest(session.getSessionKey()));
                    e.onSuccess(cardTemplatesResponse);
                });

                cardTemplatesCache = new SingleCache<>(obs);
            }

            cardTemplatesRx = cardTemplatesCache.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            Single<GetSchedulesResponse> schedulesRx;

            if (custSchedulesCache == null) {
                Single<GetSchedulesResponse> obs = Single.create((SingleOnSubscribe<GetSchedulesResponse>) e -> {
                    PBRequest request = RequestHelper.createGetSchedulesRequest(session.getSessionKey()).add("IsCustAcct", 1);
                    GetSchedulesResponse response = client.getSchedules(request);
                    e.onSuccess(response);
                });

                custSchedulesCache = new SingleCache<>(obs);
            }

            schedulesRx = custSchedulesCache.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            // The service flag read here decides whether the subscription request is sent or
            // GetSubscriptionsResponse.empty() is emitted; the combiner checks the flag again when
            // it runs, so subscriptions are listed only when both checks allow it.
            boolean getSubsEnable = AppUtils.isServiceAllowed("GetSubscriptionList");

            Single<GetSubscriptionsResponse> subsRx = Single.create((SingleOnSubscribe<GetSubscriptionsResponse>) emitter -> {
                if (getSubsEnable) {
                    PBRequest request = RequestHelper.createGetSubscriptionList(session.getSessionKey());

                    try {
                        PBResponse response = client.getResponse(request);
                        if (response != null) {
                            emitter.onSuccess((GetSubscriptionsResponse) response);
                        }
                    } catch (Throwable throwable) {
                        emitter.onError(throwable);
                    }
                } else {
                    emitter.onSuccess(GetSubscriptionsResponse.empty());
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            Single<List<PaymentDetails>> converted = Single.zip(paymentTemplatesRx, cardTemplatesRx, schedulesRx, subsRx, getCards(false), ((paymentTemplatesResponse, cardTemplatesResponse, schedulesResponse, subscriptionsResponse, cardsResponse) -> {
                List<PaymentDetails> payments = new ArrayList<>();
                Map<String, Card> cardMap = new HashMap<>();

                // Card templates are kept only when their card id is among the current cards; a
                // template for a card that getCards no longer returns is dropped.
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

                if (AppUtils.isServiceAllowed("GetSubscriptionList")) {
                    for (Subscription subscription : subscriptionsResponse.getSubscriptions()) {
                        payments.add(new AutopaymentSource(subscription));
                    }
                }

                return payments;
            }));

            // Vendors come from getVendorsWithCustInfo, which also fills vendorCustInfoMap. A
            // template whose account has no vendor is dropped; one whose vendor fails
            // isVendorValid is dropped too, except autopayments, which only need the vendor to
            // exist.
            Single<List<PaymentData>> compositeObservable = converted.flatMap(templates -> getVendorsWithCustInfo().flatMap(vendors -> {
                List<PaymentData> checkedPaymentDataList = new ArrayList<>();
                List<PaymentData> otherWorkableTemplates = new ArrayList<>();

                for (PaymentDetails template : templates) {
                    PaymentData.PaymentMode paymentType = PaymentData.PaymentMode.MAKE_PAYMENT;
                    if (template instanceof AutopaymentSource)
                        paymentType = PaymentData.PaymentMode.EDIT_AUTOPAYMENT;

                    Vendor vendor = vendors.getVendorByAcct(template.acct);

                    if (vendor != null && (App.vendorCache.isVendorValid(vendor) || template instanceof AutopaymentSource)) {
                        PaymentData paymentData = new PaymentData(paymentType, template, vendor);
                        checkedPaymentDataList.add(paymentData);
                        if (!(paymentData.source instanceof AutopaymentSource)) {
                            otherWorkableTemplates.add(paymentData);
                        }
                    }
                }
                // Search gets every kept entry except autopayments, before the list is sorted with
                // KeyedItemComparator.
                if (App.vendorCache.isSearchEnabled()) {
                    SearchManager.getInstance().subject.onNext(otherWorkableTemplates);
                }
                Collections.sort(checkedPaymentDataList, new KeyedItemComparator(this));
                return Single.just(checkedPaymentDataList);
            }));

            paymentsCache = new SingleCache<>(compositeObservable);
        }

        return paymentsCache.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Chooses between the local vendor database and the server by comparing the server's last
     * cache-clear date with the one saved in preferences; 0, the epoch, is used when none was
     * saved.
     */
    public Single<AllVendorsResponse> getVendorsWithDate(boolean invalidate) {

        if (invalidate) vendorsByDateCache = null;
        if (vendorsByDateCache == null) {
            Single<AllVendorsResponse> o = Single.create((SingleOnSubscribe<AllVendorsResponse>) emitter -> {
                LastClearVendorsCacheDateResponse lastClearVendorsCacheDateResponse = client.getLastClearVendorsCacheDate(RequestHelper.createGetLastClearVendorsCacheDateRequest());
                long storedDateLong = PrefsStore.getPreferences().getLong("last_clear_cache_vendors_date", 0L);
                Date storedDate = new Date(storedDateLong);

                // A date that fails to parse leaves serverDate null, which forces the server path
                // and, because that path gets a null date, skips storing the vendors.
                Date serverDate = null;
                try {
                    serverDate = DateUtils2.isoDateTimeFormat.parse(lastClearVendorsCacheDateResponse.getLastClearCacheDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                AllVendorsResponse allVendorsResponse;
                // The database is queried only when the dates match, and an empty ALL result still
                // falls back to the server. Example: equal dates and stored vendors mean no vendor
                // request is sent, and autopayment vendors are read from the AUTOPAYMENT rows;
                // both reads block on the io thread.
                if (serverDate != null && serverDate.equals(storedDate)
                        && !(allVendorsResponse = getVendorsFromDatabase(AllVendorsDatabase.SyncType.ALL).blockingGet()).isEmpty()) {
                    //database version
                    allVendorsResponse.setAutopaymentVendors(getVendorsFromDatabase(AllVendorsDatabase.SyncType.AUTOPAYMENT).blockingGet());
                } else {
                    //server version
                    allVendorsResponse = getVendorsWithDate(invalidate, serverDate).blockingGet();
                }
                emitter.onSuccess(allVendorsResponse);
            });
            vendorsByDateCache = new SingleCache<>(o);
        }
        return vendorsByDateCache.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * currentCacheVersion is captured by the call that builds vendorsWithSubsCache; later calls
     * with another date return that cached result without storing again. What 3 is sent for the
     * vendor list and What 7 for autopayment vendors, the latter only when GetSubscriptionList is
     * allowed, else AllVendorsResponse.empty() is used.
     */
    public final Single<AllVendorsResponse> getVendorsWithDate(boolean invalidate, Date currentCacheVersion) {
        if (invalidate) vendorsWithSubsCache = null;

        if (vendorsWithSubsCache == null) {
            Single<AllVendorsResponse> vendorsResponseRx = Single.create((SingleOnSubscribe<AllVendorsResponse>) emitter -> {
                PBRequest request = RequestHelper.createAllVendorsRequest();
                if (session.hasSessionKey()) {
                    request.setSessionKey(session.getSessionKey());
                    request.add("What", 3);
                    AllVendorsResponse allVendorsResponse = client.getVendors(request);
                    emitter.onSuccess(allVendorsResponse);
                } else {
                    sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
                }
            });
            Single<AllVendorsResponse> autopaymentVendorsResponseRx = AppUtils.isServiceAllowed("GetSubscriptionList") ? Single.create((SingleOnSubscribe<AllVendorsResponse>) emitter -> {
                PBRequest request = RequestHelper.createAllVendorsRequest();
                if (session.hasSessionKey()) {
                    request.setSessionKey(session.getSessionKey());
                    request.add("What", 7);
                    AllVendorsResponse allVendorsResponse = client.getVendors(request);
                    emitter.onSuccess(allVendorsResponse);
                } else {
                    sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
                }
            }) : Single.just(AllVendorsResponse.empty());

            Single<AllVendorsResponse> combined = Single.zip(vendorsResponseRx, autopaymentVendorsResponseRx, (allVendorsResponse, autopaymentVendorsResponse) -> {
                // With a known date, the database is cleared and both lists are stored before the
                // date is saved, so the saved date only advances after the rows are written; the
                // next load with the same server date then reads from the database.
                if (currentCacheVersion != null) {
                    App.getAllVendorsDatabase().clearVendors();
                    App.getAllVendorsDatabase().storeResponse(allVendorsResponse, AllVendorsDatabase.SyncType.ALL);
                    App.getAllVendorsDatabase().storeResponse(autopaymentVendorsResponse, AllVendorsDatabase.SyncType.AUTOPAYMENT);
                    long lastCacheDateLong = currentCacheVersion.getTime();
                    PrefsStore.getPreferences().edit().putLong("last_clear_cache_vendors_date", lastCacheDateLong).apply();
                }
                allVendorsResponse.setAutopaymentVendors(autopaymentVendorsResponse);
                if (settings.isSearchEnabled()) {
                    SearchManager.getInstance().subject.onNext(allVendorsResponse.getValidVendorsForPayment());
                    SearchManager.getInstance().subject.onNext(allVendorsResponse.getValidPrepaidVendors());
                }
                return allVendorsResponse;
            });
            vendorsWithSubsCache = new SingleCache<>(combined);
        }
        return vendorsWithSubsCache.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches a dictionary for a registry and action; a reply of a type other than GetDictResponse
     * throws a ClassCastException out of this method.
     */
    public void getDictionary(int registry, String action, SingleEmitter subjectGetDictResponse) throws Exception {
        PBRequest request = RequestHelper.createDictionaryRequest(registry, action);
        if (session.hasSessionKey()) {
            request.setSessionKey(session.getSessionKey());
            GetDictResponse response = (GetDictResponse) client.getResponse(request);
            if (response != null) {
                if (response.isSuccess()) {
                    subjectGetDictResponse.onSuccess(response);
                } else {
                    subjectGetDictResponse.onError(new Exception(response.getMessage()));
                }
            } else {
                subjectGetDictResponse.onError(new Exception("No confirmation"));
            }
        } else {
            sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
        }
    }

    /**
     * Requests back-office account details for acc and emits the reply's DepositAccount; the
     * reply's success is not checked.
     */
    public void getAccountDetails(String acc, SingleEmitter accountSubjectAccDetails) throws Exception {
        PBRequest depositRequest = RequestHelper.createBackOfficeInfo("GetAccountDetails", acc, 4, 1, session.getSessionKey());
        if (session.hasSessionKey()) {
            depositRequest.setSessionKey(session.getSessionKey());
            DepositAccount accDetails = client.runDepositAccDetailsRequest(depositRequest).getAccDetails();
            accountSubjectAccDetails.onSuccess(accDetails);
        } else {
            sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
        }
    }

    /**
     * The integer resource typeObservableBackOfficeInfo chooses the request: 1 sends ACCT_DETAIL
     * with fixed arguments 1 and 2, any other value sends caller and actionCase with 1. The
     * emitted text is the payment-list attributes, or an empty string when the reply has no
     * back-office info.
     */
    public void getBackOfficeAttributes(String gettingActionValue, String caller, Integer actionCase, SingleEmitter attrs) throws Exception {
        PBRequest accountRequest;
        if (App.instance.getResources().getInteger(R.integer.typeObservableBackOfficeInfo) == 1) {
            accountRequest = RequestHelper.createBackOfficeInfo("ACCT_DETAIL", gettingActionValue, 1, 2, session.getSessionKey());
        } else {
            accountRequest = RequestHelper.createBackOfficeInfo(caller, gettingActionValue, actionCase, 1, session.getSessionKey());
        }
        if (session.hasSessionKey()) {
            accountRequest.setSessionKey(session.getSessionKey());
            try {
                PBResponse response = client.getResponse(accountRequest);
                String accountAttributesBF = "";
                if (response.getBackOfficeInfo() != null) {
                    accountAttributesBF = response.getBackOfficeInfo().getAccountAttributesForPaymentList();
                }
                attrs.onSuccess(accountAttributesBF);
            } catch (Throwable throwable) {
                attrs.onError(throwable);
            }
        } else {
            sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
        }
    }

    /**
     * No session-key check; only Exception subclasses reach the emitter, so an Error thrown by the
     * call propagates out of the method.
     */
    public void getAllowedAliases(SingleEmitter aliasesSubject) throws Exception {
        try {
            PBRequest request = FpsRequestHelper.createGetAllowedAliasesRequest();
            request.setSessionKey(session.getSessionKey());
            AllowedAliasesResponse response = (AllowedAliasesResponse) client.getResponse(request);
            aliasesSubject.onSuccess(response);
        } catch (Exception e) {
            aliasesSubject.onError(e);
        }
    }

    /**
     * Fetches the vendor of paymentData again with its custom info and fills the source's custom
     * fields from it. The account set holds one entry, so the request gets one numbered value,
     * AllVendorsRq____Value__1. Here a missing session key fails the Single with an error and
     * sessionState is not touched.
     */
    public final Single<PaymentData> loadCustomInfo(final PaymentData paymentData) {
        final Set<String> vendorAccounts = new HashSet<>();
        vendorAccounts.add(paymentData.vendor.getAccount());

        Single<AllVendorsResponse> vendors = Single.create((SingleOnSubscribe<AllVendorsResponse>) e -> {
            PBRequest request = RequestHelper.createAllVendorsRequest();
            if (session.hasSessionKey()) {
                request.setSessionKey(session.getSessionKey());
                List<Vendor> newVendorList = new ArrayList<>();
                if (vendorAccounts.size() > 0) {
                    int count = 1;
                    for (String vendorAccount : vendorAccounts) {
                        request.add("AllVendorsRq____Value__" + count, vendorAccount);
                        count++;
                    }

                    if (false) {
                        request.add("HideCustInfo", 1);
                    }

                    request.add("What", 1);
                    AllVendorsResponse allVendorsResponse = client.getVendors(request);
                    // Only vendors whose account equals a requested one are kept and then filtered
                    // by filterValidVendors before they replace the reply's vendor list.
                    for (String vendorAccount : vendorAccounts) {
                        for (Vendor vendor : allVendorsResponse.getVendors()) {
                            if (vendor.getAccount().equals(vendorAccount)) {
                                newVendorList.add(vendor);
                            }
                        }
                    }
                    allVendorsResponse.setVendors(settings.filterValidVendors(newVendorList));
                    e.onSuccess(allVendorsResponse);
                } else {
                    e.onSuccess((AllVendorsResponse) null);
                }
            } else {
                Exception ex = new Exception("No session key");
                e.onError(ex);
            }
        });
        // Neither Single here applies schedulers, so the vendor request runs on the subscribing
        // thread.
        return vendors.flatMap(allVendorsResponse -> {
            List<CustomInfoRow> vendorCustInfo;
            PaymentDetails details = paymentData.source;
            vendorCustInfo = allVendorsResponse.getVendorCustInfo();
            // Fields are filled only when the source has none yet, so fields already set up are
            // not rebuilt. Since the map starts empty, a field already present can only come from
            // an earlier row of this loop with the same name, and that field is then reloaded from
            // the later row.
            if (details.customFields.isEmpty() && vendorCustInfo != null) {
                for (CustomInfoRow custInfo : vendorCustInfo) {
                    String name = custInfo.getName();
                    if (name != null) {
                        CustomInfoField myCurrentInfoField = details.customFields.get(name);
                        if (myCurrentInfoField != null) {
                            myCurrentInfoField.loadFromRow(custInfo);
                        } else {
                            CustomInfoField myCustomInfoField = new CustomInfoField(custInfo);
                            details.customFields.put(myCustomInfoField.name, myCustomInfoField);
                        }
                    }
                }
                // Saved template values are matched to fields by id; values with no matching field
                // are ignored.
                for (TemplateValue savedTemplate : details.values) {
                    CustomInfoField myTemplateInfoField = details.customFields.get(savedTemplate.getId());
                    if (myTemplateInfoField != null) {
                        myTemplateInfoField.previousValue = myTemplateInfoField.value = savedTemplate.getValue();
                        // the form's field shows nonEmptyValue (PaymentAttributeView)
                        myTemplateInfoField.nonEmptyValue = myTemplateInfoField.value;
                    }
                }
            }
            return Single.create(new SingleItemEmitter(paymentData));
        });
    }

    /**
     * The reply is cast to BMSMessageResponse inside the try, so a reply of another type reaches
     * the emitter as an error.
     */
    public void getBmsMessages(SingleEmitter messageResponseSubject) throws Exception {
        PBRequest bmsMessageRequest = RequestHelper.createBMSMessageRequest(session.getSessionKey());
        if (session.hasSessionKey()) {
            bmsMessageRequest.setSessionKey(session.getSessionKey());
            try {
                BMSMessageResponse bmsMessageResponse = (BMSMessageResponse) client.getResponse(bmsMessageRequest);
                if (bmsMessageResponse != null) {
                    if (bmsMessageResponse.isSuccess()) {
                        messageResponseSubject.onSuccess(bmsMessageResponse);
                    } else {
                        messageResponseSubject.onError(new Exception(bmsMessageResponse.getMessage()));
                    }
                } else {
                    messageResponseSubject.onError(new Exception("No confirmation"));
                }
            } catch (Throwable throwable) {
                messageResponseSubject.onError(throwable);
            }

        } else {
            sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
        }
    }

    /**
     * Emits the raw Retrofit response only when its HTTP code is exactly 200; any other code, 204
     * included, becomes an error with the HTTP message.
     */
    public void getTransferByRequisites(final PBRequest request, SingleEmitter behaviorSubject) throws Exception {
        if (session.hasSessionKey()) {
            request.setSessionKey(session.getSessionKey());
            retrofit2.Response response = client.getTransferByRequisitesOrder(request);
            if (response != null) {
                if (response.code() == 200) {
                    behaviorSubject.onSuccess(response);
                } else {
                    behaviorSubject.onError(new Exception(response.message()));
                }
            } else {
                behaviorSubject.onError(new Exception("No confirmation"));
            }
        } else {
            sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
        }

    }

    /**
     * With needHistoryTemplates true, a server rejection (ElviMexRequestException) is not an
     * error: its response is bundled like a success. Other throwables from getResponse fail the
     * Single through Single.create.
     */
    public Single<Bundle> getResponseBundle(PBRequest request, boolean needHistoryTemplates) {
        return Single.create((SingleOnSubscribe<Bundle>) source -> {
            PBResponse response;
            try {
                response = client.getResponse(request);
            } catch (ElviMexRequestException e) {
                if (needHistoryTemplates) {
                    response = e.response;
                } else {
                    source.onError(e);
                    return;
                }
            }
            if (response == null) return;
            Bundle bundle = new Bundle();
            bundle.putParcelable("response", response);
            // For schedule replies that succeeded or carry fault code 4, the matching history
            // entry is fetched by the reply's transaction id, blocking on io, and put under
            // HistoryItem when one is found.
            if ((response instanceof ScheduleResponse) && (response.isSuccess() || response.getFaultCode() == 4)) {
                List<HistoryItem> items = getInstance().getHistory(new HistoryRequestBuilder(RequestHelper.createHistoryRequest()).addTranId(response.getTranId()).build()).blockingGet();
                if (!items.isEmpty()) {
                    bundle.putParcelable("HistoryItem", items.get(0));
                }
            }
            source.onSuccess(bundle);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits whether a message may be sent to the recipient of the transfer template.
     */
    public void checkSendingMessageAllowed(CommonTransferTemplate template, SingleEmitter emitter) throws Exception {
        // Checks by recipient kind: account transfers and FPS transfers with an account ask the
        // server with Acct, card transfers with Pan, and phone or email transfers with no
        // identifier. An FPS transfer without an account is always allowed and any other type is
        // never allowed, both without a request.
        if (template.type.equals(HistoryItem.ItemType.TransferToAccount)
                || (template.type.equals(HistoryItem.ItemType.TransferFps) && !template.toAcctOrEmpty().isEmpty())) {
            try {
                String account = template.toAcctOrEmpty();
                PBRequest request = new PBRequest("SendMessToRecipientAllowed").add("format", "json")
                        .add("errorFormat", "json").add("Acct", account);
                Boolean allowed = client.checkSendingMessageIsAllowed(request);
                emitter.onSuccess(allowed);
            } catch (Throwable throwable) {
                emitter.onError(throwable);
            }
        } else if (template.type.equals(HistoryItem.ItemType.TransferFps)) {
            emitter.onSuccess(true);
        } else if (template.type.equals(HistoryItem.ItemType.TransferToCard)) {
            try {
                String pan = template.toPanOrEmpty();
                PBRequest request = new PBRequest("SendMessToRecipientAllowed").add("format", "json")
                        .add("errorFormat", "json").add("Pan", pan);
                Boolean allowed = client.checkSendingMessageIsAllowed(request);
                emitter.onSuccess(allowed);
            } catch (Throwable throwable) {
                emitter.onError(throwable);
            }
        } else if (template.type.equals(HistoryItem.ItemType.TransferToPhone) || template.type.equals(HistoryItem.ItemType.TransferToEmail)) {
            try {
                PBRequest request = new PBRequest("SendMessToRecipientAllowed").add("format", "json")
                        .add("errorFormat", "json");
                Boolean allowed = client.checkSendingMessageIsAllowed(request);
                emitter.onSuccess(allowed);
            } catch (Throwable throwable) {
                emitter.onError(throwable);
            }
        } else {
            emitter.onSuccess(false);
        }
    }

    /**
     * Saves a payment template of the matching kind and drops the cached list it belongs to.
     */
    public void addTemplate(PaymentData paymentData, CompletableEmitter emitter) throws Exception {
        // Custom fields are sent as SEQ__n, ID__n and VAL__n numbered from 1 in the order
        // customFields.values() returns them; e.g. two fields give SEQ__1, ID__1, VAL__1 then
        // SEQ__2, ID__2, VAL__2. The reply is not inspected: any call that does not throw clears
        // the matching cache and completes.
        if (session.hasSessionKey()) {
            PaymentDetails details = paymentData.source;
            int index = 1;
            if (details instanceof AccountSource) {
                AccountSource cardDetails = (AccountSource) details;
                PBRequest request = RequestHelper.createAddCardVendorRequest()
                        .setSessionKey(session.getSessionKey()).add("Name", cardDetails.name).add("PAN", cardDetails.pan)
                        .add("MBR", cardDetails.mbr).add("Comment", cardDetails.comment)
                        .add("VendorAcct", paymentData.vendor.getAccount());
                for (CustomInfoField field : paymentData.source.customFields.values()) {
                    request.add("SEQ__" + index, field.seqNo).add("ID__" + index, field.name).add("VAL__" + index, field.value);
                    index++;
                }
                try {
                    client.getResponse(request);
                    invalidateCardTemplates();
                    emitter.onComplete();
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            } else if (details instanceof ScheduledPaymentDetails) {
                ScheduledPaymentDetails scheduleDetails = (ScheduledPaymentDetails) details;
                PBRequest request = RequestHelper.createScheduleRequest(session.getSessionKey());
                Date date = scheduleDetails.date;
                // A missing date is sent as a null Date value rather than formatted.
                request.add("Date", date != null ? DateUtils2.slashDateTimeFormat.format(date) : null);
                request.add("Period", scheduleDetails.period)
                        .add("Count", scheduleDetails.schedCount == -1 ? "" : String.valueOf(scheduleDetails.schedCount));
                if (App.vendorCache.isScheduleOptionEnabled("Priority")) {
                    request.add("Priority", scheduleDetails.priority);
                }
                if (App.vendorCache.isScheduleOptionEnabled("PartialExecution")) {
                    request.add("PartialExecution", scheduleDetails.partialExecution ? 1 : 0);
                }
                if (App.vendorCache.isScheduleOptionEnabled("NeedNotify")) {
                    request.add("NeedNotify", scheduleDetails.notify ? 1 : 0);
                }
                if (App.vendorCache.isScheduleOptionEnabled("Postpone")) {
                    request.add("Postpone", scheduleDetails.postpone ? 1 : 0);
                }
                request.add("FromAcct", scheduleDetails.fromAccount).add("Amount", scheduleDetails.getAmount().doubleValue())
                        .add("Currency", scheduleDetails.currency).add("Comment", scheduleDetails.comment)
                        .add("ToAcct", paymentData.vendor.getAccount());
                for (CustomInfoField field : paymentData.source.customFields.values()) {
                    request.add("SEQ__" + index, field.seqNo).add("ID__" + index, field.name).add("VAL__" + index, field.value);
                    index++;
                }
                try {
                    client.getResponse(request);
                    invalidateSchedules();
                    emitter.onComplete();
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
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
                for (CustomInfoField field : paymentData.source.customFields.values()) {
                    request.add("SEQ__" + index, field.seqNo);
                    request.add("ID__" + index, field.name);
                    request.add("VAL__" + index, field.value);
                    index++;
                }
                try {
                    client.getResponse(request);
                    invalidatePaymentTemplates();
                    emitter.onComplete();
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            } else {
                emitter.onError(new Exception("Unknown template type"));
            }
        } else {
            sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
            // A missing session key still completes the emitter, after publishing false.
            emitter.onComplete();
        }
    }

    /**
     * Deletes a payment template of the matching kind and drops the cached list it belongs to.
     */
    public void deleteTemplate(PaymentDetails details, CompletableEmitter emitter) throws Exception {
        // Card and plain payment templates are deleted by VendorAcct and SeqNo, cards also by PAN
        // and MBR; scheduled payments are cancelled by Id. Only a successful reply clears the
        // matching cache.
        if (session.hasSessionKey()) {
            if (details instanceof AccountSource) {
                AccountSource cardDetails = (AccountSource) details;
                PBRequest request = RequestHelper.createDeleteCardVendorRequest()
                        .setSessionKey(session.getSessionKey()).add("VendorAcct", cardDetails.acct)
                        .add("SeqNo", cardDetails.id).add("PAN", cardDetails.pan).add("MBR", cardDetails.mbr);
                try {
                    PBResponse response = client.getResponse(request);
                    if (response.isSuccess()) {
                        invalidateCardTemplates();
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception(response.getMessage()));
                    }
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            } else if (details instanceof ScheduledPaymentDetails) {
                PBRequest request = RequestHelper.createCancelScheduleRequest()
                        .setSessionKey(session.getSessionKey()).add("Id", details.id);
                try {
                    PBResponse response = client.getResponse(request);
                    if (response != null && response.isSuccess()) {
                        invalidateSchedules();
                        emitter.onComplete();
                    } else {
                        if (response == null) {
                            return;
                        }
                        emitter.onError(new Exception(response.getMessage()));
                    }
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            } else if (details instanceof PaymentRequest) {
                PBRequest request = RequestHelper.createDeleteVendorRequest()
                        .setSessionKey(session.getSessionKey()).add("VendorAcct", details.acct)
                        .add("SeqNo", details.id);
                try {
                    PBResponse response = client.getResponse(request);
                    if (response.isSuccess()) {
                        invalidatePaymentTemplates();
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception(response.getMessage()));
                    }
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            } else {
                emitter.onError(new Exception("Unknown template type"));
            }
        } else {
            sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
            emitter.onComplete();
        }
    }

    /**
     * Deletes a transfer template, or cancels it when it is a scheduled transfer.
     */
    public void deleteTransfer(Transfer transfer, CompletableEmitter emitter) throws Exception {
        // Scheduled transfers are cancelled with their seqNo sent as Id; other templates are
        // deleted with it sent as SeqNo. The reply is not inspected.
        if (session.hasSessionKey()) {
            CommonTransferTemplate template = transfer.template;
            PBRequest request;
            long id;
            String idKey;
            if (template instanceof ScheduleTransferTemplate) {
                request = RequestHelper.createCancelScheduleRequest(session.getSessionKey());
                id = template.seqNo;
                idKey = "Id";
            } else {
                request = RequestHelper.createDeleteTransferTemplateRequest(session.getSessionKey());
                id = template.seqNo;
                idKey = "SeqNo";
            }
            PBRequest deleteRequest = request.add(idKey, id);
            try {
                client.getResponse(deleteRequest);
                // Clears the caches on the current singleton, which is a different object from
                // this one if resetInstance and getInstance ran in between.
                getInstance().invalidateTransfers();
                emitter.onComplete();
            } catch (Throwable throwable) {
                emitter.onError(throwable);
            }
        } else {
            sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
            emitter.onComplete();
        }
    }

    /**
     * Builds one blank transfer per history type that settings allow for these accounts, in
     * CREATE_TEMPLATE mode when creating a template, else MAKE_TRANSFER; no server call is made.
     */
    public List createTransfers(boolean isCreatingTemplate, AccountsResponse response) throws Exception {
        List<HistoryItem.ItemType> types = settings.getAvailableHistoryTypes(response.getAccounts(), isCreatingTemplate);
        Transfer.Mode mode = isCreatingTemplate ? Transfer.Mode.CREATE_TEMPLATE : Transfer.Mode.MAKE_TRANSFER;
        List<Transfer> templates = new ArrayList<>();
        for (HistoryItem.ItemType itemType : types) {
            templates.add(new Transfer(mode, itemType, new CommonTransferTemplate()));
        }

        if (settings.isSearchEnabled()) {
            SearchManager.getInstance().subject.onNext(templates);
        }

        return templates;
    }

    /**
     * Usable before login: sets a cookie header when missing and copies the client's session key
     * into the session when it has none. synchronized keeps two rate calls on this instance from
     * running that setup at once. Emits nothing when no key can be found.
     */
    public synchronized void getCurrencyRates(Date date, SingleEmitter currencyRatesSubject) throws Exception {
        if (!client.hasCookie()) {
            client.setCookieHeader();
        }
        if (!session.hasSessionKey()) {
            session.setSessionKey(client.getSessionKey());
        }
        if (session.hasSessionKey()) {
            PBRequest request = RequestHelper.createCurrencyRatesRequest(session.getSessionKey(), date);
            CurrencyRatesResponse response = client.getCurrencyRates(request);
            // The requested date is written onto the reply before it is emitted.
            response.setDate(date);

            currencyRatesSubject.onSuccess(response);
        }
    }

    /**
     * Same login-free setup as getCurrencyRates, then fetches the rate groups.
     */
    public synchronized void getCurrencyRateGroups(SingleEmitter currencyRatesSubject) throws Exception {
        if (!client.hasCookie()) {
            client.setCookieHeader();
        }
        if (!session.hasSessionKey()) {
            session.setSessionKey(client.getSessionKey());
        }
        if (session.hasSessionKey()) {
            PBRequest request = RequestHelper.createCurrencyRateGroupsRequest(session.getSessionKey());
            CurrencyRateGroupsResponse response = client.getCurrencyRateGroups(request);
            currencyRatesSubject.onSuccess(response);
        }
    }

    /**
     * Fetches the RSS feed by name and emits its rows; no session is needed and failures throw out
     * of the method.
     */
    public void getNews(String feed, SingleEmitter newsSubject) throws Exception {
        List<NewsRow> rssNews = client.getNews(feed).getRSSNews();
        newsSubject.onSuccess(rssNews);
    }

    /**
     * The request is built from the transfer item type, and the reply is cast to
     * MessageToInstitutionResponse.
     */
    public void getNbcBankList(HistoryItem.ItemType itemType, SingleEmitter banksSubject) throws Exception {
        PBRequest request = NBCRequestHelper.createNBCGetBankListRequest(itemType);
        MessageToInstitutionResponse response = (MessageToInstitutionResponse) client.getResponse(request);
        if (response.isSuccess()) {
            // The bank list is parsed from the reply's user data. A failed reply is emitted as a
            // ElviMexRequestException.
            NBCBankListResponse result = NBCBankListResponse.parse(response.getUserData());
            List<NBCBankListResponse.NBCBank> banks = result.getBankList();
            banksSubject.onSuccess(banks);
        } else {
            banksSubject.onError(new ElviMexRequestException(request, response));
        }
    }

    /**
     * Same pattern as getNbcBankList for a prepared fund-inquiry request: the user data of a
     * successful reply is parsed into NBCFundInquiryResponse.
     */
    public void getNbcFundInquiry(PBRequest request, SingleEmitter accountSubjectFundInq) throws Exception {
        MessageToInstitutionResponse response = (MessageToInstitutionResponse) client.getResponse(request);
        if (response.isSuccess()) {
            NBCFundInquiryResponse result = NBCFundInquiryResponse.parse(response.getUserData());
            accountSubjectFundInq.onSuccess(result);
        } else {
            accountSubjectFundInq.onError(new ElviMexRequestException(request, response));
        }
    }

    /**
     * isExact is the refresh flag passed on to each loader. The dashboard zips accounts, with or
     * without deposits, an account-to-cards map, payment templates and transfers, and passes
     * cardsResponse through unchanged.
     */
    public SingleSource loadDashboard(boolean isExact, CardsResponse cardsResponse) throws Exception {
        // deposits are loaded when enabled for the dashboard, or when they are already cached and no refresh is asked
        Single<AccountsResponse> accountsRx =
                AppUtils.hasDepositAccounts() && (App.instance.getResources().getBoolean(R.bool.load_deposits_on_dashboard) || !isExact && depositAccountsCache != null) ?
                        getAccountsWithDeposits(isExact) :
                        getAccounts(isExact);
        // Builds a map from account to cards out of the card-account links. Example: card C1
        // linked to A1 and A2 and card C2 linked to A1 give A1 → [C1, C2] and A2 → [C1]; cards
        // without links are left out.
        Single<Map<String, List<Card>>> cardsRx =
                getCards(false).flatMap(response -> {
                    Map<String, List<CardAccount>> groupedAccounts = new HashMap<>();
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
                    return Single.just(accounts2Cards);
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Single<List<PaymentData>> paymentsRx;
        // With search on, the full template and transfer lists are loaded so search receives them;
        // with search off, lighter lists of plain payment templates and transfer templates are
        // built and cached in templatePaymentsCache and transferTemplateListCache.
        if (App.vendorCache.isSearchEnabled()) {
            paymentsRx = getPaymentTemplates(isExact);
        } else {
            if (isExact) {
                templatePaymentsCache = null;
                paymentsCache = null;
            }
            if (templatePaymentsCache == null) {
                Single<PaymentTemplatesResponse> o = fetchPaymentTemplates();
                Single<List<PaymentData>> vendorsWithDepositAccountsObs = o.flatMap(paymentTemplatesResponse -> {
                    List<PaymentDetails> paymentDetailsList = new ArrayList<>();
                    for (PaymentTemplate paymentTemplate : paymentTemplatesResponse.getPaymentTemplates()) {
                        paymentDetailsList.add(new PaymentRequest(paymentTemplate));
                    }
                    return Single.just(paymentDetailsList);
                }).flatMap(templates -> getVendorsWithCustInfo().flatMap(vendors -> {
                    List<PaymentData> paymentDataList = new ArrayList<>();
                    for (PaymentDetails template : templates) {
                        Vendor vendor = vendors.getVendorByAcct(template.acct);
                        if (vendor != null && App.vendorCache.isVendorValid(vendor)) {
                            PaymentData payment = new PaymentData(PaymentData.PaymentMode.MAKE_PAYMENT, template, vendor);
                            paymentDataList.add(payment);
                        }
                    }
                    // Sorted by buildCode; the full list from getPaymentTemplates uses
                    // KeyedItemComparator instead.
                    Collections.sort(paymentDataList, (t0, t1) -> t0.buildCode().compareTo(t1.buildCode()));
                    return Single.just(paymentDataList);
                }));
                templatePaymentsCache = new SingleCache<>(vendorsWithDepositAccountsObs);

            }
            paymentsRx = templatePaymentsCache.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        Single<List<Transfer>> transfersRx;
        if (App.vendorCache.isSearchEnabled()) {
            transfersRx = getTransfers(isExact);
        } else {
            if (isExact) {
                transferTemplateListCache = null;
                transfersCache = null;
            }
            if (transferTemplateListCache == null) {
                Single<TransferTemplateResponse> o = fetchTransferTemplates();
                transferTemplateListCache = new SingleCache<>(o.flatMap(response -> {
                    List<Transfer> transferList = new ArrayList<>();
                    for (TransferTemplate template : response.getTemplates()) {
                        transferList.add(new Transfer(Transfer.Mode.MAKE_TRANSFER, template.getType(), new CommonTransferTemplate(template)));
                    }
                    // Sorted by transfer code; unlike getTransfers, scheduled transfers are not
                    // included.
                    Collections.sort(transferList, (t0, t1) -> t0.getTransferCode().compareTo(t1.getTransferCode()));
                    return Single.just(transferList);
                }));
            }
            transfersRx = transferTemplateListCache.observeOn(AndroidSchedulers.mainThread());
        }
        Single<DashboardData> dashboard = Single.zip(accountsRx, cardsRx, paymentsRx, transfersRx, (accounts, accounts2Cards, payments, transfers) -> new DashboardData(accounts, accounts2Cards, payments, cardsResponse, transfers));
        // A new SingleCache per call, so each returned Single performs one dashboard load.
        return new SingleCache<>(dashboard).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static app.nbc.transfers.PaymentOptions toNBCPaymentOptions(Transfer transfer, AccountsResponse userAccountsResponse, NBCBankListResponse.NBCBank nbcBank) throws Exception {
        // Stores the chosen bank on the transfer template before building options from the
        // accounts.
        transfer.template.nbcBank = nbcBank;
        return new app.nbc.transfers.PaymentOptions(userAccountsResponse.getAccounts());
    }

    public static Single toNBCPaymentOptions(Transfer transfer, AccountsResponse userAccountsResponse) throws Exception {
        // Scheduled transfers also get the allowed periods and priorities.
        app.nbc.transfers.PaymentOptions options = transfer.template instanceof ScheduleTransferTemplate ? new app.nbc.transfers.PaymentOptions(userAccountsResponse.getAccounts(), App.vendorCache.getAllowedSchedulePeriods(), App.vendorCache.getAllowedSchedulePriorities()) :
                new app.nbc.transfers.PaymentOptions(userAccountsResponse.getAccounts());
        return Single.just(options);
    }

    /**
     * Options combine the user's accounts with the FPS member list.
     */
    public static app.nbc.transfers.PaymentOptions toNBPaymentOptions(AccountsResponse userAccountsResponse, FPSMembersResponse fpsMembersResponse) throws Exception {
        return new app.nbc.transfers.PaymentOptions(userAccountsResponse.getAccounts(), fpsMembersResponse);
    }

    public static AccountsResponse withDepositAccounts(AccountsResponse response, List depositAccounts) throws Exception {
        // Null or empty deposits leave the response unchanged; otherwise they are set on it, and
        // the same object is returned.
        if (depositAccounts != null && !depositAccounts.isEmpty()) {
            response.setDepositAccounts(depositAccounts);
        }
        return response;
    }

    public static SearchSources createSearchSources(AccountsResponse accountsResponse, CardsResponse cardsResponse, AllVendorsResponse vendorsResponse,
            List payments, List transfers, List history, List other) throws Exception {
        // Only the card list is taken from cardsResponse.
        return new SearchSources(accountsResponse, cardsResponse.getAllCards(), payments, vendorsResponse, transfers, history, other);
    }

    public static List getVendorsByAccounts(Set accounts, AllVendorsResponse response) throws Exception {
        // Looks up each account in the vendor map; an account with no vendor adds a null entry,
        // and the order follows the set's iteration.
        Map mapVendors = response.getMapVendors();
        ArrayList vendors = new ArrayList<>();
        for (String account : (Set<String>) accounts) {
            vendors.add(mapVendors.get(account));
        }
        return vendors;
    }

    public Single<Pair<AccountsResponse, CardsResponse>> getAccountsAndCards(boolean invalidate) {
        // With invalidate true both caches are refreshed together.
        return Single.zip(getAccounts(invalidate), getCards(invalidate), Pair::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the five vendor tables filtered by dataBaseType, which is the SyncType ordinal, so
     * reordering the SyncType constants would change which stored rows match. The queries run on
     * io and are combined by AllVendorsCombiner.instance.
     */
    public final Single<AllVendorsResponse> getVendorsFromDatabase(AllVendorsDatabase.SyncType syncType) {
        int ordinal = syncType.ordinal();
        long type = ordinal;
        VendorDaoImpl groupDao = (VendorDaoImpl) App.getAllVendorsDatabase().getVendorDao();
        // RoomSQLiteQuery.acquire takes the SQL and the number of bind arguments, here 1; each
        // query binds the ordinal at index 1.
        RoomSQLiteQuery groupQuery = RoomSQLiteQuery.acquire("SELECT * FROM VendorGroup WHERE dataBaseType = ?", 1);
        groupQuery.bindLong(1, type);
        Single groups = Single.fromCallable(new VendorGroupQuery(groupDao, groupQuery));
        VendorDaoImpl vendorDao = (VendorDaoImpl) App.getAllVendorsDatabase().getVendorDao();
        RoomSQLiteQuery vendorQuery = RoomSQLiteQuery.acquire("SELECT * FROM Vendor WHERE dataBaseType = ?", 1);
        vendorQuery.bindLong(1, type);
        Single vendors = Single.fromCallable(new VendorQuery(vendorDao, vendorQuery));
        VendorDaoImpl custInfoDao = (VendorDaoImpl) App.getAllVendorsDatabase().getVendorDao();
        RoomSQLiteQuery custInfoQuery = RoomSQLiteQuery.acquire("SELECT * FROM CustomInfoRow WHERE dataBaseType = ?", 1);
        custInfoQuery.bindLong(1, type);
        Single custInfo = Single.fromCallable(new CustomInfoRowQuery(custInfoDao, custInfoQuery));
        VendorDaoImpl priceDao = (VendorDaoImpl) App.getAllVendorsDatabase().getVendorDao();
        RoomSQLiteQuery priceQuery = RoomSQLiteQuery.acquire("SELECT * FROM PrepaidPrice WHERE dataBaseType = ?", 1);
        priceQuery.bindLong(1, type);
        Single prices = Single.fromCallable(new PrepaidPriceQuery(priceDao, priceQuery));
        VendorDaoImpl vendorGroupsDao = (VendorDaoImpl) App.getAllVendorsDatabase().getVendorDao();
        RoomSQLiteQuery vendorGroupsQuery = RoomSQLiteQuery.acquire("SELECT * FROM VendorGroups WHERE dataBaseType = ?", 1);
        vendorGroupsQuery.bindLong(1, type);
        Single observable = Single.zip(groups, vendors, custInfo, prices,
                Single.fromCallable(new VendorGroupsQuery(vendorGroupsDao, vendorGroupsQuery)), AllVendorsCombiner.instance);

        // Each call builds a new cache, so repeated calls read the database again.
        return new SingleCache<>(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Same caching pattern as getFpsMembers: the stored Single already has schedulers, and the
     * reply is cast without a success check.
     */
    public Single<GetAliasInfoResponse> getAliasInfo(boolean invalidate) {
        if (invalidate) {
            aliasInfoCache = null;
        }
        if (aliasInfoCache == null) {
            Single<GetAliasInfoResponse> obs = Single.create((SingleOnSubscribe<GetAliasInfoResponse>) emitter -> {
                if (session.hasSessionKey()) {
                    PBRequest request = FpsRequestHelper.createGetAliasInfoRequest();
                    request.setSessionKey(session.getSessionKey());
                    GetAliasInfoResponse getAliasInfoResponse = (GetAliasInfoResponse) client.getResponse(request);
                    emitter.onSuccess(getAliasInfoResponse);
                } else {
                    sessionState.onNext(false); AppUtils.reportException(new Exception("No session key"));
                }
            });
            aliasInfoCache = new SingleCache<>(obs)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return aliasInfoCache;
    }

    /**
     * Card templates feed the combined payments list, so both caches are cleared and the next
     * getPaymentTemplates refetches card templates and rebuilds the list.
     */
    public final void invalidateCardTemplates() {
        cardTemplatesCache = null;
        paymentsCache = null;
    }

    /**
     * Clears the payment templates and the combined list built from them.
     */
    public final void invalidatePaymentTemplates() {
        paymentTemplatesCache = null;
        paymentsCache = null;
    }

    /**
     * Clears the customer schedules (IsCustAcct 1) and the combined list built from them.
     */
    public final void invalidateSchedules() {
        custSchedulesCache = null;
        paymentsCache = null;
    }

    /**
     * Clears both transfer sources and both lists built from them, so the next getTransfers or
     * loadDashboard fetches everything again.
     */
    public void invalidateTransfers() {
        transferTemplatesCache = null;
        transferSchedulesCache = null;
        transfersCache = null;
        transferTemplateListCache = null;
    }


}

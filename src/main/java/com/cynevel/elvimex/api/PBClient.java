/*
 * Sends banking requests over HTTP and turns the replies into typed response models. The
 * constructor builds one OkHttp client and one Retrofit service, using Gson or SimpleXML
 * converters chosen by response type. runRequest picks a typed endpoint from the request's action
 * name, and getResponse adds a confirmation loop. For certain fault codes, or response code 93,
 * getResponse opens a screen, blocks until a matching pair arrives on confirmationListener, then
 * re-sends the request carried in that pair. Session ids live in the shared requestInterceptor,
 * which clearCookie and hasCookie reach. Every call blocks its thread until the reply arrives, and
 * the confirmation paths also wait for a screen that runs elsewhere.
 */
package com.cynevel.elvimex.api;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;

import androidx.core.util.Pair;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.json.CustomConverter;
import com.cynevel.elvimex.api.json.CustomListConverter;
import com.cynevel.elvimex.api.json.EmptyObjectConverter;
import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.AllVendorsResponse;
import com.cynevel.elvimex.api.model.AuthKeyResponse;
import com.cynevel.elvimex.api.model.CardTemplatesResponse;
import com.cynevel.elvimex.api.model.CardsResponse;
import com.cynevel.elvimex.api.model.CurrencyRateGroupsResponse;
import com.cynevel.elvimex.api.model.CurrencyRatesResponse;
import com.cynevel.elvimex.api.model.DepositAccDetailsResponse;
import com.cynevel.elvimex.api.model.DepositAccountsListResponse;
import com.cynevel.elvimex.api.model.DynamicPasswordResponse;
import com.cynevel.elvimex.api.model.FaultDetails;
import com.cynevel.elvimex.api.model.GetCVV2Response;
import com.cynevel.elvimex.api.model.GetPanResponse;
import com.cynevel.elvimex.api.model.GetSchedulesResponse;
import com.cynevel.elvimex.api.model.GetServicePointsResponse;
import com.cynevel.elvimex.api.model.GetVCProductsResponse;
import com.cynevel.elvimex.api.model.HistoryResponse;
import com.cynevel.elvimex.api.model.LastClearVendorsCacheDateResponse;
import com.cynevel.elvimex.api.model.LimitListResponse;
import com.cynevel.elvimex.api.model.LogonResponse;
import com.cynevel.elvimex.api.model.NewsResponse;
import com.cynevel.elvimex.api.model.OperHistoryResponse;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.PaymentTemplatesResponse;
import com.cynevel.elvimex.api.model.SearchByBICResponse;
import com.cynevel.elvimex.api.model.TransferTemplateResponse;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.xml.PBDateTransformer;
import com.cynevel.elvimex.api.xml.PBUriTransformer;
import com.cynevel.elvimex.ui.auth.DynamicAuthActivity;
import com.cynevel.elvimex.ui.auth.DynamicAuthCapActivity;
import com.cynevel.elvimex.ui.auth.DynamicConfirmationActivity;
import com.cynevel.elvimex.ui.login.LoginCaptchaActivity;
import com.cynevel.elvimex.ui.login.LoginResetPinActivity;
import com.cynevel.elvimex.ui.login.SplashScreenActivity;
import com.cynevel.elvimex.ui.payments1.ScheduleCardSelectionActivity;

import app.elvimex.errors.ElviMexRequestException;
import app.ssl.AllowAllHostnameVerifier;
import app.ui.format.DateUtils2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Single;

import java.io.File;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class PBClient {

    /**
     * Format names; the field below starts as the XML one.
     */
    public static final String ResponseFormatXml = "xml";
    public static final String ResponseFormatJson = "json";

    /**
     * Static and mutable, so a change is seen by every PBClient instance, not just one.
     */
    public static String ResponseFormat = ResponseFormatXml;

    /**
     * Built once in the constructor with the interceptor, dispatcher and timeouts below.
     * getOkHttpClient returns this same instance, so callers share its connection pool and session
     * handling.
     */
    public final OkHttpClient client;
    public final VTBIInterface vtbiInterface;
    /**
     * This is the same instance that is added to the client, so clearCookie and hasCookie act on
     * the session state that every later request uses.
     */
    public final PBRequestInterceptor requestInterceptor;
    /**
     * Each pair holds the response that asked for confirmation and the request to send next. A
     * PublishSubject only delivers items emitted after a subscriber joins. getResponse therefore
     * starts the confirmation screen from doOnSubscribe, so its subscription already exists when
     * the screen emits and the item is not lost.
     */
    public PublishSubject<Pair<PBResponse, PBRequest>> confirmationListener = PublishSubject.create();

    /**
     * Reads App.paymentRegistry (debug flag, prefix) and SplashScreenActivity.timeout only here.
     * Later changes to them do not reach this client's base URL or read timeout.
     */
    public PBClient() {

        this.requestInterceptor = new PBRequestInterceptor();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (App.paymentRegistry.debug) {
            try {
                // Create a trust manager that does not validate certificate chains
                final TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
                    }

                    @Override
                    public void checkServerTrusted(final X509Certificate[] chain, final String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }};

                // Install the all-trusting trust manager
                final SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustAllCerts, new SecureRandom());
                // Create an ssl socket factory with our all-trusting manager
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                X509TrustManager trustManager = (X509TrustManager) trustAllCerts[0];
                builder.sslSocketFactory(sslSocketFactory, trustManager);
                builder.hostnameVerifier(AllowAllHostnameVerifier.INSTANCE);

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // Plain lenient Gson, used only inside the EmptyObjectConverter for FaultDetails below.
        GsonBuilder builder1 = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        builder1.setLenient();
        Gson jsonGson = builder1.create();

        // Fault-level Gson: lists go through CustomListConverter and FaultDetails through
        // EmptyObjectConverter, which wraps the plain Gson above. It is handed to CustomConverter,
        // not used directly.
        GsonBuilder builder2 = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        builder2.registerTypeAdapter(List.class, new CustomListConverter());
        builder2.registerTypeAdapter(FaultDetails.class, new EmptyObjectConverter(jsonGson));
        builder2.setLenient();
        Gson faultjsonGson = builder2.create();

        // registerTypeHierarchyAdapter makes every subclass of PBResponse go through
        // CustomConverter, not only PBResponse itself. The resulting parse chain is
        // CustomConverter, then the fault Gson, then the plain Gson.
        GsonBuilder builder3 = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        builder3.registerTypeHierarchyAdapter(PBResponse.class, new CustomConverter(faultjsonGson));
        Gson jsonGsonResponse = builder3.create();

        // At most 10 requests run at once per host. Further ones wait in the dispatcher queue
        // instead of failing.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(10);

        // 60 * 1000 ms is a 60-second write timeout. The read timeout comes from
        // SplashScreenActivity.timeout, also in milliseconds.
        builder.writeTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(SplashScreenActivity.timeout, TimeUnit.MILLISECONDS);
        builder.addInterceptor(requestInterceptor);
        // With retries off, OkHttp does not quietly re-send a request after a connection failure.
        // The failure comes out of blockingGet to the caller instead.
        builder.retryOnConnectionFailure(false);

        builder.dispatcher(dispatcher);
        client = builder.build();

        // Binds Date and Uri to the PB transformers, so the XML converter parses values of those
        // types with them.
        RegistryMatcher matcher = new RegistryMatcher();
        matcher.bind(Date.class, new PBDateTransformer());
        matcher.bind(Uri.class, new PBUriTransformer());
        Persister serializer = new Persister(matcher);

        // JSON, нестрогий XML и третья фабрика выбираются по типу ответа
        QualifiedTypeConverterFactory converterFactory = new QualifiedTypeConverterFactory(
                GsonConverterFactory.create(jsonGsonResponse),
                SimpleXmlConverterFactory.createNonStrict(serializer),
                ScalarsConverterFactory.create());

        // Lets vtbiInterface methods return RxJava2 Single, including Single<Result<...>>, which
        // the blocking calls below unwrap.
        RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit requires the base URL to end with "/", so prefix must keep its trailing slash
        // or build() throws. Most endpoints here also get an explicit URL from getDataUrl on each
        // call.
        retrofitBuilder.baseUrl(App.paymentRegistry.prefix)
                .client(client)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory);
        Retrofit retrofit = retrofitBuilder.build();

        vtbiInterface = retrofit.create(VTBIInterface.class);
    }

    /**
     * Routes MessageToInstitutionRq to schedule and every other action to getReponse. No
     * fault-code handling happens here, so the caller must inspect the returned PBResponse.
     */
    public PBResponse runPBRequest(@retrofit2.http.Body PBRequest request) {
            switch (request.getAction()) {
            case "MessageToInstitutionRq":
                return vtbiInterface.schedule(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
            default:
                return vtbiInterface.getReponse(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
        }
    }

    /**
     * Выполняет указанный запрос на сервер и возвращает ответ
     * @param request запрос на сервер
     * @param stopCodes коды ошибок, при которых экран подтверждения не показывается
     * @return ответ на запрос
     * @throws ElviMexRequestException исключение, возникающее при неуспешном ответе сервера
     */
    public PBResponse getResponse(
            final PBRequest request, Integer...stopCodes
    ) throws ElviMexRequestException {
        // A null request yields null. This is also how the code-93 path ends when the card screen
        // emits a pair with no request.
        if (request == null) return null;
        PBResponse response = runRequest(request);
        // Only the success flag decides the fault branch. Response code 93 is checked only for
        // successful responses.
        boolean success = response.isSuccess();

        if (!success) {
            // экран подтверждения открывается при подписке, новый запрос приходит через confirmationListener
            if (!Arrays.asList(stopCodes).contains(response.getFaultCode())) {
                // Code 18 opens DynamicAuthActivity. The filter matches on transaction id, so only
                // the confirmation for this transaction wakes this thread. blockingFirst has no
                // timeout and waits until such a pair is emitted.
                if (response.getFaultCode() == 18) {
                    final PBRequest confirmationRequest = confirmationListener
                            .filter(pair -> pair.first.getDetails().getTranId().equals(response.getDetails().getTranId()))
                            .doOnSubscribe(subscription -> {
                                Intent intent = new Intent(App.instance, DynamicAuthActivity.class);
                                // App.instance is the context here, and Android needs
                                // FLAG_ACTIVITY_NEW_TASK to start an activity from outside an
                                // activity context. EXCLUDE_FROM_RECENTS keeps the screen out of
                                // the recent-apps list.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                intent.putExtra("request", request);
                                intent.putExtra("response", response);
                                App.instance.startActivity(intent);
                            })
                            .blockingFirst().second;
                    // The follow-up request goes through getResponse again with the same
                    // stopCodes. If it fails with code 18 a second time, the screen opens again.
                    return getResponse(confirmationRequest, stopCodes);
                } else if (response.getFaultCode() == 1022 || response.getFaultCode() == 1021) {
                    final PBRequest confirmationRequest = confirmationListener
                            .filter(pair -> pair.first.getDetails().getTranId().equals(response.getDetails().getTranId()))
                            .doOnSubscribe(subscription -> {
                                Intent intent = new Intent(App.instance, DynamicAuthCapActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                intent.putExtra("request", request);
                                intent.putExtra("response", response);
                                App.instance.startActivity(intent);
                            })
                            .blockingFirst().second;
                    return getResponse(confirmationRequest, stopCodes);
                } else if (response.getFaultCode() == 14 || response.getFaultCode() == 12) {
                    final PBRequest confirmationRequest = confirmationListener
                            .filter(pair -> pair.first.getDetails().getTranId().equals(response.getDetails().getTranId()))
                            .doOnSubscribe(subscription -> {
                                Intent intent = new Intent(App.instance, DynamicConfirmationActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                intent.putExtra("request", request);
                                intent.putExtra("response", response);

                                // код 12 передаётся экрану подтверждения отдельно
                                if (response.getFaultCode() == 12){
                                    intent.putExtra("response_code", 12);
                                }

                                App.instance.startActivity(intent);
                            })
                            .blockingFirst().second;
                    return getResponse(confirmationRequest, stopCodes);
                } else if (response.getFaultCode() == 5004) {
                    // капча при входе
                    final PBRequest confirmationRequest = confirmationListener
                            .doOnSubscribe(subscription -> {
                                final Intent intent = new Intent(App.instance, LoginCaptchaActivity.class);
                                intent.putExtra("request", request);
                                intent.putExtra("response", response);
                                // Here NEW_TASK is added without EXCLUDE_FROM_RECENTS, so the
                                // captcha and PIN screens can appear in recents.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                App.instance.startActivity(intent);
                            })
                            .blockingFirst().second;
                    return getResponse(confirmationRequest, stopCodes);
                } else if (response.getFaultCode() == 11) {
                    // сброс PIN
                    final PBRequest confirmationRequest = confirmationListener
                            .doOnSubscribe(subscription -> {
                                final Intent intent = new Intent(App.instance, LoginResetPinActivity.class);
                                intent.putExtra("request", request);
                                intent.putExtra("response", response);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                App.instance.startActivity(intent);
                            })
                            .blockingFirst().second;
                    return getResponse(confirmationRequest);
                }
            }

            // Reached for a stop code, for any fault code not handled above, and never after a
            // handled code, since those return first. The exception carries both the request and
            // the response.
            throw new ElviMexRequestException(request, response);
        } else if (response.getResponseCode() == 93) {
            // выбор карты для регулярного платежа
            final PBRequest confirmationRequest = confirmationListener
                    .filter(pair -> pair.second == null || pair.second.get("CardUID") != null)
                    .doOnSubscribe(subscription -> {
                        Intent intent = new Intent(App.instance, ScheduleCardSelectionActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtra("request", request);
                        intent.putExtra("response", response);
                        App.instance.startActivity(intent);
                    })
                    .blockingFirst().second;
            return getResponse(confirmationRequest, stopCodes);
        }

        return response;
    }

    /**
     * Drops the session ids held by the shared interceptor, so later requests go out without them.
     */
    public void clearCookie() {
        requestInterceptor.clearSessionIds();
    }

    /**
     * Maps each action name to a typed endpoint so the right model class is parsed. Several
     * actions share one endpoint, such as PrepaidRq and ScheduleRq, or CardLimitsRq and
     * AcctLimitsRq. Any unlisted action falls back to getReponse.
     */
    private PBResponse runRequest(@retrofit2.http.Body PBRequest request) {

        // Declared as a raw Single because the endpoints return different model types. The cast at
        // the end needs each of them to emit a PBResponse subtype, or a ClassCastException is
        // thrown there.
        Single response;

        switch (request.getAction()) {
            case "PrepaidRq":
            case "ScheduleRq":
                response = vtbiInterface.schedule(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "GetTransHistoryRq":
                response = vtbiInterface.getTransactions(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "BMSSendMessageRq":
                response = vtbiInterface.getBMSSendMessageResponse(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "BMSGetMessageFieldsRq":
                response = vtbiInterface.getBMSMessageFieldsResponse(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "BMSGetFormFieldsRq":
                response = vtbiInterface.getBMSFormFieldsResponse(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "BMSGetFormsRq":
                response = vtbiInterface.getBMSGetFormsResponse(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "BMSGetMessagesRq":
                response = vtbiInterface.getBMSMessageResponse(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "GetDictionariesRq":
                response = vtbiInterface.getDictionary(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "CardsRq":
                response = vtbiInterface.getCards(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "GetCustomerUserFieldsRq":
                response = vtbiInterface.getUserFields(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "CreateTBCustomerRq":
                // This is the only case here that passes no data URL, so it goes to whatever
                // address the interface method itself declares.
                response = vtbiInterface.createTBCustomer(request.getParams());
                break;
            case "GetSubscriptionListRq":
                response = vtbiInterface.getSubscriptionsList(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "DynAuthAddressListRq":
                response = vtbiInterface.getDynamicAuthAddresses(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "CheckSecretWordRq":
                response = vtbiInterface.checkSecretWord(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "GetPANRq":
                response = vtbiInterface.getPan(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "LogonRq":
                response = vtbiInterface.logon(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "AcctsRq":
                response = vtbiInterface.getAccts(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "OperHistRq":
            case "CardStatementRq":
                response = vtbiInterface.getOperationHistory(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "HistoryRq":
                response = vtbiInterface.getHistory(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "GetBICRq":
                response = vtbiInterface.getBicResponse(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "AllVendorsRq":
                response = vtbiInterface.getVendors(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "GenerateDynPasswordRq":
                response = vtbiInterface.generateDynamicPassword(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "VendorsRq":
                response = vtbiInterface.getPaymentTemplates(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "GetScheduleRq":
                response = vtbiInterface.getSchedules(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "CardVendorsRq":
                response = vtbiInterface.getCardTemplates(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "TransferTemplatesRq":
                response = vtbiInterface.getTransferTemplates(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "CardLimitsRq":
            case "AcctLimitsRq":
                response = vtbiInterface.getLimits(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "GetServicePointRq":
                response = vtbiInterface.getServicePoints(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "GetCurrencyRatesRq":
                response = vtbiInterface.getCurrencyRates(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "GetTermRateGroupsRq":
                response = vtbiInterface.getCurrencyRateGroups(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "CalcVCardCVV2Rq":
                response = vtbiInterface.calcVCardCVV2(App.paymentRegistry.getDataUrl(), request.getParams());
                break;
            case "GetVCProductsRq":
                response = vtbiInterface.getVCProducts(App.paymentRegistry.getDataUrl(), request.getParams());
                break;

            case "GetQRCodeInfoRq":
                response =  vtbiInterface.runGetQrCodeInfoResponse(App.paymentRegistry.getDataUrl(), request.getParams());
                break;

            case "MessageToInstitutionRq":
                response = vtbiInterface.getMessageToInstitution(App.paymentRegistry.getDataUrl(), request.getParams());
                break;

            case "CheckAliasRq":
                response =  vtbiInterface.runCheckAliasRequest(App.paymentRegistry.getDataUrl(), request.getParams());
                break;

            case "GetAliasInfoRq":
                response =  vtbiInterface.runGetAliasInfoRequest(App.paymentRegistry.getDataUrl(), request.getParams());
                break;

            case "GetServiceMembersListRq":
                response =  vtbiInterface.getFPSServiceMembers(App.paymentRegistry.getDataUrl(), request.getParams());
                break;

            case "GetAllowedAliasesRq":
                response =  vtbiInterface.getAllowedAliases(App.paymentRegistry.getDataUrl(), request.getParams());
                break;

            default:
                response = vtbiInterface.getReponse(App.paymentRegistry.getDataUrl(), request.getParams());
        }

        // blockingGet waits for the HTTP call and rethrows its error. RxJava wraps checked
        // exceptions in a RuntimeException.
        return (PBResponse) response.blockingGet();
    }

    /**
     * The typed wrappers from here on skip getResponse. They never open confirmation screens or
     * throw ElviMexRequestException, so callers must check the fault fields themselves.
     */
    public PBResponse schedule(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.schedule(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public LogonResponse logon(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.logon(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    /**
     * The auth key endpoint is not in runRequest's switch and is reached only through this method.
     */
    public AuthKeyResponse getAuthKey(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getAuthKey(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public SearchByBICResponse getBicResponse(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getBicResponse(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public CurrencyRatesResponse getCurrencyRates(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getCurrencyRates(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public CurrencyRateGroupsResponse getCurrencyRateGroups(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getCurrencyRateGroups(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public GetServicePointsResponse getServicePoints(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getServicePoints(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public CardsResponse getCards(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getCards(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    /**
     * Lint's CheckResult warning is suppressed because the reply is thrown away on purpose.
     */
    @SuppressLint("CheckResult")
    public void setCookieHeader() {
        // String.replace removes every occurrence of prefix from baseUrl, and index.jsp is
        // appended to what is left. The empty POST body is sent for its effect on the session, not
        // for its content.
        vtbiInterface.obtainCookie(App.paymentRegistry.baseUrl.replace(App.paymentRegistry.prefix, "") + "index.jsp", RequestBody.create(null, new byte[0])).blockingGet();
    }

    public OperHistoryResponse getOperationHistory(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getOperationHistory(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public HistoryResponse getHistory(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getHistory(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public AccountsResponse getAccts(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getAccts(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public LimitListResponse getLimits(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getLimits(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public TransferTemplateResponse getTransferTemplates(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getTransferTemplates(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public AllVendorsResponse getVendors(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getVendors(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public LastClearVendorsCacheDateResponse getLastClearVendorsCacheDate(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getLastClearVendorsCacheDate(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public CardTemplatesResponse getCardTemplates(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getCardTemplates(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public GetPanResponse getPan(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getPan(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public GetSchedulesResponse getSchedules(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getSchedules(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public PaymentTemplatesResponse getPaymentTemplates(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getPaymentTemplates(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public GetVCProductsResponse getVCProducts(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.getVCProducts(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    /**
     * The deposit list and detail endpoints are reached only through these two methods, not
     * through runRequest.
     */
    public DepositAccDetailsResponse runDepositAccDetailsRequest(@retrofit2.http.Body PBRequest request) {
        return  vtbiInterface.runDepositAccDetailsRequest(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public DepositAccountsListResponse runDepositAccListRequest(@retrofit2.http.Body PBRequest request) {
        return  vtbiInterface.runDepositAccListRequest(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public DynamicPasswordResponse generateDynamicPassword(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.generateDynamicPassword(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    public GetCVV2Response calcVCardCVV2(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.calcVCardCVV2(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet();
    }

    /**
     * Returns the raw Retrofit Response, so callers can read the status and headers.
     * Result.response() is null when the call failed at the network level, so callers can receive
     * null.
     */
    public Response<?> getTransferByRequisitesOrder(PBRequest request) {
        return  vtbiInterface.getTransferByRequisitesOrder(App.paymentRegistry.baseUrl.replace(App.paymentRegistry.prefix, "") + "getModule.jsp", request.getParams()).blockingGet().response();
    }

    /**
     * No URL argument, so the target comes from the interface method's own declaration.
     */
    public Response<?> getPaySlip(PBRequest request) {
        return  vtbiInterface.getPaySlip(request.getParams()).blockingGet().response();
    }

    /**
     * The caller supplies the full news URL; no data URL is added.
     */
    public NewsResponse getNews(String url) {
        return  vtbiInterface.getNews(url).blockingGet();
    }

    public PublishSubject<Pair<PBResponse, PBRequest>> getConfirmationListener() {
        return confirmationListener;
    }

    /**
     * Builds its own request through RequestHelper, so callers need no parameters, and returns
     * only the key string from the reply.
     */
    public String getSessionKey() {
        return vtbiInterface.getSessionKey(App.paymentRegistry.getDataUrl(),
                RequestHelper.createSessionKeyRequest().getParams()).blockingGet().getSessionKey();
    }

    public boolean hasCookie() {
        return requestInterceptor.hasSessionId();
    }

    /**
     * Conditional download keyed on the cached file's modification date. Status 200 returns the
     * new Config, while 304 returns null, meaning the cached copy is still current. Any other
     * status throws.
     */
    public Config getActualConfig(String configUrl) {
        Result<Config> response = vtbiInterface.getConfig(configUrl, getLastModifiedDate()).blockingGet();
        if (response.response().code() == 200) {
            return response.response().body();
        } else if (response.response().code() == 304) {
            return null;
        } else {
            throw new RuntimeException("No connection");
        }
    }

    /**
     * Unconditional download with no date header. The body is returned as is, whatever the status.
     */
    public Config getConfig(String configUrl) {
        return vtbiInterface.getConfig(configUrl).blockingGet().response().body();
    }

    public String getLastModifiedDate() {
        // File.lastModified returns 0 when the file is missing, so with no cache the date sent is
        // the start of the epoch, formatted with fullDateFormat.
        File configFile = new File(App.instance.getCacheDir().getAbsolutePath() + "/CachePBConfig.xml");
        String result = DateUtils2.formatDateWithFormat(new Date(configFile.lastModified()), DateUtils2.fullDateFormat);
        return result;
    }

    /**
     * Unwraps the reply to its single allowed flag and drops every other field.
     */
    public boolean checkSendingMessageIsAllowed(@retrofit2.http.Body PBRequest request) {
        return vtbiInterface.checkSendingMessageIsAllowed(App.paymentRegistry.getDataUrl(), request.getParams()).blockingGet().isSendingMessageAllowed();
    }

    /**
     * This is the same client Retrofit uses, so requests made with it share the interceptor and
     * the dispatcher limits.
     */
    public OkHttpClient getOkHttpClient() {
        return client;
    }
}

/*
 * Declares the server calls for Retrofit, most of them form-encoded POSTs to a path given at call
 * time, each returning an RxJava Single. The Json, Xml and Raw markers choose the response
 * converter through QualifiedTypeConverterFactory, and other calls use PBClient.ResponseFormat.
 * Calls typed as Result never fail the Single; the caller inspects the wrapped response or error.
 * The other calls fail the Single on a non-2xx status or a network error.
 */
package com.cynevel.elvimex.api;

import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.AllVendorsResponse;
import com.cynevel.elvimex.api.model.AuthKeyResponse;
import com.cynevel.elvimex.api.model.BMSFormFieldsResponse;
import com.cynevel.elvimex.api.model.BMSGetFormsResponse;
import com.cynevel.elvimex.api.model.BMSMessageFieldsResponse;
import com.cynevel.elvimex.api.model.BMSMessageResponse;
import com.cynevel.elvimex.api.model.BMSSendMessageResponse;
import com.cynevel.elvimex.api.model.CardTemplatesResponse;
import com.cynevel.elvimex.api.model.CardsResponse;
import com.cynevel.elvimex.api.model.CheckSecretWordResponse;
import com.cynevel.elvimex.api.model.CheckSendMessageAllowedResponse;
import com.cynevel.elvimex.api.model.CreateTBCustomerResponse;
import com.cynevel.elvimex.api.model.CurrencyRateGroupsResponse;
import com.cynevel.elvimex.api.model.CurrencyRatesResponse;
import com.cynevel.elvimex.api.model.DepositAccDetailsResponse;
import com.cynevel.elvimex.api.model.DepositAccountsListResponse;
import com.cynevel.elvimex.api.model.DynamicAuthAddressesResponse;
import com.cynevel.elvimex.api.model.DynamicPasswordResponse;
import com.cynevel.elvimex.api.model.GetCVV2Response;
import com.cynevel.elvimex.api.model.GetCustomerUserFieldsResponse;
import com.cynevel.elvimex.api.model.GetDictResponse;
import com.cynevel.elvimex.api.model.GetPanResponse;
import com.cynevel.elvimex.api.model.GetSchedulesResponse;
import com.cynevel.elvimex.api.model.GetServicePointsResponse;
import com.cynevel.elvimex.api.model.GetSubscriptionsResponse;
import com.cynevel.elvimex.api.model.GetVCProductsResponse;
import com.cynevel.elvimex.api.model.HistoryResponse;
import com.cynevel.elvimex.api.model.LastClearVendorsCacheDateResponse;
import com.cynevel.elvimex.api.model.LimitListResponse;
import com.cynevel.elvimex.api.model.LogonResponse;
import com.cynevel.elvimex.api.model.MessageToInstitutionResponse;
import com.cynevel.elvimex.api.model.NewsResponse;
import com.cynevel.elvimex.api.model.OperHistoryResponse;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.PaymentTemplatesResponse;
import com.cynevel.elvimex.api.model.QrCodeInfoResponse;
import com.cynevel.elvimex.api.model.ScheduleResponse;
import com.cynevel.elvimex.api.model.SearchByBICResponse;
import com.cynevel.elvimex.api.model.SessionKeyResponse;
import com.cynevel.elvimex.api.model.TransactionResponse;
import com.cynevel.elvimex.api.model.TransferTemplateResponse;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.fps.AllowedAliasesResponse;
import com.cynevel.elvimex.api.model.fps.CheckAliasResponse;
import com.cynevel.elvimex.api.model.fps.FPSMembersResponse;
import com.cynevel.elvimex.api.model.fps.GetAliasInfoResponse;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface VTBIInterface {
    /**
     * Runtime retention is required so the converter factory can see these markers through
     * reflection; without it the instanceof checks would never match.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Json {}

    @Retention(RetentionPolicy.RUNTIME)
    @interface Xml {}

    @Retention(RetentionPolicy.RUNTIME)
    @interface Raw {}

    /**
     * Parsed as XML. With encoded = true the url is inserted without escaping, so slashes and any
     * query in it are kept. The leading '/' resolves the path from the root of the base URL.
     */
    @Xml

    @GET("/{url}")
    Single<retrofit2.adapter.rxjava2.Result<Config>> getConfig(@Path(value = "url", encoded = true) String url);

    /**
     * Same request with an if-modified-since header, which Retrofit leaves out when the value is
     * null. A 304 reply comes back as a Result whose response carries that code and no body.
     */
    @Xml

    @GET("/{url}")
    Single<retrofit2.adapter.rxjava2.Result<Config>> getConfig(@Path(value = "url", encoded = true) String url,
                                                          @Header("if-modified-since") String ifModifiedSince);

    /**
     * Retrofit's built-in converters send the RequestBody as given and return the ResponseBody
     * unconverted. The Result lets the caller read the status and headers without an error from
     * the Single. Raw is a method annotation, so it affects only the response side.
     */
    @Raw
    @POST("/{url}")
    Single<retrofit2.adapter.rxjava2.Result<ResponseBody>> obtainCookie(@Path(value = "url", encoded = true) String url,
                                                        @Body RequestBody body);

    /**
     * Parsed according to PBClient.ResponseFormat. Retrofit rejects a null map, key or value in
     * params with IllegalArgumentException.
     */
    @FormUrlEncoded
    @POST("/{url}")
    Single<LogonResponse> logon(@Path(value = "url", encoded = true) String url,
                                                     @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<PBResponse> getReponse(@Path(value = "url", encoded = true) String url,
                                                       @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<AccountsResponse> getAccts(@Path(value = "url", encoded = true) String url,
                                                           @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<CardsResponse> getCards(@Path(value = "url", encoded = true) String url,
                                                        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<MessageToInstitutionResponse> getMessageToInstitution(@Path(value = "url", encoded = true) String url,
                                                        @FieldMap Map<String, String> params);

    /**
     * A GET with no form fields, so any query must already be part of url, which is inserted
     * unescaped.
     */
    @GET("/{url}")
    Single<NewsResponse> getNews(@Path(value = "url", encoded = true) String url);

    @FormUrlEncoded
    @POST("/{url}")
    Single<HistoryResponse> getHistory(@Path(value = "url", encoded = true) String url,
                                                            @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<LimitListResponse> getLimits(@Path(value = "url", encoded = true) String url,
                                                             @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<TransactionResponse> getTransactions(@Path(value = "url", encoded = true) String url,
                                                            @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<PaymentTemplatesResponse> getPaymentTemplates(@Path(value = "url", encoded = true) String url,
                                                                     @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<TransferTemplateResponse> getTransferTemplates(@Path(value = "url", encoded = true) String url,
                                                             @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<CurrencyRatesResponse> getCurrencyRates(@Path(value = "url", encoded = true) String url,
                                                                  @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<CurrencyRateGroupsResponse> getCurrencyRateGroups(@Path(value = "url", encoded = true) String url,
                                                       @FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("/{url}")
    Single<OperHistoryResponse> getOperationHistory(@Path(value = "url", encoded = true) String url,
                                                @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<GetVCProductsResponse> getVCProducts(@Path(value = "url", encoded = true) String url,
                                                        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<GetPanResponse> getPan(@Path(value = "url", encoded = true) String url,
                                                       @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<ScheduleResponse> schedule(@Path(value = "url", encoded = true) String url,
                                                           @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<GetSchedulesResponse> getSchedules(@Path(value = "url", encoded = true) String url,
                                    @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<GetSubscriptionsResponse> getSubscriptionsList(@Path(value = "url", encoded = true) String url,
                                                   @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<GetDictResponse> getDictionary(@Path(value = "url", encoded = true) String url,
                                              @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<SearchByBICResponse> getBicResponse(@Path(value = "url", encoded = true) String url,
                                              @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<GetCVV2Response> calcVCardCVV2(@Path(value = "url", encoded = true) String url,
                                                   @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<CardTemplatesResponse> getCardTemplates(@Path(value = "url", encoded = true) String url,
                                             @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<GetServicePointsResponse> getServicePoints(@Path(value = "url", encoded = true) String url,
                                                       @FieldMap Map<String, String> params);

    /**
     * Fixed path used below; the leading '/' resolves it from the root of the base URL.
     */
    String REG_JSP = "/modules/System/Registration/index.jsp";

    /**
     * Takes no url argument because the path is fixed; the reply is parsed according to
     * PBClient.ResponseFormat.
     */
    @FormUrlEncoded
    @POST(REG_JSP)
    Single<CreateTBCustomerResponse> createTBCustomer(@FieldMap Map<String, String> params);

    String PAYSLIP_JSP = "/modules/Custom/usrSalaryList/index.jsp";

    /**
     * Fields are form-encoded while the raw factory turns the reply into a String. The Result
     * carries a failed status to the caller instead of an error.
     */
    @Raw
    @FormUrlEncoded
    @POST(PAYSLIP_JSP)
    Single<retrofit2.adapter.rxjava2.Result<String>> getPaySlip(@FieldMap Map<String, String> params);

    /**
     * Same raw String handling as getPaySlip, but to a path given at call time.
     */
    @Raw
    @FormUrlEncoded
    @POST("/{url}")
    Single<retrofit2.adapter.rxjava2.Result<String>>  getTransferByRequisitesOrder(@Path(value = "url", encoded = true) String url,
                                                             @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<GetCustomerUserFieldsResponse> getUserFields(@Path(value = "url", encoded = true) String url,
                                                            @FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("/{url}")
    Single<BMSGetFormsResponse> getBMSGetFormsResponse(@Path(value = "url", encoded = true) String url,
                                                          @FieldMap Map<String, String> params);

    /**
     * Form-encoded request whose reply is always parsed as JSON, whatever PBClient.ResponseFormat
     * holds.
     */
    @Json
    @FormUrlEncoded
    @POST("/{url}")
    Single<CheckSendMessageAllowedResponse> checkSendingMessageIsAllowed(@Path(value = "url", encoded = true) String url,
                                                                             @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<BMSFormFieldsResponse> getBMSFormFieldsResponse(@Path(value = "url", encoded = true) String url,
                                                             @FieldMap Map<String, String> params);



    @FormUrlEncoded
    @POST("/{url}")
    Single<BMSSendMessageResponse> getBMSSendMessageResponse(@Path(value = "url", encoded = true) String url,
                                                           @FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("/{url}")
    Single<BMSMessageFieldsResponse> getBMSMessageFieldsResponse(@Path(value = "url", encoded = true) String url,
                                                            @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<BMSMessageResponse> getBMSMessageResponse(@Path(value = "url", encoded = true) String url,
                                                               @FieldMap Map<String, String> params);

    /**
     * This call and the next two are parsed as JSON in the same way, independent of
     * PBClient.ResponseFormat.
     */
    @Json
    @FormUrlEncoded
    @POST("/{url}")
    Single<AuthKeyResponse> getAuthKey(@Path(value = "url", encoded = true) String url,
                                                   @FieldMap Map<String, String> params);

    @Json
    @FormUrlEncoded
    @POST("/{url}")
    Single<LastClearVendorsCacheDateResponse> getLastClearVendorsCacheDate(@Path(value = "url", encoded = true) String url,
                                                       @FieldMap Map<String, String> params);

    @Json
    @FormUrlEncoded
    @POST("/{url}")
    Single<SessionKeyResponse> getSessionKey(@Path(value = "url", encoded = true) String url,
                                                    @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<AllVendorsResponse> getVendors(@Path(value = "url", encoded = true) String url,
                                                    @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<DynamicPasswordResponse> generateDynamicPassword(@Path(value = "url", encoded = true) String url,
                                                    @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<CheckSecretWordResponse> checkSecretWord(@Path(value = "url", encoded = true) String url,
                                                    @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<DynamicAuthAddressesResponse> getDynamicAuthAddresses(@Path(value = "url", encoded = true) String url,
                                                        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<DepositAccDetailsResponse> runDepositAccDetailsRequest(@Path(value = "url", encoded = true) String url,
                                                        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<GetAliasInfoResponse> runGetAliasInfoRequest(@Path(value = "url", encoded = true) String url,
                                                        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<DepositAccountsListResponse> runDepositAccListRequest(@Path(value = "url", encoded = true) String url,
                                                                      @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<CheckAliasResponse> runCheckAliasRequest(@Path(value = "url", encoded = true) String url,
                                                                     @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<AllowedAliasesResponse> getAllowedAliases(@Path(value = "url", encoded = true) String url,
                                                         @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/{url}")
    Single<FPSMembersResponse> getFPSServiceMembers(@Path(value = "url", encoded = true) String url,
                                                        @FieldMap Map<String, String> params);

    /**
     * Like the other calls without a marker, a non-2xx reply fails the Single with Retrofit's
     * HttpException instead of producing a value.
     */
    @FormUrlEncoded
    @POST("/{url}")
    Single<QrCodeInfoResponse> runGetQrCodeInfoResponse(@Path(value = "url", encoded = true) String url,
                                                             @FieldMap Map<String, String> params);
}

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

import j.c.p_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import n.d0;
import n.g0;

import r.n0.a;
import r.n0.d;
import r.n0.e;
import r.n0.f_2;
import r.n0.i_2;
import r.n0.m_2;
import r.n0.q_2;

/**
 * Most endpoints post a form to a path given at call time. The Json, Xml and Raw markers select
 * the body converter in QualifiedTypeConverterFactory, and unmarked responses use the default
 * format.
 */
public interface VTBIInterface {
    /**
     * These markers need RUNTIME retention, because the converter factory checks for them with
     * instanceof while it runs.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Json {}

    @Retention(RetentionPolicy.RUNTIME)
    @interface Xml {}

    @Retention(RetentionPolicy.RUNTIME)
    @interface Raw {}

    /**
     * Xml forces XML parsing whatever the default format is.
     */
    @Xml

    @f_2("/{url}")
    p_2<r.l0.a.e<Config>> getConfig(@q_2(value = "url", encoded = true) String url);

    /**
     * Overload that sends a conditional header, so the server can report the config as unchanged.
     */
    @Xml

    @f_2("/{url}")
    p_2<r.l0.a.e<Config>> getConfig(@q_2(value = "url", encoded = true) String url,
                                                          @i_2("if-modified-since") String ifModifiedSince);

    /**
     * Raw hands back the whole response, headers included, so cookies set by the server can be
     * read.
     */
    @Raw
    @m_2("/{url}")
    p_2<r.l0.a.e<g0>> obtainCookie(@q_2(value = "url", encoded = true) String url,
                                                        @a d0 body);

    /**
     * The url is substituted with encoded = true, so any slashes or query text it contains are
     * sent unescaped.
     */
    @e
    @m_2("/{url}")
    p_2<LogonResponse> logon(@q_2(value = "url", encoded = true) String url,
                                                     @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<PBResponse> getReponse(@q_2(value = "url", encoded = true) String url,
                                                       @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<AccountsResponse> getAccts(@q_2(value = "url", encoded = true) String url,
                                                           @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<CardsResponse> getCards(@q_2(value = "url", encoded = true) String url,
                                                        @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<MessageToInstitutionResponse> getMessageToInstitution(@q_2(value = "url", encoded = true) String url,
                                                        @d Map<String, String> params);

    /**
     * The only GET without a marker and without form fields, so it is parsed with the default
     * response format.
     */
    @f_2("/{url}")
    p_2<NewsResponse> getNews(@q_2(value = "url", encoded = true) String url);

    @e
    @m_2("/{url}")
    p_2<HistoryResponse> getHistory(@q_2(value = "url", encoded = true) String url,
                                                            @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<LimitListResponse> getLimits(@q_2(value = "url", encoded = true) String url,
                                                             @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<TransactionResponse> getTransactions(@q_2(value = "url", encoded = true) String url,
                                                            @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<PaymentTemplatesResponse> getPaymentTemplates(@q_2(value = "url", encoded = true) String url,
                                                                     @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<TransferTemplateResponse> getTransferTemplates(@q_2(value = "url", encoded = true) String url,
                                                             @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<CurrencyRatesResponse> getCurrencyRates(@q_2(value = "url", encoded = true) String url,
                                                                  @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<CurrencyRateGroupsResponse> getCurrencyRateGroups(@q_2(value = "url", encoded = true) String url,
                                                       @d Map<String, String> params);


    @e
    @m_2("/{url}")
    p_2<OperHistoryResponse> getOperationHistory(@q_2(value = "url", encoded = true) String url,
                                                @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<GetVCProductsResponse> getVCProducts(@q_2(value = "url", encoded = true) String url,
                                                        @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<GetPanResponse> getPan(@q_2(value = "url", encoded = true) String url,
                                                       @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<ScheduleResponse> schedule(@q_2(value = "url", encoded = true) String url,
                                                           @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<GetSchedulesResponse> getSchedules(@q_2(value = "url", encoded = true) String url,
                                    @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<GetSubscriptionsResponse> getSubscriptionsList(@q_2(value = "url", encoded = true) String url,
                                                   @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<GetDictResponse> getDictionary(@q_2(value = "url", encoded = true) String url,
                                              @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<SearchByBICResponse> getBicResponse(@q_2(value = "url", encoded = true) String url,
                                              @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<GetCVV2Response> calcVCardCVV2(@q_2(value = "url", encoded = true) String url,
                                                   @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<CardTemplatesResponse> getCardTemplates(@q_2(value = "url", encoded = true) String url,
                                             @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<GetServicePointsResponse> getServicePoints(@q_2(value = "url", encoded = true) String url,
                                                       @d Map<String, String> params);

    /**
     * A fixed path, unlike the other endpoints, which take their path at call time.
     */
    String REG_JSP = "/modules/System/Registration/index.jsp";

    @e
    @m_2(REG_JSP)
    p_2<CreateTBCustomerResponse> createTBCustomer(@d Map<String, String> params);

    String PAYSLIP_JSP = "/modules/Custom/usrSalaryList/index.jsp";

    /**
     * Raw returns the response body as a plain string with no parsing.
     */
    @Raw
    @e
    @m_2(PAYSLIP_JSP)
    p_2<r.l0.a.e<String>> getPaySlip(@d Map<String, String> params);

    @Raw
    @e
    @m_2("/{url}")
    p_2<r.l0.a.e<String>>  getTransferByRequisitesOrder(@q_2(value = "url", encoded = true) String url,
                                                             @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<GetCustomerUserFieldsResponse> getUserFields(@q_2(value = "url", encoded = true) String url,
                                                            @d Map<String, String> params);


    @e
    @m_2("/{url}")
    p_2<BMSGetFormsResponse> getBMSGetFormsResponse(@q_2(value = "url", encoded = true) String url,
                                                          @d Map<String, String> params);

    /**
     * Json forces JSON parsing for this endpoint whatever the default response format is.
     */
    @Json
    @e
    @m_2("/{url}")
    p_2<CheckSendMessageAllowedResponse> checkSendingMessageIsAllowed(@q_2(value = "url", encoded = true) String url,
                                                                             @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<BMSFormFieldsResponse> getBMSFormFieldsResponse(@q_2(value = "url", encoded = true) String url,
                                                             @d Map<String, String> params);



    @e
    @m_2("/{url}")
    p_2<BMSSendMessageResponse> getBMSSendMessageResponse(@q_2(value = "url", encoded = true) String url,
                                                           @d Map<String, String> params);


    @e
    @m_2("/{url}")
    p_2<BMSMessageFieldsResponse> getBMSMessageFieldsResponse(@q_2(value = "url", encoded = true) String url,
                                                            @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<BMSMessageResponse> getBMSMessageResponse(@q_2(value = "url", encoded = true) String url,
                                                               @d Map<String, String> params);

    /**
     * Fixed to JSON parsing, whatever the default format is.
     */
    @Json
    @e
    @m_2("/{url}")
    p_2<AuthKeyResponse> getAuthKey(@q_2(value = "url", encoded = true) String url,
                                                   @d Map<String, String> params);

    @Json
    @e
    @m_2("/{url}")
    p_2<LastClearVendorsCacheDateResponse> getLastClearVendorsCacheDate(@q_2(value = "url", encoded = true) String url,
                                                       @d Map<String, String> params);

    @Json
    @e
    @m_2("/{url}")
    p_2<SessionKeyResponse> getSessionKey(@q_2(value = "url", encoded = true) String url,
                                                    @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<AllVendorsResponse> getVendors(@q_2(value = "url", encoded = true) String url,
                                                    @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<DynamicPasswordResponse> generateDynamicPassword(@q_2(value = "url", encoded = true) String url,
                                                    @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<CheckSecretWordResponse> checkSecretWord(@q_2(value = "url", encoded = true) String url,
                                                    @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<DynamicAuthAddressesResponse> getDynamicAuthAddresses(@q_2(value = "url", encoded = true) String url,
                                                        @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<DepositAccDetailsResponse> runDepositAccDetailsRequest(@q_2(value = "url", encoded = true) String url,
                                                        @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<GetAliasInfoResponse> runGetAliasInfoRequest(@q_2(value = "url", encoded = true) String url,
                                                        @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<DepositAccountsListResponse> runDepositAccListRequest(@q_2(value = "url", encoded = true) String url,
                                                                      @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<CheckAliasResponse> runCheckAliasRequest(@q_2(value = "url", encoded = true) String url,
                                                                     @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<AllowedAliasesResponse> getAllowedAliases(@q_2(value = "url", encoded = true) String url,
                                                         @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<FPSMembersResponse> getFPSServiceMembers(@q_2(value = "url", encoded = true) String url,
                                                        @d Map<String, String> params);

    @e
    @m_2("/{url}")
    p_2<QrCodeInfoResponse> runGetQrCodeInfoResponse(@q_2(value = "url", encoded = true) String url,
                                                             @d Map<String, String> params);
}

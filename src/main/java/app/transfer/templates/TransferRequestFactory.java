/*
 * Turns a CommonTransferTemplate into PBRequest key-value requests, either to carry out a transfer
 * (buildRequest) or to save or update it as a template or schedule (buildTemplateRequest). Both
 * add shared amount, account, currency and comment fields, then switch on the ordinal of
 * template.type to add the recipient fields for that type, so reordering HistoryItem.ItemType
 * changes which branch runs. Optional extras go through addAdditionalAttribute, which drops empty
 * values, and ID/VAL/SEQ triples go through addAttribute, which always writes them. Some values
 * come from App.vendorCache and a boolean resource at build time.
 */
package app.transfer.templates;

import android.text.TextUtils;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.config.TransferConfig;
import com.cynevel.elvimex.api.model.fps.FpsRequestHelper;
import com.cynevel.elvimex.api.model.nbc.NBCRequestHelper;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.transfers.data.templates.ScheduleTransferTemplate;

import app.ui.format.AmountFormatter;
import app.ui.format.DateUtils2;

import java.util.Date;

import ru.centrinvest.mobilebanking.R;

/**
 * Фабрика для преобразования шаблона в транспортную модель {@link PBRequest}
 */
public class TransferRequestFactory {
    
    /**
     * Сконвертировать шаблон в запрос платежа
     */
    public static PBRequest buildRequest(CommonTransferTemplate template) {

        // розничные платежи НБК формируются отдельным хелпером
        if (template.type == HistoryItem.ItemType.TransferNbcRetailPaymentByAccount ||
                template.type == HistoryItem.ItemType.TransferNbcRetailPaymentByPhone) {

            // Both NBC retail types return here, so none of the fields or ordinal branches below
            // apply to them.
            return NBCRequestHelper.createTransferRequest(template);
        }

        PBRequest request = new PBRequest("ScheduleRq");

        request.add("Comment", template.title);
        request.add("MessToRecipient", template.message);
        // A null amount is sent as zero formatted by AmountFormatter.formatSimple, while
        // buildTemplateRequest sends the raw double.
        request.add("Amount", AmountFormatter.formatSimple(template.amountOrZero()));
        request.add("FromAcct", template.fromAccountOrEmpty());
        request.add("Currency", template.currency);
        request.add("Period", 0);

        // Added as 1 for every type here; the case 3 branch adds OutsideTransfer again with 0.
        request.add("OutsideTransfer", 1);

        // значения case — порядковые номера типа перевода HistoryItem.ItemType
        switch (template.type.ordinal()) {
            // An ordinal with no case here, such as 0 or 4, gets only the common fields above.
            case 1: {
                request.add("ToMBR", template.toMbr);
                request.add("ToPAN", template.toPanOrEmpty());
                break;
            }
            case 5: {
                request.add("AbonentReceiver", template.beneficiaryAcct);
                break;
            }
            case 6: {
                request.add("AbonentReceiver", template.toPanOrEmpty());
                break;
            }
            // Adds the source account a second time under Account and sends beneficiaryAcct as
            // TextParams with the MessageToInstitutionRq action parameter.
            case 7: {
                request.add("Account", template.fromAccountOrEmpty());
                request.add("actionParam", "MessageToInstitutionRq");
                request.add("Code", 2);
                request.add("TextParams", template.beneficiaryAcct);
                break;
            }
            // There is no break here: after adding OutsideTransfer 0 it falls through to case 2
            // and also adds ToAcct.
            case 3: {
                request.add("OutsideTransfer", 0);
                // далее как для случая 2
            }
            case 2: {
                request.add("ToAcct", template.toAcctOrEmpty());
                break;
            }
            // An empty toAcct takes the alias route, with service id 3, the prepared alias and the
            // member id. Otherwise the account is sent directly, and the alias, name and member id
            // go as additional attributes. fpsMember must be set on both paths.
            case 9: {
                if (template.toAcctOrEmpty().isEmpty()) {
                    request.add("P2PAliasServiceId", 3);
                    request.add("P2PAlias", FpsRequestHelper.prepareAliasForRequest(template.beneficiaryAcct));
                    request.add("ServiceTranId", template.nbcRoutingCode);
                    request.add("BAI", "CC");
                    request.add("P2PMemberId", template.fpsMember.getId());
                } else {
                    request.add("ToAcct", template.toAcctOrEmpty());
                    addAdditionalAttribute(request, "1", "cp:RecipientAlias", FpsRequestHelper.prepareAliasForRequest(template.beneficiaryAcct));
                    addAdditionalAttribute(request, "2", "cp:RecipientFIO", template.fpsMemberName);
                    addAdditionalAttribute(request, "3", "cp:RecipientMemberId", template.fpsMember.getId());
                }
                break;
            }
            case 8: {
                request.add("ToAcct", template.toAcctOrEmpty());
                request.add("Count", 0);

                // IsAuthorization falls back to 0 when there is no vendor config or no
                // ByRequisites transfer config.
                int auth = 0;
                Config config = App.vendorCache.config;
                if (config != null) {
                    TransferConfig transferConfig = config.getTransferConfig("ByRequisites");
                    if (transferConfig != null) {
                        auth = transferConfig.getIsAuthorization();
                    }
                }
                request.add("IsAuthorization", auth);

                // addAttribute writes all three keys even for empty values, so PAY_UIP is sent
                // with an empty SEQ.
                addAttribute(request, "9923", "PAY_UIP", "1", "");

                // Each call pairs an attribute ordinal, a field id, a template value and a
                // sequence code; the values are passed as they stand, without the empty check of
                // addAdditionalAttribute.
                addAttribute(request, "4", "INNC", template.templateTag, "9902");
                addAttribute(request, "12", "PAY_NAME", template.ownerLogin, "9913");
                addAttribute(request, "5", "PAY_ACCOUNT", template.createdBy, "9907");
                addAttribute(request, "11", "PAY_INN", template.updatedBy, "9912");
                addAttribute(request, "19", "KPP_PO", template.statusText, "9921");
                addAttribute(request, "8", "PAY_BANKNAME", template.errorText, "9909");
                addAttribute(request, "3", "BIK", template.regionCode, "9901");
                addAttribute(request, "7", "PAY_BANKACCOUNT", template.branchCode, "9908");
                addAttribute(request, "10", "PAY_DESTINATION", template.localeCode, "9911");
                addAttribute(request, "20", "NDS", template.ibanText, "9905");
                addAttribute(request, "23", "PAY_OCHER", template.swiftCode, "23");
                addAttribute(request, "103", "PAY_TAXINFO", template.bicCode, "9918");

                // TWOID is added, with an empty value, only when the
                // add_twoid_to_transfer_by_requisites resource is true.
                if (App.instance.getResources().getBoolean(R.bool.add_twoid_to_transfer_by_requisites)) {
                    addAttribute(request, "9999", "TWOID", "", "9999");
                }

                // PAY_TYPE depends only on the length of updatedBy, the value also sent as
                // PAY_INN: a 10-character value gives "2", and a 12-character one, or any other
                // length, gives "1".
                if (template.updatedBy.length() == 10) {
                    addAttribute(request, "9920", "PAY_TYPE", "2", "9920");
                } else {
                    addAttribute(request, "9920", "PAY_TYPE", "1", "9920");
                }

                break;
            }

            // Both ordinals share one attribute list; the operation name and code come from
            // NBCRequestHelper for the exact type, and nbcBank must be set.
            case 10:
            case 11:
            {
                request.add("ToAcct", template.toAcctOrEmpty());

                addAdditionalAttribute(request, "1", "cp:NBC_Operation", NBCRequestHelper.getTransferOperationNameForType(template.type));
                addAdditionalAttribute(request, "2", "cp:NBC_wso2tranID", NBCRequestHelper.getTransferOperationCodeForType(template.type));
                addAdditionalAttribute(request, "3", "cp:processID", template.note);

                addAdditionalAttribute(request, "6", "cp:receiverBankCode", template.nbcBank.getBankCode());
                addAdditionalAttribute(request, "7", "cp:receiverParticipantCode", template.nbcBank.getParticipantCode());
                addAdditionalAttribute(request, "8", "cp:receiverAccountNo", template.toAcctOrEmpty());
                addAdditionalAttribute(request, "9", "cp:receiverName", template.purposeCode);

                // Any of these template values that is empty is dropped by addAdditionalAttribute,
                // so the attribute ordinals in the request can have gaps.
                addAdditionalAttribute(request, "10", "cp:senderFee", template.documentNumber);
                addAdditionalAttribute(request, "11", "cp:receiverFee", template.documentDate);
                addAdditionalAttribute(request, "12", "cp:centerFee", template.channelCode);
                addAdditionalAttribute(request, "13", "cp:totalFee", template.purposeText);

                addAdditionalAttribute(request, "14", "cp:receiverPhoneNo", template.beneficiaryAcct);
                addAdditionalAttribute(request, "15", "cp:fundTransferPurpose", template.title);
                addAdditionalAttribute(request, "16", "cp:receiverBankName", template.nbcBank.getBankName());

                break;
            }
        }

        return request;
    }

    /**
     * Builds the save or update request for a template or schedule; the action and the id key
     * depend on whether seqNo is set and whether the template is a ScheduleTransferTemplate.
     */
    public static PBRequest buildTemplateRequest(CommonTransferTemplate template) {
        String action;

        // seqNo 0 means a new record. For example, a ScheduleTransferTemplate with seqNo 0 gives
        // ScheduleRq, one with seqNo 42 gives UpdateScheduleRq with Id 42, and a plain template
        // with seqNo 42 gives UpdateTransferTemplateRq with SeqNo 42.
        if (template.seqNo != 0) {
            if (template instanceof ScheduleTransferTemplate) {
                action = "UpdateScheduleRq";
            } else {
                action = "UpdateTransferTemplateRq";
            }
        } else {
            if (template instanceof ScheduleTransferTemplate) {
                action = "ScheduleRq";
            } else {
                action = "AddTransferTemplateRq";
            }
        }

        PBRequest request = new PBRequest(action);

        if (template.seqNo != 0) {
            if (template instanceof ScheduleTransferTemplate) {
                request.add("Id", template.seqNo);
            } else {
                request.add("SeqNo", template.seqNo);
            }
        }

        if (template instanceof ScheduleTransferTemplate) {
            ScheduleTransferTemplate scheduleTransferTemplate = (ScheduleTransferTemplate) template;

            Date scheduleDate = scheduleTransferTemplate.scheduleDate;
            // A null scheduleDate leaves out Date entirely rather than sending an empty value.
            if (scheduleDate != null) {
                request.add("Date", DateUtils2.slashDateTimeFormat.format(scheduleDate));
            }
            request.add("Period", scheduleTransferTemplate.period);
            // A schedCount of -1 is sent as an empty string, while 5 is sent as "5".
            request.add("Count", scheduleTransferTemplate.schedCount == -1 ? "" : String.valueOf(scheduleTransferTemplate.schedCount));

            // Each optional schedule field is sent only when the vendor cache enables that option,
            // and the booleans go as 1 or 0.
            if (App.vendorCache.isScheduleOptionEnabled("Priority")) {
                request.add("Priority", scheduleTransferTemplate.priority);
            }

            if (App.vendorCache.isScheduleOptionEnabled("PartialExecution")) {
                request.add("PartialExecution", scheduleTransferTemplate.partialExecution ? 1 : 0);
            }

            if (App.vendorCache.isScheduleOptionEnabled("NeedNotify")) {
                request.add("NeedNotify", scheduleTransferTemplate.needNotify ? 1 : 0);
            }

            if (App.vendorCache.isScheduleOptionEnabled("Postpone")) {
                request.add("Postpone", scheduleTransferTemplate.postpone ? 1 : 0);
            }
        }

        request.add("FromAcct", template.fromAccountOrEmpty());
        request.add("Comment", template.title);
        request.add("MessToRecipient", template.message);
        // Amount is the raw double here, unlike the formatted string in buildRequest.
        request.add("Amount", template.amountOrZero().doubleValue());
        request.add("Currency", template.currency);
        
        // значения case — порядковые номера типа перевода HistoryItem.ItemType
        switch (template.type.ordinal()) {
            // ToMBR is always "0" here, while buildRequest sends template.toMbr.
            case 1: {
                request.add("ToPAN", template.toPanOrEmpty());
                request.add("ToMBR", "0");
                break;
            }
            case 2:
            case 3: {
                request.add("ToAcct", template.toAcctOrEmpty());
                break;
            }
            // Cases 10, 11 and 13 send the account with NBC attributes; 11 and 13 differ only in
            // TransferSystem, and they put receiverBankName at ordinal 6 where case 10 uses 5.
            case 10: {
                request.add("ToAcct", template.toAcctOrEmpty());
                addAdditionalAttribute(request, "1", "cp:NBC", "1");
                addAdditionalAttribute(request, "2", "cp:TransferType", "ToWallet");
                addAdditionalAttribute(request, "3", "cp:receiverParticipantCode", template.nbcBank.getParticipantCode());
                addAdditionalAttribute(request, "4", "cp:AliasType", "WalletAccountNumber");

                addAdditionalAttribute(request, "5", "cp:receiverBankName", template.nbcBank.getBankName());
                break;
            }

            case 11: {
                request.add("ToAcct", template.toAcctOrEmpty());
                addAdditionalAttribute(request, "1", "cp:NBC", "1");
                addAdditionalAttribute(request, "2", "cp:TransferType", "ToOtherBank");
                addAdditionalAttribute(request, "3", "cp:receiverParticipantCode", template.nbcBank.getParticipantCode());
                addAdditionalAttribute(request, "4", "cp:AliasType", "AccountNumber");
                addAdditionalAttribute(request, "5", "cp:TransferSystem", "Bakong");

                addAdditionalAttribute(request, "6", "cp:receiverBankName", template.nbcBank.getBankName());
                break;
            }
            case 13: {
                request.add("ToAcct", template.toAcctOrEmpty());
                addAdditionalAttribute(request, "1", "cp:NBC", "1");
                addAdditionalAttribute(request, "2", "cp:TransferType", "ToOtherBank");
                addAdditionalAttribute(request, "3", "cp:receiverParticipantCode", template.nbcBank.getParticipantCode());
                addAdditionalAttribute(request, "4", "cp:AliasType", "AccountNumber");
                addAdditionalAttribute(request, "5", "cp:TransferSystem", "RetailPay");

                addAdditionalAttribute(request, "6", "cp:receiverBankName", template.nbcBank.getBankName());
                break;
            }

            case 12: {
                // The phone case sends beneficiaryAcct as ToAcct and adds no participant code or
                // bank name attributes.
                request.add("ToAcct", template.beneficiaryAcct);
                addAdditionalAttribute(request, "1", "cp:NBC", "1");
                addAdditionalAttribute(request, "2", "cp:TransferType", "ToOtherBank");
                addAdditionalAttribute(request, "3", "cp:AliasType", "PhoneNumber");
                addAdditionalAttribute(request, "4", "cp:TransferSystem", "RetailPay");
                break;
            }
        }
        
        return request;
    }

    // пустые значения не передаются
    public static void addAdditionalAttribute(PBRequest request, String ordinal, String id, String value) {
        // TextUtils.isEmpty treats null and "" alike, so neither key of the pair is added for
        // them.
        if (TextUtils.isEmpty(value)) {
            return;
        }

        // Ordinal "3" with id cp:processID gives the keys AdditionalAttributes_ID__3 and
        // AdditionalAttributes_VAL__3; reusing an ordinal adds the same key names again.
        request.add("AdditionalAttributes_ID__" + ordinal, id);
        request.add("AdditionalAttributes_VAL__" + ordinal, value);
    }

    /**
     * Writes the ID__, VAL__ and SEQ__ keys for the ordinal with no empty check, unlike
     * addAdditionalAttribute; ordinal "9920" gives ID__9920, VAL__9920 and SEQ__9920.
     */
    public static void addAttribute(PBRequest request, String ordinal, String id, String value, String seq) {
        request.add("ID__" + ordinal, id);
        request.add("VAL__" + ordinal, value);
        request.add("SEQ__" + ordinal, seq);
    }
}

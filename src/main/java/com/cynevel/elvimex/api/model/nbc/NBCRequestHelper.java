/*
 * Builds the outgoing PBRequest objects for NBC transfers: each public builder starts from a
 * message-to-institution request, fills plain keys, then serializes an NBCRequestBody to XML and
 * attaches it under UserData with Code 25. The transfer type chooses which operation name and
 * numeric id go into that body, and any type a builder does not handle throws a RuntimeException.
 * Each private helper creates its own Persister and StringWriter per call, so nothing is shared
 * between requests. The two get methods map only TransferNbcToWallet and TransferNbcBakong to the
 * operation name and id of the final transfer.
 */
package com.cynevel.elvimex.api.model.nbc;

import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.nbc.xmlRequests.NBCRequestBody;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;

import app.ui.format.AmountFormatter;

import java.io.StringWriter;

import org.simpleframework.xml.core.Persister;

public class NBCRequestHelper {
	/**
	 * Operation names follow the form Channel::Action, except BAKONG_BANK_LIST, which has no
	 * prefix.
	 */
	public static final String WALLET_BANK_LIST = "WalletAccount::GetBankList";
	public static final String WALLET_TRANSFER_INQUIRY = "WalletAccount::FundTransferInquiry";
	public static final String WALLET_TRANSFER = "WalletAccount::WalletFundTransfer";

	public static final String BAKONG_BANK_LIST = "GetBankList";
	public static final String BAKONG_TRANSFER_INQUIRY = "Interbank::FundTransferInquiry";
	public static final String BAKONG_TRANSFER = "Interbank::AccountBasedFundTransfer";

	public static final String RETAIL_PAY_ACCOUNT_BANK_LIST = "RetailPayFromAcct2Acct::GetBankList";
	public static final String RETAIL_PAY_ACCOUNT_TRANSFER_INQUIRY = "RetailPayFromAcct2Acct::FundTransferInquiry";
	public static final String RETAIL_PAY_ACCOUNT_TRANSFER = "RetailPayFromAcct2Acct::AccountBasedFundTransfer";

	public static final String RETAIL_PAY_PHONE_BANK_LIST = "RetailPayFromAcct2Phone::GetBankList";
	public static final String RETAIL_PAY_PHONE_TRANSFER_INQUIRY = "RetailPayFromAcct2Phone::FundTransferInquiry";
	public static final String RETAIL_PAY_PHONE_CREATE_PASS_CODE = "RetailPayFromAcct2Phone::CreatePassCode";

	/**
	 * Numeric ids travel beside the operation names; each builder passes a name together with its
	 * id, so the two are changed as a pair.
	 */
	public static final int ID_WALLET_BANK_LIST = 109;
	public static final int ID_WALLET_TRANSFER_FUND_INQUIRY = 81;
	public static final int ID_WALLET_TRANSFER = 82;

	public static final int ID_BAKONG_BANK_LIST = 80;
	public static final int ID_BAKONG_TRANSFER_FUND_INQUIRY = 90;
	public static final int ID_BAKONG_TRANSFER = 100;

	public static final int ID_RETAIL_PAY_ACCOUNT_BANK_LIST = 76;
	public static final int ID_RETAIL_PAY_ACCOUNT_TRANSFER_FUND_INQUIRY = 77;
	public static final int ID_RETAIL_PAY_ACCOUNT_CREATE_PASS_CODE = 78;

	/**
	 * Shares the value 76 with ID_RETAIL_PAY_ACCOUNT_BANK_LIST, so the two retail bank list bodies
	 * carry the same id and differ only by operation name.
	 */
	public static final int ID_RETAIL_PAY_PHONE_BANK_LIST = 76;
	public static final int ID_RETAIL_PAY_PHONE_TRANSFER_FUND_INQUIRY = 84;
	public static final int ID_RETAIL_PAY_PHONE_CREATE_PASS_CODE = 85;

	/**
	 * Example: TransferNbcToWallet yields a body built from WalletAccount::GetBankList and id 109.
	 */
	public static PBRequest createNBCGetBankListRequest(HistoryItem.ItemType transferType) {
		PBRequest request = RequestHelper.createMessageToInstitutionRequest();
		String bankListRequest;
		switch (transferType) {
			case TransferNbcBakong:
				bankListRequest = createNBCGetBankList(BAKONG_BANK_LIST, ID_BAKONG_BANK_LIST);
				break;
			case TransferNbcToWallet:
				bankListRequest = createNBCGetBankList(WALLET_BANK_LIST, ID_WALLET_BANK_LIST);
				break;
			case TransferNbcRetailPaymentByAccount:
				bankListRequest = createNBCGetBankList(RETAIL_PAY_ACCOUNT_BANK_LIST, ID_RETAIL_PAY_ACCOUNT_BANK_LIST);
				break;
			case TransferNbcRetailPaymentByPhone:
				bankListRequest = createNBCGetBankList(RETAIL_PAY_PHONE_BANK_LIST, ID_RETAIL_PAY_PHONE_BANK_LIST);
				break;
			default:
				throw new RuntimeException("unknown nbc transfer type");
		}

		// Code and UserData are added only after the switch succeeds; an unsupported type throws
		// before the request is returned.
		request.add("Code", 25);
		request.add("UserData", bankListRequest);

		return request;
	}

	/**
	 * Only the two retail pay types are accepted here; any other type throws.
	 */
	public static PBRequest createTransferRequest(CommonTransferTemplate template) {
		PBRequest request = RequestHelper.createMessageToInstitutionRequest();

		request.add("Amount", AmountFormatter.formatSimple(template.amountOrZero()));
		request.add("Currency", template.currency);
		request.add("Account", template.fromAccountOrEmpty());
		String xmlRequestData;

		switch (template.type) {
			case TransferNbcRetailPaymentByAccount:
				xmlRequestData = createTransferToAccountRequestData(template);
				break;
			case TransferNbcRetailPaymentByPhone:
				xmlRequestData = createTransferToPhoneRequestData(template);
				break;
			default:
				throw new RuntimeException("unknown nbc transfer type");
		}

		// Code 25 and UserData are set the same way by all three builders.
		request.add("Code", 25);
		request.add("UserData", xmlRequestData);

		return request;
	}

	/**
	 * Unlike createTransferRequest, amount arrives already formatted as text and currency as an
	 * int, and all four NBC types are supported. participantCode, bankCode, accountTo and
	 * beneficiaryAccount pass straight into the XML body.
	 */
	public static PBRequest createFundInquiryRequest(HistoryItem.ItemType type,
	                                                 String fromAccount,
	                                                 String amount,
	                                                 int currency,
	                                                 String participantCode,
	                                                 String bankCode,
	                                                 String accountTo,
	                                                 String beneficiaryAccount) {
		PBRequest request = RequestHelper.createMessageToInstitutionRequest();

		request.add("Amount", amount);
		request.add("Currency", currency);
		request.add("Account", fromAccount);

		// Starts as null, but every case either assigns it or throws, so UserData never receives
		// null from this path.
		String inquiryRequest = null;

		switch (type) {
			case TransferNbcBakong:
				inquiryRequest = createInquiryRequest(BAKONG_TRANSFER_INQUIRY,
						ID_BAKONG_TRANSFER_FUND_INQUIRY,
						participantCode,
						bankCode,
						accountTo,
						beneficiaryAccount);
				break;
			case TransferNbcToWallet:
				inquiryRequest = createInquiryRequest(WALLET_TRANSFER_INQUIRY,
						ID_WALLET_TRANSFER_FUND_INQUIRY,
						participantCode,
						bankCode,
						accountTo,
						beneficiaryAccount);
				break;
			case TransferNbcRetailPaymentByAccount:
				inquiryRequest = createInquiryRequest(RETAIL_PAY_ACCOUNT_TRANSFER_INQUIRY,
						ID_RETAIL_PAY_ACCOUNT_TRANSFER_FUND_INQUIRY,
						participantCode,
						bankCode,
						accountTo,
						beneficiaryAccount);
				break;
			case TransferNbcRetailPaymentByPhone:
				inquiryRequest = createInquiryRequest(RETAIL_PAY_PHONE_TRANSFER_INQUIRY,
						ID_RETAIL_PAY_PHONE_TRANSFER_FUND_INQUIRY,
						participantCode,
						bankCode,
						accountTo,
						beneficiaryAccount);
				break;
			default:
				throw new RuntimeException("unknown nbc transfer type");
		}

		request.add("Code", 25);
		request.add("UserData", inquiryRequest);

		return request;
	}

	/**
	 * Resolves the final transfer operation name; example: TransferNbcBakong gives
	 * Interbank::AccountBasedFundTransfer. Retail pay types and any other type throw.
	 */
	public static String getTransferOperationNameForType(HistoryItem.ItemType transferType) {
		String operationName;
		switch (transferType) {
			case TransferNbcToWallet:
				operationName = WALLET_TRANSFER;
				break;
			case TransferNbcBakong:
				operationName = BAKONG_TRANSFER;
				break;
			default:
				throw new RuntimeException("unknown nbc transfer type");
		}

		return operationName;
	}

	/**
	 * Companion of getTransferOperationNameForType that returns the id as text, for example "100"
	 * for TransferNbcBakong and "82" for TransferNbcToWallet; other types throw.
	 */
	public static String getTransferOperationCodeForType(HistoryItem.ItemType transferType) {
		int id;
		switch (transferType) {
			case TransferNbcToWallet:
				id = ID_WALLET_TRANSFER;
				break;
			case TransferNbcBakong:
				id = ID_BAKONG_TRANSFER;
				break;
			default:
				throw new RuntimeException("unknown nbc transfer type");
		}

		return String.valueOf(id);
	}

	/**
	 * Serializes a body carrying only the operation name and id. Simple XML write errors are
	 * rethrown unchecked, so the public builders need no throws clause.
	 */
	private static String createNBCGetBankList(String operation, int operationId) {
		NBCRequestBody request = new NBCRequestBody(operation, operationId);

		Persister serializer = new Persister();
		StringWriter writer = new StringWriter();
		String result;
		try {
			// The StringWriter collects the XML text that is returned as the result.
			serializer.write(request, writer);
			result = writer.toString();
		} catch (Exception e) {
			throw new RuntimeException("Unable to create request");
		}

		return result;
	}

	/**
	 * Pairs the RETAIL_PAY_ACCOUNT_TRANSFER name with id 78 from
	 * ID_RETAIL_PAY_ACCOUNT_CREATE_PASS_CODE. When no bank is selected, participant and bank codes
	 * are passed as null rather than failing with a NullPointerException.
	 */
	private static String createTransferToAccountRequestData(CommonTransferTemplate transferTemplate) {
		NBCRequestBody body = new NBCRequestBody(
				RETAIL_PAY_ACCOUNT_TRANSFER,
				ID_RETAIL_PAY_ACCOUNT_CREATE_PASS_CODE,
				transferTemplate.nbcBank != null ? transferTemplate.nbcBank.getParticipantCode() : null,
				transferTemplate.nbcBank != null ? transferTemplate.nbcBank.getBankCode() : null,
				transferTemplate.toAcctOrEmpty(),
				transferTemplate.beneficiaryAcct,
				transferTemplate.note,
				transferTemplate.purposeCode,
				transferTemplate.documentNumber,
				transferTemplate.documentDate,
				transferTemplate.channelCode,
				transferTemplate.purposeText,
				transferTemplate.title
		);

		Persister serializer = new Persister();
		StringWriter writer = new StringWriter();
		String result;
		try {
			serializer.write(body, writer);
			result = writer.toString();
		} catch (Exception e) {
			throw new RuntimeException("Unable to create request");
		}
		return result;
	}

	/**
	 * Uses the create-pass-code operation and id 85 instead of a transfer operation; the rest of
	 * the body is filled from the template exactly as in the account variant.
	 */
	private static String createTransferToPhoneRequestData(CommonTransferTemplate transferTemplate) {
		NBCRequestBody body = new NBCRequestBody(
				RETAIL_PAY_PHONE_CREATE_PASS_CODE,
				ID_RETAIL_PAY_PHONE_CREATE_PASS_CODE,
				transferTemplate.nbcBank != null ? transferTemplate.nbcBank.getParticipantCode() : null,
				transferTemplate.nbcBank != null ? transferTemplate.nbcBank.getBankCode() : null,
				transferTemplate.toAcctOrEmpty(),
				transferTemplate.beneficiaryAcct,
				transferTemplate.note,
				transferTemplate.purposeCode,
				transferTemplate.documentNumber,
				transferTemplate.documentDate,
				transferTemplate.channelCode,
				transferTemplate.purposeText,
				transferTemplate.title
		);

		Persister serializer = new Persister();
		StringWriter writer = new StringWriter();
		String result;
		try {
			serializer.write(body, writer);
			result = writer.toString();
		} catch (Exception e) {
			throw new RuntimeException("Unable to create request");
		}
		return result;
	}

	/**
	 * Six-argument body for inquiries, without the note, purpose, document, channel and title
	 * fields that the transfer bodies carry.
	 */
	private static String createInquiryRequest(String operation,
	                                           int operationId,
	                                           String participantCode,
	                                           String bankCode,
	                                           String accountTo,
	                                           String beneficiaryAccount) {
		NBCRequestBody body = new NBCRequestBody(
				operation,
				operationId,
				participantCode,
				bankCode,
				accountTo,
				beneficiaryAccount
		);

		Persister serializer = new Persister();
		StringWriter writer = new StringWriter();
		String result;
		try {
			serializer.write(body, writer);
			result = writer.toString();
		} catch (Exception e) {
			throw new RuntimeException("Unable to create request");
		}
		return result;
	}
}

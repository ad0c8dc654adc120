/*
 * Maps the XML reply of an account-based fund transfer onto public string fields, adding fee,
 * receiver and process details to the transaction id and operation inherited from
 * NBCBaseResponseBody. parse reads the reply with Simple XML's Persister in non-strict mode, so
 * elements without a matching field are skipped. It swallows any failure, so callers always get an
 * object back and must check its fields rather than catch exceptions.
 */
package com.cynevel.elvimex.api.model.nbc;

import java.io.StringReader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

@Path(value = "data")
@Root
public class NBCAccountBasedFundTransferResponse extends NBCBaseResponseBody {
	/**
	 * Every element here keeps the default required setting; if the reply lacks one, the read
	 * throws and parse hands back the blank object instead.
	 */
	@Element(name = "centerFee")
	public String centerFee;

	@Element(name = "processID")
	public String processID;

	@Element(name = "purpose")
	public String purpose;

	@Element(name = "receiverAccountNo")
	public String receiverAccountNo;

	@Element(name = "receiverBankCode")
	public String receiverBankCode;

	@Element(name = "receiverFee")
	public String receiverFee;

	@Element(name = "receiverName")
	public String receiverName;

	@Element(name = "receiverParticipantCode")
	public String receiverParticipantCode;

	@Element(name = "senderFee")
	public String senderFee;

	@Element(name = "totalFee")
	public String totalFee;

	public static NBCAccountBasedFundTransferResponse parse(String xmlResponse) {
		StringReader reader = new StringReader(xmlResponse);

		Persister serializer = new Persister();
		NBCAccountBasedFundTransferResponse response = new NBCAccountBasedFundTransferResponse();
		try {
			response = serializer.read(NBCAccountBasedFundTransferResponse.class, reader, false);
		} catch (Exception exception) {
			// on a parse error an empty response is returned
		}

		return response;
	}

	public String getCenterFee() {
		return centerFee;
	}

	public String getProcessID() {
		return processID;
	}

	public String getPurpose() {
		return purpose;
	}

	public String getReceiverAccountNo() {
		return receiverAccountNo;
	}

	public String getReceiverBankCode() {
		return receiverBankCode;
	}

	public String getReceiverFee() {
		return receiverFee;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getReceiverParticipantCode() {
		return receiverParticipantCode;
	}

	public String getSenderFee() {
		return senderFee;
	}

	public String getTotalFee() {
		return totalFee;
	}

	/**
	 * Text form of the inherited int; on the blank object returned after a failed read it is "0".
	 */
	public String getWso2tranID() {
		return String.valueOf(wso2tranId);
	}
}

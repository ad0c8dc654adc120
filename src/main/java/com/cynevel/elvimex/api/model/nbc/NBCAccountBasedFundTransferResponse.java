package com.cynevel.elvimex.api.model.nbc;

import java.io.StringReader;

import p.d.a.d;
import p.d.a.n_2;
import p.d.a.o_2;
import p.d.a.r.n2;

@n_2(value = "data")
@o_2
public class NBCAccountBasedFundTransferResponse extends NBCBaseResponseBody {
	@d(name = "centerFee")
	public String centerFee;

	@d(name = "operation")
	public String operation;

	@d(name = "processID")
	public String processID;

	@d(name = "purpose")
	public String purpose;

	@d(name = "receiverAccountNo")
	public String receiverAccountNo;

	@d(name = "receiverBankCode")
	public String receiverBankCode;

	@d(name = "receiverFee")
	public String receiverFee;

	@d(name = "receiverName")
	public String receiverName;

	@d(name = "receiverParticipantCode")
	public String receiverParticipantCode;

	@d(name = "senderFee")
	public String senderFee;

	@d(name = "totalFee")
	public String totalFee;

	@d(name = "wso2tranID")
	public String wso2tranID;

	/**
	 * Never throws: on any parse failure it returns a fresh instance with every field null.
	 */
	public static NBCAccountBasedFundTransferResponse parse(String xmlResponse) {
		StringReader reader = new StringReader(xmlResponse);

		n2 serializer = new n2();
		NBCAccountBasedFundTransferResponse response = new NBCAccountBasedFundTransferResponse();
		try {
			// The response is only replaced when parsing succeeds, so a partial result never
			// escapes.
			response = serializer.a(NBCAccountBasedFundTransferResponse.class, reader, false);
		} catch (Exception exception) {
			// on a parse error an empty response is returned
		}

		return response;
	}

	public String getCenterFee() {
		return centerFee;
	}

	/**
	 * Returns the subclass's own operation field, not the one declared in the base class.
	 */
	@Override
	public String getOperation() {
		return operation;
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
	 * Returns the string form of wso2tranID, unlike the base's int getter.
	 */
	public String getWso2tranID() {
		return wso2tranID;
	}
}

package com.cynevel.elvimex.api.model.nbc;

import java.io.StringReader;

import p.d.a.d;
import p.d.a.n_2;
import p.d.a.o_2;
import p.d.a.r.n2;

@n_2("data")
@o_2
public class NBCRetailPayByAccountResponse extends NBCBaseResponseBody {
	@d(name = "centerFee")
	public String centerFee;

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

	/**
	 * Parse failures propagate to the caller, whereas the transfer response swallows them.
	 */
	public static NBCRetailPayByAccountResponse parse(String xmlResponse) throws Exception {
		StringReader reader = new StringReader(xmlResponse);
		return new n2().a(NBCRetailPayByAccountResponse.class, reader, false);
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
}

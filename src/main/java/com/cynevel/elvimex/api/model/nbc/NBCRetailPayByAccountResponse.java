/*
 * Maps a retail pay by account reply onto the same ten fields as
 * NBCAccountBasedFundTransferResponse, all required, but parse here lets a Persister error reach
 * the caller instead of returning a blank object. Non-strict mode ignores elements without a
 * matching field, while a missing required element still makes the read throw.
 */
package com.cynevel.elvimex.api.model.nbc;

import java.io.StringReader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

@Path("data")
@Root
public class NBCRetailPayByAccountResponse extends NBCBaseResponseBody {
	/**
	 * Fee values stay as text exactly as received; no numeric parsing happens here.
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

	/**
	 * Each call builds its own Persister and reader; callers must handle the declared Exception.
	 */
	public static NBCRetailPayByAccountResponse parse(String xmlResponse) throws Exception {
		StringReader reader = new StringReader(xmlResponse);
		return new Persister().read(NBCRetailPayByAccountResponse.class, reader, false);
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

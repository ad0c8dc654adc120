package com.cynevel.elvimex.api.model.nbc;

import java.io.StringReader;

import p.d.a.d;
import p.d.a.n_2;
import p.d.a.o_2;
import p.d.a.r.n2;

@n_2("data")
@o_2
public class NBCFundInquiryResponse extends NBCBaseResponseBody {
	@d(name = "centerFee", required = false)
	public String centerFee;

	@d(name = "processID")
	public String processID;

	@d(name = "receiverFee", required = false)
	public String receiverFee;

	@d(name = "receiverName", required = false)
	public String receiverName;

	@d(name = "senderFee", required = false)
	public String senderFee;

	@d(name = "totalFee")
	public String totalFee;

	/**
	 * Parse failures propagate to the caller as exceptions.
	 */
	public static NBCFundInquiryResponse parse(String xmlResponse) throws Exception {
		StringReader reader = new StringReader(xmlResponse);
		return new n2().a(NBCFundInquiryResponse.class, reader, false);
	}

	public String getCenterFee() {
		return centerFee;
	}

	public String getProcessID() {
		return processID;
	}

	public String getReceiverFee() {
		return receiverFee;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getSenderFee() {
		return senderFee;
	}

	public String getTotalFee() {
		return totalFee;
	}
}

/*
 * Maps a fund inquiry reply onto fee and receiver fields; parse lets any Persister error reach the
 * caller, and non-strict mode skips elements that have no matching field.
 */
package com.cynevel.elvimex.api.model.nbc;

import java.io.StringReader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

@Path("data")
@Root
public class NBCFundInquiryResponse extends NBCBaseResponseBody {
	@Element(name = "centerFee", required = false)
	public String centerFee;

	/**
	 * Only processID and totalFee, along with the inherited id and operation, are required; the
	 * fee parts and receiver name may be missing and then stay null.
	 */
	@Element(name = "processID")
	public String processID;

	@Element(name = "receiverFee", required = false)
	public String receiverFee;

	@Element(name = "receiverName", required = false)
	public String receiverName;

	@Element(name = "senderFee", required = false)
	public String senderFee;

	@Element(name = "totalFee")
	public String totalFee;

	public static NBCFundInquiryResponse parse(String xmlResponse) throws Exception {
		StringReader reader = new StringReader(xmlResponse);
		return new Persister().read(NBCFundInquiryResponse.class, reader, false);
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

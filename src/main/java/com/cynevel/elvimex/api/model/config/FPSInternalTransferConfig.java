/*
 * Internal-transfer options nested in the fast-payment settings. They hold a required flag for
 * searching recipients inside the bank, two optional help texts and an optional card-search flag.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "InternalTransferConfig")
public class FPSInternalTransferConfig {

	/**
	 * Only the value 1 allows internal recipient search.
	 */
	@Attribute(name = "AllowInternalRecipientSearch")
    @SerializedName("AllowInternalRecipientSearch")
	public int isInternalTransferAllowed;

	@Element(name = "InternalTransferHelpText", required = false)
    @SerializedName("InternalTransferHelpText")
	public String internalTransferHelpText;

	@Element(name = "FPSTransferHelpText", required = false)
    @SerializedName("FPSTransferHelpText")
	public String fpsTransferHelpText;

	/**
	 * Integer, so that an absent element can be told apart from 0. isCardSearchEnabled treats
	 * absence as enabled; only an explicit value other than 1, such as 0, disables card search.
	 */
	@Element(name = "EnableCardSearch", required = false)
	@SerializedName("EnableCardSearch")
	public Integer isCardSearchEnabled;
	
	public boolean isInternalTransferAllowed() {
		return (isInternalTransferAllowed == 1);
	}

	public String getInternalTransferHelpText() {
		return internalTransferHelpText;
	}

	public String getFpsTransferHelpText() {
		return fpsTransferHelpText;
	}

	public boolean isCardSearchEnabled() {
		return isCardSearchEnabled == null || isCardSearchEnabled == 1;
	}
}

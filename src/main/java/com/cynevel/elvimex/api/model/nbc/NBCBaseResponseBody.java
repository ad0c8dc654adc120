package com.cynevel.elvimex.api.model.nbc;

import p.d.a.d;

/**
 * Holds the fields shared by every response body; wso2tranId is read as an int.
 */
public abstract class NBCBaseResponseBody {
	@d(name = "wso2tranID")
	public int wso2tranId;

	@d(name = "operation")
	public String operation;

	public String getOperation() {
		return operation;
	}

	/**
	 * Stays 0 when the element is absent or parsing fails.
	 */
	public int getWso2tranId() {
		return wso2tranId;
	}
}

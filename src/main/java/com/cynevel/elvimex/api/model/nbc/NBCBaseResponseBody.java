/*
 * Holds the transaction id and operation name common to the reply classes that extend it; both are
 * required elements when read.
 */
package com.cynevel.elvimex.api.model.nbc;

import org.simpleframework.xml.Element;

public abstract class NBCBaseResponseBody {
	@Element(name = "wso2tranID")
	public int wso2tranId;

	@Element(name = "operation")
	public String operation;

	public String getOperation() {
		return operation;
	}

	public int getWso2tranId() {
		return wso2tranId;
	}
}

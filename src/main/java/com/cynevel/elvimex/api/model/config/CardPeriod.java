/*
 * Maps one AllowPeriods XML element, or its JSON form, to a numeric code and a maximum period kept
 * as the raw attribute string.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="AllowPeriods")
public class CardPeriod {

	@Attribute(name = "Code")
	@SerializedName("Code")
	public long code;

	@Attribute(name = "maxPeriod")
	@SerializedName("maxPeriod")
	public String maxPeriod;

	public long getCode() {
		return code;
	}

	public String getMaxPeriod() {
		return maxPeriod;
	}
}

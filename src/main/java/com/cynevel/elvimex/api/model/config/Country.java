/*
 * Maps one Country XML element, or its JSON form, to a text code, a numeric code and a display
 * title, each read from an attribute and returned by a plain getter.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="Country")
public class Country {

	@Attribute(name = "Code")
	@SerializedName("Code")
	public String code;

	@Attribute(name = "NumericCode")
	@SerializedName("NumericCode")
	public int numericCode;

	@Attribute(name = "Title")
	@SerializedName("Title")
	public String title;

	public String getCode() {
		return code;
	}

	public int getNumericCode() {
		return numericCode;
	}

	public String getTitle() {
		return title;
	}
}

/*
 * Maps one Period XML element, or its JSON form, to a numeric code with a display title and hint,
 * which CardPeriods collects and indexes by code.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="Period")
public class CardPeriodItem {

	@Attribute(name = "Code")
	@SerializedName("Code")
	public long code;

	@Attribute(name = "Hint")
	@SerializedName("Hint")
	public String hint;

	@Attribute(name = "Title")
	@SerializedName("Title")
	public String title;

	public long getCode() {
		return code;
	}

	public String getHint() {
		return hint;
	}

	public String getTitle() {
		return title;
	}
}

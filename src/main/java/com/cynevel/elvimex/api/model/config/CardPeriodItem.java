package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.a;
import p.d.a.o_2;

/**
 * Bound from a "Period" element with Code, Hint and Title attributes.
 */
@o_2(name="Period")
public class CardPeriodItem {

	@a(name = "Code")
	@b("Code")
	public long code;

	@a(name = "Hint")
	@b("Hint")
	public String hint;

	@a(name = "Title")
	@b("Title")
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

package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.a;
import p.d.a.o_2;

/**
 * Bound from a "Country" element. Code is kept as text, NumericCode as an int.
 */
@o_2(name="Country")
public class Country {

	@a(name = "Code")
	@b("Code")
	public String code;

	@a(name = "NumericCode")
	@b("NumericCode")
	public int numericCode;

	@a(name = "Title")
	@b("Title")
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

package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.a;
import p.d.a.o_2;

/**
 * Bound from an "AllowPeriods" element; maxPeriod is kept as the raw attribute text.
 */
@o_2(name="AllowPeriods")
public class CardPeriod {

	@a(name = "Code")
	@b("Code")
	public long code;

	@a(name = "maxPeriod")
	@b("maxPeriod")
	public String maxPeriod;

	public long getCode() {
		return code;
	}

	public String getMaxPeriod() {
		return maxPeriod;
	}
}

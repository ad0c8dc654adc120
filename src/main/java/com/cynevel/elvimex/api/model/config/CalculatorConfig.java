package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.d;
import p.d.a.o_2;

@o_2
public class CalculatorConfig {
    @d(name = "EnableCalculatorInPayments")
    @b("EnableCalculatorInPayments")
    public int isCalculatorEnabled;

    public boolean getIsCalculatorEnabled() {
        // Only exactly 1 enables the calculator; every other value disables it.
        return isCalculatorEnabled == 1;
    }
}

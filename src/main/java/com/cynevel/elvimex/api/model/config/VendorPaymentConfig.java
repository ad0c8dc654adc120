package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.a;
import p.d.a.o_2;

/**
 * Vendor-level payment settings on top of PaymentConfig.
 */
@o_2(name = "Vendor")
public class VendorPaymentConfig extends PaymentConfig {

    /**
     * Код поставщика. Необязательное поле.
     */
    @b(value = "Code")
    @a(name = "Code", required = false)
    public String code;

    public String getCode() {
        return code;
    }
}

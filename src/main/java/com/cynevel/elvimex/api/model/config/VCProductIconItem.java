package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.a;
import p.d.a.o_2;
import p.d.a.p_2;

@o_2(name = "Icon")
public class VCProductIconItem {

    @b(value = "ProductId")
    @a(name = "ProductId")
    public int productId;

    /**
     * Optional, so it may be null even when the product id exists.
     */
    @b(value = "url")
    @p_2(required = false)
    public String url;

    public int getProductId() {
        return productId;
    }

    public String getUrl() {
        return url;
    }

}

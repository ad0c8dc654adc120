package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import java.util.List;

import p.d.a.f_2;
import p.d.a.o_2;

@o_2(name = "VCProducts")
public class VCProductConfig {

    @b(value = "Icons")
    @f_2(inline = true, required = true, name = "Icons")
    public List<VCProductIcon> vcProductIconList; //Icons

    public VCProductConfig() {
    }

    /**
     * Only the first Icons block is consulted. An empty list throws IndexOutOfBoundsException, and
     * an unknown product gives null.
     */
    public String getUrlProductId(int productId) {
        return vcProductIconList != null ? vcProductIconList.get(0).getUrlProductId(productId) : null;
    }
}

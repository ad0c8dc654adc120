package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import p.d.a.f_2;
import p.d.a.o_2;
import p.d.a.r.m_2;

@o_2(name = "Icons")
public class VCProductIcon {

    @b(value = "Icon")
    @f_2(inline = true, name = "Icon", required = true)
    public List<VCProductIconItem> vcProductIconItemList;

    /**
     * Filled by build(); stays null until build() runs.
     */
    public Map<String, VCProductIconItem> vcProductIconIteMap; //key =ProductId

    private void init() {
        if (vcProductIconIteMap == null)
            vcProductIconIteMap = new HashMap<>();
        if (vcProductIconItemList != null) {
            for (VCProductIconItem item : vcProductIconItemList) {
                // Keys are the decimal string of the product id. A later item with the same id
                // replaces the earlier one.
                vcProductIconIteMap.put(String.valueOf(item.getProductId()), item);
            }
        }
    }

    @SuppressWarnings(value = "unused")
    @m_2
    public void build() {
        init();
    }

    /**
     * A missing id gives null. Throws NullPointerException if build() has not run.
     */
    public String getUrlProductId(int productId) {
        return vcProductIconIteMap.get(String.valueOf(productId)) != null ?
                vcProductIconIteMap.get(String.valueOf(productId)).getUrl() : null;
    }
}

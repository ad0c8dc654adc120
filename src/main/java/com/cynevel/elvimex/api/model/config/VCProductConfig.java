/*
 * Wraps the list of Icons blocks and resolves a product's icon URL through the first block only.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "VCProducts")
public class VCProductConfig {

    @SerializedName(value = "Icons")
    @ElementList(inline = true, required = true, name = "Icons")
    public List<VCProductIcon> vcProductIconList; //Icons

    public VCProductConfig() {
    }

    /**
     * Returns null when no Icons list was read; when the list is present it must hold at least one
     * block, since get(0) is called.
     */
    public String getUrlProductId(int productId) {
        return vcProductIconList != null ? vcProductIconList.get(0).getUrlProductId(productId) : null;
    }
}

/*
 * Reads a list of Icon items and, once parsing finishes, indexes them by product id so that URLs
 * can be looked up directly.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "Icons")
public class VCProductIcon {

    @SerializedName(value = "Icon")
    @ElementList(inline = true, name = "Icon", required = true)
    public List<VCProductIconItem> vcProductIconItemList;

    /**
     * Keys are the decimal string of each product id; an item with a repeated id replaces the
     * earlier one.
     */
    public Map<String, VCProductIconItem> vcProductIconIteMap; //key =ProductId

    private void init() {
        if (vcProductIconIteMap == null)
            vcProductIconIteMap = new HashMap<>();
        if (vcProductIconItemList != null) {
            for (VCProductIconItem item : vcProductIconItemList) {
                vcProductIconIteMap.put(String.valueOf(item.getProductId()), item);
            }
        }
    }

    /**
     * Simple XML calls this after filling the fields; Gson does not. build must therefore run
     * before getUrlProductId, or the map is null.
     */
    @SuppressWarnings(value = "unused")
    @Commit
    public void build() {
        init();
    }

    public String getUrlProductId(int productId) {
        return vcProductIconIteMap.get(String.valueOf(productId)) != null ?
                vcProductIconIteMap.get(String.valueOf(productId)).getUrl() : null;
    }
}

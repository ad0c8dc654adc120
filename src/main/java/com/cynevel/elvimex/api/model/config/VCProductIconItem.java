/*
 * Maps one Icon element: a required ProductId attribute and the element's text as the URL.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Icon")
public class VCProductIconItem {

    @SerializedName(value = "ProductId")
    @Attribute(name = "ProductId")
    public int productId;

    /**
     * Optional text; url stays null when none is read.
     */
    @SerializedName(value = "url")
    @Text(required = false)
    public String url;

    public int getProductId() {
        return productId;
    }

    public String getUrl() {
        return url;
    }

}

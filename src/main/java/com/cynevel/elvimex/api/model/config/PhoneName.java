/*
 * Holds phone input settings for one language: a prefix, a mask and a hint, all read as required
 * attributes. Phones indexes these entries by language and returns their fields through its
 * per-language getters.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Phone")
public class PhoneName {

    @Attribute(name = "Lang")
    @SerializedName("Lang")
    public String lang;

    @Attribute(name = "Prefix")
    @SerializedName("Prefix")
    public String prefix;

    @Attribute(name = "Mask")
    @SerializedName("Mask")
    public String mask;

    @Attribute(name = "Hint")
    @SerializedName("Hint")
    public String hint;

    public String getHint() {
        return hint;
    }

    public String getLang() {
        return lang;
    }

    public String getMask() {
        return mask;
    }

    public String getPrefix() {
        return prefix;
    }
}

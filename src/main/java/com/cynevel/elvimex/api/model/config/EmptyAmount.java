/*
 * One Vendor element pairing a vendor Code with a Hide flag, both required attributes;
 * EmptyAmounts looks these entries up by code.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Vendor")
public class EmptyAmount {

    @Attribute(name = "Code")
    @SerializedName("Code")
    public String code;

    @Attribute(name = "Hide")
    @SerializedName("Hide")
    public int hide;

    public String getCode() {
        return code;
    }

    public int getHide() {
        return hide;
    }
}

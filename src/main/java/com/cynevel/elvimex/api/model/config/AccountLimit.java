/*
 * Describes one allowed limit read from an AllowLimits entry: its code, its ForType and readonly
 * flags as integers, and an optional sort value.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "AllowLimits")
public class AccountLimit {
    @Attribute(name = "Code")
    @SerializedName("Code")
    public long code;
    @Attribute(name = "ForType")
    @SerializedName("ForType")
    public int forType;
    @Attribute(name = "readonly")
    @SerializedName("readonly")
    public int readOnly;
    @Attribute(name = "sort", required = false)
    @SerializedName("sort")
    public Integer sort;

    public long getCode() {
        return code;
    }

    public int getForType() {
        return forType;
    }

    public int getReadOnly() {
        return readOnly;
    }

    /**
     * To prevent a null pointer.
     */
    public int getSort() {
        // A missing sort becomes Integer.MAX_VALUE, so in an ascending sort entries without one
        // come after every entry that has one.
        return sort != null ? sort : Integer.MAX_VALUE;
    }
}

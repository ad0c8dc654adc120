/*
 * Describes one allowed card limit: its code, its For and IsCounter flags and a readonly flag, all
 * required, and an optional sort position.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "AllowLimits")
public class CardLimit {
    @Attribute(name = "Code")
    @SerializedName("Code")
    public long code;
    @Attribute(name = "For")
    @SerializedName("For")
    public int forType;
    @Attribute(name = "IsCounter")
    @SerializedName("IsCounter")
    public int isCounter;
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

    public int getIsCounter() {
        return isCounter;
    }

    public int getReadOnly() {
        return readOnly;
    }

    public int getSort() {
        // An absent sort becomes Integer.MAX_VALUE, so ascending order puts unsorted limits after
        // sorted ones; e.g. sort values 2, absent, 1 order as 1, 2, absent.
        return sort != null ? sort : Integer.MAX_VALUE;
    }
}

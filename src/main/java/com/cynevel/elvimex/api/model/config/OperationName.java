/*
 * Holds one operation code and its title; OperationCodes keys these by the code's decimal text so
 * titles can be found from a code string.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Oper")
public class OperationName {
    @Attribute(name = "Code")
    @SerializedName("Code")
    public long code;

    @Attribute(name = "Title")
    @SerializedName("Title")
    public String title;

    public long getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}

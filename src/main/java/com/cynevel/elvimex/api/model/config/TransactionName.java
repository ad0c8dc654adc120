/*
 * Maps one Transaction element: a numeric Code attribute and its Title attribute; TransactionCodes
 * keys these by the code's decimal string to look up titles.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Transaction")
public class TransactionName {

    @SerializedName("Code")
    @Attribute(name = "Code")
    public long code;

    @SerializedName("Title")
    @Attribute(name = "Title")
    public String title;

    public long getCode() {
        return code;
    }
    public String getTitle() {
        return title;
    }
}

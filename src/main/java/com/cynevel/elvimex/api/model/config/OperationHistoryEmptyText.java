/*
 * Pairs a language code with the text shown when an account has no operations;
 * OperationHistoryConfig maps the language to this text after parsing, and both attributes are
 * required.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "TextNoOperationsForAccount")
public class OperationHistoryEmptyText {
    @Attribute(name = "Lang")
    @SerializedName("Lang")
    public String lang;
    @Attribute(name = "Text")
    @SerializedName("Text")
    public String Text;

    public String getLang() {
        return lang;
    }

    public String getText() {
        return Text;
    }
}

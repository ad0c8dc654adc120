/*
 * Localized text and title for one language, keyed by the required Lang attribute. Text and Title
 * are optional and stay null when absent. DenyWorkWithoutPhonePermission indexes these entries by
 * language.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Messages")
public class Messages {

    @Attribute(name = "Lang")
    @SerializedName("Lang")
    public String lang;

    @Element(name = "Text", required = false)
    @SerializedName("Text")
    public  String text;

    @Element(name = "Title", required = false)
    @SerializedName("Title")
	public String title;

    public String getLang() {
        return lang;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }
}

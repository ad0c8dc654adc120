/*
 * Carries one language's Deny and Attention message elements, tagged by a Lang attribute, and
 * exposes each message's title as plain text; RootDevice indexes instances by getLang.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Messages")
public class RunMessages {

    @SerializedName("Lang")
    @Attribute(name = "Lang")
    public String lang;

    @SerializedName("Deny")
    @Element(name = "Deny", required = false)
    public DenyMessage denyMessage;

    @SerializedName("Attention")
    @Element(name = "Attention", required = false)
    public AttentionMessage attentionMessage;

    /**
     * Each getter returns only the title of its nested message element.
     */
    public String getAttentionMessage() {
        return attentionMessage.getTitle();
    }
    public String getDenyMessage() {
        return denyMessage.getTitle();
    }
    public String getLang() {
        return lang;
    }
}

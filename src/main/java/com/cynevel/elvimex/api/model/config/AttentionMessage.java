/*
 * Carries the required Title text of one Attention element, read from XML or JSON.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Attention")
public class AttentionMessage {
    @Attribute(name = "Title")
    @SerializedName("Title")
    public String title;

    public String getTitle() {
        return title;
    }
}

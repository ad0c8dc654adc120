/*
 * Model of a Deny element: Simple XML requires its Title attribute, Gson reads it under the same
 * name, and getTitle returns it as read.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name= "Deny")
public class DenyMessage {
    @Attribute(name = "Title")
    @SerializedName("Title")
    public String title;

    public String getTitle() {
        return title;
    }

}

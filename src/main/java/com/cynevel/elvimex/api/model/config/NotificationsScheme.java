/*
 * Holds one scheme entry, whose required Name attribute NotificationsChannel collects into its set
 * of scheme names.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Scheme")
public class NotificationsScheme {

    @Attribute(name = "Name")
    @SerializedName("Name")
    public String name;

    public String getName() {
        return name;
    }
}

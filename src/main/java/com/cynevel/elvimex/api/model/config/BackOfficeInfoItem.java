/*
 * Describes one Info entry with its identifier type, information type and name, all required
 * attributes.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Back office info item
 */
@Root(name = "Info")
public class BackOfficeInfoItem {
    @Attribute(name = "IdentType")
    @SerializedName("IdentType")
    public Integer identType;
    @Attribute(name = "InfoType")
    @SerializedName("InfoType")
    public String infoType;
    @Attribute(name = "Name")
    @SerializedName("Name")
    public String name;

    public Integer getIdentType() {
        return identType;
    }

    public String getInfoType() {
        // Text equal to NULL in any letter case, such as "null" or "Null", becomes an empty
        // string; other values, including a real null, pass through.
        return infoType != null && infoType.toUpperCase().equals("NULL") ? "" : infoType;
    }

    public String getName() {
        // Same rule as getInfoType; BackOfficeInfo keys its map by this result.
        return name != null && name.toUpperCase().equals("NULL") ? "" : name;
    }
}

/*
 * Describes one abonent parameter by Name: its visibility, changeability and initial value as
 * optional raw text, and an AllowToSend flag that stays 0 when the attribute is absent. CardConfig
 * copies these into per-name maps and treats "0" and "1" as the meaningful values.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;

public class AllowAbonentParameter {
    @Attribute(name = "IsVisible", required = false)
    @SerializedName("IsVisible")
    public String isVisible;
    @Attribute(name = "IsChanged", required = false)
    @SerializedName("IsChanged")
    public String isChanged;
    @Attribute(name = "InitValue", required = false)
    @SerializedName("InitValue")
    public String initValue;
    @Attribute(name = "AllowToSend", required = false)
    @SerializedName("AllowToSend")
    public int isAllowedToSend;
    @Attribute(name = "Name")
    @SerializedName("Name")
    public String name;

    public int getAllowedToSend() {
        return isAllowedToSend;
    }

    public String getInitValue() {
        return initValue;
    }

    public String getIsChanged() {
        return isChanged;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public String getName() {
        return name;
    }
}

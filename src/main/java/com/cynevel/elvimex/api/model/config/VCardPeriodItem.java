/*
 * Maps one Period element of a language block, with a numeric code, a title and a hint, all read
 * from required attributes.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Period")
public class VCardPeriodItem {

    /**
     * VCardPeriods indexes items by the decimal string of this code, so 30 becomes the key "30".
     */
    @SerializedName(value = "Code")
    @Attribute(name = "Code")
    public long code; // ID периода

    @SerializedName(value = "Title")
    @Attribute(name = "Title")
    public String title; // Наименование периода, показывается в списке

    @SerializedName(value = "Hint")
    @Attribute(name = "Hint")
    public String hint; //Описание периода

    public long getCode() {
        return code;
    }

    public String getHint() {
        return hint;
    }

    public String getTitle() {
        return title;
    }
}

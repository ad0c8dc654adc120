/*
 * Maps a limit code to its display Title and optional Hint for one language, as one Limit entry
 * inside a Limits element; Code and Title are required attributes, while Hint may be absent and
 * then stays null.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Limit")
public class AccountLimitName {
    @Attribute(name = "Code")
    @SerializedName("Code")
    public long code;
    @Attribute(name = "Hint", required = false)
    @SerializedName("Hint")
    public String hint;
    @Attribute(name = "Title")
    @SerializedName("Title")
    public String title;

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

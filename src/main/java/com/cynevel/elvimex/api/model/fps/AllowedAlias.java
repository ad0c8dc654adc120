/*
 * Describes one alias the service offers, with optional Alias, Title and Account elements, or,
 * when isAny is set, a placeholder that stands for any alias.
 */
package com.cynevel.elvimex.api.model.fps;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class AllowedAlias {

    /**
     * Has no Simple XML annotation, so it stays false in XML replies and is set only through the
     * boolean constructor or createAnyAlias.
     */
    public boolean isAny = false;

    @SerializedName("Alias")
    @Element(name = "Alias", required = false)
    public String value;

    @SerializedName("Title")
    @Element(name = "Title", required = false)
    public String title;

    @SerializedName("Account")
    @Element(name = "Account", required = false)
    public String account;

    public AllowedAlias() {
    }

    public AllowedAlias(boolean isAny) {
        this.isAny = isAny;
    }

    public static AllowedAlias createAnyAlias() {
        return new AllowedAlias(true);
    }

    public String getAccount() {
        return account;
    }

    public boolean getIsAny() {
        return isAny;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}

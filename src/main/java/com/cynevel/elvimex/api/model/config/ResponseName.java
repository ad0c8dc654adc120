/*
 * Holds one response code with its title and a numeric decline-reason flag; ResponseCodes indexes
 * these by the code's decimal text.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Response")
public class ResponseName {
    @Attribute(name = "Code")
    @SerializedName("Code")
    public long code;

    @Attribute(name = "Title")
    @SerializedName("Title")
    public String title;

    @Attribute(name = "ShowDeclineReason")
    @SerializedName("ShowDeclineReason")
    public int showDeclineReason;

    public long getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
    /**
     * Only the value 1 counts as true; 0, 2 or any other number gives false.
     */
    public boolean getShowDeclineReason() {return showDeclineReason == 1;}
}

/*
 * News source settings: a required Link and a required Type string, with TYPE_HTML and TYPE_RSS as
 * named values for comparing against it.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "News")
public class NewsConfig {

    public static final String TYPE_HTML = "HTML";
    public static final String TYPE_RSS = "RSS";

    @Element(name = "Link")
    @SerializedName("Link")
    public String link;

    @Element(name = "Type")
    @SerializedName("Type")
    public String type;

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }

}

/*
 * Wraps the Link element of a Channel; NewsRSS reads the channel address through getLink.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Channel")
public class NewsLink {

    @Element(name = "Link")
    @SerializedName("Link")
    public String link;

    public String getLink() {
        return link;
    }
}

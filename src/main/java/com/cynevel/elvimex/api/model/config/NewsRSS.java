/*
 * RSS settings: a required enable flag and a required Channel element that carries the feed link.
 */
package com.cynevel.elvimex.api.model.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "NewsRSS")
public class NewsRSS {

    @Element(name = "RSSEnabled")
    @SerializedName("RSSEnabled")
    public int rssEnabled;


    @Element(name = "Channel")
    @SerializedName("Channel")
    public NewsLink link;

    public String getLink() {
        return link.getLink();
    }

    /**
     * Enabled only when the flag is 1 and the channel link is neither null nor empty, as tested by
     * TextUtils.isEmpty.
     */
    public boolean rssEnabled() {
        return rssEnabled == 1 && !TextUtils.isEmpty(getLink());
    }
}

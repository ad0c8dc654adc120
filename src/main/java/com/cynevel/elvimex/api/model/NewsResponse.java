/*
 * Root of an RSS document. Non-strict mode lets unknown elements be skipped, the channel element
 * is required, and getRSSNews reads straight through to its items.
 */
package com.cynevel.elvimex.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "rss", strict = false)
public class NewsResponse {

    @SerializedName("channel")
    @Element(name = "channel")
    public NewsChannel channel;

    public NewsResponse() {
    }

    public List<NewsRow> getRSSNews() {
        return channel.getRSSNews();
    }
}

/*
 * Maps an RSS channel element, collecting its repeated children directly, with no wrapper element,
 * into a NewsRow list that getRSSNews returns as is.
 */
package com.cynevel.elvimex.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "channel")
public class NewsChannel {

    @SerializedName("RSSNews")
    @ElementList(inline = true, required = false)
    public List<NewsRow> RSSNews;

    public NewsChannel() {
    }

    public List<NewsRow> getRSSNews() {
        return RSSNews;
    }
}

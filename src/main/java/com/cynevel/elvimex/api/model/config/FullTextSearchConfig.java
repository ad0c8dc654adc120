/*
 * Reads the required FTSEnabled element of FullTextSearch; full-text search counts as enabled only
 * when its value is 1.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "FullTextSearch")
public class FullTextSearchConfig {

    @Element(name = "FTSEnabled")
    @SerializedName("FTSEnabled")
    public int ftsEnabled;

    public boolean isFTSEnabled() {
        return ftsEnabled == 1;
    }
}

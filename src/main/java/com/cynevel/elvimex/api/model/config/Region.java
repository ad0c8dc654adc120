/*
 * Holds a titled region and the countries in it, read from a Region element whose Title attribute
 * and inline Country elements are both required; the getters return the parsed values as stored.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Region")
public class Region {

    @Attribute(name = "Title")
    @SerializedName("Title")
    public String title;

    @ElementList(inline = true, name = "Country")
    @SerializedName("Country")
    public List<Country> countries;

    public List<Country> getCountries() {
        return countries;
    }

    public String getTitle() {
        return title;
    }
}

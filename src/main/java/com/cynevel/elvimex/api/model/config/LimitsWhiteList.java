/*
 * A language-tagged list of regions, each holding countries, with helpers that flatten the
 * countries or search them by numeric code. The Region list is a required inline element, so the
 * helpers walk it directly.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LimitsWhiteList")
public class LimitsWhiteList {

    @Attribute(name = "Lang")
    @SerializedName("Lang")
    public String lang;

    @ElementList(inline = true, name = "Region")
    @SerializedName("Region")
    public List<Region> regionsList;

    /**
     * Joins the countries region by region in list order; a country listed in two regions appears
     * twice.
     */
    public List<Country> getCountries() {

        List<Country> countries = new ArrayList<>();
        for (Region region : regionsList) {
            countries.addAll(region.getCountries());
        }
        return countries;
    }

    public String getLang() {
        return lang;
    }

    public List<Region> getRegionsList() {
        return regionsList;
    }

    /**
     * Scans regions, then the countries in each, and returns the first match, or null if none
     * matches. The argument must not be null, since equals is called on it.
     */
    public Country getCountryForCode(Integer code) {
        for (Region region : regionsList) {
            for (Country country : region.getCountries()) {
                if (code.equals(country.getNumericCode())) {
                    return country;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as getCountryForCode, but returns only the matching country's title.
     */
    public String getCountryNameForNumericCode(Integer numericCode) {
        for (Region region : regionsList) {
            for (Country country : region.getCountries()) {
                if (numericCode.equals(country.getNumericCode())) {
                    return country.getTitle();
                }
            }
        }
        return null;
    }
}

/*
 * Help for one named input field, with its Help entries grouped by language. Simple XML calls
 * build after reading, and build indexes the entries into languageToHelpMap. getHelpForLanguage
 * reads that map, so it needs build to have run first. The NAME_ constants hold field names such
 * as FromAccount.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import org.simpleframework.xml.core.Commit;

@Root(name = "Field")
public class HelpField {

    public static final String NAME_FROM_ACCOUNT = "FromAccount";
    public static final String NAME_TO_ACCOUNT = "ToAccount";
    public static final String NAME_TO_CARD = "ToCard";
    public static final String NAME_AMOUNT = "Amount";
    public static final String NAME_DESCRIPTION = "Description";

    @Attribute(name = "Name")
    @SerializedName("Name")
    public String name;

    @ElementList(name = "Help", inline = true, required = false)
    @SerializedName("Help")
    public List<Help> helpList;
    /**
     * Language code to Help. An entry without Lang is keyed under the empty string, and a repeated
     * language keeps its last entry.
     */
    public Map<String, Help> languageToHelpMap;

    @Commit
    public void build(){
        if (languageToHelpMap == null){
            languageToHelpMap = new HashMap<>();
        }
        if (helpList != null){
            for (Help help: helpList) {
                languageToHelpMap.put(help.getLanguage(), help);
            }
        }
    }

    /**
     * Returns null for a language that has no entry.
     */
    public  Help getHelpForLanguage(String lang){
        return  languageToHelpMap.get(lang);
    }

    public String getName() {
        return name;
    }
}

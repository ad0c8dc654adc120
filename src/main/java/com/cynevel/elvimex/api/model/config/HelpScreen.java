/*
 * Help for one named screen: its own per-language Help entries, plus HelpField entries for its
 * fields. build, which Simple XML calls after reading, indexes the Help entries by language and
 * the fields by name. getHelpForLanguage and getHelpForField read those two maps, so both need
 * build to have run first.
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

@Root(name = "Screen")
public class HelpScreen {


    public static final String NAME_TRANSFER_OWN = "TransferOwn";
    public static final String NAME_TRANSFER_TO_ACCOUNT = "TransferToAccount";
    public static final String NAME_TRANSFER_TO_CARD = "TransferToCard";
    public static final String NAME_PAYMENT = "Payment";

    @Attribute(name = "Name")
    @SerializedName("Name")
    public String name;

    @ElementList(name = "Field", inline = true, required = false)
    @SerializedName("Field")
    public List<HelpField> helpFieldList;
    /**
     * Field name to HelpField; a repeated name keeps its last field.
     */
    public Map<String, HelpField> helpFieldMap;

    @ElementList(name = "Help", inline = true, required = false)
    @SerializedName("Help")
    public List<Help> helpList;
    public Map<String, Help> languageToHelpMap;

    /**
     * Creates the map only once and then adds to it; a null list leaves it empty.
     */
    private void initHelpFieldMap(){
        if (helpFieldMap == null){
            helpFieldMap = new HashMap<>();
        }
        if (helpFieldList != null){
            for (HelpField helpField: helpFieldList) {
                helpFieldMap.put(helpField.getName(), helpField);
            }
        }
    }

    private void initLocaleToHelpMap(){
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
     * The two maps do not depend on each other, so the order of these calls does not matter.
     */
    @Commit
    public void build(){

        initLocaleToHelpMap();
        initHelpFieldMap();
    }

    public Help getHelpForLanguage(String language){
        return languageToHelpMap.get(language);
    }

    public String getName(){
        return name;
    }

    /**
     * Returns null for an unknown field name.
     */
    public HelpField getHelpForField(String field){
        return helpFieldMap.get(field);
    }

}

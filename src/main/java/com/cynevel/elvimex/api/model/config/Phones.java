/*
 * Groups per-language phone settings and, when parsing commits, indexes each PhoneName by its
 * language so the getters can return the hint, mask or prefix for a given language.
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

@Root(name = "Phones")
public class Phones {

    @Attribute(name = "Lang")
    @SerializedName("Lang")
    public String lang;

    @ElementList(inline = true, name = "PhoneName", required = false)
    @SerializedName("PhoneName")
    public List<PhoneName> phonesConfigList;
    public Map<String, PhoneName> phonesConfigMap;

    @Commit
    public void build() {
        initLangToTitleMap();
    }

    private void initLangToTitleMap() {
        if (phonesConfigMap == null) {
            phonesConfigMap = new HashMap<>();
        }

        if (phonesConfigList != null) {
            for (PhoneName currencyName : phonesConfigList) {
                // String.valueOf stores an entry with no language under "null"; a repeated
                // language keeps the last entry.
                phonesConfigMap.put(String.valueOf(currencyName.getLang()), currencyName);
            }
        }
    }

    public String getLang() {
        return lang == null ? "" : lang;
    }

    public String getPhoneHint(String lang) {
        // Each getter returns null for a language without an entry and does not fall back to
        // another language.
        return phonesConfigMap.get(lang) == null ? null : phonesConfigMap.get(lang).getHint();
    }

    public String getPhoneMask(String lang) {
        return phonesConfigMap.get(lang) == null ? null : phonesConfigMap.get(lang).getMask();
    }

    public String getPhonePrefix(String lang) {
        return phonesConfigMap.get(lang) == null ? null : phonesConfigMap.get(lang).getPrefix();
    }

}

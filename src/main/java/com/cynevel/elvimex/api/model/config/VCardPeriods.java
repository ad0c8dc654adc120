/*
 * Holds one language's list of period items, builds a code-keyed map after parsing, and converts
 * between codes, titles and hints. getAllVCardPeriodTitles produces titles by position, and
 * getVCardPeriodItemCode maps a chosen title back to its code.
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

@Root(name = "Periods")
public class VCardPeriods {

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "Period") //блок описания периодов действия виртуальной карты
    @ElementList(inline = true, name = "Period", required = false)
    public List<VCardPeriodItem> vcardPeriodItemList;

    /**
     * Keyed by String.valueOf(code) and filled only by build, so lookups by code need build to
     * have run.
     */
    public Map<String, VCardPeriodItem> vcardPeriodItemMap;

    @SerializedName(value = "Lang") //Признак языка
    @Attribute(name = "Lang")
    public String lang;

    private void initCodeToTitleMap() {
        if (vcardPeriodItemMap == null) {
            vcardPeriodItemMap = new HashMap<>();
        }
        if (vcardPeriodItemList != null) {
            for (VCardPeriodItem item : vcardPeriodItemList) {
                vcardPeriodItemMap.put(String.valueOf(item.getCode()), item);
            }
        }
    }

    @SuppressWarnings(value = "unused")
    @Commit
    public void build() {
        initCodeToTitleMap();
    }

    /**
     * Titles keep list order, so index i matches the i-th list item; a missing list gives an empty
     * array, not null.
     */
    public CharSequence[] getAllVCardPeriodTitles() {
        final CharSequence[] vCardPeriods =
                new CharSequence[vcardPeriodItemList == null ? 0 : vcardPeriodItemList.size()];
        int i = 0;
        if (vcardPeriodItemList != null) {
            for (VCardPeriodItem item : vcardPeriodItemList) {
                vCardPeriods[i] = item.getTitle();
                i++;
            }
        }
        return vCardPeriods;
    }

    /**
     * An absent Lang becomes an empty string, which is also the key VCardConfig stores for such a
     * block.
     */
    public String getLang() {
        return lang == null ? "" : lang;
    }

    public VCardPeriodItem getVCardPeriodItem(long code) {
        return vcardPeriodItemMap.get(String.valueOf(code));
    }

    /**
     * Returns the code of the first item with that title, or 0 when none matches; the list must be
     * non-null.
     */
    public long getVCardPeriodItemCode(String title) {
        for (VCardPeriodItem item : vcardPeriodItemList) {
            if (item.getTitle().equals(title)) {
                return item.getCode();
            }
        }
        return 0;
    }

    /**
     * Hint and title lookups need the code to be in the map, because the result of get is
     * dereferenced directly.
     */
    public String getVCardPeriodItemHint(long code) {
        return vcardPeriodItemMap.get(String.valueOf(code)).getHint();
    }

    public String getVCardPeriodItemTitle(long code) {
        return vcardPeriodItemMap.get(String.valueOf(code)).getTitle();
    }

}

/*
 * Groups the allowed periods of one AllowPeriods element with its required Default attribute. The
 * default is stored as an int, while each period code is a long, and VCardConfig reads only the
 * first instance.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "AllowPeriods")
public class VCardAllowPeriods {

    // возможные периоды действия виртуальной карты
    @SerializedName(value = "Period")
    @ElementList(inline = true, name = "Period", required = false)
    public List<VCardAllowPeriodItem> vcardAllowPeriodItemList;

    // значение по умолчанию
    @SerializedName(value = "Default")
    @Attribute(name = "Default", required = true)
    public int defaultPeriod;

    public VCardAllowPeriods() {
    }

    public int getDefaultPeriod() {
        return defaultPeriod;
    }

    /**
     * May return null, because the Period list is optional and is not replaced with an empty list.
     */
    public List<VCardAllowPeriodItem> getVcardAllowPeriodItemList() {
        return vcardAllowPeriodItemList;
    }
}

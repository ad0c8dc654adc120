/*
 * An optional inline list of EmptyAmount entries, with a linear lookup by vendor code.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class EmptyAmounts {

    @ElementList(inline = true, name = "EmptyAmount", required = false)
    @SerializedName("EmptyAmount")
    public List<EmptyAmount> listEmptyAmounts;

    /**
     * Returns the first entry whose code equals the argument, or null when nothing matches or the
     * list was absent. A repeated code later in the list is never returned.
     */
    public EmptyAmount getEmptyAmountByCode(String code) {
        if (listEmptyAmounts!=null) {
            for (EmptyAmount emptyAmount : listEmptyAmounts) {
                if (emptyAmount.getCode().equals(code)) {
                    return emptyAmount;
                }
            }
        }
        return null;
    }

    public List<EmptyAmount> getEmptyAmounts() {
        return  listEmptyAmounts;
    }
}

/*
 * Holds operation titles for one language and, after parsing commits, indexes them by their
 * numeric code in text form so a title can be looked up from a code string.
 */
package com.cynevel.elvimex.api.model.config;

import com.cynevel.elvimex.App;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

import ru.centrinvest.mobilebanking.R;

@Root(name = "OperCodes")
public class OperationCodes {

    @Attribute(name = "Lang")
    @SerializedName("Lang")
    public String lang;

    @ElementList(inline = true, name = "Oper", required = false)
    @SerializedName("Oper")
    public List<OperationName> operationNameList;
    public Map<String, OperationName> operationNameMap;

    @Commit
    public void build(){
        initCodeToTitleMap();
    }

    private void initCodeToTitleMap() {
        if (operationNameMap == null) {
            operationNameMap = new HashMap<>();
        }

        if (operationNameList != null) {
            for (OperationName operationName : operationNameList) {
                // The key is the decimal form of the long code, so code 42 is found by "42" but
                // not by "042" or "42.0"; a repeated code keeps the last entry.
                operationNameMap.put(String.valueOf(operationName.getCode()), operationName);
            }
        }
    }

    public String getLang() {
        return lang == null ? "" : lang;
    }

    public String getOperationTitle(String operationCode) {
        if (operationNameMap.get(operationCode) == null) {
            // An unknown code yields the app's generic history title string resource instead of
            // null.
            return App.instance.getResources().getString(R.string.history_empty_title);
        }
        return operationNameMap.get(operationCode).getTitle();
    }
}

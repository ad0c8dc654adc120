/*
 * Holds response titles for one language and, when parsing commits, indexes each ResponseName by
 * its code in decimal text, so the getters can look up the name, title or decline-reason flag from
 * a code string.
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

@Root(name = "ResponseCodes")
public class ResponseCodes {

    @Attribute(name = "Lang")
    @SerializedName("Lang")
    public String lang;

    @ElementList(inline = true, name = "Transaction", required = false)
    @SerializedName("Transaction")
    public List<ResponseName> responseNameList;
    public Map<String, ResponseName> responseNameMap;

    @Commit
    public void build(){
        initCodeToTitleMap();
    }



    private void initCodeToTitleMap() {
        if (responseNameMap == null) {
            responseNameMap = new HashMap<>();
        }

        if (responseNameList != null) {
            for (ResponseName responseName : responseNameList) {
                // Code 5 is stored under "5", so "05" does not match; a repeated code keeps the
                // last entry.
                responseNameMap.put(String.valueOf(responseName.getCode()), responseName);
            }
        }
    }

    public String getLang() {
        return lang == null ? "" : lang;
    }

    public ResponseName getResponseName(String transactionCode) {
        return responseNameMap.get(transactionCode);
    }
    public String getTransactionTitle(String responseCode) {
        // Returns null for an unknown code instead of a default title.
        return responseNameMap.get(responseCode) == null ? null : responseNameMap.get(responseCode).getTitle();
    }
    public Boolean showDeclineReason(String transactionCode) {
        // Returns a boxed Boolean that is null for an unknown code, so assigning the result to a
        // boolean throws in that case.
        return responseNameMap.get(transactionCode) == null ? null : responseNameMap.get(transactionCode).getShowDeclineReason();
    }
}

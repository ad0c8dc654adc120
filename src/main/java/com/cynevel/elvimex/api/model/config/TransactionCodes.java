/*
 * Holds one language's transaction names and turns a code into its title. build runs after Simple
 * XML reading and indexes the entries by their numeric code written as a decimal string.
 * getTransactionTitle therefore takes the code as text and returns it unchanged when no title is
 * known.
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

@Root(name = "TransactionCodes")
public class TransactionCodes {

    @SerializedName("Lang")
    @Attribute(name = "Lang")
    public String lang;

    @SerializedName("Transaction")
    @ElementList(name = "Transaction", inline = true, required = false)
    public List<TransactionName> transactionNameList;

    public Map<String, TransactionName> transactionNameMap;

    public String getLang() {
        // A missing Lang attribute reads as an empty string instead of null.
        return lang == null ? "" : lang;
    }

    private void initCodeToTitleMap() {
        if (transactionNameMap == null) {
            transactionNameMap = new HashMap<>();
        }
        if (transactionNameList != null) {
            for (TransactionName transactionName : transactionNameList) {
                transactionNameMap.put(String.valueOf(transactionName.getCode()), transactionName);
            }
        }
    }

    @Commit
    public void build() {
        initCodeToTitleMap();
    }

    /**
     * With an entry of Code 42 and Title "Fee", passing "42" returns "Fee", while "042" or "7"
     * comes back as given, since keys are String.valueOf of the long.
     */
    public String getTransactionTitle(String code) {
        if (transactionNameMap.get(code) == null) {
            return code;
        } else {
            return transactionNameMap.get(code).getTitle();
        }
    }
}

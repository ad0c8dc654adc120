/*
 * Collects back-office information under a "Value" root element, either as plain account attribute
 * strings or as description/value pairs. It flattens that into one newline-separated string for
 * display.
 */
package com.cynevel.elvimex.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Value")
public class GetBackOfficeInfoResponse extends PBResponse {

    @ElementList(name = "Information", required = false)
    @SerializedName("Information")
    public List<GetBackOfficeInfoResponseField> Information;

    @ElementList(name = "AccountAttributesForPayment", required = false)
    @SerializedName("AccountAttributesForPayment")
    public List<String> accountAttributesForPaymentList;



    public GetBackOfficeInfoResponse() {

    }

    /**
     * The attribute list wins whenever it is non-null, even if empty, in which case the result is
     * ""; Information is used only otherwise. Every line ends with "\n", so ["A","B"] gives
     * "A\nB\n", and with both lists null the result is "".
     */
    public String getAccountAttributesForPaymentList(){
        if (accountAttributesForPaymentList != null) {
            StringBuilder sb = new StringBuilder();
            for (String item : accountAttributesForPaymentList){
                sb.append(item).append("\n");
            }
            return sb.toString();
        } else if (Information != null) {
            StringBuilder sb = new StringBuilder();
            for (GetBackOfficeInfoResponseField item : Information) {
                // Each entry formats itself, either as "Desc: Value" or as Desc alone.
                sb.append(item.getBackOfficeInfoResponseField()).append("\n");
            }
            return sb.toString();
        }
        else return "";
    }
}

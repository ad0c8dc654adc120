/*
 * Binds a Vendor element to PaymentConfig's settings plus a Code attribute, which getCode returns
 * as read and which is null when absent.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Vendor")
public class VendorPaymentConfig extends PaymentConfig {

    /**
     * Код поставщика. Необязательное поле.
     */
    @SerializedName(value = "Code")
    @Attribute(name = "Code", required = false)
    public String code;

    public String getCode() {
        return code;
    }
}

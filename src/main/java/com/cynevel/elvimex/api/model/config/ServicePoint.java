/*
 * Lists the service point type numbers that are allowed and answers membership checks for a single
 * type.
 */
package com.cynevel.elvimex.api.model.config;

import app.banking.ops.PaymentRepository;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ServicePoint")
public class ServicePoint {

    public static final String LOG_TAG = PaymentRepository.class.getName();

    @SerializedName("AllowTypes")
    @ElementList(name = "AllowTypes", required = false)
    public Set<Integer> allowTypes;

    /**
     * Returns false when the AllowTypes element was absent, so a missing list denies every type.
     */
    public boolean allowType(int servicePointType) {
        return allowTypes != null && allowTypes.contains(servicePointType);
    }
}

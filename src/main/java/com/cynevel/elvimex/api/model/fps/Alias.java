/*
 * Models one alias record from an alias info reply: the alias value, an optional PAN, PANToShow
 * and MBR or Account binding, the alias type, the service id, timestamps and an optional status.
 * Only isActive computes anything; the other methods are plain getters.
 */
package com.cynevel.elvimex.api.model.fps;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Alias {

    @SerializedName("Alias")
    @Element(name = "Alias")
    public String alias;
    @SerializedName("PAN")
    @Element(name = "PAN", required = false)
    public String pan;
    @SerializedName("PANToShow")
    @Element(name = "PANToShow", required = false)
    public String panToShow;
    /**
     * MBR is a primitive, so when the element is absent it reads as 0.
     */
    @SerializedName("MBR")
    @Element(name = "MBR", required = false)
    public int mbr;
    @SerializedName("AliasType")
    @Element(name = "AliasType")
    public int aliasType;
    @SerializedName("CreateTime")
    @Element(name = "CreateTime", required = false)
    public Date createTime;
    @SerializedName("LastUpdateTime")
    @Element(name = "LastUpdateTime", required = false)
    public Date lastUpdateTime;
    @SerializedName("LastUpdateStatusTime")
    @Element(name = "LastUpdateStatusTime", required = false)
    public Date lastUpdateStatusTime;
    /**
     * Status is boxed so that a missing element stays null and can be told apart from any value
     * the server sends.
     */
    @SerializedName("Status")
    @Element(name = "Status", required = false)
    public Integer status;
    @SerializedName("ServiceId")
    @Element(name = "ServiceId")
    public int serviceId;
    @SerializedName("Account")
    @Element(name = "Account", required = false)
    public String account;

    public String getAccount() {
        return account;
    }

    public String getAlias() {
        return alias;
    }

    public int getAliasType() {
        return aliasType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getMbr() {
        return mbr;
    }

    public String getPan() {
        return pan;
    }

    public String getPanToShow() {
        return panToShow;
    }

    public int getServiceId() {
        return serviceId;
    }

    /**
     * A missing status counts as active; a sent status is active only when it equals 1, so values
     * such as 0 or 2 give false.
     */
    public boolean isActive() {
        return status == null || status == 1;
    }
}

package com.cynevel.elvimex.api.model;

import h.e.c.d0.SerializedName;

import p.d.a.Element;
import p.d.a.Path;
import p.d.a.Root;

/**
 * The user data is read from the optional UserData element under Response and is null when absent.
 */
@Root
public class MessageToInstitutionResponse extends PBResponse {

    @SerializedName("UserData")
    @Path("Response")
    @Element(name = "UserData", required = false)
    public String userData;

    public MessageToInstitutionResponse() {
    }

    public String getUserData() {
        return userData;
    }
}

/*
 * Reply model with a single optional UserData string, read from JSON or from the UserData element
 * under Response; it stays null when absent.
 */
package com.cynevel.elvimex.api.model;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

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

/*
 * Parses the allowed aliases reply, a list under Response/Aliases plus an AllowAny flag, and
 * filters that list against the customer's active aliases. empty() builds a reply with no list
 * that still allows any alias.
 */
package com.cynevel.elvimex.api.model.fps;

import com.cynevel.elvimex.api.model.PBResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;

public class AllowedAliasesResponse extends PBResponse {
    @SerializedName("Aliases")
    @ElementList(name = "Aliases", required = false)
    @Path("Response")
    public List<AllowedAlias> allowedAliases;

    @SerializedName("AllowAny")
    @Element(name = "AllowAny", required = false)
    @Path("Response")
    public Integer isAnyAllowed;

    /**
     * Sets AllowAny to 1 and leaves the list null, so isAnyAliasAllowed returns true and
     * getAllowedAliases yields an empty list.
     */
    public static AllowedAliasesResponse empty() {
        AllowedAliasesResponse response = new AllowedAliasesResponse();
        response.isAnyAllowed = 1;

        return response;
    }

    public List<AllowedAlias> getAllowedAliases(List<Alias> activeAliases) {
        // With no active aliases nothing is filtered: a null list is replaced by an empty one
        // stored on this object, and a copy is returned so that edits to the result leave the
        // stored list unchanged.
        if (activeAliases == null || activeAliases.isEmpty()) {
            if (allowedAliases == null) {
                allowedAliases = new ArrayList<>();
            }
            return new ArrayList<>(allowedAliases);
        }

        List<AllowedAlias> customerAliases = new ArrayList<>();
        if (allowedAliases != null && !allowedAliases.isEmpty()) {
            List<String> activeAliasesStrings = new ArrayList<>();
            for (Alias activeAlias : activeAliases) {
                activeAliasesStrings.add(activeAlias.getAlias());
            }

            // Keeps only allowed aliases whose value matches no active alias; for example, allowed
            // A, B, C with active B gives A, C. A null or empty allowed list gives an empty
            // result.
            for (AllowedAlias alias : allowedAliases) {
                if (!activeAliasesStrings.contains(alias.getValue())) {
                    customerAliases.add(alias);
                }
            }
        }

        return customerAliases;
    }

    /**
     * Checks that AllowAny is present and non-zero, so a value of 0 counts as not allowed.
     */
    public boolean isAnyAliasAllowed() {
        return isAnyAllowed != null && isAnyAllowed != 0;
    }
}

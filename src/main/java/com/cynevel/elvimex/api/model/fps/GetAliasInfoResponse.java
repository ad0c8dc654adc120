/*
 * Parses the alias info reply, a list of Alias records under Response/List, and offers two
 * lookups: the active aliases tied to the customer's accounts, or one alias by exact value.
 */
package com.cynevel.elvimex.api.model.fps;

import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.PBResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class GetAliasInfoResponse extends PBResponse {

    @SerializedName("List")
    @ElementList(name = "List", required = false)
    @Path("Response")
    public List<Alias> aliases;

    /**
     * Returns a new list, empty when the reply had no list; an alias qualifies when isActive is
     * true and accounts finds its Account value.
     */
    public List<Alias> getActiveAliases(AccountsResponse accounts) {
        List<Alias> activeAliases = new ArrayList<>();

        if (aliases == null) return activeAliases;

        for (Alias alias : aliases) {
            // accounts is dereferenced for each alias, so it must be non-null whenever the reply
            // contains aliases.
            if (alias.isActive() && (accounts.getAcctByAcctField(alias.getAccount()) != null)) {
                activeAliases.add(alias);
            }
        }

        return activeAliases;
    }

    /**
     * Exact match on alias value, or null when absent, also when the reply had no list.
     */
    public Alias getAlias(String value){
        if (aliases == null) return null;
        for(Alias alias : aliases){
            if(alias.getAlias().equals(value)){
                return alias;
            }
        }
        return null;
    }

    public List<Alias> getAliases() {
        return aliases;
    }
}

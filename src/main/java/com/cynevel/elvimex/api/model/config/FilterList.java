/*
 * An optional list of operation type codes that count as authorized, with membership and emptiness
 * checks that treat an absent list as empty.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "FilterList")
public class FilterList {

    @ElementList(name = "AuthorizedOperationsFilter", required = false)
    @SerializedName("AuthorizedOperationsFilter")
    public List<Integer> authorizedOperationsFilter;

    /**
     * Replaces a null list with a new empty list stored in the field, so later calls return that
     * same list.
     */
    public List<Integer> getAuthorizedOperationsFilter() {
        if (authorizedOperationsFilter == null) {
            authorizedOperationsFilter = new ArrayList<>();
        }
        return authorizedOperationsFilter;
    }

    /**
     * Example: with filter [1, 5], type 5 gives true and type 2 gives false; an absent list gives
     * false for every type.
     */
    public boolean isAuthorizedOperation(int operationType) {
        return authorizedOperationsFilter != null && authorizedOperationsFilter.contains(operationType);
    }

    public boolean isAuthorizedOperationEmpty() {
        return authorizedOperationsFilter == null || authorizedOperationsFilter.isEmpty();
    }
}

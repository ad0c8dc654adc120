/*
 * Parses the service members list under Response/List, sorts it by title right after XML parsing,
 * and lets callers look up a member by id.
 */
package com.cynevel.elvimex.api.model.fps;

import com.cynevel.elvimex.api.model.PBResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root
public class FPSMembersResponse extends PBResponse {

    @SerializedName("List")
    @ElementList(name = "List", required = false)
    @Path("Response")
    public List<FPSServiceMember> members = new ArrayList<>();

    // Sorts members by title once XML deserialization completes
    @Commit
    private void sortMembers(){
        // Members with a null Title, which is optional in the mapping, sort last.
        Collections.sort(members,(left,right)->
                left.getTitle() == null ? (right.getTitle() == null ? 0 : 1)
                        : right.getTitle() == null ? -1
                        : left.getTitle().compareTo(right.getTitle()));
    }

    /**
     * Linear search that returns the first member whose Id equals id, or null when none does.
     */
    public FPSServiceMember getMemberById(String id) {
        for (FPSServiceMember member : members) {
            if (member.getId().equals(id)) {
                return member;
            }
        }

        return null;
    }

    /**
     * Returns the stored list itself, so any change a caller makes alters this reply.
     */
    public List<FPSServiceMember> getMembers() {
        return members;
    }
}

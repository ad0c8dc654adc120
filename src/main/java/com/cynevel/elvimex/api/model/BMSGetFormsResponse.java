/*
 * Holds the groups and forms returned under Response and offers a filter of forms by direction. It
 * is filled from XML or JSON and copied through a Parcel that holds only the two lists, groups
 * first and then forms.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root
public class BMSGetFormsResponse extends PBResponse implements  Parcelable {
    public static final int TYPE_TO_BANK = 1;
    public static final int TYPE_FROM_BANK = 2;


    @ElementList(name = "Groups", required = false) @Path("Response") @SerializedName("Groups")
    public List<BMSGroup> groups;
    @ElementList(name = "Forms", required = false) @Path("Response") @SerializedName("Forms")
    public List<BMSForm> forms;

    public BMSGetFormsResponse(){

    }

    @Commit
    public void call(){
    }

    /**
     * Reads groups before forms, the same order writeToParcel uses.
     */
    private BMSGetFormsResponse(Parcel p){
        super();
        groups = p.createTypedArrayList(BMSGroup.CREATOR);
        forms = p.createTypedArrayList(BMSForm.CREATOR);
    }

    /**
     * May be null when the payload has no Forms element; getFormsByType handles that case.
     */
    public List<BMSForm> getForms() {
        return forms;
    }

    /**
     * Builds a new list of the forms whose direction equals type, keeping their order. For
     * example, directions 1, 2, 1 with type 1 give the first and third forms. A null forms list
     * gives an empty result.
     */
    public List<BMSForm> getFormsByType(int type){
        List<BMSForm> resultList = new ArrayList<>();
        if(forms != null){
            for(BMSForm form : forms){
                if(form.getDerection() == type)
                    resultList.add(form);
            }
        }

        return resultList;
    }

    public List<BMSGroup> getGroups() {
        return groups;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeTypedList(groups);
        p.writeTypedList(forms);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BMSGetFormsResponse> CREATOR = new Creator<BMSGetFormsResponse>() {
        @Override
        public BMSGetFormsResponse createFromParcel(Parcel p) {
            return new BMSGetFormsResponse(p);
        }

        @Override
        public BMSGetFormsResponse[] newArray(int i) {
            return new BMSGetFormsResponse[i];
        }
    };
}

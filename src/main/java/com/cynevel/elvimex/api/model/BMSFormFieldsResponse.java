/*
 * Wraps the list of form fields returned under Response/Fields and copies that list through a
 * Parcel.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class BMSFormFieldsResponse extends PBResponse implements Parcelable {
    /**
     * Optional; stays null when the payload has no Fields element.
     */
    @ElementList(name = "Fields", required = false) @Path("Response") @SerializedName("Fields")
    public List<BMSFormField> fields;

    public BMSFormFieldsResponse(){
        super();
    }

    /**
     * The Parcel carries only the fields list, written and read in one step; any PBResponse state
     * is not part of it.
     */
    private BMSFormFieldsResponse(Parcel p){
        super();
        fields = p.createTypedArrayList(BMSFormField.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel p, int i){
        p.writeTypedList(fields);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public List<BMSFormField> getFields() {
        return fields;
    }

    public static final Creator<BMSFormFieldsResponse> CREATOR = new Creator<BMSFormFieldsResponse>() {
        @Override
        public BMSFormFieldsResponse createFromParcel(Parcel p) {
            return new BMSFormFieldsResponse(p);
        }

        @Override
        public BMSFormFieldsResponse[] newArray(int i) {
            return new BMSFormFieldsResponse[i];
        }
    };

}

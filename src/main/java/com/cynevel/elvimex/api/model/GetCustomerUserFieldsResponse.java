/*
 * Holds the list of user fields taken from the Response element of a server reply. It passes that
 * list through a Parcel and looks fields up by name.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class GetCustomerUserFieldsResponse extends PBResponse {

    @ElementList(name = "List", required = false)
    @Path("Response")
    @SerializedName("List")
    public List<UserField> userFields;

    public GetCustomerUserFieldsResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each UserField is written through its own Parcelable code; a null list is written as
        // length -1, which createTypedArrayList reads back as null.
        dest.writeTypedList(userFields);
    }

    public static final Creator<GetCustomerUserFieldsResponse> CREATOR = new Creator<GetCustomerUserFieldsResponse>() {
        public GetCustomerUserFieldsResponse createFromParcel(Parcel source) {
            return new GetCustomerUserFieldsResponse(source);
        }

        public GetCustomerUserFieldsResponse[] newArray(int size) {
            return new GetCustomerUserFieldsResponse[size];
        }
    };

    private GetCustomerUserFieldsResponse(Parcel in) {
        // UserField.CREATOR rebuilds each element in the order it was written.
        userFields = in.createTypedArrayList(UserField.CREATOR);
    }

    public List<UserField> getUserFields() {
        return userFields;
    }

    /**
     * Scans the list in order with case-sensitive equals and returns the first field whose name
     * matches, so later duplicates are never reached. Returns null when the list is null or no
     * name matches.
     */
    public UserField getUserField(String fieldName) {
        if (userFields == null) return null;
        for (UserField field : userFields) {
            if (field.getName().equals(fieldName))
                return field;
        }
        return null;
    }
}

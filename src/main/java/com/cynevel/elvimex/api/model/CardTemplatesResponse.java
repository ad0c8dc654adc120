/*
 * Holds the list of card templates from a response, read from a List element nested under
 * Response, and parcels only that list.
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

@Root
public class CardTemplatesResponse extends PBResponse {

    public static final Parcelable.Creator<CardTemplatesResponse> CREATOR = new Parcelable.Creator<CardTemplatesResponse>() {
        @Override
        public CardTemplatesResponse createFromParcel(Parcel in) {
            return new CardTemplatesResponse(in);
        }

        @Override
        public CardTemplatesResponse[] newArray(int size) {
            return new CardTemplatesResponse[size];
        }
    };

    @SerializedName("List")
    @ElementList(name = "List", required = false)
    @Path("Response")
    public List<CardTemplate> cardTemplates;

    public CardTemplatesResponse() {
    }

    private CardTemplatesResponse(Parcel in) {
        cardTemplates = in.createTypedArrayList(CardTemplate.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(cardTemplates);
    }

    /**
     * Never returns null: a missing list becomes a new empty ArrayList, so changes to that
     * returned list are not kept in this response.
     */
    public List<CardTemplate> getCardTemplates() {
        return cardTemplates == null ? new ArrayList<CardTemplate>() : cardTemplates;
    }

}

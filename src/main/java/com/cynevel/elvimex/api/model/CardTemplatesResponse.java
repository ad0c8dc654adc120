package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import h.e.c.d0.b;

import java.util.ArrayList;
import java.util.List;

import p.d.a.f_2;
import p.d.a.n_2;
import p.d.a.o_2;

/**
 * Wraps the list of card templates returned under the "List" element.
 */
@o_2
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

    @b("List")
    @f_2(name = "List", required = false)
    @n_2("Response")
    public List<CardTemplate> cardTemplates;

    public CardTemplatesResponse() {
    }

    /**
     * Only the template list is parcelled; no fields from PBResponse are written or read here.
     */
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

    public List<CardTemplate> getCardTemplates() {
        // A missing list gives a new empty list on each call, so adding to it does not change the
        // stored field.
        return cardTemplates == null ? new ArrayList<CardTemplate>() : cardTemplates;
    }

}

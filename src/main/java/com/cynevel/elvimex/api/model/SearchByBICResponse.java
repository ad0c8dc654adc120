package com.cynevel.elvimex.api.model;

import android.os.Parcel;

import h.e.c.d0.b;

import java.util.List;

import p.d.a.f_2;
import p.d.a.n_2;
import p.d.a.o_2;

/**
 * Adds the BIC rows after the PBResponse fields in the parcel, so the super calls stay first on
 * both sides.
 */
@o_2
public class SearchByBICResponse extends PBResponse  {

    @f_2(name = "List", required = false)
    @n_2("Response")
    @b("List")
    public List<BicResponseRow> bicResponseRows;

    public SearchByBICResponse() {
    }

    private SearchByBICResponse(Parcel source) {
        super(source);
        bicResponseRows = source.createTypedArrayList(BicResponseRow.CREATOR);
    }

    public List<BicResponseRow> getBicResponseRows() {
        // May return null when the response had no List element.
        return bicResponseRows;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(bicResponseRows);
    }

    public static final Creator<SearchByBICResponse> CREATOR = new Creator<SearchByBICResponse>() {

        @Override
        public SearchByBICResponse[] newArray(int size) {
            return new SearchByBICResponse[size];
        }

        @Override
        public SearchByBICResponse createFromParcel(Parcel source) {
            return new SearchByBICResponse(source);
        }
    };
}

/*
 * Wraps one display PAN, taken from the text of a PANToShow XML element or from a panToShow JSON
 * key, and parcels that single string.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "PANToShow")
public class CardPanToShow implements Parcelable {

    public static final Parcelable.Creator<CardPanToShow> CREATOR = new Parcelable.Creator<CardPanToShow>() {
        @Override
        public CardPanToShow createFromParcel(Parcel source) {
            return new CardPanToShow(source);
        }

        @Override
        public CardPanToShow[] newArray(int size) {
            return new CardPanToShow[size];
        }
    };

    @SerializedName("panToShow")
    @Text(required = true)
    public String panToShow;

    public CardPanToShow() {
    }

    private CardPanToShow(Parcel in) {
        panToShow = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(panToShow);
    }

    public String getPanToShow() {
        return panToShow;
    }
}

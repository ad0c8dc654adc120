/*
 * Holds a field's default value, which can be a single VAL string, a list of Row items, or both,
 * parsed from XML or JSON. Both parts are copied through a Parcel. text has no annotation and is
 * not written to the Parcel.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Element;

public class BMSFormFieldDefault implements Parcelable {
    @Element(name = "VAL", required = false) @SerializedName("VAL")
    public String defaultVAL;
    /**
     * inline = true means the Row elements sit directly under this element, with no wrapping list
     * element.
     */
    @ElementList(name = "Row", inline = true, required = false) @SerializedName("Row")
    public List<BMSFormFieldDefaultItem> defaultValues;
    public String text;

    public BMSFormFieldDefault(){
        super();
    }

    /**
     * Only VAL and the Row list are read, so text is null after unparcelling.
     */
    private BMSFormFieldDefault(Parcel p){
        super();
        defaultVAL = p.readString();
        defaultValues = p.createTypedArrayList(BMSFormFieldDefaultItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel p, int i){
        p.writeString(defaultVAL);
        p.writeTypedList(defaultValues);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public String getDefaultVAL() {
        return defaultVAL;
    }

    public List<BMSFormFieldDefaultItem> getDefaultValues() {
        return defaultValues;
    }

    /**
     * String.valueOf turns a null text into the string "null" rather than returning null.
     */
    public String getText() {
        return String.valueOf(text);
    }

    public static final Creator<BMSFormFieldDefault> CREATOR = new Creator<BMSFormFieldDefault>() {
        @Override
        public BMSFormFieldDefault createFromParcel(Parcel p) {
            return new BMSFormFieldDefault(p);
        }

        @Override
        public BMSFormFieldDefault[] newArray(int i) {
            return new BMSFormFieldDefault[i];
        }
    };

}

/*
 * Describes one input field of a form: its name, value type, optional numeric bounds, allowed
 * characters, whether it is mandatory and an optional default. It is read from XML or JSON and
 * copied through a Parcel. Parcel has no BigDecimal writer, so the bounds go through AppUtils
 * helpers, and the default travels as a nested Parcelable.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;

public class BMSFormField implements Parcelable {
    @Element(name = "FieldName") @SerializedName("FieldName")
    public String fieldName;
    @Element(name = "Description", required = false) @SerializedName("Description")
    public String description;
    @Element(name = "ValType") @SerializedName("ValType")
    public int valType;
    /**
     * Both bounds are optional and stay null when the payload omits them.
     */
    @Element(name = "MinVal", required = false) @SerializedName("MinVal")
    public BigDecimal minVal;
    @Element(name = "MaxVal", required = false) @SerializedName("MaxVal")
    public BigDecimal maxVal;
    @Element(name = "AllowedChar") @SerializedName("AllowedChar")
    public int allowedChar;
    @Element(name = "Mandatory") @SerializedName("Mandatory")
    public int mandatory;
    @Element(name = "DefaultValue", required = false) @SerializedName("DefaultValue")
    public BMSFormFieldDefault defaultValue;

    public BMSFormField(){
        super();
    }

    /**
     * Must read in the same order writeToParcel writes: name, description, value type, the two
     * bounds, allowed characters, mandatory, default.
     */
    private BMSFormField(Parcel p){
        super();
        fieldName = p.readString();
        description = p.readString();
        valType = p.readInt();
        minVal = AppUtils.readBigDecimal(p);
        maxVal = AppUtils.readBigDecimal(p);
        allowedChar = p.readInt();
        mandatory = p.readInt();
        // Uses the class loader of BMSFormFieldDefault to recreate the nested object; a null
        // default written by writeParcelable comes back as null.
        defaultValue = p.readParcelable(BMSFormFieldDefault.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel p, int i){
        p.writeString(fieldName);
        p.writeString(description);
        p.writeInt(valType);
        AppUtils.writeBigDecimal(minVal, p);
        AppUtils.writeBigDecimal(maxVal, p);
        p.writeInt(allowedChar);
        p.writeInt(mandatory);
        // Written with flags 0, which pairs with readParcelable in the Parcel constructor.
        p.writeParcelable(defaultValue, 0);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public int getAllowedChar() {
        return allowedChar;
    }

    public BMSFormFieldDefault getDefaultValue() {
        return defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getMandatory() {
        return mandatory;
    }

    public BigDecimal getMaxVal() {
        return maxVal;
    }

    public BigDecimal getMinVal() {
        return minVal;
    }

    public int getValType() {
        return valType;
    }

    public static final Creator<BMSFormField> CREATOR = new Creator<BMSFormField>() {
        @Override
        public BMSFormField createFromParcel(Parcel p) {
            return new BMSFormField(p);
        }

        @Override
        public BMSFormField[] newArray(int i) {
            return new BMSFormField[i];
        }
    };
}

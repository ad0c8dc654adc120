/*
 * Holds one numbered id/value pair used in the value lists of Schedule and Subscription. Instances
 * compare by content, so lists can be matched, and they are parcelled as int, string, string.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class TemplateValue implements Parcelable, Serializable {


    @Element(name = "SEQ", required = false)
    @SerializedName("SEQ")
    public int seq;

    @Element(name = "ID", required = false)
    @SerializedName("ID")
    public String id;

    @Element(name = "VAL", required = false)
    @SerializedName("VAL")
    public String value;


    public String getId() {
        return id;
    }

    public int getSeq() {
        return seq;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * id and value are optional, so equals and hashCode treat a null id or value as a
     * legitimate value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also admits subclasses, so a subclass instance with equal fields compares
        // equal.
        if (!(o instanceof TemplateValue)) return false;

        TemplateValue that = (TemplateValue) o;

        if (seq != that.seq) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return value != null ? value.equals(that.value) : that.value == null;

    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual 31 multiplier so that equal objects hash alike, e.g.
        // seq 1 with null id and value gives 31 * (31 * 1 + 0) + 0 = 961.
        int result = seq;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order seq, id, value must match the Parcel constructor.
        dest.writeInt(seq);
        dest.writeString(id);
        dest.writeString(value);
    }

    private TemplateValue(Parcel source) {
        seq = source.readInt();
        id = source.readString();
        value = source.readString();
    }

    /**
     * Lets Simple XML and Gson create an empty instance before filling fields; all three elements
     * are optional.
     */
    public TemplateValue() {
    }

    public static final Creator<TemplateValue> CREATOR = new Creator<TemplateValue>() {

        @Override
        public TemplateValue[] newArray(int size) {
            return new TemplateValue[size];
        }

        @Override
        public TemplateValue createFromParcel(Parcel source) {
            return new TemplateValue(source);
        }
    };
}

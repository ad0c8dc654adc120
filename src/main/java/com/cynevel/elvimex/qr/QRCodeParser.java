/*
 * Holds the named fields of a scanned code in a string map and lets them travel between components
 * through Parcel or Java serialization, with writeToParcel and the private Parcel constructor
 * round-tripping that one map.
 */
package com.cynevel.elvimex.qr;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QRCodeParser implements Parcelable, Serializable {
    public Map<String, String> params;

    public QRCodeParser(){
        params = new HashMap<>();
    }

    public String getField(String name){
        // The name is lowercased before lookup, so fields match only keys stored in lower case; an
        // absent key returns null, just like a key mapped to null.
        return params.containsKey(name.toLowerCase()) ? params.get(name.toLowerCase()) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(params);
    }

    public static final Parcelable.Creator<QRCodeParser> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new QRCodeParser(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new QRCodeParser[size];
        }
    };

    private QRCodeParser(Parcel source) {
        params = new HashMap<>();
        source.readMap(params, HashMap.class.getClassLoader());
    }
}

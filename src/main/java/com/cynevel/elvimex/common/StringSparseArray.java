/*
 * Makes a SparseArray of strings Parcelable by copying it into a Bundle. Each int key is stored as
 * its decimal text and turned back into an int with Integer.parseInt.
 */
package com.cynevel.elvimex.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class StringSparseArray extends SparseArray<String> implements Parcelable {

  public StringSparseArray() {
  }

  public StringSparseArray(int initialCapacity) {
    super(initialCapacity);
  }

  private StringSparseArray(Parcel in) {
    Bundle v = in.readBundle();
    // A Bundle does not keep key order, but put inserts each key at its sorted position, so the
    // rebuilt array matches the written one.
    for (String key : v.keySet()) {
      put(Integer.parseInt(key), v.getString(key));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    Bundle v = new Bundle();
    for (int vi = 0; vi < size(); vi++) {
      // Each key becomes its decimal string, so key 7 is stored as "7" and -3 as "-3".
      v.putString(String.valueOf(keyAt(vi)), valueAt(vi));
    }
    parcel.writeBundle(v);
  }

  public static final Parcelable.Creator<StringSparseArray> CREATOR = new Parcelable.Creator<StringSparseArray>() {
    @Override
    public StringSparseArray createFromParcel(Parcel in) {
      return new StringSparseArray(in);
    }

    @Override
    public StringSparseArray[] newArray(int size) {
      return new StringSparseArray[size];
    }
  };
}

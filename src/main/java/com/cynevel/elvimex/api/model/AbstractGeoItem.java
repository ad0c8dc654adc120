/*
 * Read-only, parcelable contract for map points: coordinates, id, title, location text, one
 * schedule string per weekday, availability, distance, and an item type matching TYPE_TERMINAL or
 * TYPE_BRANCH.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcelable;

public interface AbstractGeoItem extends Parcelable {

    long BRANCH_ID = -1;

    double getLat();

    double getLon();

    long getId();

    String getTitle();

    String getLocation();

    String getScheduleMON();

    String getScheduleTUE();

    String getScheduleWED();

    String getScheduleTHU();

    String getScheduleFRI();

    String getScheduleSAT();

    String getScheduleSUN();

    boolean isAvailable();

    int getItemType();

    int TYPE_TERMINAL = 1;
    int TYPE_BRANCH = 2;

    double getDistance();
}

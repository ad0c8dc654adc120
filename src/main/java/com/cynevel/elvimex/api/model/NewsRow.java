/*
 * Models one RSS item: a title, a publication date kept as raw text, a description and a link. In
 * XML, title and pubDate are required while description and link are optional. It is Parcelable,
 * and the parcel constructor and writeToParcel share the order title, pubDate, description, link.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item")
public class NewsRow implements Parcelable {
    public static final Creator<NewsRow> CREATOR
            = new Creator<NewsRow>() {
        public NewsRow createFromParcel(Parcel in) {
            return new NewsRow(in);
        }

        public NewsRow[] newArray(int size) {
            return new NewsRow[size];
        }
    };
    @SerializedName("description")
    @Element(name = "description", required = false)
    public String description;
    @SerializedName("link")
    @Element(name = "link", required = false)
    public String link;

    /**
     * The date is not parsed here; it keeps whatever text the feed supplies, so any formatting or
     * sorting by date must parse it first.
     */
    @SerializedName("pubDate")
    @Element(name = "pubDate")
    public String pubDate;
    @SerializedName("title")
    @Element(name = "title")
    public String title;

    public NewsRow() {
    }

    /**
     * Reads in the same order writeToParcel writes. Because all four values are strings, a
     * mismatch would silently swap fields instead of failing.
     */
    public NewsRow(Parcel in) {
        this.title = in.readString();
        this.pubDate = in.readString();
        description = in.readString();
        link = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout the constructor above expects.
        dest.writeString(this.title);
        dest.writeString(this.pubDate);
        dest.writeString(this.description);
        dest.writeString(this.link);
    }
}

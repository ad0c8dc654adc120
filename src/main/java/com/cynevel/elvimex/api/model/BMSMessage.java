/*
 * Holds one message record read from an XML or JSON response and passes it between Android
 * components as a Parcelable. Both formats use the same element and key names. The parser fills
 * the public fields directly. Getters read them, and status is the only field with a setter.
 * writeToParcel and the private Parcel constructor must handle the eleven fields in exactly the
 * same order. CREATOR is what Android calls to rebuild instances from a Parcel.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.simpleframework.xml.Element;

public class BMSMessage implements Parcelable {

    public static final int TYPE_SENT = 1; //Исходящее
    public static final int TYPE_INBOX = 2; //Входящее


    /**
     * Id is required in the Simple XML mapping, so a message element without it fails to parse.
     * Gson has no such check and leaves the value at 0.
     */
    @Element(name = "Id")
    @SerializedName("Id")
    public int id;

    /**
     * ParentId is optional, so a message without it keeps the int default of 0.
     */
    @Element(name = "ParentId", required = false)
    @SerializedName("ParentId")
    public int parentId;

    @Element(name = "Status")
    @SerializedName("Status")
    public int status;

    @Element(name = "Direction")
    @SerializedName("Direction")
    public int direction;

    @Element(name = "FormId")
    @SerializedName("FormId")
    public int formId;

    @Element(name = "FormTitle", required = false)
    @SerializedName("FormTitle")
    public String formTitle;

    /**
     * SentTime is optional, so it is null when the response omits it. That is why writeToParcel
     * encodes dates as longs with a null marker.
     */
    @Element(name = "SentTime", required = false)
    @SerializedName("SentTime")
    public Date sentTime;

    @Element(name = "DeliverTime", required = false)
    @SerializedName("DeliverTime")
    public Date deliverTime;

    @Element(name = "Title", required = false)
    @SerializedName("Title")
    public String title;

    @Element(name = "NextMessList", required = false)
    @SerializedName("NextMessList")
    public String nextMessList; //Список доступных переходов

    @Element(name = "FormName", required = false)
    @SerializedName("FormName")
    public String formName;

    public Date getDeliverTime() {
        return deliverTime;
    }

    public int getDirection() {
        return direction;
    }

    public int getFormId() {
        return formId;
    }

    public String getFormName() {
        return formName;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public int getId() {
        return id;
    }

    public String getNextMessList() {
        return nextMessList;
    }

    public int getParentId() {
        return parentId;
    }

    public Date getSentTime() {
        return sentTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This is the only setter, so a caller can change status in place after parsing. The other
     * fields are set by the parser or by direct assignment.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.parentId);
        dest.writeInt(this.status);
        dest.writeInt(this.direction);
        dest.writeInt(this.formId);
        dest.writeString(this.formTitle);
        // A null date is written as -1 so the reader can restore null. The value -1 is therefore
        // reserved: a real Date at -1 ms since the epoch would also come back as null.
        dest.writeLong(this.sentTime == null ? -1 : this.sentTime.getTime());
        dest.writeLong(this.deliverTime == null ? -1 : this.deliverTime.getTime());
        dest.writeString(this.title);
        dest.writeString(this.nextMessList);
        dest.writeString(this.formName);
    }

    public BMSMessage() {
    }

    /**
     * Reads must follow the write order exactly: five ints, formTitle, two date longs, then title,
     * nextMessList and formName. Swapping any step shifts every later value.
     */
    private BMSMessage(Parcel in) {
        this.id = in.readInt();
        this.parentId = in.readInt();
        this.status = in.readInt();
        this.direction = in.readInt();
        this.formId = in.readInt();
        this.formTitle = in.readString();
        long tmpSentTime = in.readLong();
        // Maps the -1 marker back to null, mirroring the write side; any other long becomes a
        // Date.
        this.sentTime = tmpSentTime == -1 ? null : new Date(tmpSentTime);
        long tmpDeliverTime = in.readLong();
        this.deliverTime = tmpDeliverTime == -1 ? null : new Date(tmpDeliverTime);
        this.title = in.readString();
        this.nextMessList = in.readString();
        this.formName = in.readString();
    }

    public static final Parcelable.Creator<BMSMessage> CREATOR = new Parcelable.Creator<BMSMessage>() {
        @Override
        public BMSMessage createFromParcel(Parcel source) {
            return new BMSMessage(source);
        }

        @Override
        public BMSMessage[] newArray(int size) {
            return new BMSMessage[size];
        }
    };
}

/*
 * Holds one record of sender and recipient details (member ids, FIO, aliases and a message), tied
 * to a sequence number and an external transaction id and filled by Gson or Simple XML. It
 * implements Parcelable through a private constructor and writeToParcel, which share one field
 * order.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;

public class AliasService implements Parcelable {

    /**
     * SeqNo is the only required XML element, so a response missing it fails to parse, while
     * missing JSON keys just leave defaults.
     */
    @SerializedName("SeqNo")
    @Element(name = "SeqNo")
    public long seqNo;
    /**
     * Gson reads either ExternalTradId or ExternalTranId and writes ExternalTradId, while XML
     * knows only ExternalTranId.
     */
    @SerializedName(value = "ExternalTradId", alternate = {"ExternalTranId"})
    @Element(name = "ExternalTranId", required = false)
    public String externalTranId;
    /**
     * Optional text fields: absent ones stay null and are parceled as null strings.
     */
    @SerializedName("RecipientMemberId")
    @Element(name = "RecipientMemberId", required = false)
    public String recipientMemberId;
    @SerializedName("RecipientFIO")
    @Element(name = "RecipientFIO", required = false)
    public String recipientFIO;
    @SerializedName("RecipientAlias")
    @Element(name = "RecipientAlias", required = false)
    public String recipientAlias;
    @SerializedName("SenderMemberId")
    @Element(name = "SenderMemberId", required = false)
    public String senderMemberId;
    @SerializedName("SenderFIO")
    @Element(name = "SenderFIO", required = false)
    public String senderFIO;
    @SerializedName("SenderAlias")
    @Element(name = "SenderAlias", required = false)
    public String senderAlias;
    @SerializedName("SenderMessage")
    @Element(name = "SenderMessage", required = false)
    public String senderMessage;

    public AliasService() {
    }

    public long getSeqNo() {
        return seqNo;
    }

    public String getExternalTranId() {
        return externalTranId;
    }

    public String getRecipientMemberId() {
        return recipientMemberId;
    }

    public String getRecipientFIO() {
        return recipientFIO;
    }

    public String getRecipientAlias() {
        return recipientAlias;
    }

    public String getSenderMemberId() {
        return senderMemberId;
    }

    public String getSenderFIO() {
        return senderFIO;
    }

    public String getSenderAlias() {
        return senderAlias;
    }

    public String getSenderMessage() {
        return senderMessage;
    }

    /**
     * Reads seqNo and then the eight strings in exactly the order writeToParcel writes them;
     * reordering only one side swaps field values on restore.
     */
    private AliasService(Parcel in) {
        seqNo = in.readLong();
        externalTranId = in.readString();
        recipientMemberId = in.readString();
        recipientFIO = in.readString();
        recipientAlias = in.readString();
        senderMemberId = in.readString();
        senderFIO = in.readString();
        senderAlias = in.readString();
        senderMessage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirror of the Parcel constructor: a long first, then the strings from transaction id through
     * sender message.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(seqNo);
        dest.writeString(externalTranId);
        dest.writeString(recipientMemberId);
        dest.writeString(recipientFIO);
        dest.writeString(recipientAlias);
        dest.writeString(senderMemberId);
        dest.writeString(senderFIO);
        dest.writeString(senderAlias);
        dest.writeString(senderMessage);
    }

    /**
     * Creator that Android uses to rebuild AliasService objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AliasService> CREATOR = new Parcelable.Creator<AliasService>() {
        @Override
        public AliasService createFromParcel(Parcel source) {
            return new AliasService(source);
        }

        @Override
        public AliasService[] newArray(int size) {
            return new AliasService[size];
        }
    };
}

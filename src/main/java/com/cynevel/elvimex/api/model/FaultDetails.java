/*
 * Carries the extra details a server fault reply attaches: a transaction id, a challenge,
 * confirmation texts, a recipient, two fee amounts with a currency code and an authorization
 * response text. Simple XML or Gson fill the fields through their annotations. The object then
 * travels between Android components as a Parcel: writeToParcel writes it and the private Parcel
 * constructor rebuilds it in the same field order. Most string getters turn null into an empty
 * string, and getFullFee sums both fees, reading a missing one as zero.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class FaultDetails implements Parcelable {


    @Element(name = "TranId", required = false)
    @SerializedName("TranId")
    public String tranId;

    @Element(name = "CAPChallenge", required = false)
    @SerializedName("CAPChallenge")
    public String capChallenge;

    @Element(name = "ConfirmRecipient", required = false)
    @SerializedName("ConfirmRecipient")
    public String confirmRecipient;

    @Element(name = "TextMessage", required = false)
    @SerializedName("TextMessage")
    public String textMessage;

    @Element(name = "CustConfirmText", required = false)
    @SerializedName("CustConfirmText")
    public String confirmationText;

    /**
     * Has no XML or JSON annotation, so only a Parcel round trip or a direct assignment sets it.
     */
    public String custConfirmText;

    @Element(name = "Fee", required = false)
    @SerializedName("Fee")
    public BigDecimal fee;

    @Element(name = "IssuerFee", required = false)
    @SerializedName("IssuerFee")
    public BigDecimal issuerFee;

    @Element(name = "FeeCurrency", required = false)
    @SerializedName("FeeCurrency")
    public int feeCurrency;

    @Element(name = "AuthRespText", required = false)
    @SerializedName("AuthRespText")
    public String authRespText;

    public FaultDetails() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the Parcel layout: confirmationText comes before textMessage, unlike
        // the declaration order, and the Parcel constructor must read in exactly this sequence or
        // values land in the wrong fields.
        dest.writeString(tranId);
        dest.writeString(capChallenge);
        dest.writeString(confirmationText);
        dest.writeString(textMessage);
        dest.writeString(custConfirmText);
        dest.writeString(confirmRecipient);
        AppUtils.writeBigDecimal(fee, dest);
        AppUtils.writeBigDecimal(issuerFee, dest);
        dest.writeInt(feeCurrency);
        dest.writeString(authRespText);
    }

    public static final Creator<FaultDetails> CREATOR = new Creator<FaultDetails>() {
        @Override
        public FaultDetails createFromParcel(Parcel source) {
            return new FaultDetails(source);
        }

        @Override
        public FaultDetails[] newArray(int size) {
            return new FaultDetails[size];
        }
    };

    /**
     * Reads back field by field in the order writeToParcel wrote them, including the two
     * BigDecimal values through the matching AppUtils helper.
     */
    private FaultDetails(Parcel in) {
        tranId = in.readString();
        capChallenge = in.readString();
        confirmationText = in.readString();
        textMessage = in.readString();
        custConfirmText = in.readString();
        confirmRecipient = in.readString();
        fee = AppUtils.readBigDecimal(in);
        issuerFee = AppUtils.readBigDecimal(in);
        feeCurrency = in.readInt();
        authRespText = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public String getAuthRespText() {
        return authRespText == null ? "" : authRespText;
    }

    public String getCapChallenge() {
        return capChallenge == null ? "" : capChallenge;
    }

    public String getConfirmRecipient() {
        // Unlike most getters here, returns a null field as null rather than as an empty string.
        return confirmRecipient;
    }

    public String getConfirmationText() {
        return confirmationText == null ? "" : confirmationText;
    }

    public String getCustConfirmText() {
        return custConfirmText;
    }

    /**
     * A missing fee counts as zero, so the result is never null; e.g. fee 1.50 with issuerFee null
     * gives 1.50, and 1.5 plus 0.25 gives 1.75.
     */
    public BigDecimal getFullFee() {
        return (fee == null ? BigDecimal.ZERO : fee)
                .add(issuerFee == null ? BigDecimal.ZERO : issuerFee);
    }

    public String getTextMessage() {
        return textMessage == null ? "" : textMessage;
    }

    public String getTranId() {
        return tranId == null ? "" : tranId;
    }

}

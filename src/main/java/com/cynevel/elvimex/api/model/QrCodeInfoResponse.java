/*
 * Adds QR-payment data to the common response: identifiers, amount, currency, purpose and retailer
 * details, read from XML or JSON. These fields have no @Path, so Simple XML reads them as direct
 * children of the root rather than inside Response. The Parcel constructor lets the parent read
 * its fields first and then reads its own in the order writeToParcel writes them.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;

public class QrCodeInfoResponse extends PBResponse implements Parcelable {

    /**
     * super(in) must run first because the parent's fields come before these in the Parcel; amount
     * uses the AppUtils BigDecimal helper that writeToParcel pairs with it.
     */
    public QrCodeInfoResponse(Parcel in) {
        super(in);

        this.qrId = in.readString();
        this.qrCodeType = in.readInt();
        this.qrPayloadCrc = in.readString();
        this.amount = AppUtils.readBigDecimal(in);
        this.paymentPurpose = in.readString();
        this.retailerTitle = in.readString();
        this.retailerName = in.readString();
        this.retailerAddress = in.readString();
        this.memberId = in.readString();
        this.mcc = in.readInt();

    }

    @Element(name = "QRId", required = false)
    @SerializedName("QRId")
    public String qrId;

    /**
     * Every field here is optional, so the int fields qrCodeType and mcc stay 0 when their element
     * is absent.
     */
    @Element(name = "QRCodeType", required = false)
    @SerializedName("QRCodeType")
    public int qrCodeType;

    @Element(name = "QRPayloadCRC", required = false)
    @SerializedName("QRPayloadCRC")
    public String qrPayloadCrc;

    @Element(name = "Amount", required = false)
    @SerializedName("Amount")
    public BigDecimal amount;

    @Element(name = "Currency", required = false)
    @SerializedName("Currency")
    public int currency;

    @Element(name = "PaymentPurpose", required = false)
    @SerializedName("PaymentPurpose")
    public String paymentPurpose;

    @Element(name = "RetailerTitle", required = false)
    @SerializedName("RetailerTitle")
    public String retailerTitle;

    @Element(name = "RetailerName", required = false)
    @SerializedName("RetailerName")
    public String retailerName;

    @Element(name = "RetailerAddress", required = false)
    @SerializedName("RetailerAddress")
    public String retailerAddress;

    @Element(name = "MemberId", required = false)
    @SerializedName("MemberId")
    public String memberId;

    @Element(name = "MCC", required = false)
    @SerializedName("MCC")
    public int mcc;

    public String getQrId() {
        return qrId;
    }

    public int getQrCodeType() {
        return qrCodeType;
    }

    public String getQrPayloadCrc() {
        return qrPayloadCrc;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getCurrency() {
        return currency;
    }

    public String getPaymentPurpose() {
        return paymentPurpose;
    }

    public String getRetailerTitle() {
        return retailerTitle;
    }

    public String getRetailerName() {
        return retailerName;
    }

    public String getRetailerAddress() {
        return retailerAddress;
    }

    public String getMemberId() {
        return memberId;
    }

    public int getMcc() {
        return mcc;
    }

    /**
     * Shadows the parent's CREATOR so Android builds this subclass and reads the extra QR fields
     * instead of stopping after the parent's part.
     */
    public static final Parcelable.Creator<QrCodeInfoResponse> CREATOR = new Parcelable.Creator<QrCodeInfoResponse>() {
        public QrCodeInfoResponse createFromParcel(Parcel source) {
            return new QrCodeInfoResponse(source);
        }

        public QrCodeInfoResponse[] newArray(int size) {
            return new QrCodeInfoResponse[size];
        }
    };

    public QrCodeInfoResponse() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first, then the QR fields in the same order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);

        dest.writeString(this.qrId);
        dest.writeInt(this.qrCodeType);
        dest.writeString(this.qrPayloadCrc);
        AppUtils.writeBigDecimal(this.amount, dest);
        dest.writeString(this.paymentPurpose);
        dest.writeString(this.retailerTitle);
        dest.writeString(this.retailerName);
        dest.writeString(this.retailerAddress);
        dest.writeString(this.memberId);
        dest.writeInt(this.mcc);

    }

}

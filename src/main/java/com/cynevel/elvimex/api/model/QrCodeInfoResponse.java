package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import core.utils.AppUtils;
import h.e.c.d0.b;

import java.math.BigDecimal;

import p.d.a.d;

/**
 * Parcel layout is the PBResponse fields followed by the QR fields, read in the order written
 * below.
 */
public class QrCodeInfoResponse extends PBResponse implements Parcelable {

    /**
     * currency is written and read nowhere in this class's parcel methods, so after a parcel round
     * trip it is 0; adding it needs the same position in both methods.
     */
    public QrCodeInfoResponse(Parcel in) {
        super(in);

        this.qrId = in.readString();
        this.qrCodeType = in.readInt();
        this.qrPayloadCrc = in.readString();
        // Amount goes through AppUtils on both sides; changing one call without the other breaks
        // every read after it.
        this.amount = AppUtils.readBigDecimal(in);
        this.paymentPurpose = in.readString();
        this.retailerTitle = in.readString();
        this.retailerName = in.readString();
        this.retailerAddress = in.readString();
        this.memberId = in.readString();
        this.mcc = in.readInt();

    }

    /**
     * These fields carry no Response path annotation, unlike the PBResponse ones, so they map from
     * the element that holds the response rather than from inside Response.
     */
    @d(name = "QRId", required = false)
    @b("QRId")
    public String qrId;

    @d(name = "QRCodeType", required = false)
    @b("QRCodeType")
    public int qrCodeType;

    @d(name = "QRPayloadCRC", required = false)
    @b("QRPayloadCRC")
    public String qrPayloadCrc;

    @d(name = "Amount", required = false)
    @b("Amount")
    public BigDecimal amount;

    @d(name = "Currency", required = false)
    @b("Currency")
    public int currency;

    @d(name = "PaymentPurpose", required = false)
    @b("PaymentPurpose")
    public String paymentPurpose;

    @d(name = "RetailerTitle", required = false)
    @b("RetailerTitle")
    public String retailerTitle;

    @d(name = "RetailerName", required = false)
    @b("RetailerName")
    public String retailerName;

    @d(name = "RetailerAddress", required = false)
    @b("RetailerAddress")
    public String retailerAddress;

    @d(name = "MemberId", required = false)
    @b("MemberId")
    public String memberId;

    @d(name = "MCC", required = false)
    @b("MCC")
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

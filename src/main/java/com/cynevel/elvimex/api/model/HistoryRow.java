/*
 * Holds one transaction-history entry that can be filled three ways: from JSON through the Gson
 * names, from XML through the Simple XML element annotations, or directly from a PBRequest and its
 * PBResponse. It is Parcelable, so writeToParcel and the Parcel constructor must handle the same
 * fields in the same order when rows pass between Android components. Most string getters turn
 * null into an empty string so callers can show them directly, while dates, amounts and a few
 * strings come back as stored. equals and hashCode look only at a fixed set of identity fields, so
 * rows that differ only in amount, comment or attributes still compare equal.
 */
package com.cynevel.elvimex.api.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class HistoryRow implements Parcelable{

    public static final String NBCOperation = "cp:NBC_Operation";
    public static final String NBCWso2tranID = "cp:NBC_wso2tranID";
    public static final String NBCProcessID = "cp:processID";
    public static final String NBCFundTransferPurpose = "cp:fundTransferPurpose";
    public static final String NBCCenterFee = "cp:centerFee";
    public static final String NBCSenderFee = "cp:senderFee";
    public static final String NBCReceiverFee = "cp:receiverFee";
    public static final String NBCTotalFee = "cp:totalFee";
    public static final String NBCReceiverName = "cp:receiverName";
    public static final String NBCReceiverParticipantC = "cp:receiverParticipantCode";
    public static final String NBCReceiverAccountNo = "cp:receiverAccountNo";
    public static final String NBCReceiverBankName = "cp:receiverBankName";
    public static final String NBCReceiverBankCode = "cp:receiverBankCode";
    public static final String NBCReceiverPhoneNo = "cp:receiverPhoneNo";
    public static final String FPSCPExternalTranId = "cp:ExternalTranId";
    public static final String FPSCPMerchantLegalName = "cp:MerchantLegalName";
    public static final String FPSCPMerchantName = "cp:MerchantName";
    public static final String FPSCPMerchantMemberId = "cp:MerchantMemberId";
    public static final String FPSCPMerchantAddress = "cp:MerchantAddress";
    public static final String FPSCPMerchantMcc = "cp:MerchantMcc";
    public static final String FPSCPRecipientMemberId = "cp:RecipientMemberId";
    public static final String FPSCPRecipientAlias = "cp:RecipientAlias";
    public static final String FPSCPRecipientFIO ="cp:RecipientFIO";
    public static final String FPSCPPaymentInformation = "cp:PaymentInformation";
    public static final String FPSCPSenderMessage = "cp:SenderMessage";
    public static final String FPSCPCrc = "cp:Crc";

    /**
     * Android looks up this exact public static field named CREATOR to rebuild rows from a Parcel;
     * both methods only delegate to the Parcel constructor or allocate an empty array.
     */
    public static final Parcelable.Creator<HistoryRow> CREATOR = new Creator<HistoryRow>() {
        @Override
        public HistoryRow createFromParcel(Parcel source) {
            return new HistoryRow(source);
        }

        @Override
        public HistoryRow[] newArray(int size) {
            return new HistoryRow[size];
        }
    };

    /**
     * XML may omit this element (required = false), and date then stays null, which the parcel
     * code writes as -1.
     */
    @SerializedName("Date") @Element(name = "Date", required = false)
    public Date date;

    @SerializedName("FromAcct") @Element(name = "FromAcct", required = false)
    public String fromAcct;

    @SerializedName("ToAcct") @Element(name = "ToAcct", required = false)
    public String toAcct;

    /**
     * Whether this list is null decides isPayment, so a non-null list, even an empty one, makes
     * isPayment true.
     */
    @SerializedName("CustVendorAcct") @ElementList(name = "CustVendorAcct", required = false)
    public List<TemplateValue> custVendorAcctList;

    @SerializedName("Amount") @Element(name = "Amount", required = false)
    public BigDecimal amount;

    /**
     * Simple XML treats elements without required = false as mandatory, so XML lacking Currency
     * fails to parse; the same holds for ResponseCode, OutsideTransfer, PayClass, TranId and
     * TranType. JSON lacking these keys just leaves the int at 0.
     */
    @SerializedName("Currency") @Element(name = "Currency")
    public int currency;

    @SerializedName("ResponseCode") @Element(name = "ResponseCode")
    public int responseCode;

    @SerializedName("ApprovalCode") @Element(name = "ApprovalCode", required = false)
    public String approvalCode;

    @SerializedName("Comment") @Element(name = "Comment", required = false)
    public String comment;

    @SerializedName("PayType") @Element(name = "PayType", required = false)
    public int payType;

    @SerializedName("ToPAN") @Element(name = "ToPAN", required = false)
    public String toPan;

    @SerializedName("ToPANToShow") @Element(name = "ToPANToShow", required = false)
    public String toPanToShow;

    @SerializedName("ToMBR") @Element(name = "ToMBR", required = false)
    public int toMbr;

    @SerializedName("OutsideTransfer") @Element(name = "OutsideTransfer")
    public int outsideTransfer;

    @SerializedName("PayClass") @Element(name = "PayClass")
    public int payClass;

    /**
     * Kept under this spelling; getTrandId returns it with no empty-string default, and equals
     * compares it.
     */
    @SerializedName("TranId") @Element(name = "TranId")
    public String trandId;

    @SerializedName("TranType") @Element(name = "TranType")
    public int tranType;

    @SerializedName("DeclineReason") @Element(name = "DeclineReason", required = false)
    public String declineReason;

    @SerializedName("IssuerFee") @Element(name = "IssuerFee", required = false)
    public BigDecimal issueFee;

    @SerializedName("FeeCurrency") @Element(name = "FeeCurrency", required = false)
    public int issueCurrency;

    @SerializedName("AbonentReceiver") @Element(name = "AbonentReceiver", required = false)
    public String abonentReceiver;

    @SerializedName("ToAlias") @Element(name = "ToAlias", required = false)
    public String toAlias;

    @SerializedName("ToAliasServiceId") @Element(name = "ToAliasServiceId", required = false)
    public int toAliasServiceId;

    /**
     * Parcelled with writeParcelable and read back with Uri's class loader so the stored Uri type
     * can be found on read.
     */
    @SerializedName("PayloadQR") @Element(name = "PayloadQR", required = false)
    public Uri payloadQR;

    @SerializedName("AdditionalAttributes") @ElementList(name = "AdditionalAttributes", required = false)
    public List<AdditionalAttribute> additionalAttributes;

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; inserting or moving a field
     * on only one side shifts every later read. A stored -1 becomes a null date, so a row with no
     * date round-trips as null, and a Date whose getTime() is -1 would also come back as null.
     */
    public HistoryRow(Parcel in) {
        long tmp = in.readLong();
        date = tmp == -1 ? null : new Date(tmp);
        fromAcct = in.readString();
        toAcct = in.readString();
        custVendorAcctList = in.createTypedArrayList(TemplateValue.CREATOR);
        amount = (BigDecimal) in.readSerializable();
        currency = in.readInt();
        responseCode = in.readInt();
        approvalCode = in.readString();
        comment = in.readString();
        payType = in.readInt();
        toPan = in.readString();
        toPanToShow = in.readString();
        toMbr = in.readInt();
        outsideTransfer = in.readInt();
        payClass = in.readInt();
        trandId = in.readString();
        tranType = in.readInt();
        declineReason = in.readString();
        issueFee = (BigDecimal) in.readSerializable();
        issueCurrency = in.readInt();
        abonentReceiver = in.readString();
        toAlias = in.readString();
        toAliasServiceId = in.readInt();
        payloadQR = in.readParcelable(Uri.class.getClassLoader());
        additionalAttributes = in.createTypedArrayList(AdditionalAttribute.CREATOR);
    }

    /**
     * Returns a fresh empty list when none was loaded; that list is not stored, so adding to it
     * changes neither the row nor isPayment.
     */
    public List<TemplateValue> getValues() {
        return custVendorAcctList == null ? new ArrayList<>() : custVendorAcctList;
    }

    public String getMessage() {
        return null;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getCurrency() {
        return currency;
    }

    public HistoryRow(){}

    /**
     * Builds a row locally from a request/response pair. Amount and Currency are parsed from the
     * request's string values, e.g. "12.50" gives a BigDecimal of 12.50 with scale 2 and "12"
     * gives 12; a non-numeric value throws NumberFormatException, and a missing Amount makes the
     * BigDecimal constructor throw. TextParams becomes toAcct. Fields not set here keep their
     * defaults: custVendorAcctList stays null, so isPayment is false, and tranType, toMbr and the
     * other ints are 0.
     */
    public HistoryRow(PBRequest request, PBResponse response, Date date){
        this.approvalCode = response.getApprovalCode();
        this.responseCode = response.getResponseCode();
        this.amount = new BigDecimal(request.get("Amount"));
        this.currency = Integer.parseInt(request.get("Currency"));
        this.comment = response.getTextMessage();
        this.toAcct = request.get("TextParams");
        this.date = date;
    }

    public Date getDateTime() {
        return date;
    }

    public String getToAcct() {
        return toAcct == null ? "" : toAcct;
    }

    public String getFromAcct() {
        return fromAcct == null ? "" : fromAcct;
    }

    public String getToPan() {
        return toPan == null ? "" : toPan;
    }

    /**
     * Unlike getToPan, this can return null.
     */
    public String getToPanToShow() {
        return toPanToShow;
    }

    /**
     * Shares getComment's value, so the title is never null and is empty when no comment came with
     * the row.
     */
    public String getTitle() {
        return getComment();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getToMbr() {
        return toMbr;
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public String getApprovalCode() {
        return approvalCode == null ? "" : approvalCode;
    }

    public int getTranType() {
        return tranType;
    }

    /**
     * Returns null when no decline reason was supplied; there is no empty-string default here.
     */
    public String getDeclineReason() {
        return declineReason;
    }

    public BigDecimal getIssueFee() {
        return issueFee;
    }

    public String getAbonentReceiver() {
        return abonentReceiver == null ? "" : abonentReceiver;
    }

    public String getToAlias() {
        return toAlias == null ? "" : toAlias;
    }

    public int getToAliasServiceId() {
        return toAliasServiceId;
    }

    public Uri getPayloadQR() {
        return payloadQR;
    }

    /**
     * True as soon as the list exists, whatever its size; rows built from a PBRequest and rows
     * whose data had no CustVendorAcct report false.
     */
    public boolean isPayment(){
        return custVendorAcctList != null;
    }

    /**
     * Same field as getDateTime.
     */
    public Date getDate() {
        return date;
    }

    public int getIssueCurrency() {
        return issueCurrency;
    }

    public String getTrandId() {
        return trandId;
    }

    /**
     * Linear scan in list order, so with duplicate ids the first match wins; null comes back both
     * when there are no attributes and when none has this id.
     */
    public AdditionalAttribute getAdditionalAttributeById(String id) {
        if (additionalAttributes == null)
            return null;

        for(AdditionalAttribute additionalAttribute : additionalAttributes){
            if(additionalAttribute.getId().equals(id))
                return additionalAttribute;
        }

        return null;
    }

    /**
     * Unlike getValues, returns null when nothing was loaded.
     */
    public List<TemplateValue> getCustVendorAcctList() {
        return custVendorAcctList;
    }

    /**
     * Compares responseCode, toMbr, outsideTransfer, trandId, tranType, date, fromAcct, toAcct,
     * approvalCode, toPan and abonentReceiver with null-safe checks; amount, currency, comment,
     * fees, aliases and attribute lists are ignored. Using getClass rather than instanceof means a
     * subclass instance never equals a plain HistoryRow.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || HistoryRow.class != obj.getClass())
            return false;

        HistoryRow row = (HistoryRow) obj;

        if (responseCode != row.responseCode)
            return false;
        if (toMbr != row.toMbr)
            return false;
        if (outsideTransfer != row.outsideTransfer)
            return false;
        if (trandId != null ? !trandId.equals(row.trandId) : row.trandId != null)
            return false;
        if (tranType != row.tranType)
            return false;
        if (date != null ? !date.equals(row.date) : row.date != null)
            return false;
        if (fromAcct != null ? !fromAcct.equals(row.fromAcct) : row.fromAcct != null)
            return false;
        if (toAcct != null ? !toAcct.equals(row.toAcct) : row.toAcct != null)
            return false;
        if (approvalCode != null ? !approvalCode.equals(row.approvalCode) : row.approvalCode != null)
            return false;
        if (toPan != null ? !toPan.equals(row.toPan) : row.toPan != null)
            return false;
        if (abonentReceiver != null ? !abonentReceiver.equals(row.abonentReceiver) : row.abonentReceiver != null)
            return false;

        return true;
    }

    /**
     * Mixes every field equals compares except trandId, using the usual 31 multiplier and counting
     * nulls as 0. Because it uses a subset of what equals checks, equal rows always hash alike;
     * adding a field here that equals does not compare would break that.
     */
    @Override
    public int hashCode() {
        int result = date != null ? date.hashCode() : 0;
        result = 31 * result + (fromAcct != null ? fromAcct.hashCode() : 0);
        result = 31 * result + (toAcct != null ? toAcct.hashCode() : 0);
        result = 31 * result + responseCode;
        result = 31 * result + (approvalCode != null ? approvalCode.hashCode() : 0);
        result = 31 * result + (toPan != null ? toPan.hashCode() : 0);
        result = 31 * result + toMbr;
        result = 31 * result + outsideTransfer;
        result = 31 * result + tranType;
        result = 31 * result + (abonentReceiver != null ? abonentReceiver.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the layout the Parcel constructor expects; dates go out as epoch
     * milliseconds or -1 for null, and the two BigDecimals go through Java serialization.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeString(fromAcct);
        dest.writeString(toAcct);
        dest.writeTypedList(custVendorAcctList);
        dest.writeSerializable(amount);
        dest.writeInt(currency);
        dest.writeInt(responseCode);
        dest.writeString(approvalCode);
        dest.writeString(comment);
        dest.writeInt(payType);
        dest.writeString(toPan);
        dest.writeString(toPanToShow);
        dest.writeInt(toMbr);
        dest.writeInt(outsideTransfer);
        dest.writeInt(payClass);
        dest.writeString(trandId);
        dest.writeInt(tranType);
        dest.writeString(declineReason);
        dest.writeSerializable(issueFee);
        dest.writeInt(issueCurrency);
        dest.writeString(abonentReceiver);
        dest.writeString(toAlias);
        dest.writeInt(toAliasServiceId);
        dest.writeParcelable(payloadQR, flags);
        dest.writeTypedList(additionalAttributes);
    }
}

/*
 * Models one saved transfer template: a source account, an optional destination account or PAN, an
 * amount with a numeric currency, a comment and extra attributes, all read from XML or JSON. The
 * type field is not filled in from the payload fields here;
 * TransferTemplateResponse.defineTransferTypes sets it after parsing. It does so by reading the
 * attributes whose ids are the NBC constants through getAdditionalAttributeById. The template also
 * implements SearchItem, so the search feature uses its seqNo, comment, currency and amount.
 * writeToParcel and the Parcel constructor share one fixed field order.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.history.models.HistoryItem;

import app.search.SearchItem;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import ru.centrinvest.mobilebanking.R;

@Root
public class TransferTemplate implements Parcelable, SearchItem {

    /**
     * seqNo is the template's search id, and TransferTemplateResponse sorts templates by it.
     */
    @SerializedName("SeqNo")
    @Element(name = "SeqNo")
    public int seqNo;

    @SerializedName("FromAcct")
    @Element(name = "FromAcct")
    public String fromAccount;
    /**
     * When this is null or empty, defineTransferTypes does not treat the template as an account
     * transfer.
     */
    @SerializedName("ToAcct")
    @Element(name = "ToAcct", required = false)
    public String toAccount;

    @SerializedName("ToPAN")
    @Element(name = "ToPAN", required = false)
    public String toPan;
    @SerializedName("ToPANToShow")
    @Element(name = "ToPANToShow", required = false)
    public String toPanToShow;
    @SerializedName("ToMBR")
    @Element(name = "ToMBR", required = false)
    public int toMbr;

    @SerializedName("Amount")
    @Element(name = "Amount", required = false)
    public BigDecimal amount;
    @SerializedName("Currency")
    @Element(name = "Currency", required = false)
    public int currency;
    @SerializedName("Comment")
    @Element(name = "Comment", required = false)
    public String comment;

    @SerializedName("ExtraAuthApproved")
    @Element(name = "ExtraAuthApproved", required = false)
    public int extraAuthApproved;

    @SerializedName("MessToRecipient")
    @Element(name = "MessToRecipient", required = false)
    public String message;

    /**
     * This list is null when the element is absent; getAdditionalAttributeById returns null in
     * that case.
     */
    @ElementList(name = "AdditionalAttributes", required = false)
    public List<AdditionalAttribute> additionalAttributes;

    /**
     * These are the attribute ids that defineTransferTypes looks up to pick the template's type.
     */
    public static final String NBCPayeeIdType = "cp:AliasType";
    public static final String NBCTransferType = "cp:TransferType";
    public static final String NBCTransferSystem = "cp:TransferSystem";
    public static final String NBCFlag = "cp:NBC";

    /**
     * Set by defineTransferTypes after parsing; the parcel stores it as its enum ordinal.
     */
    public HistoryItem.ItemType type;

    public int getSeqNo() {
        return seqNo;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getToPan() {
        return toPan;
    }

    public String getToPanToShow() {
        return toPanToShow;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Both getComment and getTitle turn a null comment into "", so list and search code can show
     * the value without a null check.
     */
    public String getComment() {
        return comment == null ? "" : comment;
    }

    public String getTitle() {
        return comment == null ? "" : comment;
    }

    public String getToAcct() {
        return toAccount;
    }

    public int getToMbr() {
        return toMbr;
    }

    public int getCurrency() {
        return currency;
    }

    public int getExtraAuthApproved() {
        return extraAuthApproved;
    }

    public String getMessage() {
        return message;
    }

    public HistoryItem.ItemType getType() {
        return type;
    }

    public void setType(HistoryItem.ItemType type) {
        this.type = type;
    }

    /**
     * Walks the list in order and returns the first attribute whose id equals the given id. It
     * returns null when the list is missing or no attribute matches.
     */
    public AdditionalAttribute getAdditionalAttributeById(String id) {
        if (additionalAttributes == null)
            return null;
        for (AdditionalAttribute av : additionalAttributes) {
            if (av.getId().equals(id)) {
                return av;
            }
        }
        return null;
    }

    public List<TemplateValue> getValues() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.seqNo);
        dest.writeString(this.fromAccount);
        dest.writeString(this.toAccount);
        dest.writeString(this.toPan);
        dest.writeString(this.toPanToShow);
        dest.writeInt(this.toMbr);
        dest.writeSerializable(this.amount);
        dest.writeInt(this.currency);
        dest.writeString(this.comment);
        dest.writeInt(this.extraAuthApproved);
        dest.writeString(this.message);
        dest.writeTypedList(this.additionalAttributes);
        // -1 stands for a null type. Any other value is read back by indexing ItemType.values(),
        // so the enum order must be the same on both sides.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    public TransferTemplate() {
    }

    @Override
    public String getSearchId() {
        // For example, seqNo 17 gives the search id "17".
        return String.valueOf(seqNo);
    }

    @Override
    public int getSearchType() {
        return 128;
    }

    @Override
    public String getSearchableTitle() {
        return getTitle();
    }

    @Override
    public String getSearchableCurrency() {
        // The codes 978, 840 and 810 map to the localized EUR, USD and RUR labels. Any other code
        // is shown as its number, so 643 gives "643".
        switch (currency) {
            case 978:
                return App.instance.getResources().getString(R.string.search_currency_eur);
            case 840:
                return App.instance.getResources().getString(R.string.search_currency_usd);
            case 810:
                return App.instance.getResources().getString(R.string.search_currency_rur);
            default:
                return String.valueOf(currency);
        }
    }

    @Override
    public String getSearchableDate() {
        return "";
    }

    @Override
    public float getSearchableAmount() {
        // A null amount is searched as 0. The float conversion can lose precision on large or
        // finely scaled amounts.
        return amount != null ? amount.floatValue() : 0;
    }

    @Override
    public String getSearchTopic() {
        return App.instance.getResources().getString(R.string.search_topic_payments);
    }

    @Override
    public String getSearchDesc() {
        return "";
    }

    public TransferTemplate(Parcel in) {
        this.seqNo = in.readInt();
        this.fromAccount = in.readString();
        this.toAccount = in.readString();
        this.toPan = in.readString();
        this.toPanToShow = in.readString();
        this.toMbr = in.readInt();
        this.amount = (BigDecimal) in.readSerializable();
        this.currency = in.readInt();
        this.comment = in.readString();
        this.extraAuthApproved = in.readInt();
        this.message = in.readString();
        this.additionalAttributes = in.createTypedArrayList(AdditionalAttribute.CREATOR);
        int tmpType = in.readInt();
        // -1 restores null; any other value is used as an index into ItemType.values().
        this.type = tmpType == -1 ? null : HistoryItem.ItemType.values()[tmpType];
    }

    public static final Parcelable.Creator<TransferTemplate> CREATOR = new Parcelable.Creator<TransferTemplate>() {
        @Override
        public TransferTemplate createFromParcel(Parcel source) {
            return new TransferTemplate(source);
        }

        @Override
        public TransferTemplate[] newArray(int size) {
            return new TransferTemplate[size];
        }
    };
}

/*
 * Parses the list of transfer templates from a response and sorts it by seqNo once Simple XML
 * finishes reading it. It parcels the list after the superclass state. defineTransferTypes assigns
 * each template a HistoryItem.ItemType, using the template's NBC attributes and a checker that
 * says whether an account belongs to the user. Callers must run defineTransferTypes before a
 * template's getType returns anything but its previous value, which starts as null.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynevel.elvimex.ui.history.models.HistoryItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root
public class TransferTemplateResponse extends PBResponse {

    /**
     * The list starts empty, but unparceling can still make it null, because createTypedArrayList
     * returns null for a list written as null. That is why getTemplates guards against null.
     */
    @ElementList(name = "List", required = false)
    @Path("Response")
    @SerializedName("List")
    public List<TransferTemplate> templates = new ArrayList<>();

    public TransferTemplateResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<TransferTemplate> getTemplates() {
        // When the field is null, the caller gets a new empty list, and anything added to it is
        // not kept.
        return templates == null ? new ArrayList<>() : templates;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state goes first, and the constructor below reads it back first.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(templates);
    }

    private TransferTemplateResponse(Parcel in) {
        super(in);
        // The list is read after super(in), matching writeToParcel, which writes the superclass
        // state first.
        templates = in.createTypedArrayList(TransferTemplate.CREATOR);
    }

    public static final Parcelable.Creator<TransferTemplateResponse> CREATOR = new Parcelable.Creator<TransferTemplateResponse>() {
        @Override
        public TransferTemplateResponse createFromParcel(Parcel source) {
            return new TransferTemplateResponse(source);
        }

        @Override
        public TransferTemplateResponse[] newArray(int size) {
            return new TransferTemplateResponse[size];
        }
    };

    @Commit
    private void sort() {
        Collections.sort(templates, (lhs, rhs) -> {
            // Both seqNo values are widened to long and compared rather than subtracted. For
            // example, 3 against 10 returns -1, and equal numbers return 0.
            long lSeq = lhs.getSeqNo();
            long rSeq = rhs.getSeqNo();
            return lSeq < rSeq ? -1 : (lSeq == rSeq ? 0 : 1);
        });
    }

    /**
     * Each template starts as TransferToCard. Without the NBC flag attribute, a non-empty toAcct
     * decides the type: for example, "123" becomes TransferBetweenAccounts when
     * checker.isUserAccount("123") is true, and TransferToAccount otherwise.
     */
    public void defineTransferTypes(AccountsResponse.IUserAccountChecker checker) {
        for (TransferTemplate t : templates) {
            HistoryItem.ItemType type = HistoryItem.ItemType.TransferToCard;
            AdditionalAttribute nbc = t.getAdditionalAttributeById(TransferTemplate.NBCFlag);
            if (nbc != null) {
                AdditionalAttribute transferTypeAttr = t.getAdditionalAttributeById(TransferTemplate.NBCTransferType);
                // When the flag is present, the NBCTransferType attribute must exist with a
                // non-null value, or getVal() or the switch throws. The ToOtherBank branch has the
                // same precondition for NBCTransferSystem, and its RetailPay branch has it for
                // NBCPayeeIdType.
                switch (transferTypeAttr.getVal()) {
                    // "ToWallet" gives a wallet type at once. "ToOtherBank" goes on to the
                    // transfer system, and RetailPay then goes on to the payee id type.
                    case "ToWallet":
                        type = HistoryItem.ItemType.TransferNbcToWallet;
                        break;
                    case "ToOtherBank":
                        AdditionalAttribute transferSystemAttr = t.getAdditionalAttributeById(TransferTemplate.NBCTransferSystem);
                        switch (transferSystemAttr.getVal()) {
                            case "Bakong":
                                type = HistoryItem.ItemType.TransferNbcBakong;
                                break;
                            case "RetailPay":
                                AdditionalAttribute payeeIdTypeAttr = t.getAdditionalAttributeById(TransferTemplate.NBCPayeeIdType);
                                switch (payeeIdTypeAttr.getVal()) {
                                    case "PhoneNumber":
                                        type = HistoryItem.ItemType.TransferNbcRetailPaymentByPhone;
                                        break;
                                    case "AccountNumber":
                                        type = HistoryItem.ItemType.TransferNbcRetailPaymentByAccount;
                                        break;
                                    default:
                                        // An unknown RetailPay payee type falls back to the
                                        // account rule. With no account, the type is set back to
                                        // TransferToCard explicitly, which matches the starting
                                        // value.
                                        if (TextUtils.isEmpty(t.getToAcct())) {
                                            type = HistoryItem.ItemType.TransferToCard;
                                        } else {
                                            if (checker.isUserAccount(t.getToAcct())) {
                                                type = HistoryItem.ItemType.TransferBetweenAccounts;
                                            } else {
                                                type = HistoryItem.ItemType.TransferToAccount;
                                            }
                                        }
                                        break;
                                }
                                break;
                            default:
                                // Other transfer systems and other transfer types use the same
                                // account rule. Without an account, the type stays TransferToCard.
                                if (!TextUtils.isEmpty(t.getToAcct())) {
                                    type = checker.isUserAccount(t.getToAcct()) ? HistoryItem.ItemType.TransferBetweenAccounts : HistoryItem.ItemType.TransferToAccount;
                                }
                                break;
                        }
                        break;
                    default:
                        if (!TextUtils.isEmpty(t.getToAcct())) {
                            type = checker.isUserAccount(t.getToAcct()) ? HistoryItem.ItemType.TransferBetweenAccounts : HistoryItem.ItemType.TransferToAccount;
                        }
                        break;
                }
            } else {
                if (!TextUtils.isEmpty(t.getToAcct())) {
                    type = checker.isUserAccount(t.getToAcct()) ? HistoryItem.ItemType.TransferBetweenAccounts : HistoryItem.ItemType.TransferToAccount;
                }
            }
            // Every template in the list gets a type, and a type set by an earlier call is
            // overwritten.
            t.setType(type);
        }

    }
}

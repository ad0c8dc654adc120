/*
 * Holds one transfer's mode, its HistoryItem.ItemType and the template with the entered values,
 * and maps the type to titles, icons and search fields. As a SearchItem a transfer kind can be
 * listed in search. As a Parcelable it travels in intents, fragment arguments and saved state. The
 * parcel holds the mode ordinal, then the template, then the type ordinal, with -1 standing for a
 * null enum; the Parcel constructor reads them back in the same order.
 */
package com.cynevel.elvimex.ui.transfers.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.transfers.data.templates.ScheduleTransferTemplate;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.search.SearchItem;

import ru.centrinvest.mobilebanking.R;

public class Transfer implements SearchItem, Parcelable {
    /**
     * Written to the parcel by ordinal, so changing the order of the constants changes how stored
     * parcels are read back.
     */
    public enum Mode {
        CREATE_TEMPLATE,
        MAKE_TRANSFER
    }

    public Mode mode;
    public CommonTransferTemplate template;
    /**
     * Every switch on this type uses its ordinal, so reordering ItemType changes which title, icon
     * and topic each constant gets.
     */
    public HistoryItem.ItemType type;

    // switch cases in this class are HistoryItem.ItemType ordinals
    public String getTitle(Context ctx) {
        // type must be non-null, and for ordinal 9 the template must be too. Example: ordinal 9
        // whose toAcctOrEmpty() is empty gives fps_title, while a non-empty value gives the phone
        // title. Ordinals 12 and 13 share one title.
        switch (type.ordinal()) {
            case 3:
                return ctx.getString(R.string.transfer_local_title);
            case 1:
                return ctx.getString(R.string.transfer_to_card_title);
            case 2:
                return ctx.getString(R.string.transfer_to_account_title);
            case 5:
                return ctx.getString(R.string.transfer_to_phone_title);
            case 6:
                return ctx.getString(R.string.transfer_to_email_title);
            case 7:
                return ctx.getString(R.string.transfer_cash_by_code);
            case 8:
                return ctx.getString(R.string.transfer_by_requisites);
            case 9:
                if (TextUtils.isEmpty(template.toAcctOrEmpty())) {
                    return ctx.getResources().getString(R.string.fps_title);
                } else {
                    return ctx.getResources().getString(R.string.transfer_to_phone_title);
                }
            case 10:
                return ctx.getResources().getString(R.string.nbc_to_wallet_transfer_title);
            case 11:
                return ctx.getResources().getString(R.string.nbc_to_bakong_transfer_title);
            case 12:
            case 13:
                return ctx.getResources().getString(R.string.nbc_to_retail_payment_transfer_title);
            default:
                return ctx.getString(R.string.transfer_title);
        }
    }

    public String getTransferCode() {
        // Example: a ScheduleTransferTemplate with seqNo 42 gives "B42", and any other template
        // with seqNo 42 gives "A42".
        String flag = template instanceof ScheduleTransferTemplate ? "B" : "A";
        return flag + template.seqNo;
    }

    public static final Parcelable.Creator<Transfer> CREATOR = new Parcelable.Creator<Transfer>() {
        @Override
        public Transfer createFromParcel(Parcel parcel) {
            return new Transfer(parcel);
        }

        @Override
        public Transfer[] newArray(int i) {
            return new Transfer[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // -1 marks a null enum, which the Parcel constructor maps back to null. writeParcelable
        // records the template's class, so a ScheduleTransferTemplate comes back as that subclass.
        parcel.writeInt(mode == null ? -1 : mode.ordinal());
        parcel.writeParcelable(template, i);
        parcel.writeInt(type != null ? type.ordinal() : -1);
    }

    /**
     * Stores the given references as they are.
     */
    public Transfer(Mode mode, HistoryItem.ItemType type, CommonTransferTemplate itemTemplate) {
        this.mode = mode;
        this.template = itemTemplate;
        this.type = type;
    }

    /**
     * Uses the same type choices as getTitle: 10 and 11 share one icon, 12 and 13 share another,
     * and 9 depends on whether the template has a target account. App.instance must already be
     * set.
     */
    public Drawable getIcon() {
        switch (type.ordinal()) {

            case 3:
                return VectorDrawableCompat.create(App.instance.getResources(), R.drawable.to_my_account, null);
            case 2:
                return VectorDrawableCompat.create(App.instance.getResources(), R.drawable.to_external_account, null);
            case 1:
                return VectorDrawableCompat.create(App.instance.getResources(), R.drawable.to_card, null);
            case 5:
                return VectorDrawableCompat.create(App.instance.getResources(), R.drawable.by_sms, null);
            case 6:
                return VectorDrawableCompat.create(App.instance.getResources(), R.drawable.by_email, null);
            case 7:
                return VectorDrawableCompat.create(App.instance.getResources(), R.drawable.ic_cash_by_code, null);
            case 8:
                return VectorDrawableCompat.create(App.instance.getResources(), R.drawable.ic_transfer_by_requisites, null);
            case 12:
            case 13:
                return VectorDrawableCompat.create(App.instance.getResources(), R.drawable.ic_retail_pay, null);
            case 10:
            case 11:
                return VectorDrawableCompat.create(App.instance.getResources(), R.drawable.ic_bakong, null);
            case 9:
                if (TextUtils.isEmpty(template.toAcctOrEmpty())) {
                    return VectorDrawableCompat.create(App.instance.getResources(), R.drawable.ic_nspk_sbp, null);
                } else {
                    return VectorDrawableCompat.create(App.instance.getResources(), R.drawable.ic_fps_internal_transfer, null);
                }
            default:
                return App.instance.getResources().getDrawable(R.drawable.default_vendor);
        }
    }

    @Override
    public int getSearchType() {
        // Returns the same value for every Transfer, whatever its type.
        return 16;
    }

    @Override
    public String getSearchId() {
        // type must be non-null; the id comes from the ItemType constant.
        return type.id;
    }

    @Override
    public String getSearchableTitle() {
        // Covers fewer types than getTitle: ordinal 9 always gets fps_transfer_title whatever the
        // template holds, and ordinals 10 to 13 get the generic title.
        switch (type.ordinal()) {

            case 3:
                return App.instance.getString(R.string.transfer_local_title);
            case 2:
                return App.instance.getString(R.string.transfer_to_account_title);
            case 1:
                return App.instance.getString(R.string.transfer_to_card_title);
            case 7:
                return App.instance.getString(R.string.transfer_cash_by_code);
            case 5:
                return App.instance.getString(R.string.transfer_to_phone_title);
            case 6:
                return App.instance.getString(R.string.transfer_to_email_title);
            case 9:
                return App.instance.getString(R.string.fps_transfer_title);
            default:
                return App.instance.getString(R.string.transfer_title);

        }
    }

    @Override
    public String getSearchableDate() {
        // A transfer kind has no date, amount, currency or description, so these return empty
        // strings and zero.
        return "";
    }

    @Override
    public float getSearchableAmount() {
        return 0;
    }

    @Override
    public String getSearchableCurrency() {
        return "";
    }

    @Override
    public String getSearchDesc() {
        return "";
    }

    @Override
    public String getSearchTopic() {
        // Ordinals 8 to 13 have no topic of their own and fall to the generic search topic.
        switch (type.ordinal()) {
            case 2:
                return App.instance.getResources().getString(R.string.search_transfer_to_ext_account);
            case 1:
                return App.instance.getResources().getString(R.string.search_transfer_to_card);
            case 3:
                return App.instance.getResources().getString(R.string.search_transfer_to_my_account);
            case 7:
                return App.instance.getResources().getString(R.string.search_transfer_cash_by_code);
            case 6:
                return App.instance.getResources().getString(R.string.search_transfer_to_email);
            case 5:
                return App.instance.getResources().getString(R.string.search_transfer_to_phone);
            default:
                return App.instance.getResources().getString(R.string.search_transfer);
        }
    }

    public Transfer(Parcel parcel) {
        int iOrdinal = parcel.readInt();
        // The ordinal indexes values() directly, so the enum's order must match the one used when
        // writing; an out-of-range value throws.
        mode = iOrdinal == -1 ? null : Transfer.Mode.values()[iOrdinal];
        template = parcel.readParcelable(CommonTransferTemplate.class.getClassLoader());
        int headerIdx = parcel.readInt();
        type = headerIdx == -1 ? null : HistoryItem.ItemType.values()[headerIdx];
    }
}

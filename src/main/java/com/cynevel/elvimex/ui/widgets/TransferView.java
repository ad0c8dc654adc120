/*
 * A row with a logo, a title and an optional right icon that names a transfer type. Attributes
 * choose which right icon shows, the title color and whether the logo is hidden. setData, the
 * DataBindable entry point, then picks the title string and logo drawable from the item type's
 * ordinal.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cynevel.elvimex.ui.history.models.HistoryItem;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.ui.binding.LogoTitleBinding;
import app.ui.widgets.BindableAdapter;

import ru.centrinvest.mobilebanking.R;

public class TransferView extends LinearLayout implements BindableAdapter.DataBindable<HistoryItem.ItemType> {

    public LogoTitleBinding binding;

    public int type;
    public int textColor;
    public boolean hideIcon;

    public TransferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the logo and title layout into this view; the binding gives typed access to the
        // title, logo and right icon.
        binding = LogoTitleBinding.inflate(LayoutInflater.from(getContext()), this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TransferView);
        // Type 1 shows the edit icon, 2 shows chevron_right and 3 shows the drop-down vector; 0,
        // the default, and any other value hide the icon.
        type = a.getInteger(1, 0);
        // Falls back to text_color_primary when the attribute is absent.
        textColor = a.getColor(2, getResources().getColor(R.color.text_color_primary));
        hideIcon = a.getBoolean(0, false);

        a.recycle();

        switch (type) {
            case 1:
                binding.rightIconImage.setImageDrawable(getResources().getDrawable(R.drawable.edit));
                binding.rightIconImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                binding.rightIconImage.setImageDrawable(getResources().getDrawable(R.drawable.chevron_right));
                binding.rightIconImage.setVisibility(View.VISIBLE);
                break;

            case 3:
                binding.rightIconImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_drop_down, null));
                binding.rightIconImage.setVisibility(View.VISIBLE);
                break;

            default:
                binding.rightIconImage.setVisibility(View.GONE);
                break;
        }

        binding.titleText.setTextColor(textColor);
        // Only visibility changes here; setData still loads a logo into the hidden image.
        binding.logoImage.setVisibility(hideIcon ? View.GONE : VISIBLE);

        // Override layout params if there is no params from xml
        if (attrs == null) {
            // The int cast truncates the height to whole pixels.
            float height = context.getResources().getDimension(R.dimen.common_form_row_height);
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height));
            setBackgroundResource(R.drawable.selectable_item_background);
        }
    }

    /**
     * data must be non-null; reordering or inserting constants in the item type shifts these
     * positions and changes which title and logo appear.
     */
    @Override
    public void setData(HistoryItem.ItemType data) {
        // Cases are the declaration positions of the item types
        switch (data.ordinal()) {
            case 1:
                binding.titleText.setText(R.string.transfer_to_card_title);
                binding.logoImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.to_card, null));
                break;
            case 2:
                binding.titleText.setText(R.string.transfer_to_account_title);
                binding.logoImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.to_external_account, null));
                break;
            case 3:
                binding.titleText.setText(R.string.transfer_local_title);
                binding.logoImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.to_my_account, null));
                break;
            case 4:
            // Ordinals 4 and 9 share the fps_transfer_title string and the ic_nspk_sbp logo.
            case 9:
                binding.titleText.setText(R.string.fps_transfer_title);
                binding.logoImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_nspk_sbp, null));
                break;
            case 5:
                binding.titleText.setText(R.string.transfer_to_phone_title);
                binding.logoImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.by_sms, null));
                break;
            case 6:
                binding.titleText.setText(R.string.transfer_to_email_title);
                binding.logoImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.by_email, null));
                break;
            case 7:
                binding.titleText.setText(R.string.transfer_cash_by_code);
                binding.logoImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_cash_by_code, null));
                break;
            case 8:
                binding.titleText.setText(R.string.transfer_by_requisites);
                binding.logoImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_transfer_by_requisites, null));
                break;
            case 10:
                binding.titleText.setText(R.string.nbc_to_wallet_transfer_title);
                binding.logoImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_to_wallet, null));
                break;
            case 11:
                binding.titleText.setText(R.string.nbc_to_bakong_transfer_title);
                binding.logoImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_bakong, null));
                break;
            case 12:
            // Ordinals 12 and 13 share one title and logo.
            case 13:
                binding.titleText.setText(R.string.nbc_to_retail_payment_transfer_title);
                binding.logoImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_retail_pay, null));
                break;
            // Ordinal 0 and any ordinal above 13 change nothing, so a reused row keeps the title
            // and logo it showed before.
            default:
                break;
        }
    }
}

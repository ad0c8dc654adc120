/*
 * Shows one NBCBank as a row: its name as the title, and as its logo either a drawable named after
 * the participant code or, when none exists, the name's first letter in a shape. The constructor
 * inflates the LogoTitleBinding layout into this view and picks the right-hand icon from a styled
 * attribute; setData fills the row for each item.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynevel.elvimex.api.model.nbc.NBCBankListResponse;

import app.ui.binding.LogoTitleBinding;
import app.ui.widgets.BindableAdapter;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import ru.centrinvest.mobilebanking.R;

public class NBCBankView extends LinearLayout implements BindableAdapter.DataBindable<NBCBankListResponse.NBCBank> {

    public LogoTitleBinding binding;
    /**
     * Read once in the constructor; changing it later does not change the icon shown.
     */
    public int iconType;

    @Override
    public void setData(NBCBankListResponse.NBCBank item) {
        binding.titleText.setText(item.getBankName());

        final Context context = getContext();
        String bankCode = item.getParticipantCode();
        // For example, participant code "ABC" looks for the drawable ic_nbc_bank_abc in the app
        // package; getIdentifier returns 0 when none exists. The code must not be null, since
        // toLowerCase is called on it.
        String drawableName = "ic_nbc_bank_" + bankCode.toLowerCase();
        final int resourceId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        if (resourceId != 0) {
            binding.logoImage.setImageDrawable(VectorDrawableCompat.create(getResources(), resourceId, null));
            binding.logoImage.setVisibility(View.VISIBLE);
            binding.itemShapeText.setVisibility(View.GONE);
        } else {
            // Fallback letter: the first character of the bank name in upper case, or an empty
            // string when the name is null or empty, which TextUtils.isEmpty covers.
            binding.itemShapeText.setText(TextUtils.isEmpty(item.getBankName()) ? "" : item.getBankName().substring(0, 1).toUpperCase());
            binding.itemShapeText.setVisibility(View.VISIBLE);
            binding.logoImage.setVisibility(View.GONE);
        }
    }

    public NBCBankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = LogoTitleBinding.inflate(LayoutInflater.from(getContext()), this);

        // Reads the AccountView styleable at index 1; 1 is the edit icon, 2 a chevron, 3 a
        // drop-down arrow, and 0 or any other value hides the icon.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountView);
        iconType = typedArray.getInteger(1, 0);
        typedArray.recycle();
        switch (iconType) {

            default:
                binding.rightIconImage.setVisibility(View.GONE);
                break;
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
        }

        // Setup custom defaults
        if (attrs == null) {
            // A row created in code gets the common form row height and a selectable background,
            // as in MessagingView.
            float height = context.getResources().getDimension(R.dimen.common_form_row_height);
            setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) height));
            setBackgroundResource(R.drawable.selectable_item_background);
        }
    }

}

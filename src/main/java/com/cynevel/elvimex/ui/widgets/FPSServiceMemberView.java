/*
 * Displays the selected FPS service member as a row with a one-letter badge, its title, its Latin
 * title and a default-bank marker. When nothing is selected, it shows a choose prompt with a
 * question mark instead. The constructor puts the view into that prompt state and picks the
 * right-hand icon from the same display-mode attribute the card row uses. setServiceMember
 * switches between prompt and filled state and stores the member for getServiceMember.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevel.elvimex.api.model.fps.FPSServiceMember;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;


import ru.centrinvest.mobilebanking.R;

/** Виджет отображения выбранного участника FPS */
public class FPSServiceMemberView extends LinearLayout {

    public TextView logoShapeView;
    public TextView titleView;
    public TextView latinTitleView;
    public TextView defaultBankView;
    public ImageView rightIconView;

    public FPSServiceMember serviceMember;
    /**
     * Read from index 0 of the PBView style: 1 edit icon, 2 chevron, 3 drop-down arrow, anything
     * else hides the icon.
     */
    public int displayMode;

    public FPSServiceMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.layout_fps_member_view, this);
        logoShapeView = findViewById(R.id.fps_member_logo_shape);
        titleView = findViewById(R.id.text_fps_member_title);
        latinTitleView = findViewById(R.id.text_fps_member_title_latin);
        defaultBankView = findViewById(R.id.text_fps_member_default_bank);
        rightIconView = findViewById(R.id.right_icon);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PBView);
        displayMode = a.getInteger(0, 0);
        a.recycle();

        switch (displayMode) {
            case 1:
                rightIconView.setImageDrawable(getResources().getDrawable(R.drawable.edit));
                rightIconView.setVisibility(View.VISIBLE);
                break;
            case 2:
                rightIconView.setImageDrawable(getResources().getDrawable(R.drawable.chevron_right));
                rightIconView.setVisibility(View.VISIBLE);
                break;
            case 3:
                rightIconView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_drop_down, null));
                rightIconView.setVisibility(View.VISIBLE);
                break;
            default:
                rightIconView.setVisibility(GONE);
                break;
        }

        // Without XML attributes the row gets full width, the common form row height and a
        // selectable background.
        if (null == attrs) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.common_form_row_height));
            setLayoutParams(params);
            setBackgroundResource(R.drawable.selectable_item_background);
        }

        // Starts in the empty prompt state, the same as setServiceMember(null).
        titleView.setText(R.string.fps_choose_service_member);
        latinTitleView.setVisibility(GONE);
        logoShapeView.setText("?");
    }

    public void setServiceMember(FPSServiceMember serviceMember, boolean isRegistered) {
        this.serviceMember = serviceMember;

        // Null restores the prompt; the default-bank marker keeps whatever visibility it had.
        if (serviceMember == null) {
            titleView.setText(R.string.fps_choose_service_member);
            latinTitleView.setVisibility(GONE);
            logoShapeView.setText("?");
        } else {
            titleView.setText(serviceMember.getTitle());

            latinTitleView.setVisibility(VISIBLE);
            latinTitleView.setText(serviceMember.getLatinTitle());

            String title = serviceMember.getTitle();
            // The badge letter is the upper-cased first character of the title, for example
            // "north" gives "N"; an empty or null title leaves the badge blank.
            logoShapeView.setText(!TextUtils.isEmpty(title) ? title.substring(0, 1).toUpperCase() : "");

            // isRegistered controls only the default-bank marker.
            defaultBankView.setVisibility(isRegistered ? VISIBLE : GONE);
        }
    }

    public FPSServiceMember getServiceMember() {
        return serviceMember;
    }
}

/*
 * Shows one Messaging channel as a row: an icon for its protocol, a title built from the address
 * or the channel title, and the scheme as subtitle. The constructor inflates item_messaging,
 * requires all four row views, wraps them in an ItemRowBinding, and picks the right-hand icon from
 * a styled attribute. setData then fills the row for each item, through the views held in that
 * binding.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevel.elvimex.api.model.Messaging;

import app.ui.binding.ItemRowBinding;
import app.cache.PrefsStore;
import app.ui.widgets.BindableAdapter;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import app.util2.AppUtils;

import ru.centrinvest.mobilebanking.R;

public class MessagingView extends LinearLayout implements BindableAdapter.DataBindable<Messaging> {

    public ItemRowBinding views;

    public MessagingView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.item_messaging, this);

        // Every row view is required; a missing one fails the binding
        TextView messagingAddress = (TextView) findViewById(R.id.messaging_address);
        if (messagingAddress == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("messagingAddress"));
        }
        ImageView messagingImg = (ImageView) findViewById(R.id.messaging_img);
        if (messagingImg == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("messagingImg"));
        }
        TextView messagingScheme = (TextView) findViewById(R.id.messaging_scheme);
        if (messagingScheme == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("messagingScheme"));
        }
        ImageView rightIcon = (ImageView) findViewById(R.id.right_icon);
        if (rightIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("rightIcon"));
        }

        views = new ItemRowBinding(this,
                messagingAddress,
                messagingImg,
                messagingScheme,
                rightIcon);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MessagingView);
        // Index 0 of the MessagingView styleable: 1 is the edit icon, 2 a chevron, 3 a drop-down
        // arrow; 0 or any other value hides the right icon.
        int iconType = typedArray.getInteger(0, 0);
        typedArray.recycle();
        switch (iconType) {

            default:
                views.arrowImage.setVisibility(View.GONE);
                break;
            case 1:
                views.arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.edit));
                views.arrowImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                views.arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.chevron_right));
                views.arrowImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                views.arrowImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_drop_down, null));
                views.arrowImage.setVisibility(View.VISIBLE);
                break;
        }

        // Setup custom defaults
        if (attrs == null) {
            // A row created in code gets the common form row height and a selectable background.
            float height = context.getResources().getDimension(R.dimen.common_form_row_height);
            setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) height));
            setBackgroundResource(R.drawable.selectable_item_background);
        }
    }

    @Override
    public void setData(Messaging messaging) {

        views.subtitleText.setText(messaging.getSchemeToShow());
        // getAddress must not be null, since isEmpty is called on it; an empty address falls back
        // to the channel title.
        String title = messaging.getAddress();
        if (title.isEmpty()) {
            title = messaging.getChannelTitle();
        }
        // For protocol 1, a title made only of digits gets the phone mask. Any other title, for
        // example one containing a '+' or spaces, is replaced by a label: "this phone" when it
        // equals the stored phone number, otherwise "other phone".
        if (messaging.getChannelProtocol() == 1) {
            if (title.matches("\\d+")) {
                title = AppUtils.applyPhoneMask(title);
            } else {
                if (title.equals(PrefsStore.getPhoneNumber())) {
                    title = getResources().getString(R.string.messaging_this_phone);
                } else {
                    title = getResources().getString(R.string.messaging_other_phone);
                }
            }
        }
        if (messaging.getChannelProtocol() == 2) {
            // Protocol 2 masks every title, with no digit check.
            title = AppUtils.applyPhoneMask(title);
        }
        views.titleText.setText(title);

        // Protocols 1 and 2 share the SMS icon and 3 uses the email icon. Other values set an
        // empty drawable, so a row bound before keeps no earlier icon.
        switch (messaging.getChannelProtocol()) {
            case 1:
            case 2:
                views.iconImage.setImageResource(R.drawable.by_sms);
                return;
            case 3:
                views.iconImage.setImageResource(R.drawable.by_email);
                return;
            default:
                views.iconImage.setImageResource(R.drawable.empty);
        }
    }
}

/*
 * A row that shows a payment vendor's title, an optional parent title and a logo loaded from the
 * network with Picasso. The constructor reads whether the secondary title may show. setVendor
 * fills the texts and starts the logo request.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Vendor;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ru.centrinvest.mobilebanking.R;

public class VendorView extends RelativeLayout {
    public Vendor vendor;
    public TextView titleView;
    public TextView secondaryTitleView;
    public ImageView logoView;
    public boolean showSecondaryTitle;

    public VendorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_vendor_view, this);
        logoView = findViewById(R.id.image_vendor_logo);
        titleView = findViewById(R.id.text_vendor_title);
        secondaryTitleView = findViewById(R.id.text_vendor_secondary_title);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VendorView);
        // Defaults to true, so the parent title shows unless the attribute turns it off.
        showSecondaryTitle = a.getBoolean(0, true);
        a.recycle();

        // Override layout params if there is no params from xml
        if (attrs == null) {
            float height = context.getResources().getDimension(R.dimen.common_form_row_height);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)height));
            setBackgroundResource(R.drawable.selectable_item_background);
        }
    }

    public void setVendor(Vendor vendor){
        this.vendor = vendor;
        titleView.setText(vendor.getTitle());
        String parentTitleTxt = vendor.getParentTitle();
        // Shown only when allowed and the parent title is non-empty; otherwise it is GONE, which
        // also clears the previous vendor's line.
        if (showSecondaryTitle && parentTitleTxt != null && !parentTitleTxt.isEmpty()) {
            secondaryTitleView.setText(parentTitleTxt);
            secondaryTitleView.setVisibility(View.VISIBLE);
        } else {
            secondaryTitleView.setVisibility(View.GONE);
        }
        try {
            // The logo URL is the registry's logo prefix followed by the vendor account,
            // URL-encoded with UTF-8.
            RequestCreator request = Picasso.with(getContext()).load(App.paymentRegistry.getLogoUrlPrefix() + URLEncoder.encode(vendor.getAccount(), "UTF-8"));
            // The placeholder shows while the image loads; fit waits until logoView is measured
            // and scales the image to its size, and noFade skips the fade-in.
            request.placeholder(R.drawable.default_vendor);
            request.noFade();
            request.fit();
            request.into(logoView, null);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            e.printStackTrace();
        }
    }

    public Vendor getVendor() {
        return vendor;
    }
}

/*
 * Shows one saved payment template as a row: a title, the vendor name, an optional description
 * line and the vendor logo. The constructor inflates the row layout, caches its views and reads
 * the viewType attribute to pick the right-hand icon. setPayment fills the views from a
 * PaymentData. Scheduled details add a date and amount, and autopayment details add the recharge
 * threshold and may grey the vendor line. The logo loads through Picasso from the registry's logo
 * base URL plus the URL-encoded vendor account. When built without XML attributes, the view
 * supplies its own row height and background.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.cynevel.elvimex.App;
import app.payment.model.PaymentData;
import app.payment.template.AutopaymentSource;
import app.payment.template.PaymentDetails;
import app.payment.template.ScheduledPaymentDetails;
import app.ui.format.AmountFormatter;
import app.ui.format.DateUtils2;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ru.centrinvest.mobilebanking.R;

public class PaymentTemplateView extends RelativeLayout {

    public int viewType;

    public ImageView vendorLogo;
    public TextView titleText;
    public TextView vendorText;
    /**
     * Captured in the constructor so each setPayment can undo the grey colour an earlier
     * autopayment bind applied.
     */
    private ColorStateList defaultVendorTextColors;
    public TextView descriptionText;
    public ImageView rightIcon;

    public PaymentData payment;

    public void setPayment(PaymentData payment) {
        this.payment = payment;

        PaymentDetails source = payment.source;

        String title = source.title;
        // A null or empty template title falls back to the no-name string.
        if (TextUtils.isEmpty(title)) {
            title = getContext().getString(R.string.payments_templates_no_name);
        }

        titleText.setText(title);
        vendorText.setText(payment.vendor.getTitle());
        vendorText.setTextColor(defaultVendorTextColors);

        // Only scheduled and autopayment details show a description line; any other source hides
        // it.
        if (source instanceof ScheduledPaymentDetails) {
            ScheduledPaymentDetails scheduleDescription = (ScheduledPaymentDetails) source;

            descriptionText.setText(getContext().getString(
                    R.string.schedule_template_description_format,
                    DateUtils2.formatDate(scheduleDescription.date),
                    AmountFormatter.formatSpannedAmount(getContext(),
                            scheduleDescription.getAmount(), AmountFormatter.getCurrencyCode(getContext(), scheduleDescription.currency))));
            descriptionText.setVisibility(VISIBLE);
        } else if (source instanceof AutopaymentSource) {
            AutopaymentSource autoPaymentDescription = (AutopaymentSource) source;
            descriptionText.setText(getContext().getString(R.string.payments_autopayment_rechargetreshold,
                    autoPaymentDescription.rechargeThreshold));
            // Any status other than 10 greys the vendor line.
            if (autoPaymentDescription.status != 10) {
                vendorText.setTextColor(getContext().getResources().getColor(R.color.text_color_secondary));
            }
            descriptionText.setVisibility(VISIBLE);
        } else {
            descriptionText.setVisibility(GONE);
        }

        try {
            // The account is form-encoded, e.g. "12 34" becomes "12+34"; UTF-8 is always supported
            // in Java, so the catch is only there for the checked exception.
            RequestCreator request = Picasso.with(getContext())
                    .load(App.paymentRegistry.getLogoBaseUrl() + URLEncoder.encode(payment.vendor.getAccount(), "UTF-8"));
            // The placeholder shows until the logo loads; fit() scales it to the ImageView bounds,
            // and noFade() skips the fade-in.
            request.placeholder(R.drawable.default_vendor);
            request.noFade();
            request.fit();
            request.into(vendorLogo, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public PaymentData getPayment() {
        return payment;
    }

    public PaymentTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.layout_template_view, this);

        vendorLogo = (ImageView) findViewById(R.id.vendor_logo);
        titleText = (TextView) findViewById(R.id.text_template_title);
        vendorText = (TextView) findViewById(R.id.text_template_vendor);
        defaultVendorTextColors = vendorText.getTextColors();
        descriptionText = (TextView) findViewById(R.id.text_template_description);
        rightIcon = (ImageView) findViewById(R.id.right_icon);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PBView);
        // Reads the first PBView attribute; the default of 0 hides the right icon.
        viewType = attributes.getInteger(0, 0);
        attributes.recycle();

        switch (viewType) {
            case 1:
                rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.edit));
                rightIcon.setVisibility(VISIBLE);
                break;
            case 2:
                rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.chevron_right));
                rightIcon.setVisibility(VISIBLE);
                break;
            case 3:
                // The drop-down arrow is a vector resource, so it loads through
                // VectorDrawableCompat rather than getDrawable.
                Drawable icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_drop_down, null);
                rightIcon.setImageDrawable(icon);
                rightIcon.setVisibility(VISIBLE);
                break;
            default:
                rightIcon.setVisibility(GONE);
        }

        // With no XML attributes there are no layout params from a parent layout, so it sets a
        // full-width row of common_form_row_height and a selectable background itself.
        if (attrs == null) {
            float rowHeight = context.getResources().getDimension(R.dimen.common_form_row_height);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) rowHeight));

            setBackgroundResource(R.drawable.selectable_item_background);
        }
    }
}

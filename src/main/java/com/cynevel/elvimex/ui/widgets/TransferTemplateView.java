/*
 * A row that shows a saved transfer template: the transfer's icon and title, the template name
 * and, for scheduled templates, a line with the date and amount. The constructor inflates the
 * layout, looks up its views and picks the right-hand icon from an attribute. setTransfer then
 * fills those views from one Transfer.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.transfers.data.templates.ScheduleTransferTemplate;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.ui.format.AmountFormatter;
import app.ui.format.DateUtils2;

import ru.centrinvest.mobilebanking.R;

public class TransferTemplateView extends RelativeLayout{
    /**
     * Mode values are read from the PBView attribute; any other value, including the default 0,
     * hides the right icon.
     */
    public static final int MODE_SHOW_RIGHT_EDIT_ICON = 1;
    public static final int MODE_SHOW_RIGHT_ARROW = 2;
    private static final int MODE_SHOW_RIGHT_CHEVRON = 3;
    public Transfer transfer;
    public TextView vendorView;
    public ImageView vendorLogo;
    public TextView titleView;
    public TextView descriptionView;
    public ImageView rightIcon;

    public int mode;

    public TransferTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_template_view, this);

        vendorLogo = findViewById(R.id.vendor_logo);
        titleView = findViewById(R.id.text_template_title);
        vendorView = findViewById(R.id.text_template_vendor);
        descriptionView = findViewById(R.id.text_template_description);
        rightIcon = findViewById(R.id.right_icon);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PBView);
        mode = a.getInteger(0, 0);
        a.recycle();

        switch (mode) {
            case MODE_SHOW_RIGHT_ARROW:
                // Arrow mode shows chevron_right, while chevron mode below shows the drop-down
                // vector.
                rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.chevron_right));
                rightIcon.setVisibility(VISIBLE);
                break;
            case MODE_SHOW_RIGHT_CHEVRON:
                rightIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_drop_down, null));
                rightIcon.setVisibility(VISIBLE);
                break;
            case MODE_SHOW_RIGHT_EDIT_ICON:
                rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.edit));
                rightIcon.setVisibility(VISIBLE);
                break;
            default:
                rightIcon.setVisibility(GONE);
                break;
        }

        // Override layout params if there is no params from xml
        if (attrs == null) {
            // The int cast truncates the dimension to whole pixels.
            float height = context.getResources().getDimension(R.dimen.common_form_row_height);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)height));
            setBackgroundResource(R.drawable.selectable_item_background);
        }
    }

    public void setTransfer(Transfer transfer){
        this.transfer = transfer;
        // transfer and its template must be non-null, because both are dereferenced.
        vendorLogo.setImageDrawable(transfer.getIcon());
        vendorView.setText(transfer.getTitle(getContext()));
        final CommonTransferTemplate template =  transfer.template;
        String title = template.title;
        // A null or empty name falls back to the no-name string.
        if (TextUtils.isEmpty(title)) {
            title = getContext().getString(R.string.payments_templates_no_name);
        }
        titleView.setText(title);
        if (template instanceof ScheduleTransferTemplate) {
            final ScheduleTransferTemplate sTemplate = (ScheduleTransferTemplate) template;
            // The description is formatted from the schedule date and from amountOrZero with the
            // template currency.
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(getContext().getString(R.string.schedule_template_description_format, DateUtils2.formatDate(sTemplate.scheduleDate), AmountFormatter.formatAmountWithCurrency(getContext(), sTemplate.amountOrZero(), sTemplate.currency)));
        } else {
            // Hidden for other templates, so a reused row never keeps the schedule line of a
            // transfer shown before.
            descriptionView.setVisibility(View.GONE);
        }
    }

    public Transfer getTransfer() {
        return transfer;
    }

}

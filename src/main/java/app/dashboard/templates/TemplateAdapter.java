/*
 * Binds a mixed list into one row layout, with the same view type for every position. The object
 * at each position decides the title, the icon and which listener method a tap calls. items is
 * public and filled by the caller, and the adapter never calls a notify method itself, so whoever
 * changes items must notify. Each holder keeps the object it last bound, so the click handler set
 * once in its constructor acts on the row's current item.
 */
package app.dashboard.templates;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.squareup.picasso.Picasso;

import app.payment.model.PaymentData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * The dashboard's row of templates. items holds, in the order the dashboard puts them, an
 * optional QR-scan button, payment templates (PaymentData), transfer templates (Transfer) and the
 * add button; a tap is handed to the listener by the kind of the item.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateHolder> {

    /**
     * These are the non-template entries of items, and bind and onClick compare them by identity.
     */
    public enum ButtonType { QRScan, AddButton }

    public interface TemplateListener {
        void onPaymentTemplateClick(PaymentData payment);

        void onTransferTemplateClick(Transfer transfer);

        void onQrScanClick();

        void onAddTemplateClick();
    }

    public Context context;
    public TemplateListener listener;
    /**
     * bind and onClick handle only PaymentData, Transfer and ButtonType values.
     */
    public List<Object> items = new ArrayList<>();

    public TemplateAdapter(Context context, TemplateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard_template, parent, false));
    }

    @Override
    public void onBindViewHolder(TemplateHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public class TemplateHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        /**
         * This is the object last bound, read by the single click listener set in the constructor,
         * so a recycled holder reports the item it now shows.
         */
        public Object item;

        public TemplateHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.template_icon);
            title = (TextView) itemView.findViewById(R.id.template_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the first bind item is null, and without a listener a tap does
                    // nothing.
                    if (listener == null || item == null)
                        return;
                    if (item instanceof PaymentData)
                        listener.onPaymentTemplateClick((PaymentData) item);
                    else if (item instanceof Transfer)
                        listener.onTransferTemplateClick((Transfer) item);
                    else if (item == ButtonType.QRScan)
                        listener.onQrScanClick();
                    else if (item == ButtonType.AddButton)
                        listener.onAddTemplateClick();
                }
            });
        }

        public void bind(Object item) {
            this.item = item;
            // Cancels a logo load still pending from the item this recycled view showed before, so
            // that load cannot land on the new item's icon.
            Picasso.with(context).cancelRequest(icon);
            if (item instanceof PaymentData) {
                PaymentData payment = (PaymentData) item;
                String name = payment.source != null ? payment.source.title : null;
                // Unnamed templates show the same placeholder as the template lists.
                title.setText(TextUtils.isEmpty(name) ? context.getString(R.string.payments_templates_no_name) : name);
                // The default logo is set before any load starts, so a payment without a vendor
                // never keeps the previous item's picture.
                icon.setImageResource(R.drawable.default_vendor);
                if (payment.vendor != null) {
                    try {
                        // The vendor logo, as the template views load it.
                        Picasso.with(context)
                                .load(App.paymentRegistry.getLogoBaseUrl() + URLEncoder.encode(payment.vendor.getAccount(), "UTF-8"))
                                .placeholder(R.drawable.default_vendor)
                                .into(icon);
                    } catch (UnsupportedEncodingException e) {
                        // Java always supports UTF-8, so this branch only logs, and the default
                        // logo stays.
                        e.printStackTrace();
                    }
                }
            } else if (item instanceof Transfer) {
                Transfer transfer = (Transfer) item;
                String name = transfer.template != null ? transfer.template.title : null;
                title.setText(TextUtils.isEmpty(name) ? context.getString(R.string.payments_templates_no_name) : name);
                // Transfer templates get their drawable straight from the Transfer, with no
                // network load.
                icon.setImageDrawable(transfer.getIcon());
            } else if (item == ButtonType.QRScan) {
                title.setText(R.string.text_qr_scan);
                icon.setImageResource(R.drawable.ic_qr_scan);
            } else if (item == ButtonType.AddButton) {
                title.setText(R.string.dashboard_add_template);
                icon.setImageResource(R.drawable.ic_add_template);
            }
        }
    }
}

/*
 * Lists transfer templates in a RecyclerView, optionally split into sections whose String titles
 * also act as sticky headers for StickyHeaderDecoration. setTransfers rebuilds the mixed items
 * list from Transfer objects. When showHeaders is on, it adds a title each time the template kind
 * changes and records that title's index in headerPositions. Tapping a row starts TransferActivity
 * with the row's Transfer as an extra keyed by the Transfer class name.
 */
package app.nbc.transfers.lists;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.widgets.TransferTemplateView;

import app.ui.widgets.StickyHeaderDecoration;
import app.ui.widgets.TitleViewHolder;

import app.core.util.text.StringBuilderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ru.centrinvest.mobilebanking.R;

public class TransferTemplatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.HeaderCallbacks {
    public Context context;
    /**
     * Ascending header indices into items. The constructor creates the set and setTransfers
     * refills it; getHeaderPosition scans it in order.
     */
    public Set<Integer> headerPositions;
    public boolean showHeaders;
    public List<Object> items = new ArrayList();

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A Transfer uses the template layout (1) and a String uses the header layout (0); any
        // other item throws.
        if (this.items.get(position) instanceof Transfer) {
            return 1;
        }
        if (this.items.get(position) instanceof String) {
            return 0;
        }
        throw new RuntimeException("Unknown item type in recycler");
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        public TransferTemplateView templateView;

        public TemplateViewHolder(View view) {
            super(view);
            this.templateView = (TransferTemplateView) view.findViewById(R.id.transfer_template_view);
            // getTransfer is read at click time, so the click sends whichever Transfer was last
            // bound to this recycled holder.
            view.setOnClickListener(clicked -> {
                Intent intent = new Intent(TransferTemplatesAdapter.this.context, TransferActivity.class);
                intent.putExtra(Transfer.class.getName(), templateView.getTransfer());
                TransferTemplatesAdapter.this.context.startActivity(intent);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            return new TitleViewHolder(StringBuilderUtils.inflate(viewGroup, (int) R.layout.item_header, viewGroup, false));
        }
        if (i != 1) {
            return null;
        }
        return new TemplateViewHolder(StringBuilderUtils.inflate(viewGroup, (int) R.layout.list_item_transfer_template_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder b0Var, int i) {
        if (b0Var instanceof TitleViewHolder) {
            ((TitleViewHolder) b0Var).titleView.setText((String) this.items.get(i));
        }
        if (b0Var instanceof TemplateViewHolder) {
            ((TemplateViewHolder) b0Var).templateView.setTransfer((Transfer) this.items.get(i));
        }
    }

    @Override
    public void bindHeader(View view, int i) {
        ((TextView) view.findViewById(R.id.text_title)).setText((String) this.items.get(i));
    }

    @Override
    public boolean isSticky(int i) {
        return this.items.get(i) instanceof String;
    }

    /**
     * Returns the last header index not above i, or 0 before the first header. For example,
     * headers {0, 3} give 0 for i = 2 and 3 for i = 5.
     */
    @Override
    public int getHeaderPosition(int i) {
        int intValue = 0;
        for (Integer intValue2 : this.headerPositions) {
            if (i < intValue2.intValue()) {
                return intValue;
            }
            intValue = intValue2.intValue();
        }
        return intValue;
    }

    @Override
    public boolean isHeader(int i) {
        // Ignores i. Headers are on or off for the whole list, as chosen in the constructor.
        return this.showHeaders;
    }

    @Override
    public int getHeaderLayoutId(int i) {
        return R.layout.item_header;
    }

    /**
     * Sections follow only changes between neighbouring transfers, so kinds A, B, A produce three
     * titles, two of them with the same text.
     */
    public void setTransfers(List<Transfer> list) {
        this.items.clear();
        this.headerPositions.clear();
        // Starting from null makes the first transfer open a section whenever its kind is
        // non-null.
        CommonTransferTemplate.TemplateKind templateKind = null;
        for (Transfer next : list) {
            // A header is inserted whenever the template kind changes
            if (this.showHeaders && templateKind != next.template.getKind()) {
                templateKind = next.template.getKind();
                // The kind with ordinal 1 gets the schedules title and every other kind the
                // transfer-select title. Both branches read the same Resources.
                String string = (templateKind.ordinal() != 1 ? this.context.getResources() : this.context.getResources()).getString((templateKind.ordinal() != 1 ? R.string.transfer_select_fragment_title : R.string.payments_templates_tab_schedules));
                this.items.add(string);
                this.headerPositions.add(Integer.valueOf(this.items.indexOf(string)));
            }
            this.items.add(next);
        }
        this.notifyDataSetChanged();
    }

    /**
     * showHeaders is fixed here; both setTransfers and isHeader read it.
     */
    public TransferTemplatesAdapter(Context context2, boolean z) {
        this.context = context2;
        this.showHeaders = z;
        this.headerPositions = new TreeSet();
    }
}

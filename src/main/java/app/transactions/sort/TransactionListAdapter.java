/*
 * Adapter for a flat list that mixes day header rows and transaction rows and tells them apart by
 * the runtime class of each entry. The adapter never fills items itself. getItemViewType picks the
 * row kind, and onCreateViewHolder inflates the matching holder. onBindViewHolder writes either
 * the header title or the transaction's terminal location and its HH:mm time. getDay gives the
 * start-of-day value used as the grouping key.
 */
package app.transactions.sort;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.Transaction;

import app.ui.format.DateUtils2;
import app.ui.widgets.TitleViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * The client's card transactions grouped by day: a HeaderItem with the day, then that day's
 * TransactionItems (TransactionListFragment fills items).
 */
public class TransactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TRANSACTION = 1;

    /**
     * Entries must be HeaderItem or TransactionItem in display order. Any other object is treated
     * as a transaction row and fails the TransactionItem cast in onBindViewHolder.
     */
    public List<Object> items = new ArrayList<>();

    /**
     * The day a time falls on (its start), the key transactions are grouped by.
     */
    public Date getDay(Date time) {
        return DateUtils2.startOfDay(time);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof HeaderItem ? TYPE_HEADER : TYPE_TRANSACTION;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new TitleViewHolder(inflater.inflate(R.layout.item_header, parent, false));
        }
        return new TransactionHolder(inflater.inflate(R.layout.item_client_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // The holder's class follows from the view type chosen by getItemViewType, so the item
        // cast that matches each branch holds.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).titleView.setText(((HeaderItem) item).title);
        } else if (holder instanceof TransactionHolder) {
            Transaction transaction = ((TransactionItem) item).transaction;
            TransactionHolder transactionHolder = (TransactionHolder) holder;
            transactionHolder.locationText.setText(transaction.getTermLocation());
            // Only the clock time is shown, because the day is given by the header row above.
            transactionHolder.timeText.setText(DateUtils2.formatDateWithPattern(transaction.getTime(), "HH:mm"));
        }
    }

    /**
     * HeaderItem and TransactionItem are inner classes, not static ones, so code outside the
     * adapter must create them through an instance, as in adapter.new HeaderItem().
     */
    public class HeaderItem {
        public String title;
    }

    public class TransactionItem {
        public Transaction transaction;
    }

    public static class TransactionHolder extends RecyclerView.ViewHolder {
        public TextView locationText;
        public TextView timeText;

        public TransactionHolder(View itemView) {
            super(itemView);
            locationText = itemView.findViewById(R.id.transaction_location);
            timeText = itemView.findViewById(R.id.transaction_time);
        }
    }
}

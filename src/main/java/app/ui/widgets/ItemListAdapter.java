package app.ui.widgets;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters whose rows show the entries of items: a tap on an item row reports
 * its item to the click listener, and the item decoration, when given, is added to the list the
 * adapter is attached to and removed when it is detached.
 */
public abstract class ItemListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The adapter owns this list. Subclasses change it and must notify the adapter themselves.
     */
    public final List<T> items = new ArrayList<>();
    public final BindableAdapter.OnItemClickListener<T> clickListener;
    private final RecyclerView.ItemDecoration listDecoration;

    protected ItemListAdapter(BindableAdapter.OnItemClickListener<T> clickListener, RecyclerView.ItemDecoration decoration) {
        this.clickListener = clickListener;
        this.listDecoration = decoration;
    }

    /** Index in items of the item shown at the adapter position, or null for none. */
    protected abstract Integer itemIndexAt(int position);

    /** Makes a tap on the holder's row report the item it shows. */
    protected VH reportingClicks(final VH holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so a row moved since binding
                // still reports the right item.
                Integer index = itemIndexAt(holder.getAdapterPosition());
                // With no listener, or no item at that position, the tap is dropped.
                if (clickListener != null && index != null) {
                    clickListener.onItemClick(items.get(index));
                }
            }
        });
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Added on each attach and removed on detach, so reattaching does not stack duplicate
        // dividers. One instance used by two lists at once applies to both.
        if (listDecoration != null) {
            recyclerView.addItemDecoration(listDecoration);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (listDecoration != null) {
            recyclerView.removeItemDecoration(listDecoration);
        }
    }
}

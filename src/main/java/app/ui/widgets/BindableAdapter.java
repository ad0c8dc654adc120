package app.ui.widgets;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A plain list adapter whose rows are views that bind their own item (DataBindable). The views
 * come from the given factory, a tap on a row reports its item, and the divider decoration, when
 * given, is added to the list the adapter is attached to.
 */
public class BindableAdapter<T> extends ItemListAdapter<T, BindableAdapter.BindableViewHolder> {

    /**
     * Its views must implement DataBindable of T; otherwise onBindViewHolder fails with
     * ClassCastException.
     */
    public final ViewFactory viewFactory;
    public final RecyclerView.ItemDecoration decoration;

    public BindableAdapter(ViewFactory viewFactory, OnItemClickListener<T> clickListener, RecyclerView.ItemDecoration decoration) {
        super(clickListener, decoration);
        this.viewFactory = viewFactory;
        this.decoration = decoration;
    }

    /**
     * Replaces the rows with the given items.
     */
    public void setItems(List<T> newItems) {
        items.clear();
        // Null empties the list, the same as an empty one.
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Rebinds every row; no finer-grained change events are sent.
        notifyDataSetChanged();
    }

    @Override
    protected Integer itemIndexAt(int position) {
        // Positions map one to one onto items. NO_POSITION, for a row being removed or awaiting
        // layout, gives null, so the tap is ignored.
        return position != RecyclerView.NO_POSITION ? position : null;
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only item rows exist here, so every holder reports its taps.
        return reportingClicks(new BindableViewHolder(viewFactory.createView(parent)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BindableViewHolder holder, int position) {
        ((DataBindable<T>) holder.itemView).setData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class BindableViewHolder extends RecyclerView.ViewHolder {
        public BindableViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A row view that shows one item.
     */
    public interface DataBindable<T> {
        void setData(T data);
    }

    /**
     * Makes a row view (which must be DataBindable) for the given parent.
     */
    public interface ViewFactory {
        View createView(ViewGroup parent);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }
}

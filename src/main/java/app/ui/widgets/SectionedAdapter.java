package app.ui.widgets;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * A list of items with header rows between them. The caller fills items and headers (header text
 * by the index of the item it precedes) and the three position maps, then notifies the adapter:
 * headerItemIndexByPosition maps a header row's position to that item index,
 * itemIndexByPosition maps an item row's position to its index in items, and
 * headerPositionByPosition maps an item row's position to the position of its header. Item and
 * header rows are views that bind their own data (BindableAdapter.DataBindable); a tap on an item
 * row reports its item. The divider decoration is added to the list the adapter is attached to.
 */
public class SectionedAdapter<V extends View, T, H extends View, HT> extends ItemListAdapter<T, SectionedAdapter.SectionViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Keyed by the index in items of the first item under the header, not by position.
     */
    public final Map<Integer, HT> headers = new HashMap<>();
    public final Map<Integer, Integer> headerPositionByPosition = new HashMap<>();
    public final Map<Integer, Integer> itemIndexByPosition = new HashMap<>();
    /**
     * Items A, B, C with headers before A and C give rows H0, A, B, H2, C. The maps are then {0:0,
     * 3:2}, items {1:0, 2:1, 4:2} and header positions {1:0, 2:0, 4:3}.
     */
    public final Map<Integer, Integer> headerItemIndexByPosition = new HashMap<>();

    public final BindableAdapter.ViewFactory itemFactory;
    public final BindableAdapter.ViewFactory headerFactory;
    /**
     * The adapter never fills decoration.headerPositions; the caller keeps it in step with the
     * header rows.
     */
    public final DividerItemDecoration decoration;

    public SectionedAdapter(BindableAdapter.ViewFactory itemFactory, BindableAdapter.OnItemClickListener<T> clickListener,
                            BindableAdapter.ViewFactory headerFactory, DividerItemDecoration decoration) {
        super(clickListener, decoration);
        this.itemFactory = itemFactory;
        this.headerFactory = headerFactory;
        this.decoration = decoration;
    }

    @Override
    public int getItemCount() {
        // Every position below this count must appear in one of the two position maps.
        return items.size() + headerItemIndexByPosition.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Separate view types keep header and item views from being recycled into each other.
        return headerItemIndexByPosition.containsKey(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Header rows get no click listener, so taps on them do nothing.
            return new SectionViewHolder(headerFactory.createView(parent));
        }
        return reportingClicks(new SectionViewHolder(itemFactory.createView(parent)));
    }

    @Override
    protected Integer itemIndexAt(int position) {
        return itemIndexByPosition.get(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        Integer headerItemIndex = headerItemIndexByPosition.get(position);
        if (headerItemIndex != null) {
            ((BindableAdapter.DataBindable<HT>) holder.itemView).setData(headers.get(headerItemIndex));
            return;
        }
        // A position in neither map binds nothing and keeps the recycled view's old content.
        Integer index = itemIndexByPosition.get(position);
        if (index != null) {
            ((BindableAdapter.DataBindable<T>) holder.itemView).setData(items.get(index));
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public SectionViewHolder(View itemView) {
            super(itemView);
        }
    }
}

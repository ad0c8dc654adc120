/*
 * Spinner adapter that keeps its own item list and builds rows through view holders, with separate
 * holder hooks for the closed view and the drop-down list. A recycled view is reused only when it
 * carries the same view type in its type tag.
 */
package app.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public abstract class BaseSpinnerAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseAdapter {

    public LayoutInflater inflater;
    public List<T> items = new ArrayList<>();

    public BaseSpinnerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(Collection<T> items) {
        this.items.clear();
        // Copies into the adapter's own list, so later changes to the passed collection are not
        // seen; an empty collection clears the spinner.
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        int type = getItemViewType(position);

        // A recycled view is reused only if its stored type matches; otherwise a new holder is
        // made, with the holder stored in the default tag and the type in type_tag_id for the next
        // check.
        if (convertView == null || (int) convertView.getTag(R.id.type_tag_id) != type) {
            holder = createViewHolder(parent, type);
            convertView = holder.itemView;
            convertView.setTag(holder);
            convertView.setTag(R.id.type_tag_id, type);

        } else {
            //noinspection unchecked
            holder = (VH) convertView.getTag();
        }

        bindViewHolder(holder, position);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        VH holder;
        int type = getItemViewType(position);

        // Uses the same reuse rule as getView, with the drop-down hooks.
        if (convertView == null || (int) convertView.getTag(R.id.type_tag_id) != type) {
            holder = createDropDownViewHolder(parent, type);
            convertView = holder.itemView;
            convertView.setTag(holder);
            convertView.setTag(R.id.type_tag_id, type);

        } else {
            //noinspection unchecked
            holder = (VH) convertView.getTag();
        }

        bindDropDownViewHolder(holder, position);

        return convertView;
    }

    public abstract VH createViewHolder(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(VH holder, int position);

    public abstract VH createDropDownViewHolder(ViewGroup parent, int viewType);


    public abstract void bindDropDownViewHolder(VH holder, int position);

}

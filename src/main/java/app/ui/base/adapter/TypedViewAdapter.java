/*
 * Builds and binds drawer rows in getView, treating the adapter as a MainDrawerAdapter and
 * choosing a holder by view type. The type is stored in a tag, so a recycled row is reused only
 * for a row of the same type.
 */
package app.ui.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseViewHolder;

import com.cynevel.elvimex.ui.drawer.MainDrawerAdapter;

import ru.centrinvest.mobilebanking.R;

public abstract class TypedViewAdapter<VH extends RecyclerView.ViewHolder> extends BaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecyclerView.ViewHolder holder;
        int type = getItemViewType(position);

        // Both the tag check and the holder choice read this adapter's getItemViewType, so they
        // agree.
        if (convertView == null || (int) convertView.getTag(R.id.type_tag_id) != type) {
            // Drawer holder by view type: 0 compass, 1 header, otherwise menu item
            MainDrawerAdapter adapter = (MainDrawerAdapter) this;
            // The cast holds only when the concrete adapter is a MainDrawerAdapter.
            int viewType = adapter.getItemViewType(position);
            BaseViewHolder created;
            if (viewType == 0) {
                MainDrawerAdapter.UserHolder compassHolder = new MainDrawerAdapter.UserHolder(
                        adapter.inflater.inflate(R.layout.item_drawer_compas, parent, false),
                        adapter.clickListener, adapter.photo, adapter.showPhoto);
                created = compassHolder;
                // The type 0 holder is also kept on the adapter as userHolder, replacing any
                // earlier one.
                adapter.userHolder = compassHolder;
            } else if (viewType == 1) {
                created = new MainDrawerAdapter.SectionHolder(
                        adapter.inflater.inflate(R.layout.item_drawer_header, parent, false));
            } else {
                created = new MainDrawerAdapter.DrawerItemHolder(
                        adapter.inflater.inflate(R.layout.item_drawer_menu_item, parent, false));
            }
            holder = created;
            convertView = holder.itemView;
            convertView.setTag(holder);
            convertView.setTag(R.id.type_tag_id, type);

        } else {
            holder = (RecyclerView.ViewHolder) convertView.getTag();
        }

        // Type 0 rows are bound with the adapter's userName, and every other row with its item at
        // that position.
        MainDrawerAdapter adapter = (MainDrawerAdapter) this;
        ((BaseViewHolder) holder).bind(adapter.getItemViewType(position) != 0
                ? adapter.getItem(position)
                : adapter.userName);

        return convertView;
    }
}

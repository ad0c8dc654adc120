/*
 * Spinner adapter over DynamicAuthAddress items, built on BaseSpinnerAdapter. The base class
 * supplies the items list and the inflater, and calls this class to create and bind holders for
 * both the closed spinner and its drop-down list. Both kinds of row use one holder type, which
 * shows an address's full title and full address in two text views.
 */
package app.auth.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.DynamicAuthAddress;

import app.ui.base.BaseViewHolder;
import app.ui.base.adapter.BaseSpinnerAdapter;
import ru.centrinvest.mobilebanking.R;

public class AddressSpinnerAdapter extends BaseSpinnerAdapter<DynamicAuthAddress, RecyclerView.ViewHolder> {

    public AddressSpinnerAdapter(Context context) {
        super(context);
    }

    /**
     * The cast holds because both create methods return an AddressViewHolder. The position must
     * lie within items.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((AddressViewHolder) viewHolder).bind(items.get(position));
    }

    @Override
    public void bindDropDownViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((AddressViewHolder) viewHolder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent only supplies layout params and the spinner adds the
        // row itself.
        return new AddressViewHolder(inflater.inflate(R.layout.item_simple_spinner_drop_down, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createDropDownViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(inflater.inflate(R.layout.item_simple_spinner, parent, false));
    }

    public static class AddressViewHolder extends BaseViewHolder<DynamicAuthAddress> {

        public TextView channelView, addressView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            channelView = itemView.findViewById(R.id.dynamic_address_channel);
            addressView = itemView.findViewById(R.id.dynamic_address);
        }

        @Override
        public void bind(DynamicAuthAddress address) {
            // Both inflated layouts need the channel and address ids, because findViewById returns
            // null for an id that is not there.
            channelView.setText(address.getFullTitle());
            addressView.setText(address.getFullAddress());
        }

    }

}

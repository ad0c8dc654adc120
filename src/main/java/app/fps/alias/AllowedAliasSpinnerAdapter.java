/*
 * Spinner adapter over AllowedAlias items, which the base class keeps in items and inflates with
 * inflater. The collapsed view and the drop-down view use different layouts but the same holder
 * type and the same bind, so both show an entry identically. Entries flagged as "any" show a fixed
 * string and no address; every other entry shows its title and its value formatted as a phone
 * number.
 */
package app.fps.alias;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.fps.AllowedAlias;

import app.util2.AppUtils;

import app.ui.base.BaseViewHolder;
import app.ui.base.adapter.BaseSpinnerAdapter;
import ru.centrinvest.mobilebanking.R;

public class AllowedAliasSpinnerAdapter extends BaseSpinnerAdapter<AllowedAlias, RecyclerView.ViewHolder> {

    public AllowedAliasSpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // The collapsed spinner uses item_simple_spinner; the drop-down variant below uses
        // item_simple_spinner_drop_down.
        return new AllowedAliasViewHolder(inflater.inflate(R.layout.item_simple_spinner, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createDropDownViewHolder(ViewGroup parent, int viewType) {
        return new AllowedAliasViewHolder(inflater.inflate(R.layout.item_simple_spinner_drop_down, parent, false));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AllowedAliasViewHolder viewHolder = (AllowedAliasViewHolder)holder;
        // Position indexes items directly; this adapter adds no extra rows.
        viewHolder.bind(items.get(position));
    }

    @Override
    public void bindDropDownViewHolder(RecyclerView.ViewHolder holder, int position) {
        AllowedAliasViewHolder viewHolder = (AllowedAliasViewHolder)holder;
        viewHolder.bind(items.get(position));
    }

    public static class AllowedAliasViewHolder extends BaseViewHolder<AllowedAlias> {
        public TextView channelView;
        public TextView addressView;

        public AllowedAliasViewHolder(View itemView){
            super(itemView);

            channelView = itemView.findViewById(R.id.dynamic_address_channel);
            addressView = itemView.findViewById(R.id.dynamic_address);
        }

        @Override
        public void bind(AllowedAlias alias) {
            final String title;
            // An "any" entry gets the fps_alias_other string as its title and hides the address
            // view.
            if(alias.getIsAny()){
                title = App.instance.getString(R.string.fps_alias_other);
                addressView.setVisibility(View.GONE);
            } else {
                title = alias.getTitle();
                addressView.setVisibility(View.VISIBLE);
                // strip up to three leading zeros before formatting
                String value = alias.getValue().replaceAll("^0{1,3}", "");
                // At most three leading zeros are dropped, so "0000123" is masked as "0123".
                addressView.setText(AppUtils.applyPhoneMask(value));
            }

            // TextUtils.isEmpty is true for both null and "", so a missing title hides the channel
            // view rather than showing blank text.
            if(TextUtils.isEmpty(title)){
                channelView.setVisibility(View.GONE);
            } else {
                channelView.setVisibility(View.VISIBLE);
                channelView.setText(title);
            }
        }
    }
}

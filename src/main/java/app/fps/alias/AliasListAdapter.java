/*
 * Feeds a RecyclerView with a help block at position 0, a title row at position 1 and one row per
 * alias after that, and also supplies header callbacks for StickyHeaderDecoration. Callers fill
 * aliases and set accountsResponse before alias rows bind, since each alias row looks up its
 * linked account there. Tapping an alias row casts the adapter's context to FpsSetupActivity and
 * opens AddAliasFragment for the alias the row currently shows. Row positions and alias indexes
 * differ by two throughout: getItemCount, getItemViewType and onBindViewHolder all rely on that
 * offset.
 */
package app.fps.alias;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.fps.Alias;
import com.cynevel.elvimex.ui.fps.FpsSetupActivity;

import app.util2.AppUtils;

import app.ui.widgets.StickyHeaderDecoration;
import app.ui.widgets.TitleViewHolder;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class AliasListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.HeaderCallbacks{

    /**
     * Alias rows start at adapter position 2, so alias index i is shown at position i + 2.
     */
    public List<Alias> aliases = new ArrayList<>();
    /**
     * Must be non-null when an alias row binds, because onBindViewHolder calls getAcctByAcctField
     * on it for every alias.
     */
    public AccountsResponse accountsResponse;

    /**
     * Must be an FpsSetupActivity, because the alias row click handler casts it to that type.
     */
    public Context context;

    public AliasListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is the help block (type 0), position 1 the title (type 1), and every later
        // position is an alias (type 3); type 2 is never returned. For example, position 5 gives
        // type 3 and alias index 3.
        switch (position){
            case 0:
                return 0;
            case 1:
                return 1;
        }
        return 3;
    }

    @Override
    public boolean isHeader(int position) {
        // Only the help block at position 0 reports as not being a header; every position from 1
        // on reports true.
        switch (position){
            case 0:
                return false;
        }
        return true;
    }

    @Override
    public void bindHeader(View headerView, int headerPosition) {
        TextView textView = headerView.findViewById(R.id.text_title);
        textView.setText(R.string.fps_alias_list);
    }

    @Override
    public int getHeaderPosition(int itemPosition) {
        // Every item maps to the title row at position 1, so the decoration binds one header built
        // by bindHeader for the whole list.
        return 1;
    }

    @Override
    public int getHeaderLayoutId(int headerPosition) {
        return R.layout.item_header;
    }

    @Override
    public boolean isSticky(int itemPosition) {
            // Only the title row sticks; the help block and alias rows scroll normally.
            return (itemPosition == 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AliasViewHolder) {
            AliasViewHolder aliasViewHolder = (AliasViewHolder)holder;
            // the help text and the header come before the aliases
            Alias alias = aliases.get(position - 2);
            // Stored on the holder so the click listener opens the alias this row shows now, not
            // the one it was created for.
            aliasViewHolder .alias = alias;

            // strip up to three leading zeros before formatting
            String aliasVal = alias.getAlias().replaceAll("^0{1,3}", "");
            // At most three zeros are removed, so "0000123" becomes "0123" before the phone mask
            // is applied.
            aliasViewHolder .phoneNumberView.setText(AppUtils.applyPhoneMask(aliasVal));
            // The account title comes from accountsResponse by the alias's account field; the next
            // line falls back to the raw account value when that title is null or empty.
            String title = aliasViewHolder.getOuter().accountsResponse.getAcctByAcctField(alias.getAccount()).getTitle();
            aliasViewHolder.linkedAccountView.setText(App.instance.getString(R.string.fps_account, TextUtils.isEmpty(title) ? alias.getAccount() : title));
        }

        // The title row shows the same string that bindHeader puts on the sticky header.
        if(holder instanceof TitleViewHolder){
            TitleViewHolder viewHolder = (TitleViewHolder)holder;
            String text = App.instance.getString(R.string.fps_alias_list);
            viewHolder.titleView.setText(text);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // viewType comes from getItemViewType, so only 0, 1 and 3 are expected; any other value
        // throws.
        switch (viewType){
            case 3:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.item_alias, parent, false);
                viewHolder = new AliasViewHolder(view);
                break;
            case 0:
                viewHolder = new HelpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fps_help_text_view, parent, false));
                break;
            case 1:
                viewHolder = new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
                break;
                default:
                throw new RuntimeException("Unknown type in recycler");
        }
        return  viewHolder;
    }

    @Override
    public int getItemCount() {
        // The two fixed rows are counted even with no aliases, so an empty list still shows the
        // help block and the title.
        return aliases.size() + 2;
    }

    /**
     * Declared as an inner class so getOuter can reach the adapter's context and accountsResponse.
     */
    public class AliasViewHolder extends RecyclerView.ViewHolder{

        public Alias alias;
        public TextView phoneNumberView;
        public TextView linkedAccountView;

        public AliasViewHolder(View itemView) {
            super(itemView);
            phoneNumberView = itemView.findViewById(R.id.phone_number);
            linkedAccountView = itemView.findViewById(R.id.linked_account);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FpsSetupActivity activity = (FpsSetupActivity)getOuter().context;
                    // The second argument is the negation of the activity's isFirstScreen flag,
                    // and the fragment is added under the tag "AliasInfoFragment".
                    activity.addFragment(
                            AddAliasFragment.newInstance(alias.getAlias()),
                            !activity.isFirstScreen,
                            "AliasInfoFragment"
                    );
                }
            });
        }

        final AliasListAdapter getOuter(){
            return AliasListAdapter.this;
        }
    }

    /**
     * Binds nothing: the help block's content comes entirely from its layout.
     */
    public class HelpViewHolder extends RecyclerView.ViewHolder{

        public HelpViewHolder(View itemView) {
            super(itemView);
        }
    }
}

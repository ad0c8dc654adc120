/*
 * Builds one flat list from accounts and, when grouping, from String header rows with each type's
 * name. It also answers the sticky header decoration's queries from that same list. setAccounts
 * sorts a copy of the accounts, rebuilds items and headerPositions together, and refreshes the
 * whole view. getItemViewType, isHeader and the binders tell headers from accounts by checking for
 * String. getHeaderPosition searches headerPositions for the header that owns a row. A tap on an
 * account row starts an activity through the context passed to setAccounts.
 */
package app.ui.accounts;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.AbstractAccount;
import com.cynevel.elvimex.api.model.DepositAccount;
import com.cynevel.elvimex.ui.accounts.AccountActivity;
import com.cynevel.elvimex.ui.accounts.DepositAccountActivity;
import com.cynevel.elvimex.ui.widgets.AccountView;

import app.accountinfo.util.AccountComparator;
import app.ui.widgets.StickyHeaderDecoration;
import app.ui.widgets.TitleViewHolder;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ru.centrinvest.mobilebanking.R;

/**
 * Lists accounts (plain and deposit) ordered by type. When grouping, each type is preceded by a
 * String header row with the type's name, which the sticky header decoration also draws. A tap
 * opens the account screen, or the deposit screen for a deposit account.
 */
public class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.HeaderCallbacks {

    private static final int ITEM_HEADER = 0;
    private static final int ITEM_ACCOUNT = 1;

    public Context context;
    public List<Object> items = new ArrayList<>();
    /**
     * Positions in items that hold a header. A TreeSet iterates in ascending order, which
     * getHeaderPosition needs to stop at the first larger position.
     */
    public Set<Integer> headerPositions = new TreeSet<>();
    public boolean groupByType = false;

    public AccountListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller's list is copied, so the sort leaves it unchanged. A null list gives an empty
     * adapter. The stored context is replaced, so later taps start activities from the newest one.
     */
    public void setAccounts(List<AbstractAccount> accounts, Context context, boolean groupByType) {
        this.context = context;
        this.groupByType = groupByType;
        List<AbstractAccount> sorted = new ArrayList<>();
        if (accounts != null) {
            sorted.addAll(accounts);
        }
        // A header is added at every change of type. Accounts of one type get a single header only
        // if the sort leaves them next to each other.
        Collections.sort(sorted, new AccountComparator());
        items.clear();
        headerPositions.clear();
        // Starts at -1 so the first account always opens a header when grouping.
        int currentType = -1;
        for (AbstractAccount account : sorted) {
            // Example with grouping on and sorted types 1, 1, 2: items becomes [name1, a, b,
            // name2, c] and headerPositions becomes {0, 3}. With grouping off, no headers are
            // added.
            if (groupByType && currentType != account.getType()) {
                currentType = account.getType();
                // The size is read before the header is added, so the recorded value is the
                // header's own index.
                headerPositions.add(items.size());
                items.add(AppUtils.getAccountTypeName(context, currentType));
            }
            items.add(account);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? ITEM_HEADER : ITEM_ACCOUNT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_HEADER) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
        }
        return new AccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_account, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).titleView.setText((String) items.get(position));
        } else if (holder instanceof AccountViewHolder) {
            ((AccountViewHolder) holder).accountView.setAccount((AbstractAccount) items.get(position));
        }
    }

    @Override
    public int getHeaderPosition(int itemPosition) {
        // The last header at or before the position; 0 when there is none.
        int headerPosition = 0;
        // Example with headers at {0, 3}: position 4 gives 3, and position 2 stops at 3 and keeps
        // 0. With no headers the result is 0, which is then an account row.
        for (int position : headerPositions) {
            if (itemPosition < position) {
                break;
            }
            headerPosition = position;
        }
        return headerPosition;
    }

    @Override
    public int getHeaderLayoutId(int headerPosition) {
        return R.layout.item_header;
    }

    /**
     * headerPosition is expected to be the index of a String header. Passing an account's position
     * fails the cast.
     */
    @Override
    public void bindHeader(View header, int headerPosition) {
        ((TextView) header.findViewById(R.id.text_title)).setText((String) items.get(headerPosition));
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return items.get(itemPosition) instanceof String;
    }

    @Override
    public boolean isSticky(int itemPosition) {
        // Either every position is sticky or none is, depending only on the grouping flag from the
        // last setAccounts call.
        return groupByType;
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        public AccountView accountView;

        public AccountViewHolder(View itemView) {
            super(itemView);
            accountView = (AccountView) itemView.findViewById(R.id.to_account_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbstractAccount account = accountView.getAccount();
                    if (account == null) {
                        return;
                    }
                    // Deposit accounts open their own screen, and every other account type opens
                    // the general account screen.
                    Intent intent = new Intent(context, account instanceof DepositAccount
                            ? DepositAccountActivity.class : AccountActivity.class);
                    // The cast requires the account object to be Parcelable at run time.
                    intent.putExtra("account", (Parcelable) account);
                    context.startActivity(intent);
                }
            });
        }
    }
}

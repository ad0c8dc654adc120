/*
 * Shows accounts as AccountView rows in a RecyclerView and tracks one selected row. setAccounts
 * can add an "all accounts" entry with acct "0", sorts with AccountComparator and replaces the
 * shown list. A row tap passes that row's acct to selectAccount, which finds its index, refreshes
 * that row and hands the account to the listener. The selected-account getters read the list at
 * selectedIndex, so they need at least one account.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.ui.widgets.AccountView;

import app.accountinfo.util.AccountComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class AccountAdapter extends RecyclerView.Adapter {
	public Context context;
	public AccountSelectListener listener;

	public List<Account> accounts = new ArrayList<>();
	public int selectedIndex = 0;

	public AccountAdapter(Context context, AccountSelectListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		AccountView item = new AccountView(parent.getContext(), null);
		return new AccountViewHolder(item);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AccountViewHolder h = (AccountViewHolder)holder;
		Account a = accounts.get(position);
		h.accountView.setAccount(a);
	}

	@Override
	public int getItemCount() {
		return accounts.size();
	}

	/**
	 * The extra entry is added to the caller's own list before sorting, so the comparator decides
	 * where it lands; the sorted elements are then copied into accounts.
	 */
	public void setAccounts(List<Account> list, boolean all) {
		if (all) {
			Account a = new Account();
			a.setAcct("0");
			a.setTitle(context.getString(R.string.history_spinner_all_accounts));
			list.add(a);
		}
		Collections.sort(list, new AccountComparator());
		accounts.clear();
		accounts.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// The acct string parsed as a long becomes the row id, so the "all" entry gets id 0 and a
		// non-numeric acct throws NumberFormatException.
		return Long.valueOf(accounts.get(position).getAcct());
	}

	public void selectAccount(String acct) {
		// Starts at 0 so a null or unmatched acct selects the first row; on an empty list the get
		// below throws.
		selectedIndex = 0;
		if (acct != null) {
			for (Account a: accounts) {
				if (a.getAcct().equals(acct)) {
					selectedIndex = accounts.indexOf(a);
					break;
				}
			}
		}
		// Only the newly selected row is notified; the previously selected row is not redrawn
		// here.
		notifyItemChanged(selectedIndex);
		if (listener != null) {
			listener.onAccountSelected(accounts.get(selectedIndex));
		}
	}

	public List<Account> getAccounts() {
		return new ArrayList<>(accounts);
	}

	public Account getSelectedAccount() {
		return accounts.get(selectedIndex);
	}

	public String getSelectedAcct() {
		return accounts.get(selectedIndex).getAcct();
	}

	public interface AccountSelectListener {
		void onAccountSelected(Account a);
	}

	public class AccountViewHolder extends RecyclerView.ViewHolder {
		public AccountView accountView;

		public AccountViewHolder(View itemView) {
			super(itemView);
			accountView = (AccountView)itemView;
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectAccount(((Account) accountView.getAccount()).getAcct());
				}
			});
		}
	}
}

/*
 * Receives the accounts for the card creation form and fills the account adapter with the ones the
 * config store's filter keeps. It then preselects the first account in the card's picker, if the
 * picker has any. Errors and subscriptions are ignored.
 */
package app.card.info;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.ui.cards.CardCreateVCard;

import app.ui.adapters.AccountAdapter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class VCardAccountsCallback implements SingleObserver {
	public final CardCreateVCard card;
	public final AccountAdapter adapter;

	public VCardAccountsCallback(CardCreateVCard card, AccountAdapter adapter) {
		this.card = card;
		this.adapter = adapter;
	}

	@Override
	public void onSuccess(Object response) {
		AccountsResponse sa = (AccountsResponse) response;
		adapter.setAccounts(this.card.configStore.filterAccounts(sa.getAccounts()), false);

		// An empty picker list leaves no account selected; otherwise the first account's number is
		// selected.
		if (this.card.accountPicker.getAccounts().size() != 0) {
			this.card.accountPicker.selectAccount(((Account) this.card.accountPicker.getAccounts().get(0)).getAcct());
		}
	}

	@Override
	public void onSubscribe(Disposable d) {

	}

	@Override
	public void onError(Throwable e) {

	}
}

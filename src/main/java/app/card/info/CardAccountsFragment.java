/*
 * Lists the accounts linked to the card held by the host card activity. Cards are fetched first so
 * the card's account ids can be resolved, then accounts are fetched, narrowed to those ids and
 * handed to the adapter. The base fragment's progress indicator, swipe refresh and message area
 * report loading, empty results and errors. The refresh flag reaches only the accounts fetch, so
 * swipe refresh asks for fresh accounts while cards are always requested with false.
 */
package app.card.info;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.CardsResponse;
import com.cynevel.elvimex.ui.cards.CardActivity;

import app.banking.ops.PaymentRepository;
import app.ui.accounts.AccountListAdapter;
import app.ui.base.BaseFragment;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

import java.util.ArrayList;
import java.util.Set;

public class CardAccountsFragment extends BaseFragment {
	public AccountListAdapter accountsAdapter;
	public RecyclerView recyclerView;
	public CardsResponse cardsResponse;
	/**
	 * Holds the subscriptions of account loads so they can be dropped when the view is destroyed.
	 */
	private final CompositeDisposable accountsDisposables = new CompositeDisposable();

	@Override
	public int getLayoutId() {
		return R.layout.fragment_list;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		accountsAdapter = new AccountListAdapter(getActivity());

		recyclerView = view.findViewById(R.id.recycler_view_items);
		recyclerView.setAdapter(accountsAdapter);

		// The first load passes false; only onRefresh passes true.
		loadAccounts(false);
	}

	/**
	 * The host activity must be a CardActivity, because the card is read from it; any other host
	 * fails the cast.
	 */
	public void loadAccounts(final boolean refresh) {
		final Card card = ((CardActivity) getActivity()).card;

		// The progress spinner is skipped when swipe refresh already shows its own indicator.
		if (!swipeRefresh.isRefreshing()) {
			showProgress();
		}
		hideMessage();

		// the card's accounts are looked up in the cards, so those are loaded first
		PaymentRepository.getInstance().getCards(false).flatMap(cards -> {
			cardsResponse = cards;
			return PaymentRepository.getInstance().getAccounts(refresh);
		}).subscribe(new SingleObserver() {
			@Override
			public void onSuccess(Object o) {
				AccountsResponse response = (AccountsResponse) o;

				// Clearing and notifying before setAccounts keeps rows from the previous load off
				// screen while the new list is built.
				accountsAdapter.items.clear();
				accountsAdapter.notifyDataSetChanged();

				// cardsResponse was set in the flatMap step just before, so it holds the cards
				// fetched by this same load.
				Set accountId = cardsResponse.getAccountsForCard(card);
				ArrayList accounts = new ArrayList<>(response.getAccounts(accountId));

				accountsAdapter.setAccounts(accounts, getActivity(), true);

				// An empty filtered list shows the no-accounts message instead of a blank list.
				boolean noAccounts = accountsAdapter.items == null || accountsAdapter.items.isEmpty();
				if (noAccounts) {
					showMessage(getString(R.string.card_no_account_for));
				} else {
					hideMessage();
				}

				hideProgress();
				setRefreshing(false);
			}

			@Override
			public void onSubscribe(Disposable d) {
				accountsDisposables.add(d);
			}

			@Override
			public void onError(Throwable e) {
				hideProgress();
				// Falls back to toString when the error has no localized message.
				showMessage(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString());
				setRefreshing(false);
			}
		});
	}

	@Override
	public void onRefresh() {
		loadAccounts(true);
	}

	@Override
	public void onDestroyView() {
		// Clearing disposes pending loads so their callbacks do not reach a view that no longer
		// exists.
		accountsDisposables.clear();
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Prefetches the cards into cardsResponse with errors ignored; loadAccounts sets the field
		// again from its own fetch anyway.
		PaymentRepository.getInstance().getCards(false).subscribe(new SingleObserver() {
			@Override
			public void onSuccess(Object o) {
				CardsResponse cards = (CardsResponse) o;
				cardsResponse = cards;
			}

			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onError(Throwable e) {
			}
		});
		super.onCreate(savedInstanceState);
	}
}

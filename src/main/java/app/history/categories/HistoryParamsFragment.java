/*
 * Builds the screen where the user picks a period, an account and, in mode 0, a card before
 * opening a history list. Arguments from newInstance are read into mode, accountNumber and cardPan
 * in onCreate. onViewCreated then picks the request type by mode, wires the account and card
 * pickers to bottom-sheet dialogs, and loads accounts and cards from PaymentRepository. On
 * success, preselection runs in a fixed order: passed account, passed card, card count, first
 * account linked to the chosen card, then the first account overall. The show button copies
 * period, account and card into the shared request builder and starts the next activity.
 */
package app.history.categories;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.builders.HistoryRequestBuilder;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.CardsResponse;
import com.cynevel.elvimex.ui.history.HistoryActivity;
import com.cynevel.elvimex.ui.history.HistoryCategoryActivity;
import com.cynevel.elvimex.ui.widgets.AccountView;
import com.cynevel.elvimex.ui.widgets.CardView;
import com.cynevel.elvimex.ui.widgets.HistoryPeriodView;

import app.banking.ops.PaymentRepository;
import app.ui.base.BaseFragment;
import app.cards.list.CardListAdapter;
import app.ui.adapters.AccountAdapter;
import app.cards.dialogs.RecyclerBottomSheetDialog;

import androidx.core.util.Pair;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Set;

import ru.centrinvest.mobilebanking.R;

public class HistoryParamsFragment extends BaseFragment {

	/**
	 * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
	 * constants.
	 */
	private static final String ACCOUNT_NUMBER = "Account_number";
	private static final String CARD_PAN = "Card_pan";
	private static final String MODE = "Mode";

	/**
	 * accountNumber and cardPan may be null, in which case onSuccess falls back to default
	 * selections.
	 */
	public static HistoryParamsFragment newInstance(final int mode, final String accountNumber,
			final String cardPan) {

		final HistoryParamsFragment fragment = new HistoryParamsFragment();
		final Bundle args = new Bundle();
		args.putInt(MODE, mode);
		args.putString(ACCOUNT_NUMBER, accountNumber);
		args.putString(CARD_PAN, cardPan);
		fragment.setArguments(args);
		return fragment;
	}

	public HistoryPeriodView periodView;
	public AccountAdapter accountPicker;
	public CardListAdapter cardPicker;
	public AccountView accountView;
	public CardView cardView;

	public RecyclerBottomSheetDialog accountDialog;
	public BottomSheetDialog cardDialog;

	public CardsResponse cardsResponse;

	/**
	 * Stays 0 until onCreate reads the arguments, so getTitle and onViewCreated must run after
	 * onCreate.
	 */
	public int mode = 0;
	public String accountNumber;
	public String cardPan;

	public HistoryRequestBuilder historyRequest;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_history_params;
	}

	@Override
	public String getTitle() {
		switch (mode) {
		case 1:
			return getString(R.string.navigation_drawer_payments_history);
		case 2:
			return getString(R.string.navigation_drawer_transfers_history);
		default:
			return getString(R.string.navigation_drawer_oper_hist);
		}
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		final Bundle args = this.getArguments();
		if (args != null) {
			accountNumber = args.getString(ACCOUNT_NUMBER);
			cardPan = args.getString(CARD_PAN);
			mode = args.getInt(MODE);
		}
	}

	@Override
	public void onViewCreated(final View v, final Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		periodView = v.findViewById(R.id.history_period_view);

		accountView = v.findViewById(R.id.to_account_view);
		cardView = v.findViewById(R.id.card_view);

		// Modes 1 and 2 share createHistoryRequest and differ only in the IsCustAcct flag (true
		// for 1, false for 2), and they hide the card picker. Mode 0 uses createOperHistRequest
		// and keeps the card picker.
		switch (mode) {
		case 1:
		case 2:
			historyRequest = new HistoryRequestBuilder(RequestHelper.createHistoryRequest());
			historyRequest.setIsCustAcct(mode == 1);
			cardView.setVisibility(View.GONE);
			break;
		case 0:
			historyRequest = new HistoryRequestBuilder(RequestHelper.createOperHistRequest());
		}

		v.findViewById(R.id.history_params_show_hist_btn).setOnClickListener(v1 -> {
			// Nothing is sent unless the period passes validation.
			if (periodView.validate()) {
				periodView.applyValues(historyRequest);
				// The builder is reused across presses, so account and card are cleared first;
				// otherwise a card chosen on an earlier press would stay in a later request.
				historyRequest.clearAccount();
				historyRequest.clearPanAndMbr();
				// An account number of "0" means no account filter, so the account field stays
				// cleared. The account is expected to be set here, because the container is only
				// shown after onSuccess has applied one.
				if (!((Account) accountView.getAccount()).getAcct().equals("0")) {
					historyRequest.setAccount(((Account) accountView.getAccount()).getAcct());
				}
				// The card is added only in mode 0, where the card view is visible.
				if (mode == 0 && cardView.getCard() != null) {
					historyRequest.setPanAndMbr(cardView.getCard().getPan(), cardView.getCard().getMbr());
				}

				final Intent intent;
				switch (mode) {
				case 1:
				case 2:
					intent = new Intent(getActivity(), HistoryActivity.class);
					break;
				case 0:
					intent = new Intent(getActivity(), HistoryCategoryActivity.class);
					// Only the mode 0 target receives the selected account as an extra.
					intent.putExtra("account", (Parcelable) accountView.getAccount());
					break;
				default:
					return;
				}

				intent.putExtra("request", historyRequest.build());
				startActivity(intent);
			}
		});

		final ProgressBar progress = v.findViewById(R.id.progress);
		final LinearLayout container = v.findViewById(R.id.history_params_container);
		final TextView textView = v.findViewById(R.id.text);
		textView.setText(mode == 0 ? R.string.no_acccounts_for_operation_history : R.string.no_acccounts_for_history);

		// The CHANGING transition animates the container as child views change size, such as when
		// the card view switches between a card and a count.
		final LayoutTransition layoutTransition = new LayoutTransition();
		layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
		container.setLayoutTransition(layoutTransition);

		// applyAccount refills the card list first, so the cardsCount read next reflects the newly
		// chosen account's cards.
		accountPicker = new AccountAdapter(getContext(), account -> {
			applyAccount(this, account);
			cardView.setCardsCount(cardPicker.cardsCount);
			accountDialog.dismiss();
		});
		accountView.setOnClickListener(v1 -> {
			accountDialog = new RecyclerBottomSheetDialog(getContext(), getString(R.string.navigation_drawer_accts), accountPicker);

			// Hides the soft keyboard before the sheet opens, if any view has focus.
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getActivity().getCurrentFocus();
			if (view != null && imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			accountDialog.show();
		});

		cardPicker = new CardListAdapter(getActivity(), card -> {
			// A null card from the picker means no specific card, so the view shows the card count
			// instead.
			if (card == null) {
				cardView.setCardsCount(cardPicker.cardsCount);
			} else {
				cardView.setCard(card);
			}
			cardDialog.dismiss();
		});
		cardView.setOnClickListener(v1 -> {
			// A new dialog is created on every click and stored in cardDialog, which the picker
			// callback dismisses after a selection.
			cardDialog = new RecyclerBottomSheetDialog(getContext(), getString(R.string.account_tab_title_cards), cardPicker);

			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getActivity().getCurrentFocus();
			if (view != null && imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			cardDialog.show();
		});

		// The single emits a Pair of AccountsResponse and CardsResponse. onSubscribe hides the
		// content and shows the progress bar until a result arrives.
		PaymentRepository.getInstance().getAccountsAndCards(false).subscribe(new SingleObserver() {

			@Override
			public void onSubscribe(final Disposable d) {
				container.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(final Object o) {
				final Pair result = (Pair) o;
				if (!((AccountsResponse) result.first).getAccountForOperHistory().isEmpty()) {
					// cardsResponse must be stored before any applyAccount call, because
					// applyAccount reads it to filter cards.
					cardsResponse = (CardsResponse) result.second;
					// The second argument is true for modes 1 and 2 and false for mode 0.
					accountPicker.setAccounts(((AccountsResponse) result.first).getAccountForOperHistory(), mode != 0);

					// Передан номер счета
					if (accountNumber != null) {
						applyAccount(HistoryParamsFragment.this,
								((AccountsResponse) result.first).getAcctByAcctField(accountNumber));
					}

					// Передан PAN карты
					if (cardPan != null) {
						cardView.setCard(((CardsResponse) result.second).getCardByPan(cardPan));
					}

					// Карта не выбрана (по умолчанию)
					if (cardView.getCard() == null) {
						cardView.setCardsCount(cardPicker.cardsCount);
					}

					// Счет не выбран И выбрана карта (по умолчанию ПЕРВЫЙ счет у выбранной карты)
					if (accountView.getAccount() == null && cardView.getCard() != null) {
						// For example, if the card is linked to two accounts, both are looked up,
						// sorted by vendorCache, and the first after sorting is applied. If none
						// are linked, the message is shown and the method returns with the
						// container still hidden.
						final Set<String> accounts = ((CardsResponse) result.second).getAccountsForCard(cardView.getCard());
						final ArrayList<Account> linkedAccounts = new ArrayList<>();

						for (String acct : accounts) {
							linkedAccounts.add(((AccountsResponse) result.first).getAcctByAcctField(acct));
						}
						App.vendorCache.sortAccounts(linkedAccounts);


						if (linkedAccounts.isEmpty()) {
							textView.setVisibility(View.VISIBLE);
							return;
						} else {
							applyAccount(HistoryParamsFragment.this, linkedAccounts.get(0));
						}
					}

					// Счет не выбран (по умолчанию)
					if (accountView.getAccount() == null) {
						// This is the final fallback, used when neither a passed account nor a
						// card-linked account was applied.
						applyAccount(HistoryParamsFragment.this, accountPicker.getAccounts().get(0));
						cardView.setCardsCount(cardPicker.cardsCount);
					}

					container.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
				} else {
					// There are no accounts suitable for operation history, so only the
					// mode-specific message is shown.
					textView.setVisibility(View.VISIBLE);
				}
			}

			// On error the progress bar is hidden and the error text is shown.
			@Override
			public void onError(final Throwable e) {
				progress.setVisibility(View.GONE);
				if (e.getLocalizedMessage() != null) {
					textView.setText(e.getLocalizedMessage());
				}
				textView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Shows the account, then reloads the card picker with the cards for that account; the last
	 * flag is true only in mode 0. It is static and takes the fragment explicitly, so the
	 * anonymous observer can call it. cardsResponse must already be set.
	 */
	public static void applyAccount(final HistoryParamsFragment fragment, final Account account) {
		fragment.accountView.setAccount(account);
		fragment.cardPicker.setItems(fragment.cardsResponse.getCardsForAccount(account, true), true,
				fragment.mode == 0);
	}
}

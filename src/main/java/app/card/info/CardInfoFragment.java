/*
 * Shows the details of the card held by the host CardActivity and the controls that act on it.
 * onCreate caches the activity, and onViewCreated binds every view before calling onRefresh.
 * onRefresh fills the texts from activity.card, then shows or hides each action depending on
 * allowed services and the card's type and states. It also loads accounts and cards to pick a
 * primary account, which it stores on the activity for AccountClickListener. onPasswordChanged
 * sends a change-PIN request and reports the outcome through the activity's dialogs.
 */
package app.card.info;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.CardsResponse;
import com.cynevel.elvimex.services.ElviMexService;
import com.cynevel.elvimex.ui.cards.CardActivity;
import com.cynevel.elvimex.ui.widgets.AccountView;
import com.cynevel.elvimex.ui.widgets.CardView;

import app.banking.ops.PaymentRepository;
import app.elvimex.errors.ElviMexRequestException;
import app.failure.FailureEventConfig;
import app.failure.ErrorReportingRunnable;
import app.ui.format.DateUtils2;
import app.ui.base.BaseFragment;
import app.cards.dialogs.CardStateDialogFragment;
import app.cards.dialogs.CardStatusDialogFragment;
import app.cards.dialogs.InputDialogFragment;
import api.request.CalcCardCvv2Task;
import app.util2.AppUtils;

import androidx.core.util.Pair;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CardInfoFragment extends BaseFragment {

	/**
	 * Set in onCreate and read by onRefresh for the card. The account callback writes
	 * primaryAccount into it, and AccountClickListener later reads that value from here.
	 */
	public CardActivity activity;
	public TextView expireDateView;
	public TextView nameOnCardView;
	public TextView stateView;
	public TextView eStateView;
	public TextView lastUsedView;
	public ImageView changeStateButton;
	public ImageView changeEStateButton;
	public ViewGroup cvv2Layout;
	public RelativeLayout cardholderLayout;
	public RelativeLayout lastUsageLayout;
	public TextView cvv2View;
	public ImageView cvv2Button;
	public ViewGroup pinLayout;
	public ViewGroup panLayout;
	public TextView panView;
	public ImageView panToggleButton;
	public AccountView accountView;
	public CardView cardView;

	public TextView primaryAccountTitle;

	public ImageView pinButton;
	/**
	 * Copy of activity.card taken on each onRefresh. The click handlers read this field when
	 * clicked, so they act on the card from the latest refresh.
	 */
	public Card card;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_card_info;
	}

	@Override
	public void onPasswordChanged(String pin, String newPin) {
		// Builds the change-PIN request from the pin argument, the app-wide device id, the card
		// PAN and getMbr.
		String deviceId = App.deviceId;
		String panToSend = card.getPan();
		int sessionId = card.getMbr();

		PaymentRepository.getInstance().sendRequestCompletable(RequestHelper.createCardChangePIN(
				pin, deviceId, panToSend, sessionId
		)).subscribe(new CompletableObserver() {
			// The Disposable is not kept, so this request cannot be cancelled from the fragment.
			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onComplete() {
				activity.dismissProgressDialog();
				activity.showErrorDialog(2
						, App.instance.getResources().getString(R.string.card_info_change_pin_ok)
						, App.instance.getResources().getString(R.string.card_info_change_pin_ok_title)
						, false);
			}

			@Override
			public void onError(Throwable e) {
				activity.dismissProgressDialog();
				// Prefers the server's message when the error is an ElviMexRequestException whose
				// response and message are both non-null. Otherwise it uses the throwable's own
				// message, giving "<error text> (<message>)" either way.
				if ((e instanceof ElviMexRequestException) && (((ElviMexRequestException) e).response != null) && (((ElviMexRequestException) e).response.getMessage() != null)) {
					activity.showMessageDialog(App.instance.getResources().getString(R.string.card_info_change_pin_error) + " (" + ((ElviMexRequestException) e).response.getMessage() + ")", null);
				} else {
					activity.showMessageDialog(App.instance.getResources().getString(R.string.card_info_change_pin_error) + " (" + e.getMessage() + ")", null);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		card = activity.card;

		if (card != null) {
			cardView.setCard(card);

			// Expiry shows only a two-digit month, a dot and a four-digit year.
			expireDateView.setText(DateUtils2.formatDateWithPattern(card.getExpireDate(), "MM.yyyy"));

			nameOnCardView.setText(card.getNameOnCard());

			// The status text is a string resource looked up by name, so status 2 reads
			// "card_status_2".
			stateView.setText(AppUtils.getStringByName(activity, "card_status_" + card.getStatus()));

			int ecsStatus = card.getEcsStatus();
			// An ecsStatus of -1 maps to "card_e_status_not"; any other value n maps to
			// "card_e_status_n", so 4 gives "card_e_status_4".
			eStateView.setText(AppUtils.getStringByName(activity, ecsStatus == -1 ? "card_e_status_not" : "card_e_status_" + card.getEcsStatus()));

			lastUsedView.setText(DateUtils2.formatDateWithFormat(card.getLastUsed(), DateUtils2.dateLongTimeFormat));


			// The PAN row appears only for card type 3, the same type that enables CVV2 below.
			panLayout.setVisibility(card.getType() == 3 ? View.VISIBLE : View.GONE);
			// Starts from the display form when present; otherwise it masks the raw PAN.
			panView.setText(card.getPanToShow() == null ? AppUtils.maskCardNumber(card.getPan()) : card.getPanToShow());
			panView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Masked text containing '*' fails isDigitsOnly and is not copied. Returning
					// false then leaves the long click unconsumed.
					if (TextUtils.isDigitsOnly(panView.getText())) {
						ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("text/plain", panView.getText());
						clipboard.setPrimaryClip(clip);
						Toast.makeText(getActivity(), getResources().getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
						return true;
					}
					return false;
				}
			});
			// The eye toggle is offered only when the card has an unmasked display form.
			panToggleButton.setVisibility(TextUtils.isEmpty(card.getPanToShowNotMasked()) ? View.GONE : View.VISIBLE);
			panToggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Text without "***" is treated as currently revealed, so it is re-masked and
					// the icon set to visibility_off. Otherwise the unmasked form is shown,
					// falling back to the raw PAN.
					if (!panView.getText().toString().contains("***")) {
						panView.setText(card.getPanToShow() == null ? AppUtils.maskCardNumber(card.getPan()) : card.getPanToShow());
						panToggleButton.setImageResource(R.drawable.visibility_off);
					} else {
						panView.setText(TextUtils.isEmpty(card.getPanToShowNotMasked()) ? card.getPan() : card.getPanToShowNotMasked());
						panToggleButton.setImageResource(R.drawable.visibility);
					}
				}
			});
		}

		if (AppUtils.isServiceAllowed("ChangeCardAlias") && card.isCanChangeTitle()) {
			cardView.setRightIconClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The input dialog is prefilled with the current title, or with a placeholder
					// string when the title is empty.
					InputDialogFragment.newInstance("", getString(R.string.card_alert_edit_description), true, !card.getTitle().isEmpty() ? card.getTitle() : getResources().getString(R.string.card_empty_name)).show(requireActivity().getSupportFragmentManager(), null);
				}
			});
		} else {
			cardView.setRightImageVisibility(View.GONE);
		}

		////////////// card_change_state_btn visibility /////////////////////
		if ((AppUtils.isServiceAllowed("CardLock")
				&& (card.getSimplifiedState() == 1
				|| card.getSimplifiedState() == 5
				|| card.getSimplifiedState() == 6)
				|| AppUtils.isServiceAllowed("CardActivation") && card.getSimplifiedState() == 0) &&
				card.isCanChangeStatus()
				) {

			// Reached when CardLock is allowed and the simplified state is 1, 5 or 6, or
			// CardActivation is allowed and the state is 0, and in both cases the card allows
			// status changes. For example, state 0 with only CardLock allowed hides the button.
			changeStateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new CardStateDialogFragment();
					String title = getString(R.string.card_alert_edit_state);
					int simplifiedState = card.getSimplifiedState();
					CardStateDialogFragment dialog = new CardStateDialogFragment();
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					// The dialog receives the current simplified state as "old_state" alongside
					// its title.
					bundle.putInt("old_state", simplifiedState);
					dialog.setArguments(bundle);
					dialog.show(requireActivity().getSupportFragmentManager(), null);
				}
			});
		} else {
			changeStateButton.setVisibility(View.GONE);
		}
		////////////// card_change_e_state_btn visibility /////////////////////
		if (AppUtils.isServiceAllowed("ChangeECStatus") &&
				card.getEcsStatus() >= 0 &&
				card.isCanChangeStatus() &&
				card.getEcsStatus() != 1
				) {
			// Needs ChangeECStatus, a non-negative ecsStatus (which excludes the -1 "not" case),
			// permission to change status and a status other than 1. For example, ecsStatus 1
			// hides the button.
			changeEStateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new CardStatusDialogFragment();
					String title = getString(R.string.card_alert_edit_estate);
					int ecsStatus = card.getEcsStatus();
					CardStatusDialogFragment dialog = new CardStatusDialogFragment();
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					bundle.putInt("old_state", ecsStatus);
					dialog.setArguments(bundle);
					dialog.show(requireActivity().getSupportFragmentManager(), null);
				}
			});
		} else {
			changeEStateButton.setVisibility(View.GONE);
		}
		// Hides the last-usage row when formatting the last-used date produced empty text.
		if (TextUtils.isEmpty(lastUsedView.getText())) {
			lastUsageLayout.setVisibility(View.GONE);
		}

		if (AppUtils.isServiceAllowed("CalcVCardCVV2") && card.getType() == 3) {
			cvv2Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// While the field shows the mask, a click starts the CVV2 task under a
					// progress dialog; this handler itself never writes the value. A click on a
					// revealed value puts the mask and the visibility_off icon back.
					if (cvv2View.getText().equals("***")) {
						activity.showProgressDialog();
						// The CVV2 is calculated on the service's executor
						ElviMexService service = activity.getElviMexService();
						FailureEventConfig taskExecutor = service.taskRunner;
						CalcCardCvv2Task task = new CalcCardCvv2Task(service, card);
						// Wrapping the task in ErrorReportingRunnable hands any failure to the
						// same taskRunner.
						taskExecutor.executor.execute(new ErrorReportingRunnable(taskExecutor, task));
					} else {
						cvv2View.setText("***");
						cvv2Button.setImageResource(R.drawable.visibility_off);
					}
				}
			});
		} else {
			cvv2Layout.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(card.getNameOnCard())) {
			cardholderLayout.setVisibility(View.GONE);
		}

		// The result is a Pair holding the AccountsResponse first and the CardsResponse second.
		PaymentRepository.getInstance().getAccountsAndCards(false).subscribe(new SingleObserver() {
			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onSuccess(Object result) {
				AccountsResponse accResponse;
				CardsResponse cardResponse = (CardsResponse) ((Pair) result).second;
				List<Account> accounts = new ArrayList<>();
				accResponse = (AccountsResponse) ((Pair) result).first;
				// Ids of the accounts linked to this card. When there are none, accounts stays
				// empty and primaryAccount keeps whatever value it already had.
				Set<String> ids = cardResponse.getAccountsForCard(card);
				if (!ids.isEmpty()) {
					accounts = accResponse.getAccounts(ids);
				}

				// A single linked account is the primary one; otherwise the last one with status 3
				if (accounts.size() == 1) {
					activity.primaryAccount = accounts.get(0);
				} else {
					// The loop does not stop, so the last account with status 3 wins. If none has
					// status 3, the previous primaryAccount remains.
					for (Account account : accounts) {
						if (account.getStatus() == 3) {
							activity.primaryAccount = account;
						}
					}
				}
				Account primaryCardAcc = activity.primaryAccount;
				if (primaryCardAcc != null) {
					// The account row and its title appear together, and a click opens
					// AccountActivity through AccountClickListener.
					accountView.setAccount(primaryCardAcc);
					accountView.setVisibility(View.VISIBLE);
					primaryAccountTitle.setVisibility(View.VISIBLE);
					accountView.setOnClickListener(new AccountClickListener(CardInfoFragment.this));
				} else {
					accountView.setVisibility(View.GONE);
					primaryAccountTitle.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Throwable e) {
				if (j.b.a.a.f_2.c()) {
					h.c.a.a.a(e);
				}
			}
		});


		// The change-PIN control appears only for card type 1 when CardPINChange is allowed. It
		// opens the inherited change-password dialog.
		if (AppUtils.isServiceAllowed("CardPINChange") && card.getType() == 1) {
			pinButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showChangePasswordDialog(getContext().getString(R.string.card_info_new_pin), false, 4, 12, false, true);
				}
			});
		} else {
			pinLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Every view must be bound before onRefresh runs, because onRefresh writes into all of
		// them.
		expireDateView = (TextView) view.findViewById(R.id.card_info_expire);
		nameOnCardView = (TextView) view.findViewById(R.id.card_info_name_on_card);
		stateView = (TextView) view.findViewById(R.id.card_info_state);
		eStateView = (TextView) view.findViewById(R.id.card_info_e_state);
		lastUsedView = (TextView) view.findViewById(R.id.card_info_last_usage);
		changeStateButton = (ImageView) view.findViewById(R.id.item_card_change_state_img);
		changeEStateButton = (ImageView) view.findViewById(R.id.item_card_change_e_state_img);
		cvv2Layout = (ViewGroup) view.findViewById(R.id.card_info_layout_cvv2);
		cardholderLayout = (RelativeLayout) view.findViewById(R.id.card_info_layout_cardholder);
		lastUsageLayout = (RelativeLayout) view.findViewById(R.id.card_info_layout_lastusage);
		cvv2View = (TextView) view.findViewById(R.id.card_info_CVV2);
		cvv2Button = (ImageView) view.findViewById(R.id.item_card_view_cvv2);
		pinLayout = (ViewGroup) view.findViewById(R.id.card_info_layout_pin);
		pinButton = (ImageView) view.findViewById(R.id.item_card_view_pin);
		panLayout = (ViewGroup) view.findViewById(R.id.card_info_layout_pan);
		panView = (TextView) view.findViewById(R.id.card_info_pan);
		panToggleButton = (ImageView) view.findViewById(R.id.item_card_view_pan);
		accountView = (AccountView) view.findViewById(R.id.to_account_view);
		cardView = (CardView) view.findViewById(R.id.card_view);

		primaryAccountTitle = (TextView) view.findViewById(R.id.card_info_title_primary_account);

		onRefresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the host is a CardActivity; any other host throws ClassCastException
		// here.
		activity = (CardActivity) getActivity();
		setHasOptionsMenu(true);
	}
}

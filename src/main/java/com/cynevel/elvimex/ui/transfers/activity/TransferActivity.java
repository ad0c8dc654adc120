/*
 * Runs the transfer flow inside one fragment container. A Transfer, taken from the launching
 * intent or from saved state after recreation, decides which screen opens first. Later steps swap
 * in message, confirmation and completion screens through showFragment. Every screen goes under
 * the same "TRANSFER_FRAGMENT_TAG", so back handling, result forwarding and the choice-dialog
 * callback all find the current screen by that tag. The transfer field is shared by all steps, and
 * startTransfer keeps its background check's subscription so onDestroy can dispose it.
 */
package com.cynevel.elvimex.ui.transfers.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.transfers.data.templates.ScheduleTransferTemplate;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.util2.AppUtils;

import app.banking.ops.PaymentRepository;
import app.ui.base.BaseActivity;
import app.history.categories.HistoryDetailsFragment;
import app.payment.ui.flow.TransactionCompleteFragment;
import app.payment.ui.flow.TransactionConfirmationFragment;
import app.transfer.form.FpsCompleteFragment;
import app.transfer.form.TransferFragment;
import app.transfer.form.TransferMessageFragment;
import app.transfer.form.TransferSelectFragment;
import app.transfer.form.TransferQrFragment;
import app.transfer.form.NbcBankListFragment;
import app.transfer.form.NbcTransferTypeFragment;
import app.cards.dialogs.ChoiceDialogFragment;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;

import ru.centrinvest.mobilebanking.R;

public class TransferActivity extends BaseActivity implements TransferSelectFragment.OnTransferSelectListener, ChoiceDialogFragment.ChoiceListener {
    /**
     * Set in onCreate from the intent or saved state. onTransferSelected sets its type, and
     * onBackPressed replaces its template with an empty one of the same kind.
     */
    public Transfer transfer;
    /**
     * Set in startTransfer's onSubscribe and disposed in onDestroy, so the check's callbacks no
     * longer reach a destroyed activity. It stays null until startTransfer is first called.
     */
    private io.reactivex.disposables.Disposable availabilityCheck;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_container;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the class-name key that onCreate reads back when the activity is recreated.
        outState.putParcelable(Transfer.class.getName(), transfer);
    }

    @Override
    public void onDestroy() {
        if (availabilityCheck != null) {
            availabilityCheck.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar comes from the base class and may be absent; its navigation arrow runs the
        // same back logic as the system back button.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

        Fragment fragment;
        if (savedInstanceState != null) {
            // After recreation the saved fragment is restored and the method returns early, so
            // transfer is taken from the saved state instead of the intent.
            transfer = savedInstanceState.getParcelable(Transfer.class.getName());
            // If nothing is stored under this key, no screen is shown, yet the method still
            // returns without reading the intent.
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "TRANSFER_FRAGMENT_TAG");
            if (fragment != null) {
                showFragment(fragment, false);
                if (fragment instanceof TransferFragment) {
                    setTitle(getString(R.string.transfer_activity_title));
                } else if (fragment instanceof TransferSelectFragment) {
                    setTitle(R.string.transfer_select_fragment_title);
                    showFragment(fragment, false);
                }
            }
            return;
        }

        // With no extras, or no Transfer among them, transfer stays null and the activity opens
        // with an empty container.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            transfer = args.getParcelable(Transfer.class.getName());
        }

        if (transfer == null) {
            return;
        }

        // inner cases are HistoryItem.ItemType ordinals
        switch (transfer.mode) {
            case CREATE_TEMPLATE:
                // Example: ordinal 11 with neither nbcBank nor receiverParticipantCode set opens
                // NbcBankListFragment. Ordinal 0 opens the selector in template mode, so the type
                // is chosen later through onTransferSelected. Ordinal 12 is not listed here and
                // falls to the plain form.
                switch (transfer.type.ordinal()) {
                    case 0:
                        fragment = new TransferSelectFragment();
                        Bundle selectArgs = new Bundle();
                        selectArgs.putBoolean("EXTRA_IS_TEMPLATE", true);
                        fragment.setArguments(selectArgs);
                        break;
                    case 10:
                    case 11:
                    case 13:
                        // transfer.template must be non-null at this point. A bank or participant
                        // code already on the template skips the bank-list step.
                        if (transfer.template.nbcBank != null || transfer.template.receiverParticipantCode != null) {
                            fragment = TransferFragment.newInstance(transfer);
                        } else {
                            fragment = NbcBankListFragment.newInstance(transfer);
                        }
                        break;
                    case 14:
                        fragment = new NbcTransferTypeFragment();
                        break;
                    default:
                        fragment = TransferFragment.newInstance(transfer);
                        break;
                }
                showFragment(fragment, false);
                break;

            case MAKE_TRANSFER:
                // This switch has no case for ordinals 0 or 14, so those types open the form
                // directly. transfer.mode must be non-null, because switching on a null enum
                // throws NullPointerException.
                switch (transfer.type.ordinal()) {
                    case 4:
                        fragment = new TransferQrFragment();
                        Bundle qrArgs = new Bundle();
                        qrArgs.putParcelable(Transfer.class.getName(), transfer);
                        fragment.setArguments(qrArgs);
                        showFragment(fragment, false);
                        break;

                    case 10:
                    case 11:
                    case 13:
                        if (transfer.template.nbcBank != null || transfer.template.receiverParticipantCode != null) {
                            fragment = TransferFragment.newInstance(transfer);
                        } else {
                            fragment = NbcBankListFragment.newInstance(transfer);
                        }
                        showFragment(fragment, false);
                        break;

                    default:
                        fragment = TransferFragment.newInstance(transfer);
                        showFragment(fragment, false);
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        AppUtils.hideKeyboard(getCurrentFocus());
        // When steps are stacked, leaving the form resets the template so a later visit starts
        // blank. Leaving the completion or history-details screen resets it as well and closes the
        // activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("TRANSFER_FRAGMENT_TAG");
            if (fragment instanceof TransferFragment) {
                // The template's kind is kept: a ScheduleTransferTemplate becomes a new
                // ScheduleTransferTemplate, and anything else becomes a new
                // CommonTransferTemplate.
                transfer.template = transfer.template instanceof ScheduleTransferTemplate ? new ScheduleTransferTemplate() : new CommonTransferTemplate();
            }

            if ((fragment instanceof TransactionCompleteFragment) || (fragment instanceof HistoryDetailsFragment)) {
                transfer.template = transfer.template instanceof ScheduleTransferTemplate ? new ScheduleTransferTemplate() : new CommonTransferTemplate();
                finish();
            }

            getSupportFragmentManager().popBackStack();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("TRANSFER_FRAGMENT_TAG");

            // With nothing stacked, the form closes its activity directly; every other screen gets
            // the dispatcher's default back handling.
            if (fragment instanceof TransferFragment) {
                TransferFragment transferFragment = (TransferFragment) fragment;
                AppUtils.hideKeyboard(transferFragment.activity);
                transferFragment.activity.finish();
                return;
            }
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onTransferSelected(HistoryItem.ItemType type) {
        Fragment fragment;
        transfer.type = type;
        // cases are HistoryItem.ItemType ordinals
        switch (type.ordinal()) {
            case 10:
            case 11:
            case 12:
            case 13:
                fragment = NbcBankListFragment.newInstance(transfer);
                break;
            default:
                fragment = TransferFragment.newInstance(transfer);
                break;
        }
        showFragment(fragment, true);
    }

    /**
     * Replaces whatever is in the container and tags the new screen with the shared tag. With
     * saveBackStack set, a back-stack entry and an open transition are added, so popBackStack
     * restores the previous screen. commitAllowingStateLoss lets async callbacks commit even after
     * state has been saved, at the risk of the change being lost on recreation.
     */
    public void showFragment(Fragment fragment, boolean saveBackStack) {
        FragmentManager fm = getSupportFragmentManager(); FragmentTransaction ft;
        if (saveBackStack) {
            ft = fm.beginTransaction();
            ft.addToBackStack(null);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        } else {
            ft = fm.beginTransaction();
        }
        ft.replace(R.id.container_fragment, fragment, "TRANSFER_FRAGMENT_TAG");
        ft.commitAllowingStateLoss();
    }

    /**
     * The caller's data bundle gets transfer and request added to it. Ordinals 9 to 13 show
     * FpsCompleteFragment, pushed onto the back stack unless the current screen is the
     * confirmation. All other types show TransactionCompleteFragment without a back-stack entry.
     */
    public void showResponseFragment(PBRequest lastRequest, Bundle data) {
        boolean addToBackStack;
        Fragment transferCompleteFragment;
        // cases are HistoryItem.ItemType ordinals
        switch(this.transfer.type.ordinal()) {
            case 9:
            case 10:
            case 11:
            case 12:
            case 13: {
                dismissProgressDialog();
                PaymentRepository.getInstance().accountsCache = null;
                Fragment currentFrag = this.getSupportFragmentManager().findFragmentByTag("TRANSFER_FRAGMENT_TAG");
                Transfer transfer = this.transfer;
                transferCompleteFragment = new FpsCompleteFragment();
                data.putParcelable("transfer", transfer);
                data.putParcelable("request", lastRequest);
                transferCompleteFragment.setArguments(data);
                addToBackStack = !(currentFrag instanceof TransactionConfirmationFragment);
                break;
            }
            default:
                // lastRequest must be non-null. For a "GetBICRq" action on these types the method
                // returns without changing screens and leaves the progress dialog open.
                if (!lastRequest.getAction().equals("GetBICRq")) {
                    dismissProgressDialog();
                    PaymentRepository.getInstance().accountsCache = null;
                    HistoryItem.ItemType type = this.transfer.type;
                    Transfer transfer = this.transfer;
                    transferCompleteFragment = new TransactionCompleteFragment();
                    // The completion screen receives the enum constant's name, not its ordinal.
                    data.putString("OperationType", type.name());
                    data.putParcelable("transfer", transfer);
                    data.putParcelable("request", lastRequest);
                    transferCompleteFragment.setArguments(data);
                    addToBackStack = false;
                    break;
                }
                return;
        }

        showFragment(transferCompleteFragment, addToBackStack);
    }

    /**
     * Runs the repository's message check on an IO thread and handles its result on the main
     * thread. true pushes TransferMessageFragment with the transfer and both accounts. false and
     * errors both push the confirmation screen, so a failed check does not block the transfer.
     */
    public void startTransfer(Transfer transfer, Account fromAccount, Account toAccount, PBRequest lastRequest) {
        PaymentRepository repository = PaymentRepository.getInstance();
        // The template is taken from the transfer argument rather than this.transfer, so the check
        // uses whatever template the caller passed.
        CommonTransferTemplate template = transfer.template;
        Single.create((SingleOnSubscribe<Object>) emitter -> {
            // The repository receives the emitter and must complete it with a Boolean or an error;
            // until then neither screen is shown.
            repository.checkSendingMessageAllowed(template, emitter);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            @Override
            public void onSuccess(Object o) {
                // The emitted value must be a non-null Boolean; anything else fails on the cast or
                // on unboxing.
                Boolean isAvailable = (Boolean)o;
                TransferActivity.this.dismissProgressDialog();
                if (isAvailable) {
                    Fragment messageFragment = new TransferMessageFragment();
                    Bundle data = new Bundle();
                    data.putParcelable("transfer", transfer);
                    data.putSerializable("transaction_from", fromAccount);
                    data.putSerializable("transaction_to", toAccount);
                    // Put under the key "Request" only when present; the message screen must read
                    // that exact key.
                    if (lastRequest != null) {
                        data.putParcelable("Request", lastRequest);
                    }
                    messageFragment.setArguments(data);
                    TransferActivity.this.showFragment(messageFragment, true);
                } else {
                    TransferActivity.this.showFragment(TransactionConfirmationFragment.newTransferInstance(transfer, fromAccount, null, toAccount, lastRequest), true);
                }

            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                // Called synchronously inside subscribe on the calling thread, so the progress
                // dialog appears before the check starts.
                availabilityCheck = disposable;
                TransferActivity.this.showProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                TransferActivity.this.dismissProgressDialog();
                TransferActivity.this.showFragment(TransactionConfirmationFragment.newTransferInstance(transfer, fromAccount, null, toAccount, lastRequest), true);
            }
        });
    }

    /** The card scan (214) is started from this activity; its result goes to the form that asked. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TRANSFER_FRAGMENT_TAG");
        // Only the card-scan result is forwarded, and only while the form is the current screen;
        // other codes go to super alone.
        if (requestCode == 214 && fragment instanceof TransferFragment) fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Matches DialogInterface.OnClickListener's onClick signature, so it can be passed as a method
     * reference to close a dialog on click.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onPositiveClick2(int which) {
        // Only choice 0 acts. When the tagged screen is a TransferFragment, a toast is shown and
        // the activity closes. If no tagged screen exists, default back handling runs. A tagged
        // screen of another class makes the cast throw; that exception is swallowed, so nothing
        // happens.
        if (which == 0) {
            dismissProgressDialog();
            try {
                TransferFragment transferFragment = (TransferFragment)this.getSupportFragmentManager().findFragmentByTag("TRANSFER_FRAGMENT_TAG");
                if (transferFragment != null) {
                    Toast.makeText(this.getBaseContext(), this.getString(R.string.transfer_transfer_completed), Toast.LENGTH_SHORT).show();
                    AppUtils.hideKeyboard(transferFragment.activity);
                    transferFragment.activity.finish();
                } else {
                    getOnBackPressedDispatcher().onBackPressed();
                }
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onRequestResponse(PBRequest lastRequest, PBResponse response) {
        // Handles responses the same way as showResponseFragment's default branch, but builds a
        // fresh bundle and adds the response. The FPS branch is not applied, so every type ends on
        // TransactionCompleteFragment. "GetBICRq" responses change nothing.
        if (!lastRequest.getAction().equals("GetBICRq")) {
            this.dismissProgressDialog();
            PaymentRepository.getInstance().accountsCache = null;
            Transfer transfer = this.transfer;
            HistoryItem.ItemType type = transfer.type;
            Fragment transferCompleteFragment = new TransactionCompleteFragment();
            Bundle data = new Bundle();
            data.putString("OperationType", type.name());
            data.putParcelable("transfer", transfer);
            data.putParcelable("response", response);
            data.putParcelable("request", lastRequest);
            transferCompleteFragment.setArguments(data);
            this.showFragment(transferCompleteFragment, false);
        }

    }
}

/*
 * Screen where the user writes a message to the recipient before a transfer goes ahead. It reads
 * the transfer and an optional request from its arguments, limits the message length by transfer
 * type and keeps a live character counter. The action button stores the message in the template
 * and in the request when one is present. An FPS transfer without a destination account is then
 * sent at once through the repository with TransferSubscriber; any other transfer opens
 * TransactionConfirmationFragment with the accounts from the arguments. The fragment must be
 * hosted by a TransferActivity.
 */
package app.transfer.form;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.util2.AppUtils;

import app.banking.ops.PaymentRepository;
import app.payment.ui.flow.TransactionConfirmationFragment;
import app.transfers.callback.TransferSubscriber;
import app.ui.base.BaseFragment;
import app.ui.binding.InputFormBinding;
import app.ui.widgets.DebouncedClickListener;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.centrinvest.mobilebanking.R;

public class TransferMessageFragment extends BaseFragment {

    /**
     * Set in onAttach and later used for the title, fragment navigation and TransferSubscriber.
     */
    public TransferActivity activity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_transfer_message;
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // Any host other than TransferActivity fails here with a ClassCastException.
        activity = (TransferActivity) context;
        activity.setTitle(R.string.transfer_message_title);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each required view is looked up, and a missing one fails at once with an exception
        // naming it.
        final Button actionButton = (Button) view.findViewById(R.id.button_action);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("buttonAction"));
        }
        final TextInputEditText messageEdit = (TextInputEditText) view.findViewById(R.id.message);
        if (messageEdit == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("message"));
        }
        final TextInputLayout messageInput = (TextInputLayout) view.findViewById(R.id.message_input);
        if (messageInput == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("messageInput"));
        }
        final TextView supportText = (TextView) view.findViewById(R.id.message_support_text);
        if (supportText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("messageSupportText"));
        }
        final ScrollView rootScrollView = (ScrollView) view.findViewById(R.id.root_scroll_view);
        if (rootScrollView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("rootScrollView"));
        }

        // The root view itself is cast to ScrollView, so the layout's root must be a ScrollView.
        final InputFormBinding binding = new InputFormBinding((ScrollView) view, actionButton, messageEdit, messageInput, supportText, rootScrollView);
        final Transfer transfer = getArguments().getParcelable("transfer");
        final PBRequest request = getArguments().getParcelable("Request");

        // An FPS transfer without a destination account allows 140 characters; an FPS transfer
        // with one, and every other type, allows 750.
        final int lengthLimit;
        if (transfer.template.type == HistoryItem.ItemType.TransferFps && !TextUtils.isEmpty(transfer.template.toAcctOrEmpty())) {
            lengthLimit = 750;
        } else if (transfer.template.type == HistoryItem.ItemType.TransferFps) {
            lengthLimit = 140;
        } else {
            lengthLimit = 750;
        }

        if (!TextUtils.isEmpty(transfer.template.message)) {
            binding.inputField.setText(transfer.template.message);
        }

        binding.inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengthLimit)});
        binding.inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // The counter shows the current length against the limit and is refreshed on every
                // change.
                binding.textHint.setText(getString(R.string.transfer_message_length, s.length(), lengthLimit));
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // do nothing
            }
        });

        // The length filter and watcher are attached by now, so this second setText trims a longer
        // saved message to the limit and fills in the counter at once.
        binding.inputField.setText(transfer.template.message);
        binding.inputField.requestFocus();
        AppUtils.toggleKeyboard();
        binding.actionButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(final View v) {
                AppUtils.hideKeyboard(binding.inputField);
                final String message;
                if (binding.inputField.getText() != null) {
                    message = binding.inputField.getText().toString();
                } else {
                    message = "";
                }
                transfer.template.message = message;
                // The message is added to the request only when a request was passed in the
                // arguments.
                if (request != null) request.add("MessToRecipient", message);
                // Both accounts are read from the arguments at click time, and either may be
                // absent.
                final Account from = (Account) getArguments().getSerializable("transaction_from");
                final Account to = (Account) getArguments().getSerializable("transaction_to");
                // This branch tests transfer.type, while the length limit above tests
                // transfer.template.type.
                if (transfer.type == HistoryItem.ItemType.TransferFps && transfer.template.toAcctOrEmpty().isEmpty()) {
                    final PaymentRepository repository = PaymentRepository.getInstance();
                    // The send runs on the io scheduler, and TransferSubscriber handles its result
                    // on the main thread.
                    Single.create((SingleOnSubscribe<Object>) emitter -> repository.sendWithFeeConfirmation(request, emitter))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TransferSubscriber(activity, transfer, from));
                } else {
                    activity.showFragment(TransactionConfirmationFragment.newTransferInstance(transfer, from, null, to, request), false);
                }
            }
        });
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, keeping the
        // input in view; it is skipped when the activity has no window.
        if (activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }
}

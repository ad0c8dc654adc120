/*
 * Shows the result screen after a payment or transfer has succeeded. onCreateView reads the
 * request, the response and the operation type from the arguments. onViewCreated then switches on
 * the operation type's ordinal to fill optional info rows, and it may offer a button that saves
 * changes back to the source template. The details button is wired by setupDetailsButton, either
 * from a HistoryItem passed in the arguments or, when none is passed, from the first item that
 * loadHistory fetches by the response's transaction id. Template-update subscriptions are kept in
 * a CompositeDisposable that is cleared in onDestroyView.
 */
package app.payment.ui.flow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.builders.HistoryRequestBuilder;
import com.cynevel.elvimex.api.model.HistoryRow;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.database.PrepaidData;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.history.models.HistoryItem.ItemType;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;

import app.banking.ops.PaymentRepository;
import app.ui.format.AmountFormatter;
import app.ui.format.DateUtils2;
import app.ui.base.BaseFragment;
import app.history.categories.HistoryDetailsFragment;
import app.payment.model.PaymentData;
import app.transfer.templates.TransferRequestFactory;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Calendar;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * The fragment which contains some information about successful transaction and history details if
 * any and a possibility to template updates
 */
public class TransactionCompleteFragment extends BaseFragment {

    /**
     * Set from the "OperationType" argument; onViewCreated switches on its ordinal, and the
     * details click handler uses it to pick the host activity type.
     */
    public ItemType operationType;
    /**
     * Supplies the TextParams, Amount and Currency rows in the ordinal 7 branch and is also used
     * to build that branch's history row.
     */
    public PBRequest request;
    /**
     * Source of the approval code, the text message, the prepaid fields and the transaction id
     * that loadHistory filters on.
     */
    public PBResponse response;
    /**
     * Made visible only by setupDetailsButton or by the ordinal 7 branch.
     */
    public Button detailsButton;
    public Button templateUpdateButton;
    /**
     * Used only in the ordinal 16 branch.
     */
    public Button okButton;
    /**
     * Holds the template-update subscriptions so that destroying the view cancels any that are
     * still running.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.transaction_complete_fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the held subscriptions but keeps the composite usable, so a recreated
        // view can add new ones.
        disposables.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            request = args.getParcelable("request");
            response = getArguments().getParcelable("response");
            // valueOf needs the exact ItemType constant name; any other string throws
            // IllegalArgumentException.
            operationType = ItemType.valueOf(getArguments().getString("OperationType"));
            // The response is looked up under "response" first and then under "Response", so
            // either key works; the request is read only under "request".
            if (response == null) {
                response = getArguments().getParcelable("Response");
            }
        }
        app.util2.AppUtils.restoreSavedLocale(getActivity());
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * In this method details about operation will be displayed
     *
     * @param view               root view
     * @param savedInstanceState saved instance state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        detailsButton = view.findViewById(R.id.transaction_details);
        templateUpdateButton = view.findViewById(R.id.template_update);
        okButton = view.findViewById(R.id.button_ok);

        // Cases are ordinals of the operation type
        switch (operationType.ordinal()) {
            // Cases rely on the declaration order of ItemType, so inserting or reordering its
            // constants changes which branch runs; ordinal 15 reads a PaymentData from the
            // "payment" argument.
            case 15: {
                final PaymentData payment = (PaymentData) getArguments()
                        .getSerializable("payment");

                // Template update button
                if (payment.source.isChanged() &&
                        payment.source.id != 0
                        && payment.source.originalAcct != null) {
                    // The update button appears only when the source has changed, has a non-zero
                    // id and has a non-null originalAcct.
                    templateUpdateButton.setVisibility(View.VISIBLE);
                    templateUpdateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // No schedulers are set, so the callbacks run on whatever thread
                            // updateTemplate delivers on; onSubscribe stores the disposable before
                            // progress is shown.
                            PaymentRepository.getInstance().updateTemplate(payment)
                                    .subscribe(new io.reactivex.SingleObserver() {
                                        @Override
                                        public void onError(Throwable error) {
                                            // The error is passed to h.c.a.a.a only when
                                            // j.b.a.a.f_2.c() returns true; the toast and
                                            // hideProgress run in every case.
                                            if (j.b.a.a.f_2.c()) {
                                                h.c.a.a.a(error);
                                            }
                                            Toast.makeText(getActivity(),
                                                    App.instance.getString(R.string.error) +
                                                            " (" + error.getMessage() + ")",
                                                    Toast.LENGTH_LONG).show();
                                            hideProgress();
                                        }

                                        @Override
                                        public void onSuccess(Object value) {
                                            // updateTemplate emits a Boolean: true shows the saved
                                            // toast and disables the button, while false only
                                            // hides progress and leaves the button enabled.
                                            if ((Boolean) value) {
                                                Toast.makeText(getActivity(),
                                                        App.instance.getString(R.string.payments_template_saved),
                                                        Toast.LENGTH_SHORT).show();
                                                // Disabling the button after a save stops the same
                                                // template update from being sent twice from this
                                                // screen.
                                                templateUpdateButton.setEnabled(false);
                                            }
                                            hideProgress();
                                        }

                                        @Override
                                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                                            disposables.add(disposable);
                                            showProgress();
                                        }
                                    });
                        }
                    });
                }

                // A passed HistoryItem is used directly and the method returns, which skips
                // loadHistory; without one, the break leads to loadHistory after the switch.
                if (getArguments() != null && getArguments().containsKey("HistoryItem")) {
                    HistoryItem historyItem = getArguments().getParcelable("HistoryItem");
                    setupDetailsButton(historyItem);
                    return;
                }
                break;
            }
            // Ordinals 1 to 3 relabel the heading as a completed transfer and read a Transfer from
            // the "transfer" argument.
            case 1:
            case 2:
            case 3: {
                ((TextView) view.findViewById(R.id.proceed_text))
                        .setText(getResources().getString(R.string.transfer_transfer_completed));

                Transfer transfer = getArguments().getParcelable("transfer");

                // Template update button
                if (transfer.template.isChanged()
                        && transfer.template.seqNo != 0) {
                    // Shown only when the transfer's template has changed and has a non-zero
                    // seqNo.
                    templateUpdateButton.setVisibility(View.VISIBLE);
                    templateUpdateButton.setOnClickListener(view1 -> {
                        // Here the click handler shows progress itself and sends a Completable
                        // built by TransferRequestFactory, the same request kind that
                        // SaveTemplateAction sends.
                        showProgress();
                        disposables.add(PaymentRepository.getInstance()
                                .sendRequestCompletable(TransferRequestFactory.buildTemplateRequest(transfer.template))
                                .subscribe(() -> {
                                    hideProgress();
                                    Toast.makeText(getActivity(),
                                            App.instance.getString(R.string.payments_template_saved),
                                            Toast.LENGTH_SHORT).show();
                                    templateUpdateButton.setEnabled(false);
                                    // invalidateTransfers runs only after a successful save; the
                                    // error path just reports and hides progress.
                                    PaymentRepository.getInstance().invalidateTransfers();
                                }, e -> {
                                    if (j.b.a.a.f_2.c()) {
                                        h.c.a.a.a(e);
                                    }

                                    Toast.makeText(getActivity(),
                                            App.instance.getString(R.string.error)
                                                    + " (" + e.getMessage() + ")",
                                            Toast.LENGTH_LONG).show();
                                    hideProgress();
                                }));

                    });
                }

                if (getArguments() != null && getArguments().containsKey("HistoryItem")) {
                    HistoryItem historyItem = getArguments().getParcelable("HistoryItem");
                    setupDetailsButton(historyItem);
                    return;
                }
                break;
            }
            // Ordinals 5, 6, 8 and 9 only relabel the heading, then use a passed HistoryItem or
            // fall through to loadHistory.
            case 5:
            case 6:
            case 8:
            case 9:
                ((TextView) view.findViewById(R.id.proceed_text))
                        .setText(getResources().getString(R.string.transfer_transfer_completed));

                if (getArguments() != null && getArguments().containsKey("HistoryItem")) {
                    HistoryItem historyItem = getArguments().getParcelable("HistoryItem");
                    setupDetailsButton(historyItem);
                    return;
                }
                break;
            // Ordinal 7 fills its rows from the request and response directly and always returns
            // before loadHistory, wiring the details button to a history row built on this screen.
            case 7:
                ((TextView) view.findViewById(R.id.proceed_text))
                        .setText(getResources().getString(R.string.transfer_transfer_completed));

                // Approval code
                if (!TextUtils.isEmpty(response.getApprovalCode())) {
                    // Each info row's layout is made visible only when its value is non-empty; a
                    // row without data keeps the visibility it already has.
                    view.findViewById(R.id.info_1_layout).setVisibility(View.VISIBLE);

                    ((TextView) view.findViewById(R.id.info_1_label)).
                            setText(String.format(getString(R.string.string_with_colon),
                                    getString(R.string.history_operation_details_approval_code)));
                    ((TextView) view.findViewById(R.id.info_1_value)).
                            setText(response.getApprovalCode());
                }

                // Text message
                if (!TextUtils.isEmpty(response.getTextMessage())) {
                    view.findViewById(R.id.info_2_layout).setVisibility(View.VISIBLE);

                    ((TextView) view.findViewById(R.id.info_2_label)).
                            setText(String.format(getString(R.string.string_with_colon),
                                    getString(R.string.description)));
                    ((TextView) view.findViewById(R.id.info_2_value)).
                            setText(response.getTextMessage());
                }

                // Phone number
                if (!TextUtils.isEmpty(request.get("TextParams"))) {
                    view.findViewById(R.id.info_3_layout).setVisibility(View.VISIBLE);

                    ((TextView) view.findViewById(R.id.info_3_label)).
                            setText(String.format(getString(R.string.string_with_colon),
                                    getString(R.string.history_operation_details_to_phone)));
                    ((TextView) view.findViewById(R.id.info_3_value)).
                            setText(request.get("TextParams"));
                }

                // Date Time
                if (!TextUtils.isEmpty(DateUtils2.formatDateWithFormat(Calendar.getInstance()
                        .getTime(), DateUtils2.dateTimeMediumFormat))) {
                    // The date shown is the device's time when the view is created, formatted with
                    // dateTimeMediumFormat, and not a time taken from the response.
                    view.findViewById(R.id.info_4_layout).setVisibility(View.VISIBLE);

                    ((TextView) view.findViewById(R.id.info_4_label)).
                            setText(String.format(getString(R.string.string_with_colon),
                                    getString(R.string.date_time)));
                    ((TextView) view.findViewById(R.id.info_4_value)).
                            setText(DateUtils2.formatDateWithFormat(Calendar.getInstance()
                                            .getTime(),
                                    DateUtils2.dateTimeMediumFormat));
                }

                // Amount
                if (!TextUtils.isEmpty(request.get("Amount")) && !TextUtils
                        .isEmpty(request.get("Currency"))) {
                    // The row shows the raw Amount text, a space, and the code getCurrencyCode
                    // returns for the parsed Currency; for example, Amount "100" and Currency "5"
                    // pass the integer 5 to getCurrencyCode, while a non-numeric Currency throws
                    // NumberFormatException.
                    view.findViewById(R.id.info_5_layout).setVisibility(View.VISIBLE);

                    ((TextView) view.findViewById(R.id.info_5_label)).
                            setText(String.format(getString(R.string.string_with_colon),
                                    getString(R.string.transfer_amount_simple)));
                    ((TextView) view.findViewById(R.id.info_5_value)).
                            setText(request.get("Amount") + " "
                                    + AmountFormatter.getCurrencyCode(getContext(),
                                    Integer.parseInt(request.get("Currency"))));
                }

                detailsButton.setVisibility(View.VISIBLE);
                detailsButton.setOnClickListener(view1 -> {
                    // The row pairs this screen's request and response with the current time; the
                    // item type is then forced to TransferCashByCode, and the details are shown
                    // through the TransferActivity cast.
                    HistoryRow historyRow = new HistoryRow(
                            request, response, Calendar.getInstance().getTime());
                    HistoryItem item = new HistoryItem(historyRow, null, null, null);
                    item.type = ItemType.TransferCashByCode;
                    ((TransferActivity)getActivity()).showFragment(HistoryDetailsFragment.newInstance(item),
                            false);
                });
                return;
            // Ordinal 16 fills the prepaid login, the password and up to five info labels from the
            // response, each shown only when it is non-empty.
            case 16:
                // Login
                if (!TextUtils.isEmpty(response.getPrepaidLogin())) {
                    view.findViewById(R.id.prepaid_login_layout).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.prepaid_login))
                            .setText(response.getPrepaidLogin());
                }

                // Password
                if (!TextUtils.isEmpty(response.getPrepaidPassword())) {
                    view.findViewById(R.id.prepaid_pass_layout).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.prepaid_password))
                            .setText(response.getPrepaidPassword());
                }

                // Info 1
                if (!TextUtils.isEmpty(response.getPrepaidInfo1())) {
                    view.findViewById(R.id.info_1_layout).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.info_1_label))
                            .setText(response.getPrepaidInfo1());
                }

                // Info 2
                if (!TextUtils.isEmpty(response.getPrepaidInfo2())) {
                    view.findViewById(R.id.info_2_layout).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.info_2_label))
                            .setText(response.getPrepaidInfo2());
                }

                // Info 3
                if (!TextUtils.isEmpty(response.getPrepaidInfo3())) {
                    view.findViewById(R.id.info_3_layout).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.info_3_label))
                            .setText(response.getPrepaidInfo3());
                }

                // Info 4
                if (!TextUtils.isEmpty(response.getPrepaidInfo4())) {
                    view.findViewById(R.id.info_4_layout).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.info_4_label))
                            .setText(response.getPrepaidInfo4());
                }

                // Info 5
                if (!TextUtils.isEmpty(response.getPrepaidInfo5())) {
                    view.findViewById(R.id.info_5_layout).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.info_5_label))
                            .setText(response.getPrepaidInfo5());
                }

                // The OK button's current enabled state decides whether it is shown; when shown,
                // it behaves like the back key.
                if (okButton.isEnabled()) {
                    okButton.setVisibility(View.VISIBLE);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().onBackPressed();
                        }
                    });
                }

                if (getArguments() != null && getArguments().containsKey("HistoryItem")) {
                    HistoryItem historyItem = getArguments().getParcelable("HistoryItem");
                    setupDetailsButton(historyItem);
                    return;
                }
                break;
            // Any other ordinal returns at once, with no history load and no details button.
            default:
                return;
        }
        // Reached only when a branch breaks, that is for ordinals 15, 1 to 3, 5, 6, 8, 9 and 16
        // with no HistoryItem argument.
        loadHistory();
    }


    /**
     * Does nothing when the response has no transaction id. Otherwise it requests history filtered
     * by that id, and wires the details button to the first item when the list is non-empty; an
     * empty list or an error only hides progress.
     */
    public final void loadHistory() {
        if (response.getTranId() != null) {
            PaymentRepository.getInstance().getHistory(new HistoryRequestBuilder(
                    RequestHelper.createHistoryRequest())
                    .addTranId(response.getTranId())
                    .build())
                    .subscribe(new io.reactivex.SingleObserver() {
                        @Override
                        public void onSuccess(Object value) {
                            List<?> items = (List<?>) value;
                            if (items.size() > 0) {
                                // Only the first item is used, and it is cast to HistoryItem from
                                // the untyped list.
                                setupDetailsButton((HistoryItem) items.get(0));
                            }
                            hideProgress();
                        }

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                            // Progress opens here and is closed in both onSuccess and onError, so
                            // it closes whichever way the request ends.
                            showProgress();
                        }

                        @Override
                        public void onError(Throwable error) {
                            hideProgress();
                        }
                    });
        }
    }


    /**
     * A null item leaves the details button untouched. For a PaymentPrepaid item, the response's
     * prepaid fields are copied into a PrepaidData, which is inserted on a new thread to keep the
     * database write off the main thread and is also attached to the item.
     */
    public final void setupDetailsButton(HistoryItem item) {
        if (item != null) {
            if (item.type == ItemType.PaymentPrepaid) {
                final PrepaidData prepaidData = new PrepaidData(response.getTranId(),
                        response.getPrepaidLogin(), response.getPrepaidPassword(),
                        response.getPrepaidInfo1(), response.getPrepaidInfo2(),
                        response.getPrepaidInfo3(), response.getPrepaidInfo4(),
                        response.getPrepaidInfo5(), null, null, null, null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ((app.data.dao.PrepaidDataDaoImpl) App.getPrepaidDatabase().getPrepaidDataDao())
                                .insertPrepaidData(prepaidData);
                    }
                }).start();

                // The item gets its prepaidData right away, without waiting for the background
                // insert to finish.
                item.prepaidData = prepaidData;
            }

            detailsButton.setVisibility(View.VISIBLE);
            detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any operation type other than Payment or PaymentPrepaid needs a
                    // TransferActivity host and replaces the screen through showFragment; payments
                    // need a PaymentActivity and add the details under the
                    // TRANSACTION_DETAILS_FRAGMENT tag.
                    if (!operationType.equals(ItemType.Payment) &&
                            !operationType.equals(ItemType.PaymentPrepaid)) {
                        ((TransferActivity)getActivity()).
                                showFragment(HistoryDetailsFragment.newInstance(item),
                                        false);
                    } else {
                        ((PaymentActivity)getActivity()).
                                addFragment(HistoryDetailsFragment.newInstance(item),
                                        false, "TRANSACTION_DETAILS_FRAGMENT");
                    }
                }
            });
        }
    }
}

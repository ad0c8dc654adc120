/*
 * Pays a QR code: it looks up the QR's details on the server, shows them, and sends a payment from
 * an account the user picks. The QR id and payload come from the template of the Transfer
 * argument. In onViewCreated, the QR info and the account list are fetched together with
 * Single.zip. The result fills the detail rows, the amount and the account picker, and records the
 * transaction id and retailer bank id. The action button then builds a schedule request from those
 * saved values plus the chosen account and amount, and hands the server's response bundle to
 * TransferActivity.
 */
package app.transfer.form;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.QrCodeInfoResponse;
import com.cynevel.elvimex.api.model.fps.FPSServiceMember;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.widgets.AccountView;
import com.cynevel.elvimex.ui.widgets.AmountView;
import com.cynevel.elvimex.ui.widgets.TitleValueText;
import com.cynevel.elvimex.ui.widgets.TransferView;

import app.banking.ops.PaymentRepository;
import app.ui.base.BaseFragment;
import app.ui.format.AmountFormatter;
import app.ui.widgets.DebouncedClickListener;
import app.cards.dialogs.RecyclerBottomSheetDialog;
import app.ui.adapters.AccountAdapter;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;

import app.util2.AppUtils;
import ru.centrinvest.mobilebanking.R;

public class TransferQrFragment extends BaseFragment {
    /**
     * Carries the zipped results of the QR info and accounts requests to the observer. The zip
     * here passes null for the FPS member, so only qrInfo and accounts are read.
     */
    public class QrData {
        public QrCodeInfoResponse qrInfo;
        public FPSServiceMember fpsMember;
        public AccountsResponse accounts;

        public QrData(QrCodeInfoResponse qrInfo, FPSServiceMember fps, AccountsResponse accounts) {
            this.qrInfo = qrInfo;
            fpsMember = fps;
            this.accounts = accounts;
        }
    }

    public AccountView toAccountView;
    public AmountView amountView;
    public Button actionButton;

    /**
     * Taken from the template's primaryRef and used to request the QR info. The template's
     * secondaryRef becomes payloadQr, which is sent back unchanged with the payment.
     */
    public String qrId;

    public com.google.android.material.bottomsheet.BottomSheetDialog sourceDialog;
    public AccountAdapter accountPicker;
    /**
     * Set from the QR info's transaction id once the lookup succeeds, and null until then.
     */
    public String serviceTranId;
    public String payloadQr;
    /** The member id of the retailer's bank, as the QR info gave it. */
    public String retailerBank;

    /**
     * Owns both the lookup and the payment subscriptions. It is cleared, not disposed, in
     * onDestroyView, so the container stays usable if the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_transfer_qr;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires a Transfer argument; without one getParcelable returns null and reading its
        // template fails.
        Transfer transfer = (Transfer) getArguments().getParcelable(Transfer.class.getName());
        final CommonTransferTemplate template = transfer.template;

        qrId = template.primaryRef;
        payloadQr = template.secondaryRef;

        TransferView transferView = (TransferView) view.findViewById(R.id.transfer_view);
        transferView.setData(HistoryItem.ItemType.TransferFpsQr);

        final TitleValueText qrcId = (TitleValueText) view.findViewById(R.id.qrc_id);
        final TitleValueText qrcType = (TitleValueText) view.findViewById(R.id.qrc_type);
        final TitleValueText purpose = (TitleValueText) view.findViewById(R.id.purpose);
        final TitleValueText retailerName = (TitleValueText) view.findViewById(R.id.retailer_name);
        final TitleValueText retailerAddress = (TitleValueText) view.findViewById(R.id.retailer_address);
        final TitleValueText retailerBankId = (TitleValueText) view.findViewById(R.id.retailer_bank_id);

        toAccountView = (AccountView) view.findViewById(R.id.to_account_view);
        // Tapping the account view opens the bottom sheet of accounts, and a pick sets that
        // account on the view. The payment sends the chosen account as FromAcct.
        toAccountView.setOnClickListener((v)->{ sourceDialog.show(); });
        accountPicker = new AccountAdapter(getContext(), accountTemplate -> toAccountView.setAccount(accountTemplate));
        sourceDialog = new RecyclerBottomSheetDialog(getContext(), getString(R.string.payments_payment_source), accountPicker);

        amountView = (AmountView) view.findViewById(R.id.amount_view);

        actionButton = (Button) view.findViewById(R.id.button_action);

        actionButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Amount and currency are read from the amount view at tap time, after being
                // prefilled from the QR info, and Period is fixed at 0. An account must already be
                // chosen, since the view's value is cast to Account.
                final PBRequest pbRequest = RequestHelper.createScheduleRequest()
                        .add("Amount", AmountFormatter.formatSimple(amountView.getAmount()))
                        .add("FromAcct", ((Account) toAccountView.getAccount()).getAcct())
                        .add("Currency", amountView.getSelectedCurrency())
                        .add("Period", 0)
                        .add("ServiceTranId", serviceTranId)
                        .add("PayloadQR", payloadQr);
                // RetailerBankId is the member id saved from the QR info.
                pbRequest.add("RetailerBankId", retailerBank);

                PaymentRepository.getInstance().getResponseBundle(pbRequest, false)
                        .subscribe(new SingleObserver() {
                            @Override
                            public void onSuccess(Object result) {
                                // The host must be a TransferActivity, which is given both this
                                // request and the response bundle.
                                Bundle pbResponse = (Bundle) result;
                                ((TransferActivity) getContext()).showResponseFragment(pbRequest, pbResponse);
                            }

                            // Each subscription is registered for clearing and shows progress as
                            // soon as it starts.
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                                disposables.add(disposable);
                                showProgress();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failure is reported and the progress is hidden; no message is
                                // shown on screen here.
                                AppUtils.reportException(e);
                                hideProgress();
                            }
                        });
            }
        });

        final PBRequest qrRequest = RequestHelper.createGetQrInfoRequest(qrId);

        // zip waits for both requests and emits one QrData only if both succeed. Either failure
        // goes to onError, and none of the rows or fields are filled.
        Single
                .zip(
                        PaymentRepository.getInstance().sendRequestForResponse(qrRequest),
                        PaymentRepository.getInstance().getAccounts(false),
                        (qrInfo, accounts) -> new QrData((QrCodeInfoResponse) qrInfo, null, accounts))
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSuccess(Object result) {
                        QrData qrData = (QrData) result;
                        hideProgress();

                        QrCodeInfoResponse qrCodeInfoResponse = qrData.qrInfo;
                        qrcId.setValue(qrCodeInfoResponse.getQrId());
                        qrcType.setValue(String.valueOf(qrCodeInfoResponse.getQrCodeType()));
                        purpose.setValue(qrCodeInfoResponse.getPaymentPurpose());
                        retailerName.setValue(qrCodeInfoResponse.getRetailerName());
                        retailerAddress.setValue(qrCodeInfoResponse.getRetailerAddress());
                        retailerBankId.setValue(qrCodeInfoResponse.getMemberId());
                        // The transaction id and member id are kept in fields because the payment
                        // request built on tap needs them.
                        serviceTranId = qrCodeInfoResponse.getTranId();
                        retailerBank = qrCodeInfoResponse.getMemberId();
                        amountView.setAmount(qrCodeInfoResponse.getAmount(), qrCodeInfoResponse.getCurrency());
                        accountPicker.setAccounts(qrData.accounts.getAccounts(), false);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        disposables.add(disposable);
                        showProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.reportException(e);
                        hideProgress();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Clearing before the superclass call disposes pending callbacks before the views they
        // write to are torn down.
        disposables.clear();
        super.onDestroyView();
    }
}

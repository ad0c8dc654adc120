/*
 * Shows the details of one history operation and offers actions built from it: repeat it, save it
 * as a template, or save a receipt image. The operation comes in through the fragment arguments,
 * and onCreate copies its row, vendor and type into fields. After the view is bound,
 * onActivityCreated decides which actions to show. It calls showActions directly when a vendor is
 * known, and otherwise after the account list loads. Either action button calls openTransfer,
 * which hands the row data to the payment or transfer screen. The receipt path is the status bar
 * click, a permission check, then saveReceipt.
 */
package app.history.categories;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.AdditionalAttribute;
import com.cynevel.elvimex.api.model.HistoryRow;
import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.widgets.HistoryItemDetailsView;

import app.banking.ops.PaymentRepository;
import app.util2.AppUtils;
import app.ui.binding.HistoryDetailsBinding;
import app.ui.format.DateUtils2;
import app.ui.base.BaseFragment;
import app.payment.model.PaymentData;
import app.payment.model.PaymentFlow;
import app.payment.model.PaymentData.PaymentMode;
import app.payment.template.PaymentRequest;
import app.errors.reporting.ErrorReporter;

import ru.centrinvest.mobilebanking.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

public class HistoryDetailsFragment extends BaseFragment {
    /**
     * Holds the account-list subscription so that onDestroy can dispose it and no callback reaches
     * showActions after the fragment is gone.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Assigned in onViewCreated, which runs before onActivityCreated and so before any code here
     * reads it.
     */
    public HistoryDetailsBinding views;
    public HistoryItem historyItem;
    public HistoryRow historyRow;
    public Vendor vendor;
    public HistoryItem.ItemType itemType;
    /**
     * Host context stored by onAttach; used for permission checks, toasts, intents and the media
     * scan.
     */
    public Context context;

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public void onCreate(Bundle state) {
        // The arguments are read before super.onCreate, so the fields are already filled when the
        // base class runs its own creation logic.
        Bundle args = getArguments();
        if (args != null) {
            // The key must match the one written by newInstance.
            historyItem = args.getParcelable("history_item");
            if (historyItem != null) {
                historyRow = historyItem.historyRow;
                vendor = historyItem.vendor;
                itemType = historyItem.type;
            }
        }
        super.onCreate(state);
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        views.historyView.setHistoryItem(historyItem);
        // historyItem is used here without a null check; only a missing row skips all the actions.
        if (historyItem.historyRow != null) {
            // Payments with a vendor can be checked without accounts, so showActions gets null;
            // transfers first need the account list.
            if (vendor != null) {
                showActions(null);
            } else {
                disposables.add(PaymentRepository.getInstance()
                    .getAccounts(false).subscribe(response -> {
                        showActions(response.getAccounts());
                    }, AppUtils::reportException));
            }
            // Only a row with response code 1 shows the status bar that saves the receipt.
            if (historyRow.getResponseCode() == 1) {
                views.statusBar.setVisibility(View.VISIBLE);
                views.statusBar.setOnClickListener(v -> {
                    // Both storage permissions must already be granted for the save to run at
                    // once; otherwise they are requested, and onRequestPermissionsResult resumes
                    // the save.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveReceipt();
                    } else {
                        // The request code 6 must match the check in onRequestPermissionsResult,
                        // and this array order is the order of grantResults there.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                    }
                });
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        // Each required view is looked up and checked before the binding is built, so a layout
        // missing an ID fails here with a clear message and not later in use.
        LinearLayout createTemplate = view.findViewById(R.id.create_template);
        if (createTemplate == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("createTemplate"));
        }
        HistoryItemDetailsView detailView = view.findViewById(R.id.detail_view);
        if (detailView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("detailView"));
        }
        Button historyRetryBtn = view.findViewById(R.id.history_retry_btn);
        if (historyRetryBtn == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("historyRetryBtn"));
        }
        LinearLayout saveRecipient = view.findViewById(R.id.save_recipient);
        if (saveRecipient == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("saveRecipient"));
        }
        views = new HistoryDetailsBinding((ScrollView) view, createTemplate, detailView, historyRetryBtn, saveRecipient);
    }

    /**
     * Sets up the repeat button and the template button for the current operation. accounts is
     * read only when there is no vendor. Each button stays in its existing state unless its check
     * passes.
     */
    public final void showActions(List<Account> accounts) {
        boolean showForm = false;
        boolean showTemplate = false;
        // Payments need the Payment service and every other type needs the Transfer service. When
        // the matching service is not allowed, neither button is set up.
        if (itemType == HistoryItem.ItemType.Payment && AppUtils.isServiceAllowed("Payment") || (itemType != HistoryItem.ItemType.Payment && AppUtils.isServiceAllowed("Transfer"))) {
            if (vendor != null) {
                // A vendor counts only when the cache holds it as valid and its prepaid flag is
                // off.
                showForm = App.vendorCache.isVendorValid(vendor)
                    && !vendor.isPrepaidEnabled();
            } else {
                // Without a vendor, availability depends on the transfer type id and the accounts.
                // The two calls differ only in their two boolean flags, (false, true) here and
                // (true, false) for the template.
                showForm = App.vendorCache.isTransferTypeAvailable(itemType.id, accounts,
                    false, true);
            }
            if (showForm) {
                views.menuButton.setVisibility(View.VISIBLE);
                views.menuButton.setOnClickListener(v ->
                        openTransfer(PaymentMode.MAKE_PAYMENT, Transfer.Mode.MAKE_TRANSFER));
            }

            if (vendor != null) {
                showTemplate = App.vendorCache.isVendorValid(vendor)
                    && !vendor.isPrepaidEnabled();
            } else {
                showTemplate = App.vendorCache.isTransferTypeAvailable(itemType.id, accounts,
                    true, false);
            }
            if (showTemplate) {
                views.details.setVisibility(View.VISIBLE);
                views.details.setOnClickListener(v ->
                        openTransfer(PaymentMode.CREATE_TEMPLATE, Transfer.Mode.CREATE_TEMPLATE));
            }
        }
    }

    /**
     * Prefills the payment or transfer screen from the history row and opens it. paymentMode is
     * used only for payments and stateMode only for transfers.
     */
    public final void openTransfer(PaymentMode paymentMode, Transfer.Mode stateMode) {
        Intent intent;
        if (itemType == HistoryItem.ItemType.Payment) {
            PaymentRequest PaymentRequest = new PaymentRequest(historyRow.getAmount(), historyRow
                    .getTitle(), historyRow.getToAcct());
            // The chained assignment sets both the source account and the original source account
            // to the row's from-account.
            PaymentRequest.originalFromAcct = PaymentRequest.fromAccount = historyRow.getFromAcct();
            PaymentRequest.currency = historyRow.getCurrency();
            PaymentRequest.setValues(historyRow.getCustVendorAcctList());
            PaymentFlow flow = PaymentFlow.getInstance();
            Vendor selectedVendor = vendor;
            // The flow is a shared singleton, so it is reset before the new data is assigned.
            // updateState runs only after payment, vendor and source are all set. The intent
            // carries no extras, so the payment screen reads this shared state.
            flow.reset();
            flow.payment = new PaymentData(paymentMode);
            flow.vendor = selectedVendor;
            flow.source = PaymentRequest;
            flow.updateState();
            intent = new Intent(context, PaymentActivity.class);
        } else {
            CommonTransferTemplate template = new CommonTransferTemplate();
            template.amount = historyRow.getAmount();
            template.currency = historyRow.getCurrency();
            template.fromAccount = historyRow.getFromAcct();
            template.title = historyRow.getTitle();
            template.toAcct = historyRow.getToAcct();
            template.toPan = historyRow.getToPan();
            template.toMbr = historyRow.getToMbr();
            // toPanToShow is overwritten only when the row has one; otherwise the template keeps
            // its own default.
            if (historyRow.getToPanToShow() != null) {
                template.toPanToShow = historyRow.getToPanToShow();
            }
            template.beneficiaryName = historyRow.getAbonentReceiver();
            // item types at ordinals 10..13 carry the receiver details as additional attributes
            switch (itemType.ordinal()) {
                case 10:
                case 11:
                case 12:
                case 13:
                    // For these types the attributes replace the plain toAcct, and the receiver
                    // phone number goes into beneficiaryAcct. An attribute that is absent leaves
                    // the earlier value unchanged.
                    AdditionalAttribute av = historyRow.getAdditionalAttributeById("cp:receiverAccountNo");
                    if (av != null) {
                        template.toAcct = av.getVal();
                    }
                    av = historyRow.getAdditionalAttributeById("cp:receiverPhoneNo");
                    if (av != null) {
                        template.beneficiaryAcct = av.getVal();
                    }
                    av = historyRow.getAdditionalAttributeById("cp:receiverParticipantCode");
                    if (av != null) {
                        template.receiverParticipantCode = av.getVal();
                    }
                    break;
                default:
                    break;
            }
            Transfer transfer = new Transfer(stateMode, itemType, template);
            intent = new Intent(context, TransferActivity.class);
            // The transfer is passed keyed by the Transfer class name, so the receiving screen
            // must read it under the same key.
            intent.putExtra(Transfer.class.getName(), transfer);
        }
        startActivity(intent);
    }

    /**
     * Draws the operation details off screen into a PNG in the public Pictures folder, registers
     * it with the media scanner, then opens a share chooser for it. Any exception on the way ends
     * in the error toast.
     */
    public final void saveReceipt() {
        try {
            // The name is the receipt string, a dash, the current time in the file-name date
            // format, then ".png". Two saves within the same formatted time produce the same name.
            String fileName = getResources().getString(R.string.receipt) + "-" + DateUtils2.formatDateWithFormat(new Date(), DateUtils2.fileNameFormat) + ".png";
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/ElviMex";
            File directory = new File(path);
            if (!directory.exists())
                directory.mkdirs();

            File file = new File(path + "/" + fileName);
            FileOutputStream out = new FileOutputStream(file);
            // A separate layout is inflated with no parent, so the receipt is drawn without
            // touching the on-screen views.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.recipient_layout, null, false);
            HistoryItemDetailsView detailsView = layout.findViewById(R.id.detail_view);
            if (detailsView == null) {
                throw new NullPointerException("Missing required view with ID: ".concat("detailView"));
            }
            detailsView.setHistoryItem(historyItem);
            // UNSPECIFIED specs with size 0 let the layout take its own natural size. layout() at
            // 0,0 is needed before drawing, or the children have no positions.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            layout.measure(widthSpec, heightSpec);
            layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A layout with no background would leave transparent pixels in the ARGB bitmap, so
            // white is filled first.
            Drawable bg = layout.getBackground();
            if (bg != null) {
                bg.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            layout.draw(canvas);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            Toast.makeText(context, getResources().getString(R.string.receipt_saved), Toast.LENGTH_SHORT).show();
            // Scanning the new file makes it visible to gallery apps right away.
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/png"}, null);
            Uri path1;
            if (Build.VERSION.SDK_INT >= 24) {
                path1 = FileProvider.getUriForFile(context, "ru.centrinvest.mobilebanking", file);
            } else {
                path1 = Uri.fromFile(file);
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, path1);
            // The flag lets the chosen app read the content URI it receives.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.receipt_share)));
        } catch (Exception e) {
            if (j.b.a.a.f_2.c()) {
                ErrorReporter.report(e);
            }
            // The error toast is shown in every failure case.
            Toast.makeText(context, getResources().getString(R.string.error_saving_receipt), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The save resumes only when exactly two results come back and both are granted; a denial
        // does nothing.
        if (requestCode == 6 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            saveReceipt();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_operation_history_details;
    }

    /**
     * Builds the fragment with the item stored in its arguments, so it survives recreation and is
     * read back in onCreate.
     */
    public static HistoryDetailsFragment newInstance(HistoryItem historyItem) {
        HistoryDetailsFragment fragment = new HistoryDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("history_item", historyItem);
        fragment.setArguments(args);
        return fragment;
    }
}

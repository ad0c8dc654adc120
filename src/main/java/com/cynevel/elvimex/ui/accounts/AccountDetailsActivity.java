/*
 * Shows an account's details as shareable text and, when the vendor config allows, as a QR code.
 * onCreate first builds default text from the account number. If the back-office service and its
 * account-attribute entry are available, it fetches back-office attributes on an io thread and
 * shows them on the main thread instead, falling back to the default text on an empty result or an
 * error. The subscription is kept in disposable so that onDestroy can cancel a request that is
 * still running.
 */
package com.cynevel.elvimex.ui.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.config.BackOfficeInfo;
import com.cynevel.elvimex.api.model.config.BackOfficeInfoItem;
import com.cynevel.elvimex.ui.widgets.QRCodeView;

import app.util2.AppUtils;
import app.banking.ops.PaymentRepository;
import app.ui.base.BaseActivity;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.single.SingleCache;
import io.reactivex.schedulers.Schedulers;

import ru.centrinvest.mobilebanking.R;

public class AccountDetailsActivity extends BaseActivity {

    public QRCodeView qrCodeView;
    public TextView qrTextView;
    public Button shareButton;
    public ProgressBar progressBar;

    /**
     * Set only on the back-office path, when the subscription starts.
     */
    public Disposable disposable;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_qr_code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.menu_account_details));

        String extraText = getIntent().getStringExtra("text");
        String accNumber = getIntent().getStringExtra("accNumber");
        // accountText is the prefix string followed by the account number. It is used whenever no
        // back-office text is available.
        String accountText = getString(R.string.account_info_qrcode_acct) + accNumber;

        qrCodeView = findViewById(R.id.qr_code_view);
        qrTextView = findViewById(R.id.text_qr_code);
        shareButton = findViewById(R.id.button_action_share);
        progressBar = findViewById(R.id.progress_bar_activity);

        BackOfficeInfo info;
        // b is true only when the service is allowed, the vendor cache holds back-office info, and
        // that info has an item for the AccountAttr key. The assignment inside the condition lets
        // the last check use info.
        boolean b = AppUtils.isServiceAllowed("GetBackOfficeInfo")
                && (info = App.vendorCache.getBackOfficeInfo()) != null
                && info.getBackOfficeInfoItem(App.instance.getResources().getString(R.string.AccountAttr)) != null;

        if (b) {
            // The progress bar is shown only on this path, and both callbacks hide it again.
            progressBar.setVisibility(View.VISIBLE);
            PaymentRepository api = PaymentRepository.getInstance();
            BackOfficeInfoItem backOfficeInfoItem = App.vendorCache.getBackOfficeInfo().getBackOfficeInfoItem(App.instance.getResources().getString(R.string.AccountAttr));

            String infoType = backOfficeInfoItem.getInfoType();
            Integer identType = backOfficeInfoItem.getIdentType();

            // The repository gets the emitter and is expected to signal either a result string or
            // an error through it.
            Single accAttrSingle = Single.create((SingleOnSubscribe<Object>) emitter -> api.getBackOfficeAttributes(accNumber, infoType, identType, emitter));
            new SingleCache<>(accAttrSingle)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Stored so that onDestroy can dispose the subscription if the
                            // activity closes before a result arrives.
                            AccountDetailsActivity.this.disposable = disposable;
                        }

                        @Override
                        public void onSuccess(Object result) {
                            String s = (String) result;
                            String accountCopied;
                            // A null or empty attribute string falls back to the default account
                            // text.
                            if (s == null || s.isEmpty()) {
                                accountCopied = accountText;
                            } else {
                                accountCopied = s;
                            }
                            showQrCode(accountCopied, extraText);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the default account text is shown, so the screen still gets
                            // its text and share button.
                            showQrCode(accountText, extraText);
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    });
        } else {
            showQrCode(accountText, extraText);
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers the path where no request was made and disposable was never set.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    // Shows the text and shares it; the QR code is built from extraText
    public void showQrCode(String text, final String extraText) {
        // The QR code is drawn only when internal-transfer QR codes are allowed and a non-empty
        // bank id is set. Otherwise the view is hidden.
        if (App.vendorCache.isInternalTransferQrAllowed() && !TextUtils.isEmpty(App.vendorCache.getBankId())) {
            qrCodeView.generateAsync(extraText, qrCodeView.getScreenSize());
        } else {
            qrCodeView.setVisibility(View.GONE);
        }

        qrTextView.setText(text);
        shareButton.setVisibility(View.VISIBLE);
        // The share action sends text, not extraText, as plain text through a chooser. Each call
        // replaces the listener, so the latest text is what gets shared.
        shareButton.setOnClickListener(v -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.account_details_button_share)));
        });
    }




}

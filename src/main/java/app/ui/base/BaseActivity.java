package app.ui.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.services.ElviMexService;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.base.qrcode.QRCodeScannerActivity;

import app.banking.ops.SessionManager;
import app.cards.dialogs.ConfirmDialog;
import app.cards.dialogs.LoadingDialog;
import app.elvimex.errors.ElviMexRequestException;
import app.elvimex.logon.RequestResponsePair;
import app.payment.model.PaymentData;
import app.payment.model.PaymentFlow;
import app.util2.AppUtils;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.util.ThrowableFailureEvent;

import retrofit2.HttpException;

import transfer.payment.PaymentInfo;
import transfer.payment.PaymentKind;

import ru.centrinvest.mobilebanking.R;

/**
 * Base of the app's screens. It sets the content view from getLayoutResId(), uses the optional
 * R.id.toolbar as the action bar, shows the progress and message dialogs, and, while started,
 * receives on the main thread the results (RequestResponsePair) and failures
 * (ThrowableFailureEvent) that the service's tasks post on EventBus.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The layout's R.id.toolbar; null when the layout has none.
     */
    public Toolbar toolbar;
    /**
     * The progress dialog shown, or null; showProgressDialog adds at most one.
     */
    public LoadingDialog progressDialog;
    /**
     * The mode of the last requestCameraScan call, kept for its result.
     */
    public boolean qrMode;
    /**
     * The request code of the scanner that requestCameraScan opens.
     */
    public static final int REQUEST_QR_SCAN = 215;

    public abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar lookup below, which searches it.
        setContentView(getLayoutResId());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                // Every screen with a toolbar shows the up arrow; tapping it reaches
                // closeActivity.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a started screen reacts to request results and failures.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Events posted while the screen is stopped do not reach it.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The toolbar's up button; subclasses that must report a result first override it.
     */
    public void closeActivity() {
        finish();
    }

    /**
     * The service App binds at start; null until the binding has completed.
     */
    public ElviMexService getElviMexService() {
        // The application class must be App, or the cast throws.
        return ((App) getApplication()).service;
    }

    /**
     * True while a logon has given a profile; LoginActivity2 clears it whenever it comes to the
     * front.
     */
    public static boolean isLoggedIn() {
        // Static: reads the process-wide profile, not this screen's state.
        return App.profile != null;
    }

    /**
     * Replaces the fragment in R.id.container_fragment, under the tag "content_fragment".
     */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_fragment, fragment, "content_fragment");
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Commits even after the state is saved instead of throwing; the change can then be lost
        // if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the non-cancelable progress dialog; may be called from any thread.
     */
    public void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is read and written only on the main thread. The null check keeps a
                // second dialog from stacking, and a finishing screen gets no dialog.
                if (progressDialog == null && !isFinishing()) {
                    progressDialog = LoadingDialog.newInstance(null, false);
                    getSupportFragmentManager().beginTransaction()
                            .add(progressDialog, "progress_dialog")
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Hides the progress dialog if one is shown; may be called from any thread.
     */
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismissAllowingStateLoss();
                    // Cleared so the next showProgressDialog adds a fresh dialog.
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * The screens' full-screen progress: the progress dialog above.
     */
    public void showProgress() {
        showProgressDialog();
    }

    public void hideProgress() {
        dismissProgressDialog();
    }

    /**
     * Shows a message with an OK button; either text may be null. May be called from any thread.
     */
    public void showMessageDialog(final String message, final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // Unlike the progress dialog, each call adds another message dialog.
                    getSupportFragmentManager().beginTransaction()
                            .add(ConfirmDialog.newInstance(message, title), "message_dialog")
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Shows a message under the given dialog id. OK reports onStatusConfirmed(dialogId); with
     * showCancel a Cancel button is added, and Cancel or back report onStatusCancelled(dialogId).
     */
    public void showErrorDialog(final int dialogId, final String message, final String title, final boolean showCancel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, R.style.PB_AlertDialog_Base)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> onStatusConfirmed(dialogId))
                        .setOnCancelListener(dialog -> onStatusCancelled(dialogId));
                if (showCancel) {
                    // A button click dismisses the dialog rather than cancelling it, so the cancel
                    // listener does not fire; Cancel reports onStatusCancelled itself.
                    builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> onStatusCancelled(dialogId));
                }
                builder.show();
            }
        });
    }

    public void onStatusConfirmed(int dialogId) {
    }

    public void onStatusCancelled(int dialogId) {
    }

    /**
     * Asks the question with Yes and No. Yes reports onFingerprintSecretWordChoice(choice), No
     * reports onSecretWordResult(choice).
     */
    public void showAgreementDialog(final int choice, String message, String title) {
        // Unlike the other dialogs, this one is not posted to the main thread, so call it there.
        // It cannot be cancelled, so one of the two buttons always answers.
        new AlertDialog.Builder(this, R.style.PB_AlertDialog_Base)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> onFingerprintSecretWordChoice(choice))
                .setNegativeButton(android.R.string.no, (dialog, which) -> onSecretWordResult(choice))
                .show();
    }

    public void onFingerprintSecretWordChoice(int choice) {
    }

    public void onSecretWordResult(int choice) {
    }

    /**
     * Shows a server fault: the given text, else the response's message, else the text for the
     * fault code.
     */
    public void showDeclineResponse(PBResponse response, int responseCode, String blockedMessage) {
        dismissProgressDialog();
        String description = blockedMessage;
        // A non-empty blockedMessage wins; TextUtils.isEmpty treats null and empty alike.
        if (TextUtils.isEmpty(description) && response != null) {
            description = response.getMessage();
        }
        if (TextUtils.isEmpty(description)) {
            description = AppUtils.getResponseCodeMessage(this, responseCode);
        }
        onServerError(response, responseCode, description);
    }

    /**
     * Subclasses override this to act on particular codes; by default only the text is shown.
     */
    public void onServerError(PBResponse response, int errorCode, String faultDescription) {
        showMessageDialog(faultDescription, null);
    }

    /**
     * The answer to a request run by the service; called only for a successful response.
     */
    public void onRequestResponse(PBRequest request, PBResponse response) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestResponsePair pair) {
        // Faults go to the screen or dialog SessionManager picks for them.
        if (SessionManager.getInstance().handleFault(this, pair.request, pair.response)) {
            // When handleFault returns false, it has taken the response over and the screen gets
            // no onRequestResponse.
            onRequestResponse(pair.request, pair.response);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThrowableFailureEvent event) {
        // Any failure ends the progress dialog first.
        dismissProgressDialog();
        Throwable throwable = event.getThrowable();
        if (throwable instanceof ElviMexRequestException) {
            ElviMexRequestException exception = (ElviMexRequestException) throwable;
            // Request faults go to SessionManager like a faulty response and are not reported.
            SessionManager.getInstance().handleFault(this, exception.request, exception.response);
            return;
        }
        AppUtils.reportException(throwable);
        // Only the failure and its direct cause are checked. An IOException shows as a network
        // error and Retrofit's HttpException as a server error. Anything else shows its own
        // message, which may be null.
        if (throwable instanceof IOException || throwable.getCause() instanceof IOException) {
            showMessageDialog(getString(R.string.error_network), null);
        } else if (throwable instanceof HttpException || throwable.getCause() instanceof HttpException) {
            showMessageDialog(getString(R.string.error_server), null);
        } else {
            showMessageDialog(throwable.getMessage(), null);
        }
    }

    /**
     * Opens the camera scanner for a QR code (QRCodeScannerActivity); the code it reads comes back
     * to onActivityResult as the "getResult" extra.
     */
    public void requestCameraScan(boolean qrMode) {
        this.qrMode = qrMode;
        startActivityForResult(new Intent(this, QRCodeScannerActivity.class), REQUEST_QR_SCAN);
    }

    /**
     * The code requestCameraScan read (AppUtils.parseQrCode): a transfer code opens the transfer
     * screen filled from it; a vendor's payment code starts the payment flow with its amount and
     * fields for the vendors it names, the form of the one vendor or, for several, the choice among
     * them (MultipleVendorSelFragment); a code that cannot be paid shows why.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, another request, or a result without the extra is ignored.
        if (requestCode != REQUEST_QR_SCAN || resultCode != RESULT_OK || data == null
                || data.getStringExtra("getResult") == null) {
            return;
        }
        String scan = data.getStringExtra("getResult");
        // Parsing runs on an io thread and the outcome is handled on the main thread; a parse
        // failure shows its message.
        Single.create((SingleOnSubscribe<PaymentInfo>) emitter -> AppUtils.parseQrCode(scan, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    // a transfer code opens the transfer screen filled from it: a transfer link the transfer
                    // it names, an FPS link a QR transfer by the code's id and its text
                    if (info.type == PaymentKind.TRANSFER_TO_ACCOUNT || info.type == PaymentKind.NSPK_FPS_PAYMENT) {
                        Transfer transfer = info.type == PaymentKind.TRANSFER_TO_ACCOUNT ? info.transfer
                                : new Transfer(Transfer.Mode.MAKE_TRANSFER, HistoryItem.ItemType.TransferFpsQr,
                                        new CommonTransferTemplate(info.bankId, info.accountNumber));
                        Intent intent = new Intent(this, TransferActivity.class);
                        intent.putExtra(Transfer.class.getName(), transfer);
                        // MainActivity's request 106: the transfer screen may send the user to the dashboard
                        startActivityForResult(intent, 106);
                        return;
                    }
                    // Other kinds are dropped without a message.
                    if (info.type != PaymentKind.PAYMENT_TO_VENDOR) {
                        return;
                    }
                    PaymentFlow flow = PaymentFlow.getInstance();
                    flow.startPayment(PaymentData.PaymentMode.MAKE_PAYMENT, info.source);
                    // Set after startPayment, so it lands on the flow's payment as that call left
                    // it.
                    flow.payment.qrParser = info.qrParser;
                    // One vendor is selected at once; any other count, zero included, stores the
                    // list and calls updateState.
                    if (info.vendors.size() == 1) {
                        flow.selectVendor(info.vendors.get(0));
                    } else {
                        flow.vendors = info.vendors;
                        flow.updateState();
                    }
                    // Inside PaymentActivity the flow is shown in place instead of starting
                    // another activity.
                    if (this instanceof PaymentActivity) {
                        ((PaymentActivity) this).showInitialFragment();
                    } else {
                        startActivity(new Intent(this, PaymentActivity.class));
                    }
                }, e -> showMessageDialog(e.getMessage(), null));
    }

    /**
     * Sends the logout request through the service and drops the local session; with restart the
     * app is started again at its launcher.
     */
    public void logout(boolean restart) {
        ElviMexService service = getElviMexService();
        // Without a bound service no logout request is sent, but the local session is still
        // dropped.
        if (service != null) {
            // LogoffRq needs the session's key and cookie, and the process may end right after
            // (restart, exit): they are dropped once it is answered (or after 10 s all the same).
            try {
                // Blocks the calling thread for up to 10 s. A timeout, interruption or failure is
                // reported, and logout goes on.
                service.logout().get(10, TimeUnit.SECONDS);
            } catch (Exception notAnswered) {
                AppUtils.reportException(notAnswered);
            }
        }
        App.logout();
        if (restart) {
            App.restartApp();
        }
    }

    public void logoutAndRestart() {
        logout(true);
    }

    /**
     * Logs out of the bank's session as logout does, drops what is left of it, then starts the
     * app again at its launcher.
     */
    public void clearSessionAndLogout() {
        // No restart inside logout: clearSession has to run first, and the restart follows it.
        logout(false);
        ElviMexService service = getElviMexService();
        if (service != null) {
            service.clearSession();
        }
        App.restartApp();
    }
}

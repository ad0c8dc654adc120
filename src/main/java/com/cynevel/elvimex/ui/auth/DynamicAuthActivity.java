/*
 * Runs the dynamic-password step of a payment confirmation. On a fresh start it shows the address
 * picker. Once an address is chosen, DynamicPasswordTask runs on an IO thread and its result
 * appears in a password fragment laid over the picker. The entered password, or one returned by
 * another screen under request code 200, is written into the intent's request. That request is
 * returned as the activity result and pushed to PaymentRepository's confirmation listener. Back,
 * close and code-53 declines push the response with a null request instead.
 */
package com.cynevel.elvimex.ui.auth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.api.model.DynamicAuthAddress;
import com.cynevel.elvimex.api.model.DynamicPasswordResponse;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.banking.ops.DynamicPasswordTask;
import app.banking.ops.PaymentRepository;
import app.banking.ops.SessionManager;
import app.cache.PrefsStore;
import app.banking.ops.ui.auth.DynamicAuthAddressFragment;
import app.banking.ops.ui.auth.DynamicPasswordFragment;
import app.ui.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.util.ThrowableFailureEvent;

import ru.centrinvest.mobilebanking.R;

public class DynamicAuthActivity extends BaseActivity implements
        DynamicAuthAddressFragment.OnAddressSelectedListener,
        DynamicPasswordFragment.OnDynamicPasswordListener {

    /**
     * Runs on the main thread after the password request succeeds. The fragment is added, not
     * replaced, so the address picker stays beneath it. commitAllowingStateLoss avoids the
     * exception a plain commit throws if the result arrives after state was saved, but the
     * fragment can then be lost on restore.
     */
    public final Consumer<DynamicPasswordResponse> passwordCallback = new Consumer<DynamicPasswordResponse>() {
        @Override public void accept(DynamicPasswordResponse passwordResponse) throws Exception {
            FragmentTransaction ft = ((FragmentManager) getSupportFragmentManager()).beginTransaction();
            Fragment fragment = new DynamicPasswordFragment();
            Bundle args = new Bundle();
            args.putParcelable("dynamic_password_response", passwordResponse);
            args.putParcelable("dynamic_auth_address", authAddress);
            fragment.setArguments(args);
            ft.add(R.id.content, fragment, null);
            ft.commitAllowingStateLoss();
        }
    };
    public PBResponse response;
    /**
     * Set in onAddressSelected before the task starts, so the password fragment built in
     * passwordCallback receives the chosen address.
     */
    public DynamicAuthAddress authAddress;
    private Disposable passwordDisposable;

    /**
     * Disposing keeps a late password result from adding a fragment to a destroyed activity.
     */
    @Override protected void onDestroy() {
        if (passwordDisposable != null) {
            passwordDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override public int getLayoutResId() {
        return R.layout.activity_single_fragment;
    }

    /**
     * Pushes the response with a null request before default back handling, the same as
     * closeActivity.
     */
    @Override public void onBackPressed() {
        PaymentRepository.getInstance().getConfirmationListener().onNext(new Pair(response, null));
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        response = getIntent().getParcelableExtra("response");
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the fragments
        // already added.
        if (savedInstanceState == null) {
            FragmentTransaction ft = ((FragmentManager) getSupportFragmentManager()).beginTransaction();
            Fragment fragment = new DynamicAuthAddressFragment();
            ft.add(R.id.content, fragment, null);
            ft.commit();
        }
        setTitle(R.string.auth);
    }

    @Override public void showDeclineResponse(PBResponse response, int responseCode,
                                              String blockedMessage) {
        // Code 53 closes the screen as closeActivity does; any other code goes to the base
        // handling with the blocked message dropped.
        if (responseCode == 53) {
            closeActivity();
        }
        else {
            super.showDeclineResponse(response, responseCode, null);
        }
    }

    @Override public void closeActivity() {
        PaymentRepository.getInstance().getConfirmationListener().onNext(new Pair(response, null));
        finish();
    }

    /**
     * Expects a request extra in the intent. The previous transaction id is copied from the
     * response details when they exist. The request then goes out twice: as the activity result
     * and through the confirmation listener.
     */
    @Override public void onDynamicPasswordEntered(String dynPassword) {
        PBRequest request = getIntent().getParcelableExtra("request");
        request.setDynamicPassword(dynPassword);
        if (response.getDetails() != null) {
            request.setPreviousTransactionId(response.getDetails().getTranId());
        }
        Intent data = new Intent();
        data.putExtra("request", request);
        setResult(RESULT_OK, data);
        PaymentRepository.getInstance().getConfirmationListener()
                .onNext(new Pair(response, request));
        finish();
    }

    @SuppressLint("CheckResult") @Override
    public void onAddressSelected(DynamicAuthAddress address) {
        // Channel and address are joined by a colon, e.g. channel A with address B is stored as
        // A:B.
        PrefsStore.getPreferences().edit()
                .putString("dynamic_auth_address", address.getChannel() + ":" + address.getAddress())
                .apply();
        authAddress = address;
        // This local reads the same response extra as the field, and only its transaction id is
        // sent to the task.
        PBResponse response = getIntent().getParcelableExtra("response");
        String tranId = null;
        if (response.getDetails() != null) {
            tranId = response.getDetails().getTranId();
        }
        SessionManager sessionManager = SessionManager.getInstance();
        // A missing transaction id is sent as an empty string. The returned subscription is kept
        // so it can be disposed when the activity is destroyed.
        passwordDisposable = Observable.fromCallable(new DynamicPasswordTask(sessionManager, address, tranId == null ? "" :
                tranId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(passwordCallback,
                new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) {
                        // Shown as any failed request: a bank fault through SessionManager, else a message.
                        onEventMainThread(new ThrowableFailureEvent(throwable));
                    }
                });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same outcome as onDynamicPasswordEntered, but the password comes from the returned
        // intent's auth_dynamic_password extra. A cancelled result or missing data leaves the
        // screen open and pushes nothing.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK && data != null) {
                PBRequest request = getIntent().getParcelableExtra("request");
                request.setDynamicPassword(data.getStringExtra("auth_dynamic_password"));
                if (response.getDetails() != null) {
                    request.setPreviousTransactionId(response.getDetails().getTranId());
                }
                Intent resultData = new Intent();
                resultData.putExtra("request", request);
                setResult(RESULT_OK, resultData);
                PaymentRepository.getInstance().getConfirmationListener()
                        .onNext(new Pair(response, request));
                finish();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

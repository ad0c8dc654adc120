/*
 * Confirms a payment step through one of two fragments, chosen from the intent's response. The
 * confirmed request is then returned both as the activity result and through PaymentRepository's
 * confirmation listener.
 */
package com.cynevel.elvimex.ui.auth;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;

import app.banking.ops.PaymentRepository;
import app.auth.ui.DynamicAuthCapFragment;
import app.auth.ui.DynamicAuthCapNoChallengeFragment;
import app.ui.base.SingleFragmentActivity;

import ru.centrinvest.mobilebanking.R;

public class DynamicAuthCapActivity extends SingleFragmentActivity implements
        DynamicAuthCapFragment.OnAuthConfirmListener,
        DynamicAuthCapNoChallengeFragment.OnNoChallengeConfirmListener {

    public PBResponse response;

    @Override public Fragment createFragment() {
        PBRequest request = getIntent().getParcelableExtra("request");
        // Fault code 1021 selects the no-challenge fragment, which gets only the request; any
        // other code gets the challenge fragment with both request and response.
        if (response.getFaultCode() == 1021) {
            Fragment fragment = new DynamicAuthCapNoChallengeFragment();
            Bundle args = new Bundle();
            args.putParcelable("request", request);
            fragment.setArguments(args);
            return fragment;
        }
        Fragment fragment = new DynamicAuthCapFragment();
        Bundle args = new Bundle();
        args.putParcelable("request", request);
        args.putParcelable("response", response);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which calls createFragment; onConfirm reads it, on a recreated
        // screen too.
        response = getIntent().getParcelableExtra("response");
        super.onCreate(savedInstanceState);
        setTitle(R.string.auth);
    }

    /**
     * The request comes from the fragment, so whatever it filled in is exactly what the caller and
     * the listener receive.
     */
    @Override public void onConfirm(PBRequest request) {
        Intent data = new Intent();
        data.putExtra("request", request);
        setResult(RESULT_OK, data);
        PaymentRepository.getInstance().getConfirmationListener()
                .onNext(new Pair(response, request));
        finish();
    }
}

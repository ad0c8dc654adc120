/*
 * Shows a confirmation fragment for a payment response and reports the outcome. Confirming marks
 * the intent's request as confirmed, tags it with the response's transaction id and returns it.
 * Back or close instead pushes the response with a null request to PaymentRepository's
 * confirmation listener.
 */
package com.cynevel.elvimex.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;

import app.banking.ops.PaymentRepository;
import app.auth.ui.ConfirmationFragment;
import app.ui.base.SingleFragmentActivity;

import ru.centrinvest.mobilebanking.R;

public class DynamicConfirmationActivity extends SingleFragmentActivity implements
        ConfirmationFragment.OnConfirmationListener {

    public PBResponse response;
    /**
     * Stays 0 when the intent has no response_code extra; createFragment passes it on to the
     * fragment.
     */
    public int responseCode = 0;

    @Override public void onCreate(Bundle savedInstanceState) {
        response = getIntent().getParcelableExtra("response");
        if (getIntent().getExtras() != null && getIntent().getExtras()
                .containsKey("response_code")) {
            responseCode = getIntent().getExtras().getInt("response_code");
        }
        super.onCreate(savedInstanceState);
        setTitle(R.string.attention);
    }

    /**
     * Pushes a null request before default back handling, matching closeActivity.
     */
    @Override public void onBackPressed() {
        PaymentRepository.getInstance().getConfirmationListener().onNext(new Pair(response, null));
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override public Fragment createFragment() {
        Fragment fragment = new ConfirmationFragment();
        Bundle args = new Bundle();
        args.putParcelable("response", response);
        args.putInt("response_code", responseCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void closeActivity() {
        PaymentRepository.getInstance().getConfirmationListener()
                .onNext(new Pair(response, null));
        finish();
    }

    /**
     * The transaction id is set only when non-empty, so a null or empty id leaves the request's
     * current value untouched. Unlike DynamicAuthActivity, the id goes in as this transaction's id
     * rather than the previous one.
     */
    @Override public void onConfirmed(int responseCode) {
        PBRequest request = getIntent().getParcelableExtra("request");
        if (response.getDetails() != null) {
            String tranId = response.getDetails().getTranId();
            if (!TextUtils.isEmpty(tranId)) {
                request.setThisTransactionId(tranId);
            }
        }
        request.setConfirmed(true);
        Intent data = new Intent();
        data.putExtra("request", request);
        setResult(RESULT_OK, data);
        PaymentRepository.getInstance().getConfirmationListener()
                .onNext(new Pair(response, request));
        finish();
    }
}

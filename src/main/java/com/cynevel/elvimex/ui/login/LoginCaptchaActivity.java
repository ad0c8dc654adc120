package com.cynevel.elvimex.ui.login;

import android.content.Intent;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;

import app.banking.ops.PaymentRepository;
import app.login.CaptchaFragment;
import app.ui.base.SingleFragmentActivity;

/**
 * Asks for the captcha the server wants (fault 5004) for the request in the "request" extra,
 * through CaptchaFragment (the image from trancaptcha). The entered text goes into the request,
 * which is returned as the result and to the confirmation listener; back returns no request.
 */
public class LoginCaptchaActivity extends SingleFragmentActivity implements CaptchaFragment.OnCaptchaEnteredListener {

    @Override
    public Fragment createFragment() {
        return new CaptchaFragment();
    }

    @Override
    public void onCaptchaEntered(String captcha) {
        // The starter must put a PBRequest under "request". Without it, the next line throws.
        PBRequest request = getIntent().getParcelableExtra("request");
        request.setCapthca(captcha);
        Intent data = new Intent();
        data.putExtra("request", request);
        setResult(RESULT_OK, data);
        // The listener gets the response from the extra together with the filled request. The
        // result carries the same request.
        PaymentRepository.getInstance().getConfirmationListener().onNext(new Pair<>(response(), request));
        finish();
    }

    @Override
    public void onBackPressed() {
        // A null request tells the listener no captcha was entered. It is sent before the activity
        // closes.
        PaymentRepository.getInstance().getConfirmationListener().onNext(new Pair<>(response(), null));
        super.onBackPressed();
    }

    private PBResponse response() {
        return getIntent().getParcelableExtra("response");
    }
}

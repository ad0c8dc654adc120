package com.cynevel.elvimex.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import app.banking.ops.PaymentRepository;

import ru.centrinvest.mobilebanking.R;

/**
 * Asks for the captcha the server wants (fault 5004) for the request in the "request" extra.
 * Submitting puts the text into the request and returns it, as the result and to the confirmation
 * listener; back returns no request.
 */
public class LoginCaptchaActivity extends AppCompatActivity {

    public PBResponse response;
    public ImageView captchaImage;
    public EditText captchaInput;
    public Picasso captchaLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_captcha);
        response = getIntent().getParcelableExtra("response");

        captchaImage = (ImageView) findViewById(R.id.captcha_image);
        captchaInput = (EditText) findViewById(R.id.captcha_input);
        Button submitButton = (Button) findViewById(R.id.captcha_submit);

        // The image is loaded through the API client, so it belongs to the same session.
        captchaLoader = new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(App.pbClient.getOkHttpClient()))
                .build();
        loadCaptcha();
        captchaImage.setOnClickListener(v -> loadCaptcha());

        submitButton.setOnClickListener(v -> {
            PBRequest request = getIntent().getParcelableExtra("request");
            request.setCapthca(captchaInput.getText().toString());
            Intent data = new Intent();
            data.putExtra("request", request);
            setResult(RESULT_OK, data);
            PaymentRepository.getInstance().getConfirmationListener().onNext(new Pair<>(response, request));
            finish();
        });
    }

    /**
     * The time in the address makes every load fetch a new captcha.
     */
    public void loadCaptcha() {
        captchaLoader.load(App.paymentRegistry.baseUrl + "trancaptcha?w=" + System.currentTimeMillis())
                .into(captchaImage);
    }

    @Override
    public void onBackPressed() {
        PaymentRepository.getInstance().getConfirmationListener().onNext(new Pair<>(response, null));
        super.onBackPressed();
    }
}

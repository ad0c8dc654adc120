package com.cynevel.elvimex.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;

import app.banking.ops.PaymentRepository;

import ru.centrinvest.mobilebanking.R;

/**
 * Asks for a new PIN when the server demands a reset (fault 11) for the request in the "request"
 * extra. The PIN, entered twice, is added to the request as "NewPIN", encoded with the session's
 * key like every PIN the app sends, and the request is returned as the result and to the
 * confirmation listener; back returns no request.
 */
public class LoginResetPinActivity extends AppCompatActivity {

    public PBResponse response;
    public EditText newPinInput;
    public EditText repeatPinInput;
    public Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_reset_pin);
        // May be null. The message is then empty and the listener gets a null response.
        response = getIntent().getParcelableExtra("response");

        ((TextView) findViewById(R.id.reset_pin_message)).setText(response != null ? response.getMessage() : "");
        newPinInput = (EditText) findViewById(R.id.reset_pin_new);
        repeatPinInput = (EditText) findViewById(R.id.reset_pin_repeat);
        submitButton = (Button) findViewById(R.id.reset_pin_submit);

        // The button is enabled only while both fields hold the same, non-empty PIN.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are read on every change of either, since one watcher serves both.
                String pin = newPinInput.getText().toString();
                submitButton.setEnabled(!pin.isEmpty() && pin.equals(repeatPinInput.getText().toString()));
            }
        };
        newPinInput.addTextChangedListener(watcher);
        repeatPinInput.addTextChangedListener(watcher);
        // Starts disabled because the watcher fires only on changes and both fields start empty.
        submitButton.setEnabled(false);

        submitButton.setOnClickListener(v -> {
            // The starter must put a PBRequest under "request". It is read at the click.
            PBRequest request = getIntent().getParcelableExtra("request");
            // App.deviceId must hold a decimal int. Integer.parseInt throws otherwise, and also on
            // null.
            request.add("NewPIN", RequestHelper.encodePin(newPinInput.getText().toString(), Integer.parseInt(App.deviceId)));
            Intent data = new Intent();
            data.putExtra("request", request);
            setResult(RESULT_OK, data);
            // The listener gets the response with the request now carrying NewPIN.
            PaymentRepository.getInstance().getConfirmationListener().onNext(new Pair<>(response, request));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // A null request tells the listener no new PIN was set. It is sent before the activity
        // closes.
        PaymentRepository.getInstance().getConfirmationListener().onNext(new Pair<>(response, null));
        super.onBackPressed();
    }
}

/*
 * Click handler for the secret word confirm button. When the cached config enables secret word
 * checking, it hashes the entered word and sends it to the server, and SecretWordCheckCallback
 * handles the answer; otherwise it passes the plain word straight to the fragment's listener. The
 * views are public final fields so the callback can toggle them during the check.
 */
package h.b.a.fingerprint;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.config.Config;
import com.google.android.material.textfield.TextInputLayout;

import app.banking.ops.PaymentRepository;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecretWordClickListener implements View.OnClickListener {
    public final FingerprintSecretWordFragment fragment;
    public final EditText secretWordEdit;
    public final Button confirmButton;
    public final ProgressBar progressBar;
    public final TextInputLayout inputLayout;
    public final TextView annotationView;

    public SecretWordClickListener(FingerprintSecretWordFragment secretWordFragment, EditText secretWordEdit, Button confirmButton,
                            ProgressBar progressBar, TextInputLayout inputLayout, TextView annotationView) {
        this.fragment = secretWordFragment;
        this.secretWordEdit = secretWordEdit;
        this.confirmButton = confirmButton;
        this.progressBar = progressBar;
        this.inputLayout = inputLayout;
        this.annotationView = annotationView;
    }

    @Override
    public void onClick(View v) {
        Config config = App.vendorCache.config;
        // A null config takes the else branch, so the word is passed on without any server check.
        if(config != null && config.isSecretWordCheckEnabled()) {

            //compute secret word hash
            String enteredSecretWord = secretWordEdit.getText().toString();
            String hashedEnteredSecretWord = "";
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                // The word is upper-cased before hashing, so "word" and "WORD" give the same hash;
                // the bytes are UTF-8.
                byte[] hash = digest.digest(enteredSecretWord.toUpperCase().getBytes("UTF8"));
                // Signum 1 makes the 32 digest bytes read as a non-negative number, whatever the
                // first byte is.
                BigInteger hashNumber = new BigInteger(1, hash);
                // %064x pads to 64 hex digits, so a digest starting with byte 0x0A keeps its
                // leading "0A" rather than shrinking to 63 digits; the result is then upper-cased.
                hashedEnteredSecretWord = String.format("%064x", hashNumber).toUpperCase();
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            }

            // The request carries only the hash; the callback then drives the UI through loading,
            // result and restore.
            PaymentRepository.getInstance().sendRequestForResponse(RequestHelper.createCheckSecretWordRequest(hashedEnteredSecretWord)).subscribe(new SecretWordCheckCallback(this));

        } else {
            if (fragment.listener != null) {
                // This path skips hashing and the server, handing over the word exactly as typed.
                fragment.listener.onSecretWordEntered(secretWordEdit.getText().toString());
            }
        }
    }


}

/*
 * Starts and cancels system fingerprint authentication for one CryptoObject and forwards each
 * result, failure, error and help message to a Callback as strings. The listening flag tracks
 * whether a session is thought to be active, so callers can avoid starting a second one or
 * cancelling none.
 */
package app.fingerprint.auth;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

@TargetApi(23)
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {

    public FingerprintManager.CryptoObject cryptoObject;
    public FingerprintManager fingerprintManager;
    public Context context;
    public CancellationSignal cancellationSignal;

    /**
     * Set true by startListening even when the permission check fails, and set false by
     * stopListening or by a successful authentication.
     */
    public boolean listening = false;

    public final Callback callback;

    public FingerprintHelper(Context context, Callback callback, FingerprintManager.CryptoObject cryptoObject) {
        this.context = context;
        if (fingerprintManager == null)
            fingerprintManager = context.getSystemService(FingerprintManager.class);
        this.callback = callback;
        this.cryptoObject = cryptoObject;
    }

    public void startListening() {
        listening = true;
        // A new CancellationSignal is made for each session so that stopListening cancels only the
        // current one.
        cancellationSignal = new CancellationSignal();
        if (context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED)
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void stopListening() {
        // Calling this twice, or before any start, does nothing because the flag is already false.
        if (!listening) return;
        if (cancellationSignal != null) {
            listening = false;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        callback.onError(errMsgId, errString.toString());
    }

    @Override
    public void onAuthenticationFailed() {
        callback.onFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        callback.onHelp(helpMsgId, helpString.toString());
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // A successful authentication ends the system session, so the flag is cleared here without
        // cancelling.
        listening = false;
        callback.onSucceeded(result);
    }


    public interface Callback {

        void onSucceeded(FingerprintManager.AuthenticationResult result);
        void onFailed();
        void onError(int errMsgId, String errString);
        void onHelp(int errMsgId, String string);
    }
}

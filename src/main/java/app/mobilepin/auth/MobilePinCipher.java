package app.mobilepin.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import app.cache.PrefsStore;
import app.elvimex.core.mobilepin.MobilePinDialogFragment;
import app.ui.base.BaseActivity;
import ui.about.pin.PinInputListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Keeps the mobile PIN, its name and the login credentials encrypted with an AndroidKeyStore
 * AES/CBC key. Unlike FingerprintCipher the key needs no user authentication: the PIN typed on
 * the login screen is what unlocks the stored credentials.
 */
@TargetApi(23)
public class MobilePinCipher implements PinInputListener, MobilePinDialogFragment.CancelListener {

    /**
     * Renaming the alias loses the existing key. Data saved under it can no longer be decrypted,
     * and isAvailable returns false.
     */
    public static final String KEY_ALIAS = "com_cynevel_elvimex_mobile_pin_key";

    public BaseActivity activity;
    public Context context;
    /**
     * Must be set before resetKey, createCipher or encrypt; each of them loads it first.
     */
    public KeyStore keyStore;
    /**
     * The cipher created for the current operation; it serves every doFinal of that operation.
     */
    public Cipher cipher;
    /**
     * Selects the work in progress. Callers put it back to Free when an operation ends or fails.
     */
    public State state = State.Free;
    /**
     * Told how saving the credentials under a new PIN ended.
     */
    public Callback params;
    /**
     * Told what reading the credentials back gave.
     */
    public GetCallback callback;
    /**
     * The credentials to be saved under the PIN that the PIN dialog asks for.
     */
    public MobilePinLoginState credentials;
    /**
     * The PIN dialog shown for saving; this cipher listens to it.
     */
    public MobilePinDialogFragment dialogFragment;

    /**
     * True when the keystore holds the mobile PIN key, so data saved under it can be decrypted.
     */
    public static boolean isAvailable(Context context) {
        // KeyGenParameterSpec and AndroidKeyStore AES keys need API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Only the key is checked here, not whether the encrypted files or the IV exist.
            return keyStore.getKey(KEY_ALIAS, null) != null;
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the key, so the next createCipher for encryption makes a new one. Data saved under
     * the old key can no longer be read.
     */
    public final void resetKey() {
        try {
            keyStore.load(null);
            // A failure is only logged, so the key may still exist afterwards.
            keyStore.deleteEntry(KEY_ALIAS);
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on any setup failure. Encryption creates the key when there is none yet;
     * decryption uses the IV saved with the encrypted data.
     */
    public final Cipher createCipher(int mode) {
        try {
            keyStore.load(null);
            // The algorithm the key is generated for. encrypt builds its second cipher from this
            // same string.
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_ALIAS, null);
            if (mode == Cipher.ENCRYPT_MODE) {
                if (key == null) {
                    KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                    keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            // the PIN, its name and the credentials share one IV (mobile_pin_iv)
                            .setRandomizedEncryptionRequired(false)
                            .build());
                    key = keyGenerator.generateKey();
                }
                // No IV is given, so the keystore picks one. onPinCreated reads it with getIV and
                // stores it as "mobile_pin_iv".
                cipher.init(mode, key);
            } else {
                byte[] iv = PrefsStore.readFile("mobile_pin_iv");
                // Without a key or a saved IV there is nothing to decrypt; null, as on any other
                // failure.
                if (key == null || iv == null)
                    return null;
                cipher.init(mode, key, new IvParameterSpec(iv));
            }
            return cipher;
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The PIN dialog's PIN, confirmed: the PIN, the name and the credentials are encrypted under
     * the cipher created for saving and one IV, and the login is stored beside them. A failure
     * leaves no partial mobile PIN data.
     */
    @Override
    public void onPinCreated(String pin) {
        boolean saved = false;
        // Only a save started in state Saving, with its cipher and credentials set, writes
        // anything. Otherwise the caller gets onError.
        if (state == State.Saving && cipher != null && credentials != null) {
            try {
                // Read before doFinal. The name and the credentials are then encrypted under this
                // same IV.
                byte[] iv = cipher.getIV();
                byte[] encryptedPin = cipher.doFinal(pin.getBytes("UTF8"));
                // A null name is stored as empty text.
                String name = credentials.name != null ? credentials.name : "";
                byte[] encryptedName = encrypt(name.getBytes("UTF8"), iv);
                byte[] encryptedCredentials = encrypt(packCredentials(credentials.password, credentials.secretWord), iv);
                PrefsStore.writeFile("mobile_pin", encryptedPin);
                PrefsStore.writeFile("mobile_pin_name", encryptedName);
                PrefsStore.writeFile("mobile_pin_credentials", encryptedCredentials);
                // The IV is written after the three values that need it.
                PrefsStore.writeFile("mobile_pin_iv", iv);
                PrefsStore.saveMobilePinLogin(credentials.login);
                saved = true;
            } catch (GeneralSecurityException | IOException | RuntimeException e) {
                e.printStackTrace();
                PrefsStore.clearMobilePinData();
            }
        }
        // Reset on every path, success or not, before the callback, so the callback may start a
        // new operation.
        cipher = null;
        credentials = null;
        dialogFragment = null;
        state = State.Free;
        if (params != null) {
            // Every failure, including a call outside Saving, reports CryptographerErrorState.
            if (saved)
                params.onMobilePinSaved();
            else
                params.onError(Callback.ErrorCode.CryptographerErrorState);
        }
    }

    /**
     * The PIN dialog closed without a PIN: nothing is saved.
     */
    @Override
    public void onPinCancelled() {
        // The same reset as after a save, but neither callback is told.
        cipher = null;
        credentials = null;
        dialogFragment = null;
        state = State.Free;
    }

    /**
     * The PIN was accepted on the login screen: with the cipher created for reading (state
     * Getting) the saved credentials are decrypted and handed to the callback with the saved login.
     * The cipher is Free afterwards, as after FingerprintCipher.handleState.
     */
    public final void handleState() {
        // Ignored outside Getting or without a cipher; the callback is then not told.
        if (state != State.Getting || cipher == null)
            return;
        MobilePinLoginState result = null;
        try {
            // A missing or unreadable credentials file ends in a caught exception, which leads to
            // the error callback.
            String packed = bytesToString(cipher.doFinal(PrefsStore.readFile("mobile_pin_credentials")));
            // n is 1 plus the digit count, e.g. "16secret" (password "secret") gives n = 2, length
            // 6 and password from 2 to 8. A 12-char password gives "212…" and n = 3.
            int n = Integer.parseInt(packed.substring(0, 1)) + 1;
            int passwordLength = Integer.parseInt(packed.substring(1, n));
            result = new MobilePinLoginState(false);
            // A missing saved login also counts as a failure below.
            result.login = PrefsStore.getMobilePinLogin();
            result.password = packed.substring(n, n + passwordLength);
            // Everything after the password; empty when no secret word was packed.
            result.secretWord = packed.substring(n + passwordLength);
        } catch (GeneralSecurityException | RuntimeException e) {
            e.printStackTrace();
        }
        // Free on every path, whether decryption worked or not.
        cipher = null;
        state = State.Free;
        if (callback != null) {
            if (result != null && result.login != null)
                callback.onMobilePinCredentials(result);
            else
                callback.onMobilePinError(GetCallback.GetError.CryptographerErrorState);
        }
    }

    /**
     * A further encryption under the same key and IV as the cipher created for saving.
     */
    public final byte[] encrypt(byte[] data, byte[] iv) throws GeneralSecurityException, IOException {
        // Fetches the key by alias again instead of reusing cipher. cipher must still be set,
        // because its algorithm is copied.
        keyStore.load(null);
        SecretKey key = (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        Cipher next = Cipher.getInstance(cipher.getAlgorithm());
        // An explicit IV is accepted here only because the key was generated with randomized
        // encryption off.
        next.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        return next.doFinal(data);
    }

    /**
     * The layout of FingerprintCipher.packCredentials: the digit count of the password length,
     * the length, the password, then the secret word (nothing when there is none).
     */
    public final byte[] packCredentials(String password, String secretWord) throws UnsupportedEncodingException {
        // Length in UTF-16 chars, as handleState's substring reads it back, e.g. a 12-char
        // password gives "2", then "12", then the password.
        String passwordLength = Integer.toString(password.length());
        StringBuilder builder = new StringBuilder();
        // A single digit as long as the password has fewer than 10^9 chars.
        builder.append(passwordLength.length());
        builder.append(passwordLength);
        builder.append(password);
        // A null or empty secret word leaves nothing after the password, which handleState reads
        // back as an empty word.
        if (secretWord != null && !secretWord.isEmpty())
            builder.append(secretWord);
        return builder.toString().getBytes("UTF8");
    }

    public final String bytesToString(byte[] bytes) {
        if (bytes == null)
            return null;
        try {
            return new String(bytes, "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public enum State {
        /**
         * Free means no operation is running. Every end path here also clears cipher.
         */
        Saving, Getting, Free
    }

    public interface Callback {
        enum ErrorCode {
            CryptographerErrorState,
            EncryptCypherInitializingError,
            LoginNullOrEmpty,
            PasswordNullOrEmpty
        }

        void onError(ErrorCode errorCode);

        void onMobilePinSaved();
    }

    public interface GetCallback {
        enum GetError {
            CryptographerErrorState,
            DecryptCypherInitializingError
        }

        void onMobilePinError(GetError error);

        void onMobilePinCancelled();

        void onMobilePinCredentials(MobilePinLoginState state);
    }
}

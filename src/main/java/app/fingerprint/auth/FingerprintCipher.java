/*
 * Stores a user's password and secret word encrypted under an AES/CBC/PKCS7 key in the Android
 * keystore that requires user authentication, and reads them back. A caller assigns keyStore and
 * keyGenerator, builds encryptCipher or decryptCipher with createCipher, sets state (plus
 * pendingData and saveCallback when saving, or getCallback when reading) and then calls
 * handleState. handleState does the pending work and reports the outcome through the callbacks.
 * The ciphertext, its IV and the login token are kept in PrefsStore, and failures are logged and
 * reported with numeric codes.
 */
package app.fingerprint.auth;

import android.annotation.TargetApi;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import app.cache.PrefsStore;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import app.util2.AppUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;

@TargetApi(23)
public class FingerprintCipher {

    /**
     * keyStore and keyGenerator are never assigned here and are used without null checks, so the
     * caller must set them before calling createCipher, createKey or getOrCreateKey.
     */
    public KeyStore keyStore;
    public KeyGenerator keyGenerator;
    /**
     * handleState uses these ciphers directly, so each must come from createCipher in the matching
     * mode before handleState runs.
     */
    public Cipher encryptCipher;
    public Cipher decryptCipher;
    /**
     * Credentials waiting to be encrypted; handleState blanks them and drops the reference once
     * they have been encrypted.
     */
    public FingerprintCredentials pendingData;

    /**
     * Chooses what handleState does; handleState sets it back to Free at its end, so each pending
     * operation is done once.
     */
    public OperationState state = OperationState.Free;

    public FingerprintCipher.SaveCallback saveCallback;
    public FingerprintCipher.GetCallback getCallback;

    /**
     * A null key gives false. Otherwise the key's KeyInfo, taken from an AndroidKeyStore factory
     * for the key's own algorithm, must show that the key is inside secure hardware and that
     * secure hardware enforces user authentication.
     */
    public static boolean isKeySecure(SecretKey key) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        boolean result = key != null;
        if (result) {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore");
            KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
            result = keyInfo.isUserAuthenticationRequirementEnforcedBySecureHardware() && keyInfo.isInsideSecureHardware();
            // When that check fails and AppUtils.isDeviceRooted() returns false, the key is still accepted.
            if (!result && !AppUtils.isDeviceRooted()) result = true;
        }
        return result;
    }
    /**
     * Saving encrypts pendingData and calls saveCallback; Getting decrypts the stored blob and
     * calls getCallback. Any other state only resets the state to Free.
     */
    @TargetApi(23)
    public void handleState() {
        if (state == OperationState.Saving) {
            boolean success = false;
            byte[] encrypted = null;
            // A null or blank password skips encryption entirely and is reported as error 1007.
            if (pendingData.password != null && !pendingData.password.trim().isEmpty()) {
                try {
                    // The key requires user authentication, so doFinal succeeds only on a cipher
                    // that a fingerprint authentication has unlocked.
                    encrypted = encryptCipher.doFinal(packCredentials(pendingData.password, pendingData.secretWord));
                    PrefsStore.saveFingerprintLogin(pendingData.token);
                    // The plaintext credentials are blanked as soon as they are encrypted, before
                    // the files are written, so a later write failure still leaves pendingData
                    // null.
                    if (pendingData != null) {
                        pendingData.clear();
                        pendingData = null;
                    }
                    // The key is created with randomized encryption required, so the keystore
                    // picks the IV during encryption and it must be read back here; decrypt mode
                    // later supplies it through PrefsStore.getIv().
                    byte[] iv = encryptCipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
                    PrefsStore.writeFile("iv", iv);
                    PrefsStore.writeFile("fingerprint_credentials", encrypted);
                    success = true;
                } catch (BadPaddingException | IllegalBlockSizeException e) {
                    reportError(e, 1008);
                    AppUtils.logError(e, "", 1008);
                } catch (InvalidParameterSpecException | IOException e) {
                    reportError(e, 1009);
                    AppUtils.logError(e, "", 1009);
                    e.printStackTrace();
                }
                // Any failure after the login token was saved deletes the fingerprint_login file.
                if (!success) {
                    PrefsStore.deleteFile("fingerprint_login");
                }
            } else {
                reportError(new Exception("Password null or empty"), 1007);
                AppUtils.logError(new Exception("Password null or empty"), "Password null or empty", 1007);
            }
            if (success) {
                if (saveCallback != null)
                    saveCallback.onSaved();
            } else {
                if (saveCallback != null)
                    saveCallback.onError(SaveCallback.SaveError.EncryptionFailed);
            }
        } else if (state == OperationState.Getting) {
            String[] result = null;
            try {
                byte[] encrypted = PrefsStore.readFile("fingerprint_credentials");
                // Only padding and block-size failures are caught here, and they leave result
                // null.
                byte[] decrypted = decryptCipher.doFinal(encrypted);
                result = unpackCredentials(decrypted);
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                e.printStackTrace();
            }
            // unpackCredentials returns either null or a two-element array, so a null result is
            // reported as DecryptionFailed.
            if (result == null || result.length == 0) {
                if (getCallback != null)
                    getCallback.onError(GetCallback.GetError.DecryptionFailed);
            } else {
                if (getCallback != null) {
                    FingerprintCredentials data = new FingerprintCredentials(false);
                    data.password = result[0];
                    if (result.length > 1) {
                        // With no secret word stored, result[1] is an empty string, so secretWord
                        // becomes "" rather than null.
                        data.secretWord = result[1];
                    }
                    data.token = PrefsStore.getFingerprintLogin();
                    getCallback.onSuccess(data);
                }
            }
        }
        state = OperationState.Free;
    }

    public static void reportError(Throwable throwable, int code) {
        // The code is stored on AppUtils before reporting. The Answers event is sent only if Fabric is
        // initialized.
        AppUtils.counter = code;
        if (Fabric.isInitialized()) {
            Answers
                    .getInstance()
                    .logCustom(
                            new CustomEvent("Fingerprint Error")
                                    .putCustomAttribute("Class", throwable.getClass().getName())
                                    .putCustomAttribute("Message", throwable.getMessage())
                                    .putCustomAttribute("Code", String.valueOf(code))
                    );
        }
    }

    /**
     * Opens a separate AndroidKeyStore instance, so it does not depend on the keyStore field. Any
     * keystore or key-inspection exception gives false.
     */
    public static boolean isKeyUsable() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            SecretKey key = (SecretKey)keyStore.getKey("com_cynevel_elvimex_fingerprint_key", null);
            return isKeySecure(key);
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException
                | CertificateException | NoSuchProviderException | InvalidKeySpecException | ProviderException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null if an exception is caught, or if in encrypt mode no key can be obtained or
     * created.
     */
    public final Cipher createCipher(int mode) {
        try {
            keyStore.load(null);
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            SecretKey key;
            if (mode == Cipher.ENCRYPT_MODE) {
                // Encrypt mode may generate a new key, and the cipher is initialised without an IV
                // so that the keystore generates one.
                key = getOrCreateKey();
                if (key != null) {
                    cipher.init(mode, key);
                } else {
                    return null;
                }
            } else {
                // Decrypt mode only loads an existing key and never creates one, because a new key
                // could not decrypt the stored blob.
                key = (SecretKey) keyStore.getKey("com_cynevel_elvimex_fingerprint_key", null);
                if (isKeySecure(key)) {
                    byte[] iv = PrefsStore.getIv();
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                    cipher.init(mode, key, ivParameterSpec);
                } else {
                    reportError(new Exception("Non-secure key"), 1010);
                    AppUtils.logErrorWithSecret(new Exception("Non-secure key"), "", 1010, key != null);
                }
            }
            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | UnrecoverableKeyException | InvalidAlgorithmParameterException | KeyStoreException | CertificateException | InvalidKeySpecException | NoSuchProviderException | IOException e) {
            AppUtils.logError(e, "", 1011);
            reportError(e, 1011);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Generates the key under the fixed alias, with CBC, PKCS7, user authentication and randomized
     * encryption required. A key that fails isKeySecure is deleted from the keystore and null is
     * returned.
     */
    public final SecretKey createKey() {
        try {
            keyGenerator.init(new KeyGenParameterSpec.Builder("com_cynevel_elvimex_fingerprint_key",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setRandomizedEncryptionRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            SecretKey generatedKey = keyGenerator.generateKey();
            if (!isKeySecure(generatedKey)) {
                keyStore.deleteEntry("com_cynevel_elvimex_fingerprint_key");
                AppUtils.logErrorWithSecret(new Exception("Non-secure key"), "", 1005, generatedKey != null);
                reportError(new Exception("Non-secure key"), 1005);
                return null;
            }
            return generatedKey;
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeySpecException | NoSuchProviderException | KeyStoreException e) {
            AppUtils.logError(e, "", 1006);
            reportError(e, 1006);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing key fails isKeySecure as well, so the first call creates the key and later calls
     * reuse it.
     */
    public final SecretKey getOrCreateKey() {
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("com_cynevel_elvimex_fingerprint_key", null);
            if (!isKeySecure(key)) {
                return createKey();
            } else {
                return key;
            }
        } catch (IOException | NoSuchAlgorithmException | CertificateException | UnrecoverableKeyException | KeyStoreException | InvalidKeySpecException | NoSuchProviderException e) {
            AppUtils.logError(e, "", 1004);
            reportError(e, 1004);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The layout is: count of digits in the password length, then the length, then the password,
     * then the secret word if one is given. For example, "abc" with "xy" gives "13abcxy". The
     * count takes one character, so the length can have at most nine digits.
     */
    public final byte[] packCredentials(String password, String secretQuestion) {
        StringBuilder builder = new StringBuilder();
        String passwordLength = Integer.toString(password.length());
        builder.append(Integer.toString(passwordLength.length()));
        builder.append(passwordLength);
        builder.append(password);
        if (secretQuestion != null && !secretQuestion.isEmpty())
            builder.append(secretQuestion);
        byte[] result = null;
        try {
            result = builder.toString().getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * For "13abcxy": charAt(0) is '1', so n is 2 and the length is substring(1,2), which is 3. The
     * password is substring(2,5), "abc", and the secret word is the rest, "xy".
     */
    public final String[] unpackCredentials(byte[] credentials) {
        String[] result = null;
        String s = null;
        try {
            s = new String(credentials, "UTF8");
            int n = (Integer.parseInt(String.valueOf(s.charAt(0))) + 1);
            int passwordLength = Integer.parseInt(s.substring(1, n));
            result = new String[2];
            result[0] = s.substring(n, n + passwordLength);
            result[1] = s.substring(n + passwordLength);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public enum OperationState {
        Saving, Getting, Free
    }

    /**
     * handleState reports onSaved on success and onError(EncryptionFailed) on any save failure.
     */
    public interface SaveCallback {
        enum SaveError {
            CryptographerErrorState,
            EncryptCypherInitializingError,
            LoginNullOrEmpty,
            PasswordNullOrEmpty,
            EncryptionFailed
        }

        void onError(SaveError error);

        void onDismissed();

        void onSaved();
    }

    public interface GetCallback {
        enum GetError {
            CryptographerErrorState,
            PasswordSecretWordErrorState,
            DecryptCypherInitializingError,
            DecryptionFailed
        }

        void onError(GetError error);

        void onCancelled();

        void onSuccess(FingerprintCredentials credentials);
    }
}

/*
 * Stores a PIN as a salted PBKDF2 hash in the default shared preferences and checks later PINs
 * against it. savePin draws a fresh 16-byte salt, hashes the PIN with it and writes both as Base64
 * strings. checkPin reads both back, hashes the candidate with the stored salt and compares the
 * two byte arrays. Both paths go through hash, so the algorithm, iteration count and key length
 * must stay the same between saving and checking, or no stored PIN will ever match.
 */
package ui.about.pin.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Keeps the PIN created on the PIN screens in the default shared preferences, as a salted
 * PBKDF2 hash: the PIN itself is never stored, only checked against the hash.
 */
public class PinStorage {

    /**
     * The two keys are written together by savePin, and checkPin returns false unless both are
     * present.
     */
    public static final String KEY_PIN_HASH = "com.venmo.pin.pin_hash";
    public static final String KEY_PIN_SALT = "com.venmo.pin.pin_salt";

    private static final String ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int ITERATIONS = 1000;
    /**
     * This length is in bits: it gives a 32-byte hash, which Base64 with NO_WRAP writes as 44
     * characters.
     */
    private static final int KEY_LENGTH = 256;
    /**
     * 16 salt bytes are stored as 24 Base64 characters.
     */
    private static final int SALT_LENGTH = 16;

    public static void savePin(Context context, String pin) {
        byte[] salt = new byte[SALT_LENGTH];
        // Each save draws a new salt, so saving the same PIN twice stores two different hashes.
        new SecureRandom().nextBytes(salt);
        byte[] hash = hash(pin, salt);
        // commit writes before it returns, so a checkPin call right after a save reads the new
        // salt and hash.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_PIN_SALT, Base64.encodeToString(salt, Base64.NO_WRAP))
                .putString(KEY_PIN_HASH, Base64.encodeToString(hash, Base64.NO_WRAP))
                .commit();
    }

    /**
     * False when no PIN has been saved.
     */
    public static boolean checkPin(Context context, String pin) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String salt = prefs.getString(KEY_PIN_SALT, null);
        String hash = prefs.getString(KEY_PIN_HASH, null);
        if (pin == null || salt == null || hash == null)
            return false;
        // The salt must be decoded with the same NO_WRAP flag it was encoded with.
        byte[] candidate = hash(pin, Base64.decode(salt, Base64.NO_WRAP));
        return MessageDigest.isEqual(candidate, Base64.decode(hash, Base64.NO_WRAP));
    }

    private static byte[] hash(String pin, byte[] salt) {
        // PBEKeySpec keeps its own copy of the password array, so clearing this one right after
        // building the spec does not change the hash.
        char[] chars = pin.toCharArray();
        PBEKeySpec spec = new PBEKeySpec(chars, salt, ITERATIONS, KEY_LENGTH);
        Arrays.fill(chars, '\0');
        try {
            // getEncoded returns the derived key, KEY_LENGTH / 8 = 32 bytes.
            return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            // Wrapping the checked exception lets savePin and checkPin stay free of throws
            // clauses; it is raised when the platform has no factory for ALGORITHM.
            throw new RuntimeException("Failed to hash the PIN", e);
        } finally {
            // Runs on success and on failure, wiping the spec's copy of the PIN either way.
            spec.clearPassword();
        }
    }
}

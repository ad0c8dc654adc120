/*
 * Keeps the app's small persistent values in SharedPreferences and in raw files in the app's
 * private files directory. File values go through writeFile and readFile, with readString and
 * readFlag built on readFile, and reading turns a missing, empty or unreadable file into null or a
 * default instead of throwing. Fingerprint and mobile-PIN sign-in each keep a login, an encrypted
 * blob and an IV as separate files, checked together by the has...Credentials methods and deleted
 * by the clear...Data methods.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.DynamicAuthAddress;

import app.login.LoginCredentialsFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import ru.centrinvest.mobilebanking.R;

public class PrefsStore {

    /**
     * The accessors that use SharedPreferences go through this "preferences" file, apart from
     * getShowCards, setShowCards and setSaveMobilePinCredentials; App.instance must exist before
     * any method here runs.
     */
    public static SharedPreferences getPreferences() {
        return App.instance.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static String getDeviceId() {
        // Returns null when no id was ever stored, unlike getPushToken and getLogin, which default
        // to an empty string.
        return getPreferences().getString("device_id", null);
    }

    public static void setPushToken(String token) {
        getPreferences().edit().putString("push_token", token).apply();
    }

    public static String getPushToken() {
        return getPreferences().getString("push_token", "");
    }

    /**
     * The device's own phone number as the SIM reports it, or null without the phone-state
     * permission or a known number.
     */
    public static String getPhoneNumber() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(App.instance, android.Manifest.permission.READ_PHONE_STATE)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        android.telephony.TelephonyManager telephonyManager =
                (android.telephony.TelephonyManager) App.instance.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null ? telephonyManager.getLine1Number() : null;
    }

    public static DynamicAuthAddress getDynamicAuthAddress() {
        String addr = getPreferences().getString("dynamic_auth_address", "");
        // The value must be exactly two parts joined by one colon. "h:443" gives two parts, but
        // the default "" yields one part and "a:b:c" yields three. "h:" yields only one because
        // split drops trailing empty strings, so all three of those cases return null.
        String[] parts = addr.split(":");
        if (parts.length == 2) {
            return new DynamicAuthAddress(parts[0], parts[1]);
        } else {
            return null;
        }
    }

    public static boolean isAlreadyAskedMobilePin() {
        return readFlag("already_asked_mobile_pin", false);
    }

    public static void setAlreadyAskedMobilePin(boolean alreadyAskedMobilePin) throws IOException {
        // Stored as a one-byte file so readFlag can decode it: true writes 1 and false writes 0. A
        // write failure reaches the caller as IOException.
        writeFile("already_asked_mobile_pin", new byte[] { (byte) (alreadyAskedMobilePin ? 1 : 0) });
    }

    /**
     * Lives in the separate CommonPrefs file. Until setShowCards runs, the default is the opposite
     * of the pref_show_inactive_cards resource, so a resource value of true makes this return
     * false.
     */
    public static boolean getShowCards() {
        return App.instance.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE)
                .getBoolean("ShowCards", !App.instance.getResources().getBoolean(R.bool.pref_show_inactive_cards));
    }

    public static void setShowCards(boolean showCards) {
        App.instance.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("ShowCards", showCards).apply();
    }

    public static LoginCredentialsFragment.LoginType getLoginType() {
        // Matches the stored name against the enum's toString values. Any name other than Card,
        // including an unknown one, comes back as CommonLogin.
        String loginType = getPreferences().getString("login_type", LoginCredentialsFragment.LoginType.CommonLogin.toString());
        LoginCredentialsFragment.LoginType result = LoginCredentialsFragment.LoginType.CommonLogin;
        if (loginType.equals(LoginCredentialsFragment.LoginType.CommonLogin.toString()))
            result = LoginCredentialsFragment.LoginType.CommonLogin;
        else if (loginType.equals(LoginCredentialsFragment.LoginType.Card.toString()))
            result = LoginCredentialsFragment.LoginType.Card;
        return result;
    }

    public static byte[] getIv() {
        return readFile("iv");
    }

    public static String getFingerprintLogin() {
        return readString("fingerprint_login");
    }

    public static String getMobilePinLogin() {
        return readString("mobile_pin_login");
    }

    /**
     * True only if the encrypted blob, the login and the IV are all present and non-empty. A login
     * saved as "" leaves an empty file, which readString turns into null, so this then returns
     * false.
     */
    public static boolean hasFingerprintCredentials() {
        byte[] encrypted = readFile("fingerprint_credentials");
        String login = getFingerprintLogin();
        byte[] iv = readFile("iv");
        return encrypted != null && encrypted.length > 0 &&
                login != null && login.length() > 0 &&
                iv != null && iv.length > 0;
    }

    /**
     * Checks the mobile-PIN login, blob and IV files. "mobile_pin" and "mobile_pin_name", which
     * clearMobilePinData also deletes, are not consulted.
     */
    public static boolean hasMobilePinCredentials() {
        byte[] encrypted = readFile("mobile_pin_credentials");
        String login = getMobilePinLogin();
        byte[] iv = readFile("mobile_pin_iv");
        return encrypted != null && encrypted.length > 0 &&
                login != null && login.length() > 0 &&
                iv != null && iv.length > 0;
    }

    public static String getLogin() {
        return getPreferences().getString("login", "");
    }

    public static void clearLogin() {
        getPreferences().edit().remove("login").apply();
    }

    /**
     * Decodes the file as UTF-8, the encoding the save...Login methods write. A missing or empty
     * file gives null, never an empty string.
     */
    public static String readString(String fileName) {
        byte[] bytes = readFile(fileName);
        if (bytes != null && bytes.length > 0) {
            try {
                return new String(bytes, "UTF8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static byte[] readFile(String fileName) {
        FileInputStream is;
        try {
            is = App.instance.openFileInput(fileName);
        } catch (IOException e) {
            return null;
        }

        try {
            try {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                try {
                    // Each read takes at most 16384 bytes. For example, a 40,000-byte file can
                    // take three reads of 16384, 16384 and 7232 bytes before read returns -1.
                    byte[] buff = new byte[16384];
                    int count;
                    while ((count = is.read(buff, 0, buff.length)) != -1)
                        byteStream.write(buff, 0, count);
                    byteStream.flush();
                    return byteStream.toByteArray();
                } finally {
                    byteStream.close();
                }
            } finally {
                is.close();
            }
        } catch (IOException ex) {
            return null;
        }
    }

    public static void writeFile(String fileName, byte[] data) throws IOException {
        // MODE_PRIVATE truncates an existing file, so each call replaces the whole previous
        // content instead of appending.
        FileOutputStream os = App.instance.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            os.write(data);
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    public static boolean deleteFile(String fileName) {
        File file = new File(App.instance.getFilesDir(), fileName);
        return file.delete();
    }

    public static boolean readFlag(String fileName, boolean defaultValue) {
        byte[] value = readFile(fileName);
        // Only a first byte of exactly 1 means true; 0 or any other value gives false. A missing
        // or empty file gives defaultValue.
        if (value != null && value.length > 0)
            return value[0] == 1;
        else
            return defaultValue;
    }

    public static void saveFingerprintLogin(String fpLogin) throws IOException {
        // A null login throws NullPointerException before any file is written; an empty one writes
        // an empty file.
        writeFile("fingerprint_login", fpLogin.getBytes("UTF8"));
    }

    public static void saveMobilePinLogin(String mobilePinLogin) throws IOException {
        writeFile("mobile_pin_login", mobilePinLogin.getBytes("UTF8"));
    }

    public static void setSaveMobilePinCredentials(boolean saveCredentials) {
        // Writes to the default SharedPreferences, not the "preferences" file that getPreferences
        // returns.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putBoolean("save_mobile_pin_credentials", saveCredentials).apply();
    }

    public static void clearFingerprintData() {
        deleteFile("fingerprint_login");
        deleteFile("fingerprint_credentials");
        deleteFile("iv");
    }

    public static void clearMobilePinData() {
        deleteFile("mobile_pin_login");
        deleteFile("mobile_pin_credentials");
        deleteFile("mobile_pin");
        deleteFile("mobile_pin_iv");
        deleteFile("mobile_pin_name");
    }
}

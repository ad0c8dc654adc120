/*
 * Holds a password, secret word and login token for one save or read; clear() overwrites all three
 * with empty strings.
 */
package app.fingerprint.auth;

public class FingerprintCredentials {
    public String password;
    public String token;
    public boolean saving;
    public String secretWord;

    public FingerprintCredentials(boolean saving) {
        this.saving = saving;
    }

    public void clear() {
        secretWord = "";
        password = "";
        token = "";
    }
}

package app.mobilepin.auth;

/**
 * Carries the login credentials kept behind the mobile PIN between the login screen and
 * MobilePinCipher. The enabled flag records that the credentials are to be saved under a PIN.
 */
public class MobilePinLoginState {
    public String login;
    public String password;
    public String secretWord;
    /**
     * The customer's name, saved encrypted beside the PIN and shown on the PIN login page.
     */
    public String name;
    public boolean enabled;

    /**
     * The text fields stay null until assigned; only after clear() do the three credentials read
     * as empty.
     */
    public MobilePinLoginState(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Overwrites each field with an empty string rather than null, so readers see empty values
     * after clearing.
     */
    public void clear() {
        secretWord = "";
        password = "";
        login = "";
    }
}

package app.auth;

import app.login.MobilePinFragment;

/**
 * Logs in with the credentials kept behind the mobile PIN, once the PIN typed on the login screen
 * has been accepted. The login screen is the PIN page's listener (MobilePinFragment.callback).
 */
public interface PinLoginHandler extends MobilePinFragment.PinLoginListener {
    /**
     * Takes the PIN typed on the login screen, after the PIN page has accepted it.
     */
    void loginWithPin(String pin);
}

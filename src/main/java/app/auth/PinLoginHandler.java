package app.auth;

/**
 * Logs in with the credentials kept behind the mobile PIN, once the PIN typed on the login screen
 * has been accepted.
 */
public interface PinLoginHandler {
    void loginWithPin(String pin);
}

package app.ui.secretword;

/**
 * Implemented by the screen that asks for the secret word during logon: it learns when the user
 * dismisses the request and when the user asks to log out instead of answering.
 */
public interface SecretWordHost {
    /**
     * Called when the user closes the secret-word request.
     */
    void onAuthDismissed();

    /**
     * Called when the user chooses to log out instead.
     */
    void onLogoutRequested();
}

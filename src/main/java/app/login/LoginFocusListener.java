package app.login;

import android.view.View;

/**
 * Resets the login field when it gains focus, based on the fragment's current mode.
 */
public class LoginFocusListener implements View.OnFocusChangeListener {

    public final LoginCredentialsFragment owner;

    public LoginFocusListener(LoginCredentialsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (owner.loginType == LoginCredentialsFragment.LoginType.Card) {
                // In Card mode any masked saved PAN is discarded and the full-number mask is
                // restored, so the user retypes the whole card.
                owner.loginField.setText("");
                owner.applyCardMask("[0000] [0000] [0000] [0000]");
            } else {
                // In CommonLogin mode both watchers are detached and the common-login watcher is
                // attached once again, so later edits keep updating the submit button.
                owner.loginField.removeTextChangedListener(owner.commonLoginWatcher);
                owner.loginField.removeTextChangedListener(owner.cardMaskWatcher);
                owner.loginField.addTextChangedListener(owner.commonLoginWatcher);
            }
        }
    }
}

/*
 * Shows the login form and sends the entered credentials to the host activity, either as a login
 * and password or as a card number and password. onViewCreated reads the card-login permission
 * from the loaded configuration and the stored login mode from PrefsStore, wires every view, then
 * calls updateLoginTypeUi to set up the field for the current mode. In card mode a
 * CardNumberWatcher formats the login field and reports validity and the last four digits back
 * into cardNumberValid and cardLast4, which the submit handler reads. The mode toggle, the focus
 * listener and onResume all rewrite the same login field, so they share loginType and the attached
 * text watchers.
 */
package app.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.config.Config;

import com.google.android.material.textfield.TextInputLayout;

import app.banking.ops.PaymentRepository;
import app.cache.PrefsStore;
import inputmask.CardNumberWatcher;
import ru.centrinvest.mobilebanking.R;

public class LoginCredentialsFragment extends Fragment {
    public LoginType loginType = LoginType.CommonLogin;
    public LoginFragment.OnLoginSubmitListener loginListener;
    public TextInputLayout loginInputLayout;
    public EditText loginField, passwordField;
    /**
     * Login last written into the field by onResume; comparing it with the current text lets
     * onResume tell a user edit from its own earlier write.
     */
    public String previousLogin;
    public Button loginButton;
    public TextView loginTypeView, registerView;
    public CardNumberWatcher cardMaskWatcher;
    public TextWatcher commonLoginWatcher;
    /**
     * Both values are written only by the mask callback set up in applyCardMask, so they stay at
     * their defaults until a card mask has produced a result.
     */
    public String cardLast4;
    public boolean cardNumberValid;

    public enum LoginType {
        CommonLogin,
        Card
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored login always wins; with none stored, the field is cleared only if it still
        // holds what onResume last put there, so text the user typed survives a pause and resume.
        if (this.loginType == LoginType.CommonLogin) {
            if (PrefsStore.getPreferences().contains("login")) {
                this.previousLogin = PrefsStore.getLogin();
            } else if (!this.loginField.getText().toString().equals(this.previousLogin)) {
                return;
            } else {
                this.previousLogin = "";
            }
            this.loginField.setText(this.previousLogin);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // loginListener stays null unless the host is LoginActivity2, and the click handler then
        // sends nothing.
        if (context instanceof LoginActivity2) {
            loginListener = (LoginFragment.OnLoginSubmitListener) context;
        }
    }

    public String getSavedPan() {
        // Gives an empty string when no card number is stored, which updateLoginTypeUi treats as
        // no saved card.
        return PrefsStore.getPreferences().contains("pan") ? PrefsStore.getPreferences().getString("pan", "") : "";
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        // Without a loaded configuration card login counts as disallowed, which hides the mode
        // toggle and forces the common login below.
        boolean isAuthByCard = false;
        Config config = PaymentRepository.getInstance().settings.config;
        if (config != null)
            isAuthByCard = config.isAuthByCardAllowed();

        loginType = PrefsStore.getLoginType();
        // A stored card mode that the configuration no longer allows is dropped together with the
        // mobile PIN data, the fingerprint login file and the stored login, and the form falls
        // back to the common login.
        if (loginType.equals(LoginType.Card) && !isAuthByCard) {
            PrefsStore.getPreferences().edit().remove("login_type").apply();
            PrefsStore.clearMobilePinData();
            PrefsStore.deleteFile("fingerprint_login");
            PrefsStore.clearLogin();

            loginType = LoginType.CommonLogin;
        }

        loginInputLayout = v.findViewById(R.id.login_text_input_layout);
        loginField = v.findViewById(R.id.login);
        commonLoginWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                loginInputLayout.setErrorEnabled(false);
                // The button needs a non-empty login and a password at least the vendor minimum
                // long; with a minimum of 6, a five-character password keeps it disabled and a
                // sixth character enables it.
                loginButton.setEnabled(!TextUtils.isEmpty(loginField.getText()) && (passwordField.length() >= App.vendorCache.getMinPasswordLength()));
                // Each text change installs a fresh focus listener, replacing the previous one; on
                // focus it clears and re-masks the field in card mode or re-attaches this watcher
                // in common mode.
                LoginFocusListener focusListener = new LoginFocusListener(LoginCredentialsFragment.this);
                loginField.setOnFocusChangeListener(focusListener);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        loginField.addTextChangedListener(commonLoginWatcher);
        loginField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                    // Index 2 is the end-side drawable, which only card mode sets, so the tap test
                    // runs only when the card icon is shown; a release within the icon's width of
                    // the field's right edge counts as a tap on it.
                    if (loginField.getCompoundDrawables()[2] != null) {
                        if (event.getRawX() >= (loginField.getRight() - loginField.getCompoundDrawables()[2].getBounds().width())) {
                            // Tap on the card icon at the end of the field
                            ((LoginActivity2) getActivity()).startCardScan();

                            return true;
                        }
                    }
                }
                return false;
            }
        });

        passwordField = v.findViewById(R.id.password);
        // A stored password setting of 1 gives a text password keyboard; any other value gives a
        // numeric one, as for a PIN-style password.
        passwordField.setInputType(
                (PaymentRepository.getInstance().settings.getUsePassword() == 1)
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same enabling rule as the login watcher, so typing in either field refreshes the
                // button.
                loginButton.setEnabled(!TextUtils.isEmpty(loginField.getText())
                        && (passwordField.length() >= App.vendorCache.getMinPasswordLength()));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        loginButton = v.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyboard is hidden before validation so an error shown on the login
                        // layout is not covered.
                        InputMethodManager imm =
                                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(loginField.getWindowToken(), 0);
                            imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
                        }
                        // In card mode nothing is sent until the mask has reported a valid number;
                        // the layout shows the wrong-card error instead.
                        if (loginType.equals(LoginType.Card)) {
                            if (!cardNumberValid) {
                                loginInputLayout.setError(getResources().getString(R.string.login_wrong_card_number));
                                return;
                            }
                        }
                        if (loginListener != null) {
                            // When cardLast4 holds exactly four characters, such as "3456", the
                            // stored full card number is sent; a value of any other length is sent
                            // as it stands.
                            if (loginType.equals(LoginType.Card)) {
                                // Only the last four digits come from the mask when a saved card is shown
                                if (cardLast4.length() != 4)
                                    loginListener.onLoginRequested(cardLast4, passwordField.getText().toString(), loginType);
                                else
                                    loginListener.onLoginRequested(
                                            getSavedPan(), passwordField.getText().toString(), loginType);
                            } else
                                loginListener.onLoginRequested(
                                        loginField.getText().toString(), passwordField.getText().toString(), loginType);
                        }
                    }
                });

        loginTypeView = v.findViewById(R.id.text_login_type);
        loginTypeView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the mode and rebuilds the field for it; both branches cover the
                        // whole enum.
                        switch (loginType) {
                            case CommonLogin:
                                loginType = LoginType.Card;
                                break;
                            case Card:
                                loginType = LoginType.CommonLogin;
                                break;
                        }
                        updateLoginTypeUi();

                        // The flag is stored before the dialog appears, so the scan question is
                        // asked once at most, whichever button is chosen.
                        if (!PrefsStore.getPreferences().getBoolean("card_scan_question", false)) {
                            PrefsStore.getPreferences().edit().putBoolean("card_scan_question", true).apply();
                            new AlertDialog.Builder(getActivity(), R.style.PB_AlertDialog_Base)
                                    .setTitle(getResources().getString(R.string.scan_card_question))
                                    .setNegativeButton(
                                            R.string.no,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .setPositiveButton(
                                            R.string.yes,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ((LoginActivity2) getActivity()).startCardScan();
                                                }
                                            })
                                    .create()
                                    .show();
                        }
                    }
                });
        // The toggle is visible only when the configuration allows card login.
        loginTypeView.setVisibility(isAuthByCard ? View.VISIBLE : View.GONE);

        registerView = v.findViewById(R.id.text_registration);
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = App.vendorCache.getRegistrationUrl();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(i);
            }
        });
        // The registration link is shown only when the vendor settings supply a URL.
        registerView.setVisibility(App.vendorCache.getRegistrationUrl() == null ? View.GONE : View.VISIBLE);


        // Runs after loginTypeView and passwordField are assigned, because updateLoginTypeUi reads
        // both.
        updateLoginTypeUi();

        v.findViewById(R.id.help_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = getString(R.string.help_link);
                String errorMsg = getString(R.string.login_auth_err);
                // If no installed app can open the help link, a short toast with the login error
                // text is shown instead.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all views are looked up and wired in onViewCreated.
        return inflater.inflate(R.layout.fragment_login_credentials, container, false);
    }

    /**
     * Needs the views found in onViewCreated, so it works only once the view exists; each call
     * fully resets the login field for the current mode.
     */
    public final void updateLoginTypeUi() {
        switch (loginType) {
            case CommonLogin:
                loginInputLayout.setHint(getResources().getString(R.string.login_id_hint_login));
                loginTypeView.setText(R.string.login_type_card);
                // Detaching the card watcher stops typed logins from being reformatted as card
                // digits.
                loginField.removeTextChangedListener(cardMaskWatcher);
                loginField.setInputType(InputType.TYPE_CLASS_TEXT);
                loginInputLayout.setErrorEnabled(false);
                // The field is refilled with the stored login, or emptied when none is stored, so
                // text from card mode is not carried over.
                String previousLogin = PrefsStore.getPreferences().contains("login")
                        ? PrefsStore.getLogin()
                        : "";
                loginField.setText(previousLogin);
                loginField.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;

            case Card:
                loginInputLayout.setHint(getResources().getString(R.string.login_id_hint_card));
                loginTypeView.setText(R.string.login_type_login);
                // With no saved card the mask takes all sixteen digits; otherwise only the last
                // group is editable and the first twelve stay as asterisks.
                if (getSavedPan().equals(""))
                    applyCardMask("[0000] [0000] [0000] [0000]");
                else {
                    // A saved card number "1234 5678 9012 3456" is shown as "**** **** **** 3456",
                    // since only the final four-digit run is at the end of the string.
                    applyCardMask("**** **** **** [0000]");
                    // Hide every digit group except the last one
                    loginField.setText(getSavedPan().replaceAll("\\d{4}(?!$)", "****"));
                }
                loginField.setInputType(
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_NUMBER);
                // Limits typing to digits and spaces, the only characters the card masks use.
                loginField.setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
                loginField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_cards, null), null);

                // Because the second test repeats the empty-login check, the choice reduces to
                // whether the login is empty: an empty login gets focus, otherwise the password
                // does.
                EditText field = (loginField.getText().toString()).equals("") &&
                        (passwordField.getText().toString()).equals("") ||
                        (loginField.getText().toString()).equals("") ? loginField : passwordField;
                field.requestFocus();

                break;
        }
    }

    /**
     * Removing the previous watcher first keeps a single card watcher on the field; its callback
     * updates cardNumberValid and cardLast4 after each change the mask processes.
     */
    public void applyCardMask(String mask) {
        if (cardMaskWatcher != null) {
            loginField.removeTextChangedListener(cardMaskWatcher);
        }

        cardMaskWatcher = new CardNumberWatcher(mask, false, loginField, null,
                new CardNumberWatcher.ValueListener() {
                    @Override
                    public void onMaskResult(boolean isValid, String last4, String cardNumber) {
                        cardNumberValid = isValid;
                        cardLast4 = last4;
                    }
                });
        loginField.addTextChangedListener(cardMaskWatcher);
    }
}

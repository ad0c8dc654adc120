/*
 * Holds the fragment base that screens extend, with no-op hooks they override and a dialog for
 * changing a password or PIN. The host drawer activity reads getTitle and getToolbarElevation
 * after each fragment swap. The dialog's confirm button shows the host's progress dialog and hands
 * both entered values to onPasswordChanged.
 */
package app.ui.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util2.AppUtils;

import ru.centrinvest.mobilebanking.R;

/**
 * Shared fragment base. It inflates getLayoutId(), wires the optional progress, message and
 * swipe-refresh views found by fixed ids, and keeps progress visibility across state restore.
 */
public abstract class BaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    public TextView messageText;

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment creation calls AppUtils.clearWebViewData with the host activity.
        AppUtils.clearWebViewData(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager attaches the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each of these views is optional; a layout without the id leaves the field null, and
        // every method here checks for that.
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
        this.messageText = (TextView) view.findViewById(R.id.text);
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
            this.swipeRefresh.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3);
        }
        // Restores the flag saved in onSaveInstanceState() under the same key: true gives VISIBLE and false gives
        // GONE.
        if (savedInstanceState != null) {
            ProgressBar progressBar = this.progressBar;
            if (progressBar == null) {
                // Only the progress restore is skipped when the layout has no progress bar, since
                // it is the last step.
                return;
            }
            progressBar.setVisibility(savedInstanceState.getBoolean("progress_visibility") ? 0 : 8);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        boolean progressBarVisible;
        ProgressBar progressBar = this.progressBar;
        // Only VISIBLE (0) saves true. INVISIBLE, which hideProgress uses, saves false and so
        // comes back as GONE.
        if (progressBar != null && progressBar.getVisibility() == 0) {
            progressBarVisible = true;
        } else {
            progressBarVisible = false;
        }
        outState.putBoolean("progress_visibility", progressBarVisible);
    }

    public void showProgress() {
        // The message is hidden first, so the message and the spinner are never shown together.
        hideMessage();
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setRefreshing(boolean refreshing) {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    public void showMessage(final String message) {
        if (getActivity() != null) {
            boolean canBeSeen;
            // The message is dropped silently unless the fragment is attached, not hidden, and has
            // a visible view in a window. Posting through runOnUiThread lets callers on background
            // threads use it.
            if (isAdded() && !isHidden() && getView() != null && getView().getWindowToken() != null && getView().getVisibility() == 0) {
                canBeSeen = true;
            } else {
                canBeSeen = false;
            }
            if (!canBeSeen) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (BaseFragment.this.messageText != null) {
                        BaseFragment.this.messageText.setText(message);
                        BaseFragment.this.messageText.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void hideMessage() {
        if (this.messageText != null) {
            this.messageText.setVisibility(View.GONE);
        }
    }

    public BaseActivity requireBaseActivity() {
        // Returns null when detached, and the cast throws if the host is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    /**
     * Empty by default; BaseActivity2 sets whatever this returns as the activity title.
     */
    public String getTitle() {
        return "";
    }

    public void onError(Throwable throwable) {
    }

    // Tab hooks the pager activities (BaseHistoryActivity) call on the fragment of a tab while its
    // data loads; a fragment that shows such data overrides them.
    public void showLoading(boolean isLoading) {
    }

    public void showContent(boolean isEmpty) {
    }

    // A form that swaps its content for a progress view while a request runs
    // (PaymentTemplateFragment) overrides these; its listeners call them around each request.
    public void showLoading() {
    }

    public void showContent() {
    }

    public void showError(Throwable t) {
    }

    @Override
    public void onRefresh() {
    }

    public void onUserVisibilityChanged(boolean becomeVisible) {
    }

    public void onLoadingStateChanged(boolean loading) {
    }

    /**
     * Default elevation from the toolbar_elevation dimension; BaseActivity2 applies it on API 21
     * or later.
     */
    public int getToolbarElevation() {
        return getResources().getDimensionPixelSize(R.dimen.toolbar_elevation);
    }

    /**
     * Receives the new value first and the old one second; it is called with the host's progress
     * dialog already showing.
     */
    public void onPasswordChanged(String newPass, String oldPass) {
    }

    public void showChangePasswordDialog(String title, boolean isAlphanumericAllowed, final int minLength, final int maxLength, boolean isOldPasswordRequired, boolean isPin) {
        final EditText oldPassword;
        int inputType;
        // PIN and password layouts must share the same view ids, since everything below looks them
        // up by id.
        View dialogView = View.inflate(getContext(), isPin ? R.layout.layout_dialog_change_pin : R.layout.layout_dialog_change_password, null);
        oldPassword = (EditText) dialogView.findViewById(R.id.et_change_pin_old);
        // When no old password is required its field is only hidden (8 is GONE), so the confirm
        // button still passes its text, normally empty.
        dialogView.findViewById(R.id.layout_change_pin_old).setVisibility(isOldPasswordRequired ? 0 : 8);
        final EditText newPasswordView = (EditText) dialogView.findViewById(R.id.et_change_pin_new);
        final EditText newPasswordRepeatView = (EditText) dialogView.findViewById(R.id.et_change_pin_new_repeat);
        // The length filter caps input at maxLength, so the upper bound check in the watcher holds
        // by construction.
        newPasswordView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        newPasswordRepeatView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (isAlphanumericAllowed) {
            // 129 is TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD, and 18 is
            // TYPE_CLASS_NUMBER with TYPE_NUMBER_VARIATION_PASSWORD; both mask the typed
            // characters.
            inputType = 129;
        } else {
            inputType = 18;
        }
        newPasswordView.setInputType(inputType);
        newPasswordRepeatView.setInputType(inputType);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.PB_AlertDialog_Base);
        builder.setTitle(title);
        builder.setView(dialogView);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) BaseFragment.this.getActivity().getSystemService("input_method");
                if (imm != null) {
                    imm.hideSoftInputFromWindow(newPasswordView.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(newPasswordRepeatView.getWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.word_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ((BaseActivity) BaseFragment.this.getActivity()).showProgressDialog();
                BaseFragment.this.onPasswordChanged(newPasswordView.getText().toString(), oldPassword.getText().toString());
                dialogInterface.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // -1 is BUTTON_POSITIVE. The button only exists after show(), so it is disabled and dimmed
        // after the dialog appears.
        final Button button = dialog.getButton(-1);
        button.setEnabled(false);
        button.setAlpha(0.3f);
        // Enables the confirm button only for a valid, matching new password
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the new fields are checked, and the old password never is. Example with
                // minLength 4: "1234" and "1234" enable the button, "123" twice keeps it off, and
                // "1234" with "1235" keeps it off.
                button.setEnabled(newPasswordView.length() >= minLength && newPasswordView.length() <= maxLength && newPasswordView.getText().toString().equals(newPasswordRepeatView.getText().toString()));
                button.setAlpha(button.isEnabled() ? 1.0f : 0.3f);
            }
        };
        // The same watcher is attached to both fields, so editing either one rechecks the pair.
        newPasswordView.addTextChangedListener(textWatcher);
        newPasswordRepeatView.addTextChangedListener(textWatcher);
    }
}

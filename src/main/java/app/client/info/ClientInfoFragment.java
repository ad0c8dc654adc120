/*
 * Shows the logged-in client's profile from the logon response held in App.profile: avatar, name,
 * birth data, numeric and text login aliases, last login time and expiry date. onViewCreated binds
 * the views and shows the FPS setup row when the vendor config enables it; onActivityCreated then
 * fills them through populateUserInfo. Alias rows become editable only when the profile lists the
 * matching change operation. A click opens showEditDialog, whose positive button runs the listener
 * field stored by populateUserInfo, and that listener sends the change request. The options menu
 * starts a password change that ends in onPasswordChanged. The host activity must be a
 * MainActivity, since it is cast for progress and message dialogs.
 */
package app.client.info;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.LogonResponse;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.fps.FpsSetupActivity;
import com.cynevel.elvimex.ui.widgets.FixTextInputLayout;

import androidx.appcompat.app.AlertDialog;

import app.banking.ops.PaymentRepository;
import app.elvimex.logon.LogonOperationChecker;
import app.cache.PrefsStore;
import app.ui.base.BaseFragment;
import app.ui.format.DateUtils2;
import app.util2.AppUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class ClientInfoFragment extends BaseFragment {
    public DialogInterface.OnClickListener numericLoginListener;
    public LinearLayout textAliasLayout;
    public TextView expDateView;
    public TextView textAliasTitle;
    public TextView textAliasView;
    public LinearLayout numericAliasLayout;
    public LinearLayout birthPlaceLayout;
    public LinearLayout lastLoginLayout;
    public TextView nameView;
    public TextView numericAliasView;
    public TextView numericAliasTitle;
    public LinearLayout birthDateLayout;
    public LinearLayout nameLayout;
    public LinearLayout expDateLayout;
    public DialogInterface.OnClickListener textLoginListener;
    public ImageView photoView;
    public TextView birthPlaceView;
    public TextView lastLoginView;
    /**
     * Copied from the config's old-PIN-on-login-change setting, or 0 without a config.
     * showEditDialog receives it as pinType, and only the value 1 shows the password field.
     */
    public int useOldPin;
    public TextView birthDateView;

    public ClientInfoFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_client_info;
    }

    @Override
    public String getTitle() {
        return getString(R.string.client_activity_title);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        nameView = (TextView) v.findViewById(R.id.client_info_user_name);
        nameLayout = (LinearLayout) v.findViewById(R.id.client_info_user_name_layout);

        photoView = (ImageView) v.findViewById(R.id.imagePhoto);

        birthDateView = (TextView) v.findViewById(R.id.client_info_user_birth_date);
        birthDateLayout = (LinearLayout) v.findViewById(R.id.client_info_birth_date_layout);

        birthPlaceLayout = (LinearLayout) v.findViewById(R.id.client_info_birth_place_layout);

        birthPlaceView = (TextView) v.findViewById(R.id.client_info_user_birth_place);
        birthPlaceLayout = (LinearLayout) v.findViewById(R.id.client_info_birth_place_layout);

        numericAliasView = (TextView) v.findViewById(R.id.client_info_user_numeric_alias);
        numericAliasTitle = (TextView) v.findViewById(R.id.client_info_user_numeric_alias_title);
        numericAliasLayout = (LinearLayout) v.findViewById(R.id.client_info_numeric_alias_layout);
        textAliasView = (TextView) v.findViewById(R.id.client_info_user_text_alias);
        textAliasTitle = (TextView) v.findViewById(R.id.client_info_user_text_alias_title);
        textAliasLayout = (LinearLayout) v.findViewById(R.id.client_info_text_alias_layout);

        lastLoginView = (TextView) v.findViewById(R.id.client_info_user_last_login);
        lastLoginLayout = (LinearLayout) v.findViewById(R.id.client_info_last_login_layout);

        expDateView = (TextView) v.findViewById(R.id.client_info_user_exp_date);
        expDateLayout = (LinearLayout) v.findViewById(R.id.client_info_exp_date_layout);
        LinearLayout qrLayout = (LinearLayout) v.findViewById(R.id.client_info_sbp);
        Config vendorConfig = App.vendorCache.config;
        // The FPS row becomes visible and clickable only when a vendor config is loaded and
        // reports FPS enabled. Otherwise its visibility is left as the layout defines it.
        boolean qrEnabled = vendorConfig != null && vendorConfig.isFPSEnabled();
        if (qrEnabled) {
            qrLayout.setVisibility(View.VISIBLE);
            qrLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClientInfoFragment.this.startActivity(new Intent(ClientInfoFragment.this.getContext(), FpsSetupActivity.class));
                }
            });
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // marks the lifecycle callback as handled without calling the superclass
        super.onActivityCreated(savedInstanceState);
        // Runs after the views have been bound in onViewCreated. populateUserInfo writes straight
        // into those fields.
        populateUserInfo();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_client_info, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_client_change_pin) {
            String title = App.instance.getString(R.string.client_info_change_password);
            // The password dialog gets its rules from several sources: strong-password mode when
            // the settings' usePassword is 1, a minimum length from the vendor cache, and a
            // maximum from the config (12 if none is loaded). The fifth argument is true when
            // getAskOldPassword() returns 1.
            boolean isReqStrong = PaymentRepository.getInstance().settings.getUsePassword() == 1;
            int minLength = App.vendorCache.getMinPasswordLength();

            Config config = App.vendorCache.config;
            int maxLength = config != null ? config.getMaxPasswordLength() : 12;
            boolean hasNums = App.vendorCache.getAskOldPassword() == 1;

            showChangePasswordDialog(title, isReqStrong, minLength, maxLength, hasNums, false);
        }

        // Returns false even after handling the change-PIN item.
        return false;
    }

    @Override
    public void onPasswordChanged(String oldPass, String newPass) {
        // Overrides a base-class hook that receives the old and new passwords. The credentials
        // change is sent for the current account PAN, and the result is handled in the observer
        // below.
        PaymentRepository.getInstance().changeCredentials(oldPass, newPass, App.getAccountPan(), null).subscribe(new SingleObserver() {
            @Override
            public void onError(Throwable error) {
                ((MainActivity) getActivity()).dismissProgressDialog();
                Activity activity = getActivity();
                ((MainActivity) activity).showMessageDialog(ClientInfoFragment.this.getContext().getString(R.string.client_info_change_pin_error) + " (" + error.getMessage() + ")", null);
            }

            @Override
            public void onSuccess(Object o) {
                // The single result is a Boolean: true means the change was accepted, and false is
                // reported as a wrong old password.
                Boolean response = (Boolean) o;
                ((MainActivity) getActivity()).dismissProgressDialog();
                if (response) {
                    Intent intent = new Intent();
                    intent.putExtra("need_refresh", true);
                    // Puts need_refresh in the result intent returned to whoever started the host
                    // activity.
                    getActivity().setResult(-1, intent);

                    Context context = getActivity();
                    Toast.makeText(context, getString(R.string.client_info_change_pin_ok), Toast.LENGTH_LONG).show();

                    // After a successful change, the stored mobile PIN and fingerprint data are
                    // cleared and the profile is shown again.
                    PrefsStore.clearMobilePinData();
                    PrefsStore.clearFingerprintData();
                    populateUserInfo();
                } else {
                    Context context2 = getActivity();
                    Toast.makeText(context2, getString(R.string.client_info_change_pin_wrong_old_password), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    /**
     * Fills every profile view from the current logon response. When no profile exists it only
     * closes the progress dialog. It can run again after a credentials change, and it rebuilds
     * both alias listeners each time.
     */
    public final void populateUserInfo() {
        final LogonOperationChecker logonOperation = App.profile;
        Config config = PaymentRepository.getInstance().settings.config;
        this.useOldPin = config != null ? config.getUseOldPINOnLoginChange() : 0;
        if (logonOperation != null) {
            final LogonResponse response = logonOperation.logonResponse;
            // The avatar arrives as Base64 text. If the decoded bytes are not a valid image,
            // decodeByteArray returns null and the photo is left unchanged.
            if (response.getAvatarData() != null && response.getAvatarData().getBytes() != null) {
                byte[] bitmapBytes = Base64.decode(response.getAvatarData().getBytes(), 0);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
                if (bitmap != null) {
                    photoView.setImageBitmap(AppUtils.toCircleBitmap(bitmap));
                }
            }
            // Empty name, birth date, birth place, last login and expiry fields hide their whole
            // row. Empty aliases instead show a placeholder, so their rows stay visible and can
            // still be tapped to set a value.
            if (!TextUtils.isEmpty(response.getName())) {
                nameView.setText(response.getName());
            } else {
                nameLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(DateUtils2.formatDate(response.getBirthDate()))) {
                birthDateView.setText(DateUtils2.formatDate(response.getBirthDate()));
            } else {
                birthDateLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(response.getBirthPlace())) {
                birthPlaceView.setText(response.getBirthPlace());
            } else {
                birthPlaceLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(response.getNumericLogin())) {
                numericAliasView.setText(response.getNumericLogin());
            } else {
                numericAliasView.setText(getString(R.string.client_info_numeric_alias_empty));
            }
            numericAliasTitle.setText(getString(R.string.client_info_numeric_alias));
            if (logonOperation.hasOperation("ChangeNumericLogin")) {
                numericAliasLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The listener is read from the field when the row is clicked, not when
                        // this click handler is created. That is why assigning
                        // numericLoginListener a few lines below still works. The numeric alias is
                        // capped at 20 characters.
                        showEditDialog(ClientInfoFragment.this, response.getNumericLogin(), ClientInfoFragment.this.getString(R.string.client_info_numeric_alias), 2, ClientInfoFragment.this.numericLoginListener, 20, useOldPin);
                    }
                });
            }
            // Runs when the dialog's positive button is pressed. It reads the new alias and the
            // password from that dialog, shows progress, and sends the change with the device id.
            // NumericAliasCallback gets the new value to handle the outcome.
            this.numericLoginListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    AlertDialog alertDialog = (AlertDialog) AlertDialog.class.cast(dialog);
                    String newLogin = ((EditText) alertDialog.findViewById(R.id.edit_text)).getText().toString();
                    String oldPass = ((EditText) alertDialog.findViewById(R.id.password_edit_text)).getText().toString();
                    ((MainActivity) ClientInfoFragment.this.getActivity()).showProgressDialog();
                    PaymentRepository.getInstance().sendRequestCompletable(RequestHelper.createChangeNumericLogin(newLogin, oldPass, App.deviceId))
                            .subscribe(new NumericAliasCallback(ClientInfoFragment.this, newLogin));
                    alertDialog.dismiss();
                }
            };
            if (!TextUtils.isEmpty(response.getTextLogin())) {
                textAliasView.setText(response.getTextLogin());
            } else {
                textAliasView.setText(getString(R.string.client_info_text_alias_empty));
            }
            textAliasTitle.setText(getString(R.string.client_info_text_alias));
            if (logonOperation.hasOperation("ChangeTextLogin")) {
                textAliasLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Same flow as the numeric alias, but with the text login value, a
                        // different input type and a 50-character cap.
                        showEditDialog(ClientInfoFragment.this, response.getTextLogin(), ClientInfoFragment.this.getString(R.string.client_info_text_alias), 1, ClientInfoFragment.this.textLoginListener, 50, useOldPin);
                    }
                });
            }
            this.textLoginListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    AlertDialog alertDialog = (AlertDialog) AlertDialog.class.cast(dialog);
                    String newLogin = ((EditText) alertDialog.findViewById(R.id.edit_text)).getText().toString();
                    String oldPass = ((EditText) alertDialog.findViewById(R.id.password_edit_text)).getText().toString();
                    ((MainActivity) ClientInfoFragment.this.getActivity()).showProgressDialog();
                    PaymentRepository.getInstance().sendRequestCompletable(RequestHelper.createChangeTextLogin(newLogin, oldPass, App.deviceId))
                            .subscribe(new TextAliasCallback(ClientInfoFragment.this, newLogin));
                    alertDialog.dismiss();
                }
            };
            // The relative time string uses a minimum resolution of one day (86400000 ms) and
            // switches format after three days (259200000 ms). The row is hidden when there is no
            // logon time or the formatted string is empty.
            if (response.getLastLogonTime() == null || TextUtils.isEmpty(DateUtils.getRelativeDateTimeString(getActivity(), response.getLastLogonTime().getTime(), 86400000, 259200000, 131072).toString())) {
                lastLoginLayout.setVisibility(View.GONE);
            } else {
                lastLoginView.setText(DateUtils.getRelativeDateTimeString(getActivity(), response.getLastLogonTime().getTime(), 86400000, 259200000, 131072).toString());
            }
            if (!TextUtils.isEmpty(DateUtils2.formatDate(response.getExpDate()))) {
                expDateView.setText(DateUtils2.formatDate(response.getExpDate()));
            } else {
                expDateLayout.setVisibility(View.GONE);
            }
        }
        // Closes the progress dialog on every path, including when there is no profile.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.dismissProgressDialog();
    }

    /**
     * Builds the alias edit dialog. The input type and length cap apply to the alias field, and
     * the password field is capped at 12 characters. The positive button starts disabled; the two
     * text watchers enable it once the alias has changed and the password is long enough.
     */
    public static void showEditDialog(ClientInfoFragment fragment, String text, String title, int editType, DialogInterface.OnClickListener listener, int maxLength, int pinType) {
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.layout_dialog_enter, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), R.style.PB_AlertDialog_Base);
        // dialog title
        builder.setTitle(title);
        builder.setView(view);

        EditText editText = (EditText) view.findViewById(R.id.edit_text);
        editText.setText(text);
        editText.setInputType(editType);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        TextView editTextHint = (TextView) view.findViewById(R.id.edit_text_hint);

        EditText passwordEdit = (EditText) view.findViewById(R.id.password_edit_text);

        FixTextInputLayout passwordTextLayout = (FixTextInputLayout) view.findViewById(R.id.password_input_layout);
        // Only pinType 1 makes the password field visible. For any other value it keeps the
        // visibility it has in the layout.
        if (pinType == 1) {
            passwordTextLayout.setVisibility(View.VISIBLE);
        }
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        builder.setNegativeButton(android.R.string.cancel, new HideKeyboardListener(fragment, editText));
        builder.setPositiveButton(fragment.getString(R.string.word_set), listener);

        AlertDialog dialog = builder.create();
        dialog.show();
        // Must come after show(), because an AlertDialog creates its buttons only when it is
        // shown. BUTTON1 is the positive Set button.
        dialog.getButton(AlertDialog.BUTTON1).setEnabled(false);
        dialog.setCanceledOnTouchOutside(false);

        // AliasTextWatcher is given the original text and pinType. The password watcher below
        // checks the same alias-changed condition.
        editText.addTextChangedListener(new AliasTextWatcher(fragment, dialog, editText, text, pinType, passwordEdit));

        editText.setOnFocusChangeListener(new FocusTintListener(fragment, editTextHint));

        passwordEdit.addTextChangedListener(new PasswordTextWatcher(fragment, dialog, passwordEdit, editText, text));
    }
}

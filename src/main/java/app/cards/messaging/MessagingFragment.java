/*
 * Runs one screen for creating, editing or deleting a single Messaging record: its channel,
 * scheme, address and four flags, tied to a card pan and member id, or to the customer when the
 * member id is -1. onCreate reads the arguments, picks the mode and permissions, and takes a
 * Parcel copy of the record as originalMessaging. hasChanges, checkDuplicates, delete and update
 * all compare against or send that copy. onViewCreated wires the channel and scheme dialogs, the
 * switches and the save buttons. bindMessaging redraws the views from messaging and sets
 * isSmsOrPush and isPushChannel, which readAddress, isInputValid and onValidationFailed depend on.
 * Saving runs through showConfirmDialog, then checkDuplicates for push channels, then
 * saveMessaging, and a successful save or delete finishes the host activity with need_refresh set
 * to true.
 */
package app.cards.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;


import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.CMSChannel;
import com.cynevel.elvimex.api.model.CMSScheme;
import com.cynevel.elvimex.api.model.Messaging;
import com.cynevel.elvimex.api.model.config.CardConfig;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.config.CustomerConfig;
import com.cynevel.elvimex.api.model.config.NotificationsChannel;
import com.cynevel.elvimex.api.model.config.NotificationsConfig;
import com.cynevel.elvimex.ui.messaging.MessagingActivity;

import androidx.appcompat.app.AlertDialog;

import app.banking.ops.PaymentRepository;
import app.ui.binding.SettingsFormBinding;
import app.elvimex.errors.ElviMexRequestException;
import app.cache.PrefsStore;
import app.ui.base.BaseFragment;
import app.ui.widgets.DebouncedClickListener;
import app.util2.AppUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.operators.single.SingleCache;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * Implements BackHandler so that MessagingActivity can send back presses to handleBack, which asks
 * for confirmation before discarding edits.
 */
public class MessagingFragment extends BaseFragment implements MessagingActivity.BackHandler {

    /**
     * Chosen in onCreate from memberId: -1 gives TbUser and any other value gives Card. The mode
     * selects whether the customer rules or the card rules in vendorCache apply to permissions,
     * field visibility and defaults, and it is passed to the repository on save and delete.
     */
    public enum Mode {
        TbUser,
        Card
    }

    /**
     * Argument keys read in onCreate; a missing ARG_MESSAGING value means a new record is being
     * created.
     */
    private static final String ARG_PAN = "pan";
    private static final String ARG_MBR = "mbr";
    private static final String ARG_MESSAGING = "messaging";

    public SettingsFormBinding binding;

    public MessagingActivity activity;
    public String pan;
    public int memberId;
    public Mode mode;

    /**
     * Items offered in the channel and scheme dialogs. The click listeners, bindMessaging and
     * filterSchemes iterate over them, so both lists must be non-null before any of these runs.
     */
    public List<CMSChannel> channels;
    public List<CMSScheme> schemes;

    /**
     * Positive button of whichever choice dialog was opened last. It starts disabled and is
     * enabled by the first item tap, so Set is only pressed after the user has picked a row.
     */
    public Button confirmButton;

    /**
     * messaging takes every edit. originalMessaging is the separate copy made in onCreate and is
     * never modified afterwards.
     */
    public Messaging messaging;
    public Messaging originalMessaging;

    /**
     * Set in onCreate: true only when the mode's abonent mode is Allowed and the matching
     * DelAbonent or UpdateAbonent service is allowed.
     */
    public boolean canDelete;
    public boolean canUpdate;
    /**
     * True when the channel protocol is 1 or 2 and the channel is not a push channel. The address
     * is then read from secondaryInput or the phone formatter instead of inputText.
     */
    public boolean isSmsOrPush = false;

    public ProgressBar progressBar;
    public CompositeDisposable disposables = new CompositeDisposable();
    public boolean isNewMessaging = false;
    /**
     * For an existing protocol 1 or 2 record whose address is not all digits, this holds that
     * address; otherwise it is filled from the stored push token. It becomes the address of push
     * channels.
     */
    public String deviceNumber;
    public boolean isPushChannel = false;
    /**
     * phoneFieldReady records whether the phone formatter was attached. The formatter callback
     * keeps phoneValid and savedAddress up to date.
     */
    public boolean phoneFieldReady;
    public boolean phoneValid;
    public String savedAddress;

    @Override
    public void onDestroy() {
        // Disposing the pending save and delete subscriptions stops their callbacks from reaching
        // the activity after this fragment is destroyed.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Drops the host reference taken in onAttach.
        if (activity != null) {
            activity = null;
        }
        super.onDetach();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_messaging;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final Bundle args = this.getArguments();
        if (args != null) {
            pan = args.getString(ARG_PAN);
            memberId = args.getInt(ARG_MBR);
            // A member id of -1 marks a record that belongs to the customer rather than to a card.
            mode = memberId == -1 ? Mode.TbUser : Mode.Card;

            switch (mode) {
                case TbUser:
                    // Example: if the customer abonent mode is Allowed but DelAbonent is not an
                    // allowed service, canDelete is false while canUpdate can still be true.
                    canDelete = App.vendorCache.getCustomerAbonentMode() == CustomerConfig.AbonentMode.Allowed
                            && AppUtils.isServiceAllowed("DelAbonent");
                    canUpdate = App.vendorCache.getCustomerAbonentMode() == CustomerConfig.AbonentMode.Allowed
                            && AppUtils.isServiceAllowed("UpdateAbonent");
                    break;
                case Card:
                    canDelete = App.vendorCache.getCardAbonentMode() == CardConfig.AbonentMode.Allowed
                            && AppUtils.isServiceAllowed("DelAbonent");
                    canUpdate = App.vendorCache.getCardAbonentMode() == CardConfig.AbonentMode.Allowed
                            && AppUtils.isServiceAllowed("UpdateAbonent");
                    break;
            }

            // With no record in the arguments, a fresh Messaging pre-filled with pan and memberId
            // is created and the screen works in add mode.
            messaging = (Messaging) args.getParcelable(ARG_MESSAGING);
            if (messaging == null) {
                messaging = new Messaging();
                messaging.setPan(pan);
                messaging.setMbr(memberId);
                isNewMessaging = true;
            }

            // The delete menu appears only for an existing record that the user may delete.
            setHasOptionsMenu(!isNewMessaging && canDelete);

            // clone original messaging
            final Parcel dest = Parcel.obtain();
            // Writing the record into a Parcel and reading it back from position 0 through CREATOR
            // produces a separate object. Later setters on messaging therefore leave the baseline
            // unchanged.
            messaging.writeToParcel(dest, 0);
            dest.setDataPosition(0);
            originalMessaging = Messaging.CREATOR.createFromParcel(dest);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_messaging, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the discard item is handled. After confirmation it deletes originalMessaging in the
        // current mode: success finishes with a refresh request, and failure hides the progress
        // and reports messaging_error_delete.
        switch (item.getItemId()) {
            case R.id.menu_messaging_discard: {
                final String text = App.instance.getString(R.string.messaging_delete);
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PB_AlertDialog_Base);
                builder.setTitle(text);
                builder.setNegativeButton(android.R.string.no, (d, w) -> d.cancel());
                builder.setPositiveButton(android.R.string.yes, (d, w) -> {
                    // Progress is hidden only in the error branch, because on success
                    // finishWithResult closes the activity.
                    activity.showProgress();
                    disposables.add(PaymentRepository.getInstance()
                            .deleteAbonent(originalMessaging, mode)
                            .subscribe(() -> finishWithResult(true), throwable -> {
                                activity.hideProgress();
                                showError(App.instance.getResources().getString(
                                        R.string.messaging_error_delete), throwable);
                            }));
                });
                builder.create().show();
                break;
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding = SettingsFormBinding.bind(view);

        progressBar = view.findViewById(R.id.progress);
        // The formatter is attached only while phoneFieldReady is still false, and its return
        // value becomes the new flag. The callback stores the formatted text and its validity for
        // readAddress and isInputValid.
        if (!phoneFieldReady) {
            phoneFieldReady = AppUtils.attachPhoneInputFormat(binding.secondaryInput, false, (valid, formatted, phone) -> {
                savedAddress = formatted;
                phoneValid = valid;
            });
        }

        // The channel, scheme and switch listeners are attached only when updates are allowed or a
        // new record is being created.
        if (canUpdate || isNewMessaging) {
            binding.secondBar.setOnClickListener(v -> {

                // A scheme can be chosen only after a channel; channelText is filled by
                // bindMessaging, and an empty value shows messaging_empty_channel instead.
                if (!binding.channelText.getText().toString().isEmpty()) {
                    // Only schemes allowed for the current channel are listed. sel is the index of
                    // the current scheme, or -1 when it is absent, so no row starts checked.
                    // Example: if the current scheme is the second entry, sel is 1.
                    final List<CMSScheme> schemes = filterSchemes(messaging.getChannelName());

                    final CharSequence[] schemesStr = new CharSequence[schemes.size()];
                    int sel = -1;
                    for (int i = 0; i < schemes.size(); i++) {
                        schemesStr[i] = schemes.get(i).getTitle();
                        if (schemes.get(i).getName().equals(messaging.getSchemaName())) {
                            sel = i;
                        }
                    }

                    if (schemes.isEmpty()) {
                        Toast.makeText(activity,
                                getResources().getString(R.string.messaging_no_schemes_for_channel),
                                Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PB_AlertDialog_Base);
                        final DialogInterface.OnClickListener itemListener = (d, w) -> confirmButton.setEnabled(true);
                        // single-choice list with the current scheme checked
                        builder.setSingleChoiceItems(schemesStr, sel, itemListener);
                        builder.setTitle(getString(R.string.messaging_scheme));
                        builder.setNegativeButton(android.R.string.cancel, (d, w) -> d.dismiss());
                        // Applies the checked row by position and redraws. The Set button is
                        // enabled only after a tap, so a checked position exists by the time it is
                        // pressed.
                        builder.setPositiveButton(getString(R.string.word_set), (d, which) -> {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ListView lv = ((AlertDialog) d).getListView();
                                messaging.setScheme(schemes
                                        .get(lv.getCheckedItemPosition()));
                                bindMessaging();
                            }
                        });
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        // The positive button is fetched after show(), once the dialog has built
                        // its buttons, and is disabled until an item is tapped.
                        confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        confirmButton.setEnabled(false);
                    }
                } else {
                    Toast.makeText(getContext(),
                            getString(R.string.messaging_empty_channel),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            });
            // Lists every channel and pre-checks the one whose name matches the record's current
            // channel.
            binding.optionsContainer.setOnClickListener(v -> {
                final CharSequence[] channelsStr = new CharSequence[channels.size()];
                int sel = -1;
                for (int i = 0; i < channels.size(); i++) {
                    channelsStr[i] = channels.get(i).getTitle();
                    if (channels.get(i).getName().equals(messaging.getChannelName())) {
                        sel = i;
                    }
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PB_AlertDialog_Base);
                final DialogInterface.OnClickListener itemListener = (d, w) -> confirmButton.setEnabled(true);
                // single-choice list with the current channel checked
                builder.setSingleChoiceItems(channelsStr, sel, itemListener);
                builder.setTitle(getString(R.string.messaging_channel));
                builder.setNegativeButton(android.R.string.cancel, (d, w) -> d.dismiss());
                builder.setPositiveButton(getString(R.string.word_set), (d, which) -> {
                    ListView lv = ((AlertDialog) d).getListView();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        final CMSChannel ch =
                                channels.get(lv.getCheckedItemPosition());
                        // Switching channel clears both address fields, so text typed for the
                        // previous channel is not carried over. ensureScheme then keeps or
                        // replaces the scheme so it fits the new channel before the views are
                        // redrawn.
                        binding.inputText.setText("");
                        binding.secondaryInput.setText("");
                        messaging.setChannel(ch);
                        ensureScheme();
                        bindMessaging();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
                confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                confirmButton.setEnabled(false);
            });
            // Each switch writes its state into messaging as 1 or 0: rememberSwitch to disabled,
            // saveSwitch to useForDynAuth, notifySwitch to isDefault and enabledSwitch to
            // broadcast. hasChanges compares these values against originalMessaging.
            binding.rememberSwitch.setOnCheckedChangeListener((w, isChecked) -> {
                messaging.setDisabled(isChecked ? 1 : 0);
                binding.rememberSwitch.setChecked(isChecked);
            });
            binding.saveSwitch.setOnCheckedChangeListener((w, isChecked) -> {
                messaging.setUseForDynAuth(isChecked ? 1 : 0);
                binding.saveSwitch.setChecked(isChecked);
            });
            binding.notifySwitch.setOnCheckedChangeListener((w, isChecked) -> {
                messaging.setIsDefault(isChecked ? 1 : 0);
                binding.notifySwitch.setChecked(isChecked);
            });
            binding.enabledSwitch.setOnCheckedChangeListener((w, isChecked) -> {
                messaging.setBroadcast(isChecked ? 1 : 0);
                binding.enabledSwitch.setChecked(isChecked);
            });
        }

        binding.inputText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) AppUtils.hideKeyboard(v);
        });
        // rememberSwitch is hidden for new records, so their disabled value stays as created.
        binding.inputText.setEnabled(canUpdate);
        binding.secondaryInput.setEnabled(canUpdate);
        binding.rememberSwitch.setVisibility(isNewMessaging ? View.GONE : View.VISIBLE);
        binding.rememberSwitch.setEnabled(canUpdate);
        binding.saveSwitch.setEnabled(canUpdate);
        binding.notifySwitch.setEnabled(canUpdate);
        binding.enabledSwitch.setEnabled(canUpdate);

        // Hides switches whose field is not allowed for the mode. bindMessaging sets their
        // visibility again from the vendorCache visibility rules each time it runs.
        switch (mode) {
            case TbUser:
                if (!App.vendorCache.isCustomerFieldAllowed("UseForDynAuth")) {
                    binding.saveSwitch.setVisibility(View.GONE);
                }
                if (!App.vendorCache.isCustomerFieldAllowed("IsDefault")) {
                    binding.notifySwitch.setVisibility(View.GONE);
                }
                if (!App.vendorCache.isCustomerFieldAllowed("Broadcast")) {
                    binding.enabledSwitch.setVisibility(View.GONE);
                }
                break;
            case Card:
                if (!App.vendorCache.isCardFieldAllowed("UseForDynAuth")) {
                    binding.saveSwitch.setVisibility(View.GONE);
                }
                if (!App.vendorCache.isCardFieldAllowed("IsDefault")) {
                    binding.notifySwitch.setVisibility(View.GONE);
                }
                if (!App.vendorCache.isCardFieldAllowed("Broadcast")) {
                    binding.enabledSwitch.setVisibility(View.GONE);
                }
                break;
        }

        // Despite its name, this button submits the form. It validates the input, copies the
        // address into messaging and asks for confirmation. An existing record with nothing
        // changed gets the limit_no_changes toast instead.
        binding.cancelButton.setOnClickListener(v -> {
            if (isNewMessaging) {
                if (isInputValid()) {
                    // hasChanges and saveMessaging both call readAddress, which sets the address
                    // again from the current fields.
                    messaging.setAddress(isSmsOrPush ? savedAddress
                            : AppUtils.toStringOrEmpty(binding.inputText.getText()));
                    showConfirmDialog(getResources().getString(R.string.messaging_add));
                } else {
                    Toast.makeText(getContext(),
                            getResources().getString(
                                    R.string.payments_need_fill_mandatory),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isInputValid()) {
                    messaging.setAddress(isSmsOrPush ? savedAddress
                            : AppUtils.toStringOrEmpty(binding.inputText.getText()));
                    if (hasChanges()) {
                        showConfirmDialog(getResources().getString(R.string.messaging_update));
                    } else {
                        Toast.makeText(getContext(),
                                getResources().getString(R.string.limit_no_changes),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(),
                            getResources().getString(
                                    R.string.payments_need_fill_mandatory),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // request dictionary 2 for the card; the result goes to DictResponseObserver
        {
            // Repository and pan are captured in locals for the emitter lambda. SingleCache makes
            // the emitter-based request run only once and replays its result; the request runs on
            // the io scheduler and its result is delivered on the main thread.
            final PaymentRepository repository = PaymentRepository.getInstance();
            final String cardPan = this.pan;
            final Single<Object> dictionary = Single.create((SingleOnSubscribe<Object>) emitter -> {
                repository.getDictionary(2, cardPan, emitter);
            });
            new SingleCache<>(dictionary).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DictResponseObserver(this));
        }

        // init fields
        if (!isNewMessaging) {
            // protocols 1 and 2 take a phone number or a device id as the address
            isSmsOrPush = messaging.getChannelProtocol() == 2
                    || messaging.getChannelProtocol() == 1;
            // For protocols 1 and 2, an all-digit address such as "12345" is shown in
            // secondaryInput, while any other address, such as "ab12", is kept as deviceNumber.
            // bindMessaging later recomputes isSmsOrPush with the push check.
            if (isSmsOrPush) {
                if (!messaging.getAddress().matches("\\d+")) {
                    deviceNumber = messaging.getAddress();
                } else {
                    binding.secondaryInput.setText(messaging.getAddress());
                }
            } else {
                binding.inputText.setText(messaging == null ? "" : messaging.getAddress());
            }
        }

        // Debounced so that repeated taps trigger one run. It takes this device's push token as
        // deviceNumber, so readAddress makes the token the address of a push record before
        // duplicates are checked and the record is saved.
        binding.submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                deviceNumber = PrefsStore.getPushToken();
                checkDuplicates();
            }
        });
    }

    @Override
    public void handleBack() {
        if (!isNewMessaging && hasChanges()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PB_AlertDialog_Base);
            builder.setMessage(R.string.messaging_exit_without_saving);
            builder.setPositiveButton(android.R.string.yes, (d, w) -> {
                d.cancel();
                finishWithResult(false);
            });
            builder.setNegativeButton(android.R.string.cancel, (d, w) -> d.cancel());
            builder.create().show();
        } else {
            finishWithResult(false);
        }
    }

    /**
     * Calls readAddress first, so the address compared reflects the current fields; as a side
     * effect, this also overwrites messaging's address. Example: turning on only notifySwitch
     * moves isDefault from 0 to 1 and makes the result true.
     */
    public final boolean hasChanges() {
        readAddress();
        return !messaging.getSchemaName().equals(originalMessaging.getSchemaName())
                || !messaging.getChannelName().equals(originalMessaging.getChannelName())
                || messaging.getDisabled() != originalMessaging.getDisabled()
                || messaging.getBroadcast() != originalMessaging.getBroadcast()
                || messaging.getUseForDynAuth() != originalMessaging.getUseForDynAuth()
                || messaging.getIsDefault() != originalMessaging.getIsDefault()
                || !messaging.getAddress().equals(originalMessaging.getAddress());
    }

    /**
     * Redraws the screen from messaging: the icon and the texts, the push and SMS decision with
     * the matching input fields, the submit button, the switch states, and the per-mode switch
     * visibility and editability.
     */
    public final void bindMessaging() {

        // protocols 1 and 2 are shown as SMS, 3 as e-mail
        switch (messaging.getChannelProtocol()) {
            case 1:
            case 2:
                binding.iconImage.setImageResource(R.drawable.by_sms);
                break;
            case 3:
                binding.iconImage.setImageResource(R.drawable.by_email);
                break;
            default:
                binding.iconImage.setImageResource(R.drawable.empty);
                break;
        }
        binding.secondText.setText(messaging.getSchemaTitle());
        binding.channelText.setText(messaging.getChannelTitle());

        // the first channel with this name decides whether it is used for push
        boolean isPushChannel = false;
        // Only protocol 1 can be a push channel, and the first channel whose name matches decides
        // it. Example: a protocol 1 channel flagged for push gives isPushChannel true and
        // isSmsOrPush false, so both input layouts are hidden. Protocol 2 always gives isSmsOrPush
        // true.
        if (messaging.getChannelProtocol() == 1) {
            final String channelName = messaging.getChannelName();
            for (CMSChannel channel : channels) {
                if (channel.getName().equals(channelName)) {
                    isPushChannel = channel.isUsedForPUSH();
                    break;
                }
            }
        }
        this.isPushChannel = isPushChannel;

        isSmsOrPush = (messaging.getChannelProtocol() == 1
                || messaging.getChannelProtocol() == 2) && !isPushChannel;

        if (isSmsOrPush) {
            binding.inputLayout.setVisibility(View.GONE);
            binding.secondaryLayout.setVisibility(View.VISIBLE);
        } else {
            binding.secondaryLayout.setVisibility(View.GONE);
            binding.inputLayout.setVisibility(isPushChannel ? View.GONE : View.VISIBLE);
        }

        // The submit button appears only for a push channel whose known deviceNumber differs from
        // this device's current push token; when they are equal, or no number is known, it stays
        // hidden.
        if (isPushChannel && !TextUtils.isEmpty(deviceNumber)) {
            if (!deviceNumber.equals(PrefsStore.getPushToken())) {
                binding.submitButton.setVisibility(View.VISIBLE);
            } else {
                binding.submitButton.setVisibility(View.GONE);
            }
        } else {
            binding.submitButton.setVisibility(View.GONE);
        }

        // A new record starts from the vendorCache defaults. setChecked fires the change listeners
        // attached in onViewCreated when the state actually changes, so those defaults also reach
        // messaging.
        if (isNewMessaging) {
            switch (mode) {
                case TbUser:
                    binding.notifySwitch.setChecked(App.vendorCache.getCustomerFieldDefault("IsDefault"));
                    binding.saveSwitch.setChecked(App.vendorCache.getCustomerFieldDefault("UseForDynAuth"));
                    binding.enabledSwitch.setChecked(App.vendorCache.getCustomerFieldDefault("Broadcast"));
                    break;
                case Card:
                    binding.notifySwitch.setChecked(App.vendorCache.getCardFieldDefault("IsDefault"));
                    binding.saveSwitch.setChecked(App.vendorCache.getCardFieldDefault("UseForDynAuth"));
                    binding.enabledSwitch.setChecked(App.vendorCache.getCardFieldDefault("Broadcast"));
                    break;
            }
        } else {
            // An existing record shows its stored flags, where 1 means checked.
            binding.rememberSwitch.setChecked(messaging.getDisabled() == 1);
            binding.enabledSwitch.setChecked(messaging.getBroadcast() == 1);
            binding.saveSwitch.setChecked(messaging.getUseForDynAuth() == 1);
            binding.notifySwitch.setChecked(messaging.getIsDefault() == 1);
        }

        // These per-mode rules replace the visibility set in onViewCreated and the canUpdate-based
        // enabled state of the three switches.
        switch (mode) {
            case TbUser:
                binding.notifySwitch.setVisibility(
                        App.vendorCache.isCustomerFieldVisible("IsDefault")
                                ? View.VISIBLE : View.GONE);
                binding.notifySwitch.setEnabled(App.vendorCache.isCustomerFieldEditable(
                        "IsDefault"));
                binding.saveSwitch.setVisibility(
                        App.vendorCache.isCustomerFieldVisible("UseForDynAuth")
                                ? View.VISIBLE : View.GONE);
                binding.saveSwitch.setEnabled(App.vendorCache.isCustomerFieldEditable(
                        "UseForDynAuth"));
                binding.enabledSwitch.setVisibility(
                        App.vendorCache.isCustomerFieldVisible("Broadcast")
                                ? View.VISIBLE : View.GONE);
                binding.enabledSwitch.setEnabled(App.vendorCache.isCustomerFieldEditable(
                        "Broadcast"));
                break;
            case Card:
                binding.notifySwitch.setVisibility(
                        App.vendorCache.isCardFieldVisible("IsDefault")
                                ? View.VISIBLE : View.GONE);
                binding.notifySwitch.setEnabled(App.vendorCache.isCardFieldEditable(
                        "IsDefault"));
                binding.saveSwitch.setVisibility(
                        App.vendorCache.isCardFieldVisible("UseForDynAuth")
                                ? View.VISIBLE : View.GONE);
                binding.saveSwitch.setEnabled(App.vendorCache.isCardFieldEditable(
                        "UseForDynAuth"));
                binding.enabledSwitch.setVisibility(
                        App.vendorCache.isCardFieldVisible("Broadcast")
                                ? View.VISIBLE : View.GONE);
                binding.enabledSwitch.setEnabled(App.vendorCache.isCardFieldEditable(
                        "Broadcast"));
                break;
        }

        // The host is a MessagingActivity, which is an Activity, so the cast holds whenever
        // activity is set.
        AppUtils.hideKeyboard((Activity) activity);
    }

    public final void showConfirmDialog(final String text) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PB_AlertDialog_Base);
        builder.setTitle(text);
        builder.setNegativeButton(android.R.string.no, (d, w) -> d.cancel());
        // Validation runs again at confirmation time. Push channels go through checkDuplicates
        // before saving, while other channels save directly; invalid input moves focus to the
        // address field, closes the dialog and shows a toast.
        builder.setPositiveButton(android.R.string.yes, (d, w) -> {

            if (isInputValid()) {
                if (isPushChannel) {
                    checkDuplicates();
                } else {
                    saveMessaging();
                }
            } else {
                onValidationFailed();
                d.cancel();
                Toast.makeText(getContext(),
                        getResources().getString(
                                R.string.payments_need_fill_mandatory),
                        Toast.LENGTH_SHORT).show();
            }

        });
        builder.create().show();
    }

    public final void onValidationFailed() {
        // Focus goes to the field the address is read from, so the user can fill it in; a push
        // channel has no address field.
        if (isSmsOrPush) {
            binding.secondaryInput.requestFocus();
        } else if (!isPushChannel) {
            binding.inputText.requestFocus();
        }
    }

    /**
     * When the config has an entry for channelName, the result keeps only the schemes that entry
     * lists, in the order of schemes. When the config, its notification config or the channel
     * entry is missing, every scheme is returned. Example: if the channel lists A and C and
     * schemes is [A, B, C], the result is [A, C].
     */
    public final List<CMSScheme> filterSchemes(final String channelName) {
        List<CMSScheme> schemes = new ArrayList<>();
        final Config config = App.vendorCache.config;
        if (config != null && config.getNotificationConfig() != null
                && App.vendorCache.config.getNotificationConfig().getNameChannel(channelName) != null) {
            for (final CMSScheme scheme : MessagingFragment.this.schemes) {
                final Config currentConfig = App.vendorCache.config;
                NotificationsConfig notificationConfig;
                NotificationsChannel nameChannel;
                boolean hasScheme;
                if (currentConfig != null && (notificationConfig = currentConfig.getNotificationConfig()) != null
                        && (nameChannel = notificationConfig.getNameChannel(channelName)) != null) {
                    hasScheme = nameChannel.hasScheme(scheme.getName());
                } else {
                    hasScheme = false;
                }
                if (hasScheme) {
                    schemes.add(scheme);
                }
            }
        } else {
            schemes.addAll(MessagingFragment.this.schemes);
        }
        return schemes;
    }

    /**
     * Reads the address, shows progress and sends the previous record (null for a new one), the
     * edited record and the mode to saveAbonent on the io scheduler. Locals pin these values at
     * call time. Success finishes with a refresh request; failure hides the progress and reports
     * an add or update error.
     */
    public final void saveMessaging() {
        readAddress();
        activity.showProgress();
        final PaymentRepository repository = PaymentRepository.getInstance();
        final Messaging previous = isNewMessaging ? null : originalMessaging;
        final Messaging current = messaging;
        final Mode currentMode = mode;
        disposables.add(Completable.create(emitter -> repository.saveAbonent(previous, current, currentMode, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> finishWithResult(true), throwable -> {
                    activity.hideProgress();
                    showError(App.instance.getResources().getString(isNewMessaging
                            ? R.string.messaging_error_add
                            : R.string.messaging_error_update), throwable);
                }));
    }

    /**
     * Fetches the cards and scans this pan and member id's records for one on the edited channel
     * whose channel name and address both differ from the original record's. Example: if the
     * original was on channel X, the user moved to Y, and a Y record with another address exists,
     * that record is found. A found record triggers an offer to delete it first; otherwise the
     * save runs at once.
     */
    public final void checkDuplicates() {
        disposables.add(PaymentRepository.getInstance().getCards(false)
                .subscribe((response) -> {
                    Messaging found = null;
                    for (final Messaging candidate : response.getMessagingForPan(pan, memberId)) {
                        if (candidate.getChannelName().equals(messaging.getChannelName())) {
                            if (!candidate.getChannelName().equals(originalMessaging.getChannelName())
                                    && !candidate.getAddress().equals(originalMessaging.getAddress())) {
                                found = candidate;
                                break;
                            }
                        }
                    }

                    if (found != null) {
                        final Messaging similar = found;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PB_AlertDialog_Base);
                        builder.setMessage(getString(R.string.messaging_delete_similar_messaging,
                                new Object[]{similar.getSchemeToShow()}));
                        builder.setNegativeButton(android.R.string.cancel, (d, w1) -> d.dismiss());
                        builder.setPositiveButton(android.R.string.ok, (d, w1) -> {
                            activity.showProgress();
                            disposables.add(PaymentRepository.getInstance()
                                    .deleteAbonent(similar, mode)
                                    .subscribe(MessagingFragment.this::saveMessaging, throwable -> {
                                        activity.hideProgress();
                                        showError(App.instance.getResources().getString(isNewMessaging
                                                ? R.string.messaging_error_add
                                                : R.string.messaging_error_update), throwable);
                                    }));
                        });
                        builder.create().show();
                    } else {
                        saveMessaging();
                    }
                }, throwable -> {
                    showError(App.instance.getResources().getString(isNewMessaging
                            ? R.string.messaging_error_add
                            : R.string.messaging_error_update), throwable);
                }));
    }

    /**
     * Fills deviceNumber from the push token when it is empty, then picks the address by field:
     * savedAddress for SMS or push with the formatter, secondaryInput text for SMS or push without
     * it, deviceNumber for a push channel, and inputText for anything else.
     */
    public final void readAddress() {
        if (TextUtils.isEmpty(deviceNumber)) {
            deviceNumber = PrefsStore.getPushToken();
        }
        messaging.setAddress(isSmsOrPush && phoneFieldReady ? savedAddress
                : (isSmsOrPush ? String.valueOf(binding.secondaryInput.getText())
                : (isPushChannel ? deviceNumber : String.valueOf(binding.inputText.getText()))));
    }

    /**
     * Keeps the current scheme if the new channel allows it; otherwise it takes the first allowed
     * scheme. When no scheme is allowed, the record is left unchanged. Example: if the current
     * scheme is B and the allowed list is [A, C], the scheme becomes A.
     */
    public final void ensureScheme() {
        final List<CMSScheme> schemes = filterSchemes(messaging.getChannelName());
        final String currentSchema = messaging.getSchemaName();
        boolean need = true;
        for (CMSScheme scheme : schemes) {
            if (scheme.getName().equals(currentSchema)) {
                need = false;
                break;
            }
        }
        if (need && !schemes.isEmpty()) {
            messaging.setScheme(schemes.get(0));
        }
    }

    /**
     * Checks the fields rather than messaging's address. A push channel needs only a channel name.
     * SMS with the formatter also needs phoneValid, SMS without it needs non-empty secondaryInput
     * text, and any other channel needs non-empty inputText.
     */
    public final boolean isInputValid() {
        if (isPushChannel) {
            return !messaging.getChannelName().isEmpty();
        } else {
            if (isSmsOrPush && phoneFieldReady) {
                return !messaging.getChannelName().isEmpty() && phoneValid;
            } else if (isSmsOrPush) {
                return !messaging.getChannelName().isEmpty()
                        && !AppUtils.toStringOrEmpty(binding.secondaryInput.getText()).isEmpty();
            } else {
                return !TextUtils.isEmpty(messaging.getChannelName())
                        && !AppUtils.toStringOrEmpty(binding.inputText.getText()).isEmpty();
            }
        }
    }

    /**
     * Appends the server message when the exception carries one, and otherwise the throwable's own
     * message. For example, a message "Save failed" with details "busy" becomes "Save failed
     * (busy)".
     */
    public final void showError(final String message, final Throwable throwable) {
        if (throwable instanceof ElviMexRequestException) {
            final ElviMexRequestException requestException = ((ElviMexRequestException) throwable);
            if (requestException.response != null && requestException.response.getMessage() != null) {
                activity.showErrorDialog(new StringBuilder()
                    .append(message)
                    .append(" (")
                    .append(requestException.response.getMessage())
                    .append(")").toString(), null);
                return;
            }
        }
        activity.showErrorDialog(new StringBuilder()
                .append(message)
                .append(" (")
                .append(throwable.getMessage())
                .append(")").toString(), null);
    }

    /**
     * Always returns RESULT_OK. The need_refresh extra tells the caller whether data changed: it
     * is true after a save or delete and false when leaving by back.
     */
    public final void finishWithResult(final boolean needRefresh) {
        final Intent result = new Intent();
        result.putExtra("need_refresh", needRefresh);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept only when it is a MessagingActivity. The dialogs, progress calls, error
        // dialogs and finishWithResult all go through this reference.
        if (context instanceof MessagingActivity) {
            this.activity = (MessagingActivity) context;
        }
    }
}

/*
 * Screen for creating a new alias or editing an existing one; the mode is fixed in onCreateView by
 * whether an "alias" argument is present. onViewCreated wires the inputs, then loads alias info,
 * accounts, service members and allowed aliases in parallel, and fills the account picker, phone
 * spinner and free alias input once all four arrive. The confirm button checks the input, builds a
 * create or update request and sends it through an AddAliasCallback, which calls back into the
 * static showOtpDialog and showCompleteDialog. Those dialogs target this fragment with request
 * codes, and onActivityResult resends the request after OTP entry or pops the back stack after
 * completion.
 */
package app.fps.alias;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.fps.Alias;
import com.cynevel.elvimex.api.model.fps.AllowedAlias;
import com.cynevel.elvimex.api.model.fps.AllowedAliasesResponse;
import com.cynevel.elvimex.api.model.fps.FPSServiceMember;
import com.cynevel.elvimex.api.model.fps.FpsRequestHelper;
import com.cynevel.elvimex.ui.fps.FpsSetupActivity;
import com.cynevel.elvimex.ui.widgets.AccountView;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util2.AppUtils;

import app.banking.ops.PaymentRepository;
import app.elvimex.errors.ElviMexRequestException;
import app.ui.base.BaseFragment;
import app.cards.dialogs.RecyclerBottomSheetDialog;
import app.ui.adapters.AccountAdapter;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.single.SingleCache;
import io.reactivex.schedulers.Schedulers;

import ru.centrinvest.mobilebanking.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AddAliasFragment extends BaseFragment {

    /**
     * Request codes passed to dialogs as target codes and matched in onActivityResult; COMPLETE_1
     * is for a finished operation, COMPLETE_2 for the fault-68 result.
     */
    private static final int REQUEST_FPS_COMPLETE_1 = 301;
    private static final int REQUEST_FPS_COMPLETE_2 = 302;
    private static final int REQUEST_FPS_OTP = 300;
    private static final int REQUEST_CONTACT = 202;
    private static final int PERMISSION_READ_CONTACTS = 12;

    public Button confirmButton;
    public EditText aliasInput;
    public TextInputLayout aliasInputLayout;
    public ViewGroup progressLayout;
    public ViewGroup contentContainer;
    public TextView defaultBankHelpText;
    public TextView emptyText;
    /**
     * Phone aliases that can be chosen, refilled on each successful load; an empty list with
     * anyAliasAllowed true means only free input is shown.
     */
    public List<AllowedAlias> allowedAliases = new ArrayList<>();
    public boolean anyAliasAllowed;
    public Spinner phoneSpinner;
    public ViewGroup anyPhoneLayout;
    public AllowedAliasSpinnerAdapter phoneAdapter;
    public View phoneNumberButton;
    /**
     * Set true once a phone input format is attached or an existing alias is filled in. It
     * switches validation and getAliasValue to enteredAlias and aliasEdited instead of the raw
     * text.
     */
    public boolean aliasPrefilled = false;
    /**
     * Whether the formatted input currently holds a valid value, as reported through onOtpEntered.
     */
    public boolean aliasEdited = false;
    public String enteredAlias;

    public SwitchCompat defaultBankSwitch;
    public SwitchCompat offerSwitch;

    public FPSServiceMember currentBank;

    public Mode mode;
    public AccountAdapter accountAdapter;
    public AccountView accountView;
    public RecyclerBottomSheetDialog accountChooserDialog;
    public Alias existingAlias;
    public FpsSetupActivity activity;
    /**
     * Subscription of the combined info load, disposed in onDestroyView so its observer does not
     * touch views that are gone.
     */
    private Disposable infoDisposable;

    public AddAliasFragment() {
    }

    public static AddAliasFragment newInstance(String alias) {
        Bundle args = new Bundle();
        // The key is always added, even for a null alias, so containsKey in onCreateView sees it
        // and fragments built here open in edit mode.
        args.putString("alias", alias);
        AddAliasFragment fragment = new AddAliasFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_alias;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Mode newMode;
        // The mode is chosen before inflation because the title, the options menu and most of
        // onViewCreated branch on it; activity is already set because onAttach runs first.
        if (getArguments() != null && getArguments().containsKey("alias")) {
            activity.setTitle(getResources().getString(R.string.fps_edit_alias));
            // The delete menu is only offered when the "DeleteAlias" service is allowed.
            setHasOptionsMenu(AppUtils.isServiceAllowed("DeleteAlias"));
            newMode = Mode.EDIT;
        } else {
            activity.setTitle(getResources().getString(R.string.fps_new_alias_title));
            newMode = Mode.CREATE;
        }
        mode = newMode;
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ProgressBar progress = view.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        progressLayout = view.findViewById(R.id.layout_progress);
        emptyText = view.findViewById(R.id.text);
        contentContainer = view.findViewById(R.id.container);
        phoneSpinner = view.findViewById(R.id.spinner_phone_chooser);
        anyPhoneLayout = view.findViewById(R.id.layout_any_phone);

        phoneAdapter = new AllowedAliasSpinnerAdapter(getContext());
        phoneSpinner.setAdapter(phoneAdapter);
        // Returning false lets the spinner still open; the listener only hides the keyboard when
        // the touch ends.
        phoneSpinner.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                AppUtils.hideKeyboard(aliasInput);
            }
            return false;
        });

        phoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The synthetic "any" entry shows the free alias input; any concrete phone hides
                // it.
                if (phoneAdapter.items.get(position).getIsAny()) {
                    showAliasInput(AddAliasFragment.this);
                } else {
                    anyPhoneLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });

        TextView accountChooseHelpText = view.findViewById(R.id.account_choose_help_text);
        defaultBankHelpText = view.findViewById(R.id.default_bank_help_text);
        aliasInputLayout = view.findViewById(R.id.alias_input_layout);
        aliasInput = view.findViewById(R.id.alias);

        aliasInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Disable error on input change
                aliasInputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (!aliasPrefilled) {
            // attachPhoneInputFormat reports through onOtpEntered whether the formatted value is
            // valid; its boolean result decides whether validation uses that report.
            aliasPrefilled = AppUtils.attachPhoneInputFormat(aliasInput, false, this::onOtpEntered);
        }

        defaultBankSwitch = view.findViewById(R.id.switch_default_bank);
        defaultBankSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppUtils.hideKeyboard((Activity) activity);
            updateConfirmButton();
        });
        // In edit mode the switch can only change if "UpdateAlias" is allowed; create mode always
        // enables it.
        defaultBankSwitch.setEnabled(mode == Mode.CREATE || AppUtils.isServiceAllowed("UpdateAlias"));

        offerSwitch = view.findViewById(R.id.switch_offer);
        TextView offerText = view.findViewById(R.id.switch_offer_text);

        CharSequence offerTextString;
        // With a configured offer link, the rich link text resource is turned into HTML and the
        // link is put into its format specifier, then parsed back so it becomes clickable through
        // LinkMovementMethod.
        String offerHref = App.vendorCache.getFpsConfig().getOffer();
        if (!TextUtils.isEmpty(offerHref)) {
            String htmlText = String.format(Html.toHtml(new SpannedString(getResources().getText(R.string.fps_offer_link))),
                    offerHref);
            offerTextString = Html.fromHtml(htmlText);
        } else {
            offerTextString = new SpannableString(getString(R.string.fps_offer));
        }
        // Strips trailing newlines, such as the paragraph breaks the HTML round trip leaves, so
        // the text ends flush under the switch.
        while (offerTextString.charAt(offerTextString.length() - 1) == '\n') {
            offerTextString = offerTextString.subSequence(0, offerTextString.length() - 1);
        }
        offerText.setText(offerTextString);
        offerText.setMovementMethod(LinkMovementMethod.getInstance());

        phoneNumberButton = view.findViewById(R.id.phone_number_btn);
        phoneNumberButton.setOnClickListener(v -> {
            // If contacts permission is missing it is requested first, and
            // onRequestPermissionsResult opens the picker once it is granted.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_READ_CONTACTS);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CONTACT);
            }
        });

        confirmButton = view.findViewById(R.id.bt_create_alias);
        switch (mode) {
            case CREATE:
                confirmButton.setText(getResources().getString(R.string.fps_next));
                break;
            case EDIT:
                confirmButton.setText(getResources().getString(R.string.fps_save));
                // Without "UpdateAlias" an edited alias cannot be saved, so the button is hidden.
                if (!AppUtils.isServiceAllowed("UpdateAlias")) {
                    confirmButton.setVisibility(View.GONE);
                }
                break;
        }
        confirmButton.setOnClickListener(v -> {
            // The ternary binds last. In create mode, with no allowed aliases or the "any" entry
            // selected, the input must be valid: aliasEdited if a format is attached, otherwise
            // non-empty text. Every other case passes. For example, create mode with a concrete
            // phone selected always passes.
            if ((mode == null || mode != Mode.EDIT) && (allowedAliases.isEmpty() ||
                    ((AllowedAlias) phoneSpinner.getSelectedItem()).getIsAny())
                    ? (aliasPrefilled ? aliasEdited :
                    !aliasInput.getText().toString().isEmpty())
                    : true) {
                // The offer switch must be checked before any request is sent; otherwise only a
                // toast is shown.
                if (offerSwitch.isChecked()) {
                    // The alias comes from getAliasValue and the account from the account view,
                    // and the third argument receives the inverse of the default-bank switch.
                    PBRequest request = FpsRequestHelper.createCreateFPSAliasRequest(
                            getAliasValue(),
                            ((Account) accountView.getAccount()).getAcct(),
                            !defaultBankSwitch.isChecked());
                    // Edit mode sends the same request built by the create helper, with its action
                    // changed to an update.
                    if (mode == Mode.EDIT) request.setAction(FpsRequestHelper.UPDATE_ALIAS);

                    PaymentRepository.getInstance().sendRequestForResponse(request)
                            .subscribe(new AddAliasCallback(this, request));
                } else {
                    Context c = getContext();
                    Toast.makeText(c, R.string.fps_offer_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                aliasInputLayout.setError(getResources().getString(R.string.fps_enter_correct_alias));
            }
        });

        accountView = view.findViewById(R.id.to_account_view);
        // Picking an account updates the view, re-checks whether saving would change anything, and
        // closes the chooser sheet.
        accountAdapter = new AccountAdapter(activity, account -> {
            accountView.setAccount(account);
            updateConfirmButton();
            if (accountChooserDialog != null) {
                accountChooserDialog.dismiss();
            }
        });
        String helpText = App.vendorCache.getFpsConfig().getAccountHelpText();
        if (!TextUtils.isEmpty(helpText)) {
            accountChooseHelpText.setText(helpText);
            accountChooseHelpText.setVisibility(View.VISIBLE);
        }
        accountChooserDialog = new RecyclerBottomSheetDialog(activity,
                getResources().getString(R.string.fps_account_chooser),
                accountAdapter);
        // The account can only be changed in create mode or when "UpdateAlias" is allowed;
        // otherwise the view has no click handler.
        if (mode == Mode.CREATE || AppUtils.isServiceAllowed("UpdateAlias")) {
            accountView.setOnClickListener(v -> {
                AppUtils.hideKeyboard((Activity) activity);
                accountChooserDialog.setCancelable(true);
                accountChooserDialog.show();
            });
        }

        Single aliasesObs = PaymentRepository.getInstance().getAliasInfo(false);
        Single accountsObs = PaymentRepository.getInstance().getAccounts(false);
        Single banksObs = PaymentRepository.getInstance().getFpsMembers(false);
        Single allowedAliasesObs;
        if (!AppUtils.isServiceAllowed("GetAllowedAliases")) {
            // Without the "GetAllowedAliases" service an empty response stands in, so the zip
            // below still gets four inputs.
            allowedAliasesObs = Single.just(AllowedAliasesResponse.empty());
        } else {
            PaymentRepository repository = PaymentRepository.getInstance();
            // Allowed aliases are loaded once and cached in the repository
            if (repository.allowedAliasesCache == null) {
                // Single.create defers the repository call until subscription. SingleCache then
                // runs it once and replays its success or error to later subscribers.
                Single source = Single.create((SingleOnSubscribe<Object>) emitter -> repository.getAllowedAliases(emitter));
                // The cached Single lives on the repository singleton, so later fragments reuse it
                // and skip the network call until something resets the field to null.
                repository.allowedAliasesCache = new SingleCache<>(source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
            allowedAliasesObs = repository.allowedAliasesCache
                    .onErrorReturn(e -> {
                        if (!(e instanceof ElviMexRequestException)) {
                            AppUtils.reportException(e);
                            throw new RuntimeException(e);
                        }
                        return AllowedAliasesResponse.empty();
                    });
        }
        // zip waits for all four sources and passes them to FpsInfoHolder in this order; an error
        // from any of them goes to onError and no holder is built.
        Single infoObs = Single.zip(
                aliasesObs,
                accountsObs,
                banksObs,
                allowedAliasesObs,
                FpsInfoHolder::new);
        infoObs.subscribe(new SingleObserver() {
            @Override
            public void onError(Throwable e) {
                if (e instanceof ElviMexRequestException) {
                    ElviMexRequestException exception = (ElviMexRequestException) e;
                    activity.showDeclineResponse(exception.response, exception.response.getFaultCode(), null);
                } else {
                    AppUtils.reportException(e);
                }
                // Only the progress layout is hidden here, so after an error the content container
                // stays hidden.
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Stored for onDestroyView; onSubscribe runs before any result, so progress is
                // visible before onSuccess or onError hides it.
                infoDisposable = disposable;
                progressLayout.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Object result) {
                FpsInfoHolder fpsInfoHolder = (FpsInfoHolder) result;
                // Only accounts accepted by the FPS config filter are offered; the unfiltered list
                // is still used later to find an edited alias's account.
                List<Account> accounts = App.vendorCache.getFpsConfig()
                        .filterAccountsForFPS(fpsInfoHolder.accounts.getAccounts());

                allowedAliases.clear();
                // The allowed list is computed against the aliases already registered and replaces
                // the old contents, so a repeated load does not add duplicates.
                allowedAliases.addAll(fpsInfoHolder.allowedAliases.getAllowedAliases(
                        fpsInfoHolder.aliasInfo.getAliases()));
                anyAliasAllowed = fpsInfoHolder.allowedAliases.isAnyAliasAllowed();

                if (mode == Mode.CREATE) {
                    // With no usable account, or with neither allowed phones nor free input,
                    // creation is impossible. An explanation is shown and the content stays
                    // hidden.
                    if (accounts.isEmpty()) {
                        emptyText.setText(R.string.fps_no_suitable_account);
                        emptyText.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        return;
                    }

                    if (allowedAliases.isEmpty() && !anyAliasAllowed) {
                        emptyText.setText(R.string.fps_no_suitable_phones);
                        emptyText.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        return;
                    }

                    // The first filtered account is the default choice; the list is known to be
                    // non-empty here.
                    accountView.setAccount(accounts.get(0));
                    accountView.setVisibility(View.VISIBLE);
                    accountAdapter.setAccounts(accounts, false);

                    // If only free input is allowed, the spinner is hidden. The input is shown
                    // directly, since no spinner item could trigger it.
                    if (anyAliasAllowed && allowedAliases.isEmpty()) {
                        phoneSpinner.setVisibility(View.GONE);
                        showAliasInput(AddAliasFragment.this);
                    } else {
                        List<AllowedAlias> allowed = new ArrayList<>(allowedAliases);
                        if (anyAliasAllowed) {
                            // The "any" entry is added last, after the concrete phones, so
                            // selecting it reveals the free alias input through the spinner
                            // listener.
                            allowed.add(AllowedAlias.createAnyAlias());
                        }
                        phoneAdapter.items.clear();
                        phoneAdapter.items.addAll(allowed);
                        phoneAdapter.notifyDataSetChanged();
                        anyPhoneLayout.setVisibility(View.GONE);
                    }
                }

                if (mode == Mode.EDIT) {
                    phoneSpinner.setVisibility(View.GONE);
                    // The edited alias is looked up by the "alias" argument. Its account is
                    // resolved from the full account list, so it can be shown even if the FPS
                    // filter excludes it.
                    existingAlias = fpsInfoHolder.aliasInfo.getAlias(getArguments().getString("alias"));
                    Account acct = fpsInfoHolder.accounts.getAcctByAcctField(existingAlias.getAccount());
                    accountView.setAccount(acct);
                    accountView.setVisibility(View.VISIBLE);

                    // With no filtered accounts the adapter is left empty and the view made
                    // unclickable, so the chooser cannot open empty.
                    if (accounts.isEmpty()) {
                        accountView.setClickable(false);
                    } else {
                        accountAdapter.setAccounts(accounts, false);
                    }

                    // A phone format is attached only when the stored alias is exactly eleven
                    // digits and no format has been attached yet.
                    if (Pattern.compile("\\d{11}").matcher(existingAlias.getAlias()).matches() && !aliasPrefilled) {
                        aliasPrefilled = AppUtils.attachPhoneInputFormat(aliasInput, false, AddAliasFragment.this::onOtpEntered);
                    }

                    // The alias itself can't be edited; only the account and the default-bank flag
                    // can change.
                    AppUtils.disableView(aliasInput);
                    AppUtils.disableView(phoneNumberButton);

                    // When phone settings exist for the app's locale, the alias is shown with the
                    // phone mask and marked as prefilled and valid. enteredAlias holds it without
                    // leading zeros, so the confirm check passes.
                    boolean hasLocaleConfig = App.vendorCache.getPhones(App.instance.getString(R.string.config_locale)) != null;
                    if (hasLocaleConfig) {
                        // One to three leading zeros are dropped before display; for example
                        // "0079001234567" becomes "79001234567".
                        aliasInput.setText(AppUtils.applyPhoneMask(existingAlias.getAlias().replaceAll("^0{1,3}", "")));
                        aliasPrefilled = true;
                        aliasEdited = true;
                        enteredAlias = existingAlias.getAlias().replaceAll("^0{1,3}", "");
                    } else {
                        aliasInput.setText(existingAlias.getAlias().replaceAll("^0{1,3}", ""));
                    }

                    // Runs once existingAlias and the account are set, so the button starts
                    // disabled until the account or the default flag changes.
                    updateConfirmButton();
                }

                // The bank named in the FPS config is looked up among the loaded members; if it is
                // missing, a default name string fills the help text.
                currentBank = fpsInfoHolder.members.getMemberById(App.vendorCache.getFpsConfig().getBankId());
                contentContainer.setVisibility(View.VISIBLE);
                defaultBankHelpText.setText(AddAliasFragment.this.getString(R.string.fps_default_bank_info,
                        currentBank != null ? currentBank.getTitle() :
                                AddAliasFragment.this.getString(R.string.fps_current_bank_default_name)));

                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Static so that AddAliasCallback-style helpers and the spinner listener can call it with the
     * fragment; it shows the free input, focuses it and asks for the soft keyboard.
     */
    public static void showAliasInput(AddAliasFragment fragment) {
        fragment.anyPhoneLayout.setVisibility(View.VISIBLE);
        fragment.aliasInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)
                fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the keyboard request is skipped instead of failing.
        if (inputManager != null) {
            inputManager.showSoftInput(fragment.aliasInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_sbp_alias, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem deleteAliasItem = menu.findItem(R.id.item_delete_alias);
        // The listener is attached each time the menu is prepared; returning false leaves further
        // click handling to the default path.
        deleteAliasItem.setOnMenuItemClickListener(item -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                    R.style.PB_AlertDialog_Base);
            String msg = getResources().getString(R.string.fps_delete_alias_question);
            builder.setTitle(msg);
            builder.setNegativeButton(R.string.no, (i, i1) -> i.dismiss());
            builder.setPositiveButton(R.string.yes, (i, i1) -> {
                // The item is disabled before sending, so a second tap cannot send a second delete
                // while the first is running.
                item.setEnabled(false);
                PBRequest request = FpsRequestHelper.createDeleteAliasRequest(existingAlias.getAlias());
                PaymentRepository.getInstance().sendRequestForResponse(request)
                        .subscribe(new AliasDeleteCallback(this));

                i.dismiss();
            });
            AlertDialog messageDialog = builder.create();
            messageDialog.show();
            return false;
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                  int[] grantResults) {
        if (requestCode == PERMISSION_READ_CONTACTS) {
            // The contact picker opens only if the permission was granted; a denial or an empty
            // result array does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                        REQUEST_CONTACT);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored for every request code, including OTP and completion
        // dialogs.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CONTACT) {
            AppUtils.fillFromContact(data, activity,
                    aliasInput, false, false);
        } else if (requestCode == REQUEST_FPS_OTP) {
            // The OTP dialog returns the request under "REQUEST", and it is resent through a new
            // AddAliasCallback, which may again open the OTP or completion dialog.
            PBRequest request = data.getParcelableExtra("REQUEST");
            PaymentRepository.getInstance().sendRequestForResponse(request)
                    .subscribe(new AddAliasCallback(this, request));
        } else if (requestCode == REQUEST_FPS_COMPLETE_1) {
            // A finished operation clears the cached alias info, so the next screen reloads
            // aliases instead of showing stale data.
            PaymentRepository.getInstance().aliasInfoCache = null;
            activity.getSupportFragmentManager().popBackStack();
        } else if (requestCode == REQUEST_FPS_COMPLETE_2) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * In edit mode, saving is blocked when the default-bank switch is off and the selected account
     * equals the alias's current account. In create mode the mode check stops evaluation before
     * existingAlias is read.
     */
    public final void updateConfirmButton() {
        if (!defaultBankSwitch.isChecked() && mode != Mode.CREATE &&
                ((Account) accountView.getAccount()).getAcct().equals(existingAlias.getAccount())) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing stops the info load from updating views after they are destroyed; setting the
        // field to null keeps a later call from disposing twice.
        if (infoDisposable != null) {
            infoDisposable.dispose();
            infoDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an FpsSetupActivity; the cast fails for any other activity.
        activity = (FpsSetupActivity) context;
    }

    public enum Mode {
        CREATE,
        EDIT,
    }

    /**
     * Passes the response, the default-bank flag and, if known, the bank title. isNotWaiting picks
     * the target request code that onActivityResult uses to decide whether to clear the alias
     * cache.
     */
    public static void showCompleteDialog(AddAliasFragment fragment, PBResponse response, boolean isNotWaiting) {
        AliasCompleteDialog dialog = new AliasCompleteDialog();
        FragmentManager fm = fragment.getFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        Bundle args = new Bundle();
        args.putParcelable("RESPONSE", response);
        args.putBoolean("IS_DEFAULT", fragment.defaultBankSwitch.isChecked());
        if (fragment.currentBank != null) {
            args.putString("BANK", fragment.currentBank.getTitle());
        }
        dialog.setArguments(args);
        dialog.setTargetFragment(fragment, isNotWaiting ? REQUEST_FPS_COMPLETE_1 : REQUEST_FPS_COMPLETE_2);
        dialog.show(t, "FPS_COMPLETE_DIALOG");
    }

    public static void showOtpDialog(AddAliasFragment fragment, PBRequest request, String tranId) {
        OtpDialogFragment dialog = new OtpDialogFragment();
        FragmentManager fm = fragment.getFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        Bundle args = new Bundle();
        String phone;
        // The phone shown in the OTP dialog is the stored alias without leading zeros in edit
        // mode, otherwise the value getAliasValue resolves.
        if (fragment.existingAlias != null && !TextUtils.isEmpty(fragment.existingAlias.getAlias())) {
            phone = fragment.existingAlias.getAlias().replaceAll("^0{1,3}", "");
        } else {
            phone = fragment.getAliasValue();
        }
        args.putString("PHONE", phone);
        args.putParcelable("REQUEST", request);
        args.putString("TRAN_ID", tranId);
        args.putBoolean("IS_DEFAULT_BANK", fragment.defaultBankSwitch.isChecked());
        dialog.setArguments(args);
        dialog.setTargetFragment(fragment, REQUEST_FPS_OTP);
        dialog.show(t, "FPS_OTP_DIALOG");
    }

    /**
     * Receives validity from the phone input format: the value is kept in enteredAlias,
     * aliasEdited follows validity, and the keyboard is hidden once the number is valid.
     */
    public void onOtpEntered(boolean isValid, String value, String tranId) {
        enteredAlias = value;
        aliasEdited = isValid;
        if (isValid) {
            AppUtils.hideKeyboard((Activity) activity);
        }
    }

    /**
     * In edit mode, or when only free input exists, the stored alias comes first, then the
     * formatted value. Otherwise a concrete spinner choice returns its own value, and the "any"
     * entry falls back the same way. Any remaining case returns the raw input text.
     */
    public final String getAliasValue() {
        if (mode == Mode.EDIT || anyAliasAllowed && allowedAliases.isEmpty()) {
            if (existingAlias != null && !TextUtils.isEmpty(existingAlias.getAlias())) {
                return existingAlias.getAlias();
            } else if (aliasPrefilled) {
                return enteredAlias;
            }
        } else {
            AllowedAlias selectedAlias = (AllowedAlias) phoneSpinner.getSelectedItem();
            if (selectedAlias.getIsAny()) {
                if (existingAlias != null && !TextUtils.isEmpty(existingAlias.getAlias())) {
                    return existingAlias.getAlias();
                } else if (aliasPrefilled) {
                    return enteredAlias;
                }
            } else {
                return selectedAlias.getValue();
            }
        }
        return aliasInput.getText().toString();
    }
}

/*
 * Shows and edits the parameters of one payment, template, scheduled payment or autopayment, held
 * as a PaymentData taken from PaymentFlow. onViewCreated binds the views and fills them from the
 * payment's source. It then loads custom fields, accounts and, for card-based sources, cards on an
 * IO thread, and on the main thread builds the attribute rows and preselects an account or card.
 * The submit and update actions receive this fragment; resolvePrice and then collectFormData copy
 * the form back into paymentState.source, with the price and currency fields passing values
 * between them. The options menu deletes templates or subscriptions, and contact picking for
 * attribute rows runs through permission request 11 and pick result 202.
 */
package app.payment.ui.flow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.PrepaidPrice;
import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.api.model.config.SchedulePeriod;
import com.cynevel.elvimex.api.model.config.SchedulePriority;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;
import com.cynevel.elvimex.ui.payments.activity.VendorDetailsActivity;
import com.cynevel.elvimex.ui.widgets.AccountView;
import com.cynevel.elvimex.ui.widgets.AmountView;
import com.cynevel.elvimex.ui.widgets.CardView;
import com.cynevel.elvimex.ui.widgets.PaymentAttributeView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import app.banking.ops.PaymentRepository;
import app.ui.format.ControlCharFilter;
import app.ui.format.DateUtils2;
import app.cache.PrefsStore;
import app.ui.base.BaseFragment;
import app.cards.list.CardListAdapter;
import app.cards.dialogs.RecyclerBottomSheetDialog;
import app.payment.model.CustomInfoField;
import app.payment.model.PaymentData;
import app.payment.model.PaymentFlow;
import app.payment.model.PaymentOptions;
import app.ui.adapters.AccountAdapter;
import app.ui.adapters.PrepaidPriceAdapter;
import app.ui.adapters.SchedulePeriodAdapter;
import app.ui.adapters.SchedulePriorityAdapter;
import app.payment.template.AccountSource;
import app.payment.template.AutopaymentSource;
import app.payment.template.PaymentDetails;
import app.payment.template.PaymentRequest;
import app.payment.template.ScheduledPaymentDetails;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ru.centrinvest.mobilebanking.R;

import app.util2.AppUtils;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Implements ContactHost so bound attribute rows can call attributeOpenContacts, which starts the
 * contact-pick flow whose result comes back to this fragment.
 */
public class PaymentTemplateFragment extends BaseFragment
        implements PaymentAttributeView.ContactHost {

    public RelativeLayout rootLayout;
    public ProgressBar progressBar;
    public ScrollView contentScroll;
    public TextInputEditText atmEdit;
    public TextInputEditText paymentsCountEdit;
    public TextInputLayout paymentsCountLayout;
    public Switch unlimitedSwitch;
    public Switch notifySwitch;
    public Switch partialSwitch;
    public Switch postponeSwitch;
    public RelativeLayout scheduleSection;
    public TextView scheduleDateText;
    public TextView infoText;
    public ImageView vendorLogo;
    public TextView vendorTitle;
    public TextView titleText;
    public ImageView expandIcon;

    public Spinner periodSpinner;
    public Spinner prioritySpinner;
    public Spinner prepaidSpinner;
    public AmountView amountView;
    public Button actionButton;
    public Button updateButton;
    public CardView cardView;
    public LinearLayout attributesLayout;
    public AccountView accountView;
    /**
     * Amount text written by resolvePrice, either BigDecimal.toPlainString of the entered amount
     * or a prepaid price string; empty when no amount is entered, in which case collectFormData
     * leaves the source amount untouched.
     */
    public String price;
    /**
     * Currency chosen alongside price by resolvePrice; collectFormData copies an amount only when
     * this is non-null and price is non-empty.
     */
    public Integer currency;
    public LinearLayout prepaidSection;
    public LinearLayout accountSection;
    public LinearLayout atmSection;

    public RecyclerBottomSheetDialog cardPickerDialog;
    public RecyclerBottomSheetDialog accountPickerDialog;
    public ExpandableLayout additionalParamsLayout;

    public CardListAdapter cardPickerAdapter;
    public AccountAdapter accountPickerAdapter;
    public PrepaidPriceAdapter prepaidAdapter;

    public SchedulePeriodAdapter periodAdapter;
    public SchedulePriorityAdapter priorityAdapter;

    /**
     * Host activity, set in onAttach by a cast, so attaching to any other activity type throws
     * ClassCastException; used for dialogs, adapters, inflation and finish().
     */
    public PaymentActivity activity;

    //State
    public PaymentData paymentState;
    /**
     * One pair per inflated attribute row and the field it was bound to; filled when loading
     * succeeds and read by collectFormData and onActivityResult.
     */
    public List<Pair<PaymentAttributeView, CustomInfoField>> attributeViews;
    /**
     * Options returned by the load; stays null until loading succeeds, which is why
     * collectFormData checks it before reading cards.
     */
    public PaymentOptions paymentData;
    /**
     * Name of the custom field whose row last asked for a contact; onActivityResult matches it
     * against CustomInfoField.name to choose which row to fill.
     */
    public String contactAttributeTag;
    /**
     * The same pattern formats a date picked in the dialog and parses the schedule date text back
     * in collectFormData, so both must keep matching.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    /**
     * Set when the load finds no usable account or card, so showContent keeps the form hidden and
     * the information message stays visible; reset by showLoading and onViewCreated.
     */
    public boolean noPaymentSources = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment;
    }

    @Override
    public void showContent() {
        // Progress and scroll views are only bound in onViewCreated, hence the null check;
        // rootLayout itself is not checked, so this must not run before the view exists.
        if(progressBar != null && contentScroll != null) {
            progressBar.setVisibility(View.GONE);
            if (!noPaymentSources)
                contentScroll.setVisibility(View.VISIBLE);
        }
        // Focus is requested on the root layout after content appears.
        rootLayout.requestFocus();
    }

    @Override
    public void showLoading() {
        // Each new load starts with no blocking message; a later showInfo call sets the message
        // again if sources are missing.
        noPaymentSources = false;
        infoText.setVisibility(View.GONE);
        if(progressBar != null && contentScroll != null) {
            progressBar.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the form's space in the layout while the progress
            // bar shows.
            contentScroll.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows a message and stops the progress bar but leaves the form's visibility alone; callers
     * that also set noPaymentSources keep the form hidden when showContent runs afterwards.
     */
    public static void showInfo(PaymentTemplateFragment fragment, String s) {
        fragment.infoText.setText(s);
        fragment.infoText.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_payments, menu); }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Without a payment, the menu keeps the visibility defined in the inflated resource.
        if(paymentState == null)
            return;
        // Template deletion is wired only when paying from an existing template. The later
        // AccountSource check overrides the first visibility, so card templates follow the
        // DelCardVendor flag, not DelVendor.
        if(paymentState.mode == PaymentData.PaymentMode.MAKE_PAYMENT
                && paymentState.source.originalAcct != null) {
            menu.findItem(R.id.item_delete_payment)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Hides the soft keyboard before the confirmation dialog appears.
                            AppUtils.hideKeyboard(activity);
                            new AlertDialog.Builder(activity, R.style.PB_AlertDialog_Base)
                                    .setTitle(getString(R.string.payments_delete_template_question))
                                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            final MenuItem menuItem = item;
                                            // Disables the item so a second tap cannot start
                                            // another deletion while this one runs; onError
                                            // enables it again.
                                            item.setEnabled(false);
                                            final PaymentRepository repository = PaymentRepository.getInstance();
                                            final PaymentDetails source = paymentState.source;
                                            // The repository reports through the emitter; the work
                                            // runs on an IO thread and results arrive on the main
                                            // thread, where toasts and finish() are allowed.
                                            Completable.create(emitter -> repository.deleteTemplate(source, emitter))
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new CompletableObserver() {

                                                        @Override
                                                        public void onComplete() {
                                                            Toast.makeText(
                                                                    activity,
                                                                    App.instance.getString(R.string.payments_template_deleted),
                                                                    Toast.LENGTH_SHORT
                                                            ).show();

                                                            // Once the template is gone there is nothing left to
                                                            // pay from, so the host activity is closed.
                                                            activity.finish();
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable disposable) { }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            menuItem.setEnabled(true);
                                                            Toast.makeText(
                                                                    activity,
                                                                    App.instance.getString(R.string.error)
                                                                            + " (" + e.getMessage() + ")",
                                                                    Toast.LENGTH_LONG
                                                            ).show();
                                                        }
                                                    });
                                        }
                                    }).create().show();
                            return true;

                        }
                    });
            menu.setGroupVisible(R.id.menu_group_template_pay, true);
            // First visibility rule for deletion; for AccountSource templates the next check
            // replaces it.
            menu.findItem(R.id.item_delete_payment).setVisible(AppUtils.isServiceAllowed("DelVendor"));

            if(paymentState.source instanceof AccountSource)
                menu.findItem(R.id.item_delete_payment).setVisible(AppUtils.isServiceAllowed("DelCardVendor"));

        }

        // In EDIT_AUTOPAYMENT mode the source must be an AutopaymentSource, otherwise this cast
        // throws; deletion is offered only when its status equals 10.
        if(paymentState.mode == PaymentData.PaymentMode.EDIT_AUTOPAYMENT
                && ((AutopaymentSource) paymentState.source).status == 10) {
            menu.findItem(R.id.item_delete_payment)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            AppUtils.hideKeyboard(activity);
                            new AlertDialog.Builder(activity, R.style.PB_AlertDialog_Base)
                                    .setTitle(getString(R.string.payments_delete_subscription_question))
                                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            final MenuItem menuItem = item;
                                            item.setEnabled(false);
                                            final PaymentRepository repository = PaymentRepository.getInstance();
                                            final PaymentData payment = paymentState;

                                            // The Boolean result is not inspected; any success
                                            // shows the deleted toast and closes the activity, and
                                            // any error shows a toast and leaves the screen open.
                                            Single.<Boolean>create((emitter) ->
                                                 repository.deleteSubscription(payment, emitter))
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new SingleObserver<Boolean>() {
                                                        @Override
                                                        public void onSubscribe(Disposable disposable) { }

                                                        @Override
                                                        public void onSuccess(Boolean aBoolean) {
                                                            Toast.makeText(
                                                                    activity,
                                                                    App.instance.getString(R.string.payments_subscription_deleted),
                                                                    Toast.LENGTH_SHORT
                                                            ).show();
                                                            activity.finish();
                                                        }

                                                        @Override
                                                        public void onError(Throwable ex) {
                                                            Toast.makeText(
                                                                    activity,
                                                                    App.instance.getString(R.string.payments_unable_to_delete_subscription),
                                                                    Toast.LENGTH_SHORT
                                                            ).show();
                                                        }
                                                    });
                                            // The dialog is dismissed right after subscribing,
                                            // without waiting for the deletion result.
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                            return true;
                        }
                    });
            menu.setGroupVisible(R.id.menu_group_template_pay, true);
            // Only the DeleteSubscription service flag decides whether the delete item is shown
            // for an autopayment.
            menu.findItem(R.id.item_delete_payment).setVisible(AppUtils.isServiceAllowed("DeleteSubscription"));
        }

        menu.findItem(R.id.item_vendor_extra_info)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent fragmentIntent = new Intent(activity, VendorDetailsActivity.class);
                        // The vendor is passed as a Parcelable extra under the key "vendor", so
                        // the cast needs the vendor type to implement Parcelable.
                        fragmentIntent.putExtra("vendor", ((Parcelable)(paymentState.vendor)));
                        startActivity(fragmentIntent);
                        return true;
                    }
                });
        // Whether the vendor details item shows comes from a boolean resource, so builds can turn
        // it off without code changes.
        menu.findItem(R.id.item_vendor_extra_info)
                .setVisible(getResources().getBoolean(R.bool.show_payment_details));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A payment set earlier is kept; otherwise the current payment is taken from the shared
        // PaymentFlow instance.
        if(paymentState == null)
            paymentState = PaymentFlow.getInstance().getPayment();
        // Without this call the options menu callbacks above would not be invoked for this
        // fragment.
        this.setHasOptionsMenu(true);
        activity.setTitle(R.string.payments_payment_parameters);
        return inflater.inflate(getLayoutId(), container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each new view starts with the flag cleared so a message from an earlier view does not
        // block the form.
        noPaymentSources = false;
        rootLayout = view.findViewById(R.id.layout_root);
        progressBar = view.findViewById(R.id.progress);
        contentScroll = view.findViewById(R.id.layout_payment_information);
        infoText = view.findViewById(R.id.text_information);

       //View containers
        attributeViews = new ArrayList<>();
        accountView = view.findViewById(R.id.to_account_view);
        scheduleSection = view.findViewById(R.id.layout_schedule_section);
        atmSection = view.findViewById(R.id.layout_atm_section);
        attributesLayout = view.findViewById(R.id.layout_attributes);
        accountSection = view.findViewById(R.id.layout_account_section);
        amountView  = view.findViewById(R.id.amount_view);
        prepaidSection = view.findViewById(R.id.layout_prepaid_section);

        //Edits
        vendorLogo = view.findViewById(R.id.image_vendor_logo);

        titleText = view.findViewById(R.id.text_template_type_title);
        // Filters control characters out of the title text as it is entered.
        titleText.setFilters(new InputFilter[]{new ControlCharFilter()});
        vendorTitle = view.findViewById(R.id.text_vendor_title);
        scheduleDateText = view.findViewById(R.id.textPaymentScheduleDate);
        atmEdit = view.findViewById(R.id.edit_atm);
        paymentsCountEdit = view.findViewById(R.id.edit_payments_count);
        paymentsCountLayout = view.findViewById(R.id.layout_edit_payments_count);
        unlimitedSwitch = view.findViewById(R.id.switch_unlimited_count);
        cardView = view.findViewById(R.id.card_view);
        prepaidSpinner = view.findViewById(R.id.prepaid_nominals_spinner);
        periodSpinner = view.findViewById(R.id.spinner_periods);

        //Hide the payments count controls when no period is selected
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Chooses visibility by the row id; any other id shows the unlimited switch, and
                // the count field reappears only if that switch is off.
                if(id == 0){
                    paymentsCountEdit.setVisibility(View.GONE);
                    paymentsCountLayout.setVisibility(View.GONE);
                    unlimitedSwitch.setVisibility(View.GONE);
                } else {
                    unlimitedSwitch.setVisibility(View.VISIBLE);
                    if(!unlimitedSwitch.isChecked()) {
                        paymentsCountLayout.setVisibility(View.VISIBLE);
                        paymentsCountEdit.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        unlimitedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking clears the count text; unchecking puts "1" back so collectFormData has
                // an integer to parse. Calling setChecked(true) while loading also runs this and
                // hides the count.
                if(isChecked) {
                    paymentsCountEdit.setVisibility(View.GONE);
                    paymentsCountLayout.setVisibility(View.GONE);
                    paymentsCountEdit.setText(null);
                } else {
                    paymentsCountLayout.setVisibility(View.VISIBLE);
                    paymentsCountEdit.setVisibility(View.VISIBLE);
                    paymentsCountEdit.setText("1");
                }
            }
        });
        prioritySpinner = view.findViewById(R.id.spinner_priorities);
        // Hiding only affects display; collectFormData still reads the priority spinner's selected
        // item, so its adapter and selection still decide the saved priority.
        if(!PaymentRepository.getInstance().settings.isScheduleOptionEnabled("Priority")) {
            prioritySpinner.setVisibility(View.GONE);
            view.findViewById(R.id.spinner_priorities_title).setVisibility(View.GONE);
        }

        notifySwitch = view.findViewById(R.id.switch_notification);
        if(!PaymentRepository.getInstance().settings.isScheduleOptionEnabled("NeedNotify"))
            notifySwitch.setVisibility(View.GONE);

        partialSwitch = view.findViewById(R.id.switch_partial);
        if(!PaymentRepository.getInstance().settings.isScheduleOptionEnabled("PartialExecution"))
            partialSwitch.setVisibility(View.GONE);

        postponeSwitch = view.findViewById(R.id.switch_postpone);
        if(!PaymentRepository.getInstance().settings.isScheduleOptionEnabled("Postpone"))
            postponeSwitch.setVisibility(View.GONE);

        view.findViewById(R.id.layout_schedule_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date; Calendar's zero-based month goes straight to
                // and from the dialog, so no month adjustment is needed.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog =  DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        final Calendar date = Calendar.getInstance();
                        date.set(year, monthOfYear, dayOfMonth);
                        scheduleDateText.setText(dateFormat.format(date.getTime()));
                    }
                },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // Adding one day to today makes tomorrow the earliest selectable date, so a
                // schedule cannot start today or in the past.
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.DAY_OF_YEAR, 1);
                datePickerDialog.setMinDate(minDate);
                datePickerDialog.vibrate(false);
                // Shown through the activity's platform fragment manager under the tag
                // "datepicker".
                datePickerDialog.show(activity.getFragmentManager(), "datepicker");
            }
        });

        expandIcon = view.findViewById(R.id.image_expand);
        //Initialize expandable container to show advanced settings
        additionalParamsLayout = view.findViewById(R.id.layout_additional_parameters_section);
        view.findViewById(R.id.layout_additional_parameters_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(additionalParamsLayout.isExpanded())
                    expandIcon.setImageResource(R.drawable.ic_expand_less);
                else
                    expandIcon.setImageResource(R.drawable.ic_expand_more);
                // The second argument animates the change; the layout flips between expanded and
                // collapsed on every header tap.
                final ExpandableLayout igp = additionalParamsLayout;
                if(igp.isExpanded())
                    igp.setExpanded(false, true);
                else
                    igp.setExpanded(true, true);
            }
        });
        //Hide advanced settings, and header if all settings are hidden
        if(!PaymentRepository.getInstance().settings.isScheduleOptionEnabled("Priority")
                && !PaymentRepository.getInstance().settings.isScheduleOptionEnabled("NeedNotify")
                && !PaymentRepository.getInstance().settings.isScheduleOptionEnabled("PartialExecution")
                && !PaymentRepository.getInstance().settings.isScheduleOptionEnabled("Postpone")){
            additionalParamsLayout.setVisibility(View.GONE);
            view.findViewById(R.id.layout_additional_parameters_header).setVisibility(View.GONE);
        } else {
            additionalParamsLayout.setVisibility(View.VISIBLE);
        }

        //Specify account picker
        accountPickerAdapter = new AccountAdapter(activity, new AccountAdapter.AccountSelectListener() {
            @Override
            public void onAccountSelected(Account account) {
                accountView.setAccount(account);
                if(accountPickerDialog != null)
                    accountPickerDialog.dismiss();
            }
        });
        // Created once per view and reused on every tap of the account view.
        accountPickerDialog = new RecyclerBottomSheetDialog(getContext(), getString(R.string.payments_payment_source), accountPickerAdapter);
        accountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                accountPickerDialog.setCancelable(true);
                accountPickerDialog.show();
            }
        });

        //Specify card picker
        cardPickerAdapter = new CardListAdapter(activity, new CardListAdapter.CardClickListener() {
            @Override
            public void onCardSelected(Card card) {
                cardView.setCard(card);
                if(cardPickerDialog != null)
                    cardPickerDialog.dismiss();
            }
        });
        cardPickerDialog = new RecyclerBottomSheetDialog(getContext(), getString(R.string.payments_card), cardPickerAdapter);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                cardPickerDialog.show();
            }
        });
        // A locked subscription keeps its card fixed by disabling the card view at once, before
        // any cards load.
        if(isSubscriptionLocked()) {
            AppUtils.disableView(cardView);
        }

        actionButton = view.findViewById(R.id.button_action);
        updateButton = view.findViewById(R.id.button_update_template);
        //Customize action button in accordance with action to perform
        if (paymentState != null) switch (paymentState.mode) {
            case CREATE_TEMPLATE:
                if (paymentState.source instanceof ScheduledPaymentDetails)
                    actionButton.setText(R.string.btn_create_schedule_template);
                else
                    actionButton.setText(R.string.btn_create_template);
                break;
            case CREATE_AUTOPAYMENT:
                actionButton.setText(R.string.payments_create_autopayment);
                break;
            case EDIT_AUTOPAYMENT:
                actionButton.setText(R.string.payments_edit_autopayment);
                break;
            case BUY_PREPAID:
            case MAKE_PAYMENT:
                actionButton.setText(R.string.payments_pay);
                break;
        }

        if(!isSubscriptionLocked()) {
            // A non-zero source id marks a saved template, the only case where an update button
            // makes sense; autopayment editing and locked subscriptions never get it.
            if (paymentState != null && paymentState.source.id != 0 && paymentState.mode != PaymentData.PaymentMode.EDIT_AUTOPAYMENT) {
                updateButton.setVisibility(View.VISIBLE);
                updateButton.setOnClickListener(new PaymentUpdateAction(this));
            }
        }

        // The action button is removed entirely, rather than disabled, when there is no payment,
        // the subscription is locked or the Payment service is not allowed.
        if(paymentState == null || isSubscriptionLocked() || !AppUtils.isServiceAllowed("Payment")) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setOnClickListener(new PaymentSubmitAction(this));
        }

        if(paymentState != null) {
            try {
                // The vendor account is URL-encoded and appended to the registry's image base URL;
                // UTF-8 is a charset every Java platform must support, so the catch is a
                // formality.
                String imageUrl = App.paymentRegistry.getImageBaseUrl() + URLEncoder.encode(paymentState.vendor.getAccount(), "UTF-8");
                // The placeholder shows until the image loads, noFade skips the fade-in, and fit
                // scales the image to the ImageView's measured size.
                RequestCreator request = Picasso.with(activity).load(imageUrl);
                request.placeholder(R.drawable.default_vendor);
                request.noFade();
                request.fit();
                request.into(vendorLogo, null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            vendorTitle.setText(paymentState.vendor.getTitle());

            PaymentDetails source = paymentState.source;

            String title = source.title;

            // A new template with no title gets a default title built from the vendor name; in
            // every other case the source title is shown as it is, even when empty.
            if((title == null || title.isEmpty())  && paymentState.mode == PaymentData.PaymentMode.CREATE_TEMPLATE) {
                titleText.setText(getString(R.string.payment_title_default, paymentState.vendor.getTitle()));
            } else {
                titleText.setText(source.title);
            }

            // For account-based sources, a zero amount leaves the amount field empty so the user
            // enters it, whatever its scale (0, 0.0 or 0.00).
            if(source instanceof PaymentRequest) {
                PaymentRequest wrapper = (PaymentRequest) source;

                if(wrapper.getAmount().signum() != 0) {
                    amountView.setAmount(wrapper.getAmount(), wrapper.currency);
                }

                if(wrapper instanceof ScheduledPaymentDetails) {
                    ScheduledPaymentDetails scheduledWrapper = (ScheduledPaymentDetails) wrapper;
                    if(scheduledWrapper.date != null) {
                        // A stored date is shown through DateUtils2; otherwise the not-scheduled
                        // label is shown, which collectFormData fails to parse and so leaves the
                        // date unchanged.
                        scheduleDateText.setText(DateUtils2.formatDate(scheduledWrapper.date));
                    } else {
                        scheduleDateText.setText(getString(R.string.payments_not_scheduled));
                    }
                }
            } else if (source instanceof AccountSource){
                AccountSource paymentRequest = (AccountSource) source;
                // A zero amount leaves the field empty, whatever its scale.
                if(paymentRequest.getAmount().signum() != 0)
                    amountView.setAmount(paymentRequest.getAmount(), paymentRequest.currency);
                // For card sources the name field is filled from the source's name.
                atmEdit.setText(paymentRequest.name);
            }

            final PaymentRepository repository = PaymentRepository.getInstance();
            final PaymentData payment = paymentState;
            final PaymentDetails paymentSource = payment.source;
            //Card based payments also need the list of cards
            (!(paymentSource instanceof AccountSource) && !(paymentSource instanceof AutopaymentSource)
                    ? Single.zip(repository.loadCustomInfo(payment), repository.getAccounts(false),
                            PaymentRepository::toPaymentOptions)
                    : Single.zip(repository.loadCustomInfo(payment), repository.getAccounts(false),
                            repository.getCards(false), PaymentRepository::toPaymentOptions))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<PaymentOptions>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Called synchronously while subscribe runs on the main thread, so the
                            // spinner shows before any network work starts.
                            showLoading();
                        }

                        @Override
                        public void onSuccess(final PaymentOptions paymentInfo) {

                            paymentData = paymentInfo;
                            // A LinkedHashSet keeps the order of the currency ids and drops
                            // duplicates before they reach the amount view.
                            amountView.setCurrenciesList(new java.util.LinkedHashSet<>(paymentInfo.ids));

                            //Assemble custom attributes
                            final LinearLayout customParametersLayout = attributesLayout;
                            List<CustomInfoField> customFields = paymentInfo.payment.source.getSortedItems();

                            if(customFields.size() > 0) {
                                // The fields are sorted again with EntryComparator before their
                                // rows are inflated, so row order follows that comparator.
                                Collections.sort(customFields, new EntryComparator(PaymentTemplateFragment.this));
                                customParametersLayout.setVisibility(View.VISIBLE);
                                for (CustomInfoField customParam : customFields) {
                                    // Inflated with attachToRoot false and added explicitly, so
                                    // the row gets the container's layout params without being
                                    // attached twice.
                                    PaymentAttributeView attributeView = ((PaymentAttributeView)
                                            LayoutInflater.from(activity).inflate(
                                                    R.layout.item_payment_template_attribute,
                                                    attributesLayout,
                                                    false
                                            )
                                    );
                                    // Each row gets the payment and this fragment as contact host,
                                    // plus the lock flag so a locked subscription's fields can be
                                    // shown read-only.
                                    attributeView.bind(customParam, paymentState, PaymentTemplateFragment.this, isSubscriptionLocked());
                                    attributesLayout.addView(attributeView);
                                    attributeViews.add(new Pair<>(attributeView, customParam));
                                }
                            } else {
                                customParametersLayout.setVisibility(View.GONE);
                            }

                            PaymentDetails paymentRequest = paymentState.source;
                            if(paymentRequest != null) {
                                if(paymentRequest instanceof PaymentRequest) {
                                    //Primary accounts
                                    List<Account> primaryAccounts = PaymentRepository.getInstance()
                                            .settings
                                            .filterPaymentAccounts(
                                                    paymentInfo.accounts.getAccounts(),
                                                    paymentInfo.payment.vendor
                                            );

                                    // With no eligible account the rest of the setup is skipped
                                    // and the form stays hidden behind the message.
                                    if(primaryAccounts.isEmpty()) {
                                        noPaymentSources = true;
                                        showInfo(PaymentTemplateFragment.this, getResources().getString(R.string.no_accounts_for_payment));
                                    } else {
                                        Account chosenAccount = null;
                                        PaymentDetails loadedSource = paymentInfo.payment.source;
                                        accountPickerAdapter.setAccounts(primaryAccounts, false);

                                        if(loadedSource instanceof PaymentRequest) {
                                            Vendor vendor = paymentInfo.payment.vendor;
                                            // A prepaid vendor replaces the amount field with a
                                            // spinner of fixed prices; resolvePrice reads that
                                            // spinner's selection in BUY_PREPAID mode.
                                            if(vendor.isPrepaidEnabled()) {
                                                amountView.setVisibility(View.GONE);
                                                prepaidSection.setVisibility(View.VISIBLE);
                                                if(!vendor.getPrepaidPricesList().isEmpty()) {
                                                    prepaidAdapter = new PrepaidPriceAdapter(activity);
                                                    prepaidSpinner.setAdapter(prepaidAdapter);
                                                    ArrayAdapter adapter = prepaidAdapter;
                                                    List<PrepaidPrice> prices = vendor.getPrepaidPricesList();
                                                    adapter.clear();
                                                    adapter.addAll(prices);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                            // The loop keeps the last account whose number equals
                                            // the source's fromAccount; if none matches, for
                                            // example because the saved account was filtered out,
                                            // the first eligible account is preselected.
                                            for(Account account: primaryAccounts) {
                                                if(account.getAcct().equals(((PaymentRequest)loadedSource).fromAccount)) {
                                                    chosenAccount = account;
                                                }
                                            }
                                            if(chosenAccount != null) {
                                                accountView.setAccount(chosenAccount);
                                            } else {
                                                accountView.setAccount(primaryAccounts.get(0));
                                            }
                                        } else {
                                            accountPickerAdapter.selectAccount((String)null);
                                        }

                                        if(paymentRequest instanceof ScheduledPaymentDetails) {
                                            ScheduledPaymentDetails wrapper =
                                                    (ScheduledPaymentDetails) paymentInfo.payment.source;

                                            // Adapters are built from the loaded periods and
                                            // priorities, then each spinner selects the position
                                            // whose code matches the stored value.
                                            periodAdapter = new SchedulePeriodAdapter(activity, paymentInfo.periods);
                                            priorityAdapter = new SchedulePriorityAdapter(activity, paymentInfo.priorities);

                                            //Apply adapters to spinners
                                            periodSpinner.setAdapter(periodAdapter);
                                            prioritySpinner.setAdapter(priorityAdapter);

                                            //Set selected intervals
                                            periodSpinner.setSelection(
                                                    periodAdapter.findPositionByCode(wrapper.period)
                                            );
                                            prioritySpinner.setSelection(
                                                    priorityAdapter.findPositionByCode(wrapper.priority)
                                            );

                                            // A count of -1 means unlimited, matching what
                                            // collectFormData writes back. For a count of 3 the
                                            // switch is unchecked, the field shows and reads "3".
                                            if(wrapper.schedCount == -1) {
                                                unlimitedSwitch.setChecked(true);
                                                unlimitedSwitch.setVisibility(View.VISIBLE);
                                                paymentsCountEdit.setVisibility(View.GONE);
                                            } else {
                                                unlimitedSwitch.setChecked(false);
                                                unlimitedSwitch.setVisibility(View.VISIBLE);
                                                paymentsCountEdit.setVisibility(View.VISIBLE);
                                                paymentsCountEdit.setText(String.valueOf(wrapper.schedCount));
                                            }

                                            // A period of 0 hides the count controls no matter
                                            // what the count was.
                                            if(wrapper.period == 0) {
                                                paymentsCountEdit.setVisibility(View.GONE);
                                                unlimitedSwitch.setVisibility(View.GONE);
                                            }

                                            notifySwitch.setChecked(wrapper.notify);
                                            partialSwitch.setChecked(wrapper.partialExecution);
                                            postponeSwitch.setChecked(wrapper.postpone);
                                        } else {
                                            // Payments without a schedule do not show the schedule
                                            // section.
                                            scheduleSection.setVisibility(View.GONE);
                                        }
                                        // The ATM name section only applies to card sources.
                                        atmSection.setVisibility(View.GONE);
                                    }
                                } else {
                                    final List<Card> displayedCards = new ArrayList<>();
                                    // The user preference decides whether the picker lists only
                                    // valid cards or all cards.
                                    if(PrefsStore.getShowCards()) {
                                        displayedCards.addAll(paymentInfo.cards.getValidCards());
                                    } else {
                                        displayedCards.addAll(paymentInfo.cards.getAllCards());
                                    }

                                    cardPickerAdapter.setItems(displayedCards, true, false);

                                    if(paymentRequest instanceof AccountSource) {
                                        final AccountSource request =
                                                (AccountSource) paymentRequest;

                                        if(displayedCards.size() == 0) {
                                            noPaymentSources = true;
                                            showInfo(PaymentTemplateFragment.this, getString(R.string.no_cards_for_payment));
                                        } else {
                                            // Find selected card in available cards
                                            Card selectedCard = null;
                                            for (Card card : displayedCards) {
                                                // A card matches when its id equals the source's pan
                                                // and mbr joined as one string; the last match wins,
                                                // and with no match the first listed card is used.
                                                if (card.getCardId().equals(request.pan + request.mbr)) {
                                                    selectedCard = card;
                                                }
                                            }
                                            // If selected card is not found use the first available card
                                            if (selectedCard == null) {
                                                selectedCard = displayedCards.get(0);
                                            }
                                            cardView.setCard(selectedCard);
                                        }

                                        // Card templates show an amount only when a payment is
                                        // being made; creating or editing hides it.
                                        if(paymentState.mode != PaymentData.PaymentMode.MAKE_PAYMENT) {
                                            amountView.setVisibility(View.GONE);
                                        }

                                        // Only a template being created may change its card; in
                                        // every other mode the card view is disabled and marked
                                        // disabled.
                                        if(paymentState.mode != PaymentData.PaymentMode.CREATE_TEMPLATE) {
                                            AppUtils.disableView(cardView);
                                            cardView.setDisabled(true);
                                        }
                                    }

                                    if(paymentRequest instanceof AutopaymentSource) {
                                        final AutopaymentSource request =
                                                (AutopaymentSource) paymentRequest;

                                        if(displayedCards.size() == 0) {
                                            noPaymentSources = true;
                                            showInfo(PaymentTemplateFragment.this, getString(R.string.no_cards_for_payment));
                                        } else {
                                            // Find selected card in available cards
                                            Card selectedCard = null;
                                            for(Card card: displayedCards) {
                                                if(card.getCardId().equals(
                                                        request.pan + request.mbr)) {
                                                    selectedCard = card;
                                                }
                                            }
                                            // If selected card is not found use the first available card
                                            if(selectedCard == null) {
                                                selectedCard = displayedCards.get(0);
                                            }
                                            cardView.setCard(selectedCard);
                                        }

                                        // Autopayments have no ATM name or card helper text, so
                                        // those views are hidden.
                                        view.findViewById(R.id.layout_edit_atm).setVisibility(View.GONE);
                                        view.findViewById(R.id.text_helper_atm).setVisibility(View.GONE);
                                        view.findViewById(R.id.text_helper_card).setVisibility(View.GONE);

                                        amountView.setVisibility(View.GONE);
                                        // While editing an autopayment its card is fixed; when
                                        // creating one the card can still be chosen.
                                        if(paymentState.mode == PaymentData.PaymentMode.EDIT_AUTOPAYMENT) {
                                            AppUtils.disableView(cardView);
                                            cardView.setDisabled(true);
                                        }
                                    }
                                    // Account and schedule sections never apply to card-based
                                    // sources.
                                    scheduleSection.setVisibility(View.GONE);
                                    accountSection.setVisibility(View.GONE);
                                }
                            }
                            // If noPaymentSources was set above, this only stops the spinner and
                            // keeps the form hidden.
                            showContent();
                        }

                        @Override
                        public void onError(Throwable ex) {
                            // The form stays invisible from showLoading; only the error message
                            // and a stack trace are shown.
                            ex.printStackTrace();
                            showInfo(PaymentTemplateFragment.this, ex.getMessage());
                        }
                    });
        } else {
            // A fixed message is shown in place of the form, and no data is loaded.
            infoText.setText("Не передан шаблон платежа");
            infoText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * True only in EDIT_AUTOPAYMENT mode when the EditSubscription service is off or the
     * subscription status is not 10; for example, an allowed service with status 10 gives false,
     * while status 5 gives true. Any other mode gives false without casting the source.
     */
    public final boolean isSubscriptionLocked() {
        return paymentState != null && (paymentState.mode == PaymentData.PaymentMode.EDIT_AUTOPAYMENT)
                && (  // Editing is locked when the feature is disabled
                !AppUtils.isServiceAllowed("EditSubscription")
                // or when the subscription status is not 10
                || ((AutopaymentSource)paymentState.source).status != 10
        );
    }

    /**
     * Copies the form back into paymentState.source. resolvePrice must run first or no amount is
     * copied; PaymentRequest sources need an account in accountView, and scheduled ones need
     * selected period and priority items.
     */
    public static void collectFormData(PaymentTemplateFragment fragment) {

        PaymentDetails source = fragment.paymentState.source;
        //Set general parameters
        source.title = fragment.titleText.getText().toString();
        // the bank keeps a template's title as its Comment (PaymentTemplate.getTitle), which every request sends
        source.comment = source.title;
        // if Amount and Currency fields are defined then
        if(fragment.currency != null && fragment.price != null && !fragment.price.isEmpty()) {
            // write the input values into the payment source
            source.currency = fragment.currency;
            // Amount and originalAmount get the same value, parsed through Double. For a price
            // "150.5" both become 150.5.
            source.amount = source.originalAmount = BigDecimal.valueOf((Double.valueOf(fragment.price)));
        }

        if(source instanceof PaymentRequest) {
            PaymentRequest accountSource = (PaymentRequest) source;

            // The source account comes from whatever account the account view currently shows.
            accountSource.fromAccount = ((Account) fragment.accountView.getAccount()).getAcct();
            accountSource.fromAccount = accountSource.fromAccount;

            if((fragment.paymentState.source instanceof ScheduledPaymentDetails)) {
                ScheduledPaymentDetails wrapper = (ScheduledPaymentDetails) fragment.paymentState.source;
                //Set date
                Date date = null;
                try {
                    // Text that does not match dateFormat, such as the not-scheduled label, throws
                    // ParseException, and the stored date stays unchanged.
                    date = fragment.dateFormat.parse(fragment.scheduleDateText.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if(date != null)
                    wrapper.date = date;

                //Set schedule period
                wrapper.period =
                        Long.valueOf(((SchedulePeriod)fragment.periodSpinner.getSelectedItem()).getCode()).intValue();

                //Set schedule priority
                wrapper.priority =
                        Long.valueOf(((SchedulePriority)fragment.prioritySpinner.getSelectedItem()).getCode()).intValue();

                // -1 marks an unlimited schedule; otherwise the count field must hold an integer,
                // and an empty field makes Integer.valueOf throw NumberFormatException.
                wrapper.schedCount = fragment.unlimitedSwitch.isChecked() ?
                        -1 : Integer.valueOf(fragment.paymentsCountEdit.getText().toString());

                wrapper.notify = fragment.notifySwitch.isChecked();

                wrapper.partialExecution = fragment.partialSwitch.isChecked();

                wrapper.postpone = fragment.postponeSwitch.isChecked();
            }
        }

        if(source instanceof AccountSource) {
            AccountSource paymentRequest = (AccountSource) fragment.paymentState.source;
            ///Set card data
            final Card selectedCard = fragment.cardView.getCard();
            // Without a selected card the previous pan and mbr are kept.
            if(selectedCard != null) {
                paymentRequest.pan = selectedCard.getPan();
                paymentRequest.mbr = selectedCard.getMbr();
            }
            // The funding account is looked up from the loaded cards as the primary account of the
            // selected card, and only once options have loaded.
            if(fragment.paymentData != null) {
                paymentRequest.fromAccount = fragment.paymentData.cards.getPrimaryAccountForCard(selectedCard);
            }
           paymentRequest.name = fragment.atmEdit.getText().toString();
        }

        // Autopayments take only the card's pan and mbr from the form.
        if(source instanceof AutopaymentSource) {
            AutopaymentSource paymentRequest = (AutopaymentSource) source;
            ///Set card data
            final Card selectedCard = fragment.cardView.getCard();
            if(selectedCard != null) {
                paymentRequest.pan = selectedCard.getPan();
                paymentRequest.mbr = selectedCard.getMbr();
            }

        }

        //Set custom parameters
        for(Pair<PaymentAttributeView, CustomInfoField> rpCustomParam: fragment.attributeViews) {
            String paramValue = rpCustomParam.first.getValue();
            String paramName = rpCustomParam.first.getTag();
            // Rows whose value or tag is null are skipped; the rest are written into the source's
            // customFields entry named by the row tag.
            if(paramValue != null && paramName != null) {
                CustomInfoField holder;
                // When creating an autopayment, a hidden row's value is replaced with "0", so a
                // hidden field holding "12" is saved as "0".
                if(rpCustomParam.first.getVisibility() == View.GONE
                        && fragment.paymentState.mode == PaymentData.PaymentMode.CREATE_AUTOPAYMENT) {
                    holder = fragment.paymentState.source.customFields.get(paramName);
                    paramValue = "0";
                } else {
                    holder = fragment.paymentState.source.customFields.get(paramName);
                }
                holder.setValue(paramValue);
            }
        }
    }

    /**
     * Asks whether to save a template: No finishes through FinishOnDismissListener and Yes saves
     * through SaveTemplateListener, both built with this fragment.
     */
    public static void showSaveTemplateDialog(PaymentTemplateFragment fragment) {
        new AlertDialog.Builder(fragment.activity, R.style.PB_AlertDialog_Base)
                .setTitle(fragment.getString(R.string.payments_save_template))
                .setNegativeButton(R.string.no, new FinishOnDismissListener(fragment))
                .setPositiveButton(R.string.yes, new SaveTemplateListener(fragment))
                .create().show();
    }

    /**
     * In BUY_PREPAID mode the currency and price come from the selected prepaid item, so a price
     * must be selected; otherwise they come from the amount view, and an empty amount leaves price
     * as "".
     */
    public static void resolvePrice(PaymentTemplateFragment fragment) {
        String price = "";
        if(fragment.paymentState.mode.equals(PaymentData.PaymentMode.BUY_PREPAID)) {
            fragment.currency =  ((PrepaidPrice)fragment.prepaidSpinner.getSelectedItem()).getCurrency();
            price = ((PrepaidPrice)fragment.prepaidSpinner.getSelectedItem()).getPrice();
        } else {
            fragment.currency = fragment.amountView.getSelectedCurrency();
            if (fragment.amountView.getAmount() != null) {
                // toPlainString avoids exponent notation, so an amount of 100.00 is passed on as
                // "100.00".
                price = fragment.amountView.getAmount().toPlainString();
            }
        }
        fragment.price = price;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 202 is the contact pick started by this fragment; on success, each row whose
        // field name equals contactAttributeTag is filled from the picked contact.
        if(requestCode == 202) {
            if (resultCode == Activity.RESULT_OK) {
                for (Pair<PaymentAttributeView, CustomInfoField> customParamPair : attributeViews) {
                    if (customParamPair.first != null && customParamPair.second != null
                            && customParamPair.second.name.equals(contactAttributeTag)) {
                        AppUtils.fillFromContact(data, getActivity(),
                                customParamPair.first.getTextItem(),
                                false, true);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 11 is the contacts permission; once granted, the contact picker opens with
        // result code 202. A denial does nothing.
        if (requestCode == 11){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI), 202);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host as PaymentActivity before any view is created, since onCreateView and
        // later callbacks use it.
        activity = (PaymentActivity)context;
    }


// ----------------------- Payment action implementations -----------------------

    @Override
    public void attributeOpenContacts(String name) {
        // Records which field wants a contact, then either opens the picker directly or asks for
        // READ_CONTACTS first, showing a yes/no dialog when the platform says a rationale should
        // be shown; the flow continues in onRequestPermissionsResult and onActivityResult.
        contactAttributeTag = name;
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_CONTACTS);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_CONTACTS)) {
                AlertDialog.Builder userConfirm = new AlertDialog.Builder(activity, R.style.PB_AlertDialog_Base);
                userConfirm.create();
                userConfirm
                        .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("Да", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fragment's own requestPermissions is used so the result is
                                // sent to this fragment's onRequestPermissionsResult.
                                PaymentTemplateFragment.this.requestPermissions(
                                        new String[]{Manifest.permission.READ_CONTACTS},
                                        11);
                            }
                        }).create().show();
            } else {
                this.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 11);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 202);
        }
    }
}

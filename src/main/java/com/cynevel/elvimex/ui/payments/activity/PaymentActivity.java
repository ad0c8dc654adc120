package com.cynevel.elvimex.ui.payments.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.ui.history.models.HistoryItem;

import app.history.categories.HistoryDetailsFragment;
import app.payment.model.PaymentData;
import app.payment.model.PaymentFlow;
import app.payment.ui.flow.MultipleVendorSelFragment;
import app.payment.ui.flow.PaymentSelectFragment;
import app.payment.ui.flow.PaymentTemplateFragment;
import app.payment.ui.flow.TransactionCompleteFragment;
import app.payment.ui.flow.TransactionConfirmationFragment;
import app.payment.ui.flow.VendorGroupsFragment;
import app.payment.ui.flow.VendorListFragment;
import app.ui.base.BaseActivity;
import app.util2.AppUtils;

import ru.centrinvest.mobilebanking.R;

/**
 * Hosts the payment flow in one container: vendor groups and lists, the payment form, its
 * confirmation and the result. Callers fill the shared PaymentFlow before starting it; the
 * screen shown follows the flow's state.
 */
public class PaymentActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout may have no toolbar. Its arrow goes through onBackPressed, so the same
        // end-of-flow rules apply.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

        // After recreation the fragment manager has already restored the screens.
        if (savedInstanceState == null) {
            showInitialFragment();
        }
    }

    /**
     * Shows the screen for the current state of PaymentFlow. A screen shown over an earlier one
     * goes on the back stack, so back returns to it; the result screen does not.
     */
    public void showInitialFragment() {
        PaymentFlow flow = PaymentFlow.getInstance();
        // The first screen fills an empty container and has nothing to return to; only screens
        // shown over another one go on the back stack.
        boolean addToBackStack = getSupportFragmentManager().findFragmentById(R.id.container_fragment) != null;
        Fragment fragment;
        switch (flow.state) {
            case CHOOSING_VENDOR_GROUP:
                // the groups of a flow started here (a new template, a payment): not the drawer's
                // payments screen, whose QR mode (static) would reset the flow
                VendorGroupsFragment.qrMode = false;
                fragment = new VendorGroupsFragment();
                break;
            case CHOOSING_VENDOR_FROM_GROUP:
                fragment = new VendorListFragment();
                break;
            case CHOOSING_VENDOR_FROM_LIST:
                fragment = new MultipleVendorSelFragment();
                break;
            case CHOOSING_PAYMENT_FROM_SUBPAYMENTS:
                fragment = new PaymentSelectFragment();
                break;
            case PAYMENT:
                fragment = new PaymentTemplateFragment();
                break;
            case COMPLETE_FRAGMENT: {
                // This state expects the flow to hold the payment just sent.
                PaymentData payment = flow.getPayment();
                HistoryItem.ItemType type = payment.mode == PaymentData.PaymentMode.BUY_PREPAID
                        ? HistoryItem.ItemType.PaymentPrepaid : HistoryItem.ItemType.Payment;
                Bundle args = new Bundle();
                // The type travels as its enum name, so the receiver must turn it back into the
                // same enum.
                args.putString("OperationType", type.name());
                args.putParcelable("response", flow.response);
                args.putSerializable("payment", payment);
                fragment = new TransactionCompleteFragment();
                fragment.setArguments(args);
                // Keeping the result off the back stack means Back can never show the form of a
                // payment already sent.
                addToBackStack = false;
                break;
            }
            // A state with no screen closes the activity, and finish() resets the flow.
            default:
                finish();
                return;
        }
        showFragment(fragment, addToBackStack);
    }

    /**
     * Called when one of several amounts has been chosen: the flow goes on from its new state.
     */
    public void continuePayment() {
        // The flow's state has already moved on. The container is not empty, so the new screen
        // goes on the back stack.
        showInitialFragment();
    }

    /**
     * Shows the confirmation of a payment made from an account.
     */
    public void showConfirmation(PaymentData payment, Account fromAccount) {
        // Kept on the back stack so that Back returns from the confirmation to the form.
        addFragment(TransactionConfirmationFragment.newPaymentInstance(payment, fromAccount, null, null, null),
                true, "TRANSACTION_CONFIRMATION_FRAGMENT");
    }

    /**
     * Replaces the container content with the fragment under the given tag.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The replaced screen is removed from the container; it comes back only if an earlier
        // transaction put it on the back stack.
        transaction.replace(R.id.container_fragment, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // This may commit after the state was saved without throwing, but such a change can be
        // lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * A payment screen that closes ends its flow: the next payment started with a vendor tap
     * begins from a fresh one, not with this payment's fields and values.
     */
    @Override
    public void finish() {
        PaymentFlow.getInstance().reset();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the screen changes or closes so that it does not stay over
        // the next one.
        AppUtils.hideKeyboard(this);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        // Going back from the result or its details ends the flow rather than returning to a
        // payment already sent; with no screen left to return to, the screen closes through finish().
        if (fragment instanceof TransactionCompleteFragment || fragment instanceof HistoryDetailsFragment
                || getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
            return;
        }
        super.onBackPressed();
    }
}

/*
 * Shows one account's details, and the account comes from the host activity rather than from
 * arguments: onCreate stores the host, and populateAccountInfo reads either an Account or a
 * DepositAccount from it. It fills the view binding and keeps the number, currency and owner name
 * in fields for the transfer link. After populating, onViewCreated may start an asynchronous
 * vendor lookup that reveals a pay button. onRefresh repopulates, and onDestroyView disposes any
 * pending lookup.
 */
package app.accountinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.AbstractAccount;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.DepositAccount;
import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.ui.accounts.AccountActivity;
import com.cynevel.elvimex.ui.accounts.AccountDetailsActivity;
import com.cynevel.elvimex.ui.accounts.DepositAccountActivity;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;

import app.banking.ops.PaymentRepository;
import app.ui.binding.AccountInfoBinding;
import app.ui.format.AmountFormatter;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.cards.dialogs.InputDialogFragment;
import app.payment.model.PaymentFlow;
import app.util2.AppUtils;
import ru.centrinvest.mobilebanking.R;

import io.reactivex.disposables.Disposable;

import java.util.Currency;
import java.util.HashSet;
import java.util.Set;

public class AccountInfoFragment extends BaseFragment {

    /**
     * Assigned in onCreate; its runtime type decides which branch of populateAccountInfo runs.
     */
    public BaseActivity hostActivity;
    /**
     * Holds either an Account or a DepositAccount, as stored by populateAccountInfo; onViewCreated
     * checks it to decide on the vendor lookup.
     */
    public Parcelable selectedAccount;

    public AccountInfoBinding binding;

    /**
     * Only the Account branch assigns this, so for deposits it keeps its earlier value, null at
     * first.
     */
    public String accountToShow;
    public String customerName;
    public String accountNumber;
    /**
     * Numeric currency code: copied as is for an Account, converted from a letter code for a
     * deposit.
     */
    public int currency;

    /**
     * Disposed after the first result or in onDestroyView, whichever comes first.
     */
    public Disposable vendorSubscription;
    public Button payButton;
    /**
     * First vendor the lookup finds; stays null when the filtered list is empty or the lookup
     * fails.
     */
    public Vendor vendor;

    public AccountInfoFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_info;
    }

    @Override
    public void onRefresh() {
        populateAccountInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = (BaseActivity) getActivity();
        // Only hosts of type AccountActivity get an options menu.
        setHasOptionsMenu(hostActivity instanceof AccountActivity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding = AccountInfoBinding.bind(view);
        // Must follow the bind call, since populateAccountInfo writes into binding views.
        populateAccountInfo();

        payButton = (Button) view.findViewById(R.id.account_info_payment_btn);
        // Kept hidden unless the vendor lookup below finds a match.
        payButton.setVisibility(View.GONE);

        if (selectedAccount instanceof Account) {
            final Account account = (Account) selectedAccount;
            // Credit (31) and savings (11) accounts can be paid through their vendor
            if (account.getVendorId() != null && (account.getType() == 31 || account.getType() == 11)) {
                Set<String> vendorIds = new HashSet<>();
                vendorIds.add(account.getVendorId());
                // Fetches all vendors with customer info, then filters them by a one-element set
                // holding this account's vendor id; only the first match is used.
                vendorSubscription = PaymentRepository.getInstance().getVendorsWithCustInfo()
                        .map(allVendorsResponse -> PaymentRepository.getVendorsByAccounts(vendorIds, allVendorsResponse))
                        .subscribe(list -> {
                            if (!list.isEmpty()) {
                                vendor = (Vendor) list.get(0);

                                // Type 31 gets the credit label; any other type reaching here,
                                // that is 11, gets the saving label.
                                int stringId = account.getType() == 31
                                        ? R.string.account_payment_credit
                                        : R.string.account_payment_saving;
                                String payButtonText = getString(stringId);
                                if (payButton != null) {
                                    payButton.setText(payButtonText);
                                    payButton.setVisibility(View.VISIBLE);
                                }

                            }
                            // Ends the subscription after the first emitted list, so later
                            // emissions are not handled.
                            vendorSubscription.dispose();
                        }, throwable -> {
                            // Without a vendor the pay button stays hidden.
                        });
            }
        }
        // The chosen vendor is handed to the PaymentFlow singleton before PaymentActivity starts.
        payButton.setOnClickListener(v -> {
            PaymentFlow.getInstance().selectVendor(vendor);
            final Intent intent = new Intent(getActivity(), PaymentActivity.class);
            startActivity(intent);
        });

    }

    @Override
    public void onDestroyView() {
        // Stops a lookup still in flight, so its callback does not touch the button after the view
        // is gone.
        if (vendorSubscription != null && !vendorSubscription.isDisposed()) {
            vendorSubscription.dispose();
        }
        super.onDestroyView();
    }


    /**
     * The two host checks are independent; with any other host, the fields and selectedAccount
     * keep their previous values, but the account view and transfer listener are still set.
     */
    public final void populateAccountInfo() {
        if (hostActivity instanceof AccountActivity) {
            Account acc = ((AccountActivity) hostActivity).account;
            selectedAccount = acc;

            accountNumber = acc.getAcct();
            accountToShow = acc.getAcctToShow();
            acc.getTitle();
            customerName = acc.getCustomerName();
            currency = acc.getCurrency();

            // The balance comes from getLeger, formatted together with the account's numeric
            // currency.
            binding.balanceValue.setText(AmountFormatter.formatAmountWithCurrency(getContext(), acc.getLeger(), acc.getCurrency()));
            // Empty or null display names fall back to the raw number, e.g. accountToShow "" shows
            // accountNumber.
            if (accountToShow == null || accountToShow.isEmpty())
                binding.aliasValue.setText(accountNumber);
            else
                binding.aliasValue.setText(accountToShow);

            String status;
            // Codes 6 to 8, and any code other than those listed, reach the default literal text.
            switch (acc.getStatus()) {
                case 0:
                    status = getContext().getResources().getString(R.string.account_status_inactive);
                    break;
                case 1:
                    status = getContext().getResources().getString(R.string.account_status_open);
                    break;
                case 2:
                    status = getContext().getResources().getString(R.string.account_status_open_deposit_only);
                    break;
                case 3:
                    status = getContext().getResources().getString(R.string.account_status_open_main);
                    break;
                case 4:
                    status = getContext().getResources().getString(R.string.account_status_open_deposit_only_main);
                    break;
                case 5:
                    status = getContext().getResources().getString(R.string.account_status_information);
                    break;
                case 9:
                    status = getContext().getResources().getString(R.string.account_status_closed);
                    break;

                default:
                    status = "Unknown account status";
            }
            binding.statusValue.setText(status);
            binding.typeValue.setText(AppUtils.getAccountTypeName(getContext(), acc.getType()));

            // The alias edit icon appears only when the "ChangeAcctAlias" service is allowed; the
            // dialog is prefilled with the current title.
            if (AppUtils.isServiceAllowed("ChangeAcctAlias")) {
                binding.accountView.setRightImageVisibility(View.VISIBLE);
                binding.accountView.setRightIconClickListener(view ->
                        InputDialogFragment.newInstance("",
                                getString(R.string.account_change_description),
                                true,
                                acc.getTitle())
                                .show(requireActivity().getSupportFragmentManager(), null));
            } else {
                binding.accountView.setRightImageVisibility(View.GONE);
            }

        }
        if (hostActivity instanceof DepositAccountActivity) {
            final DepositAccount depositAccount = ((DepositAccountActivity) hostActivity).account;
            accountNumber = depositAccount.getAccNo();
            // the deposit's currency comes as a letter code, and the deposit is the customer's own
            currency = Currency.getInstance(depositAccount.getCurrenncy()).getNumericCode();
            customerName = App.profile.logonResponse.getName();
            depositAccount.getAccNo();
            // For deposits, the payment button, two attribute rows and the alias icon are hidden,
            // and the status is shown as the string the deposit holds.
            binding.paymentButton.setVisibility(View.GONE);
            binding.attrLayout2.setVisibility(View.GONE);
            binding.attrLayout3.setVisibility(View.GONE);
            binding.statusValue.setText(depositAccount.getStatus());
            binding.accountView.setRightImageVisibility(View.GONE);
            selectedAccount = depositAccount;
        }

        binding.accountView.setAccount((AbstractAccount) selectedAccount);

        // The link is built at click time from the fields, so it reflects the latest populate
        // call; e.g. number 123, currency 643 and owner Ann give
        // "twmb:transferToAcct?acct=123&bankId=<bank id>&curr=643&acctOwner=Ann".
        binding.transferLayout.setOnClickListener(v -> {
            final Intent intent = new Intent(getContext(), AccountDetailsActivity.class);
            intent.putExtra("text", "twmb:transferToAcct?acct=" + this.accountNumber +
                    "&bankId=" + App.vendorCache.getBankId() + "&curr=" + this.currency +
                    "&acctOwner=" + this.customerName);
            // Same fallback as the alias field: the display name if non-empty, otherwise the
            // account number.
            intent.putExtra("accNumber", accountToShow == null || accountToShow.isEmpty() ? accountNumber : accountToShow);
            startActivity(intent);
        });
    }

}

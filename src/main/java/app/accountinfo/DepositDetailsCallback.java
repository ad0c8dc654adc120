/*
 * Receives one DepositAccount and writes its details into the AccountInfoFragment of a
 * DepositAccountActivity. A progress dialog opens on subscribe and closes on success or error.
 * Only success fills the fragment's binding and sets activity.loaded. The fragment must already be
 * reachable through DepositAccountActivity.getFragment when the result arrives.
 */
package app.accountinfo;

import android.view.View;

import androidx.annotation.NonNull;

import com.cynevel.elvimex.api.model.DepositAccount;
import com.cynevel.elvimex.ui.accounts.DepositAccountActivity;

import app.ui.format.AmountFormatter;
import app.ui.format.DateUtils2;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class DepositDetailsCallback implements SingleObserver<Object> {

    public final DepositAccountActivity activity;

    public DepositDetailsCallback(DepositAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // Opened before the request runs; both onSuccess and onError close it.
        activity.showProgressDialog();
    }

    @Override
    public void onSuccess(Object o) {
        final DepositAccount deposit = (DepositAccount) o;

        // The returned fragment is cast, so it must be an AccountInfoFragment.
        final AccountInfoFragment f = (AccountInfoFragment) DepositAccountActivity.getFragment(activity);
        f.selectedAccount = deposit;
        f.binding.accountView.setAccount(deposit);
        f.binding.statusValue.setText(deposit.getStatus());
        f.binding.typeValue.setText(f.getResources().getString(R.string.account_type_deposit));
        // Each detail row starts hidden in the layout's default use, and is made visible just
        // before its text is set.
        f.binding.openDateRow.setVisibility(View.VISIBLE);
        f.binding.openDateText.setText(DateUtils2.formatDateWithFormat(deposit.getOpenDate(), DateUtils2.dateFormat));
        f.binding.maturityDateRow.setVisibility(View.VISIBLE);
        f.binding.maturityDateText.setText(DateUtils2.formatDateWithFormat(deposit.getMaturityDate(),  DateUtils2.dateFormat));
        f.binding.rolloverRow.setVisibility(View.VISIBLE);
        f.binding.rolloverText.setText(deposit.getRolloverType());
        f.binding.termRow.setVisibility(View.VISIBLE);
        f.binding.termText.setText(String.valueOf(deposit.getTdTerm()));
        f.binding.interestRateRow.setVisibility(View.VISIBLE);
        // Rates get a percent sign appended, while amounts are formatted for the deposit currency
        // and then followed by its code.
        f.binding.interestRateText.setText(deposit.getIntRate() + "%");
        f.binding.interestAmountRow.setVisibility(View.VISIBLE);
        f.binding.interestAmountText.setText(AmountFormatter.formatAmountByCurrency(deposit.getIntAmount(), deposit.getCurrenncy()) + " " +  deposit.getCurrenncy());
        f.binding.taxRateRow.setVisibility(View.VISIBLE);
        f.binding.taxRateText.setText(deposit.getTaxRate() + "%");
        f.binding.taxAmountRow.setVisibility(View.VISIBLE);
        f.binding.taxAmountText.setText(AmountFormatter.formatAmountByCurrency(deposit.getTaxAmount(), deposit.getCurrenncy()) + " " + deposit.getCurrenncy());

        // Set only on success, so a failed load leaves loaded unchanged.
        activity.loaded = true;
        activity.dismissProgressDialog();
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // On failure no fields are touched; the stack trace is only printed.
        activity.dismissProgressDialog();
        e.printStackTrace();
    }
}

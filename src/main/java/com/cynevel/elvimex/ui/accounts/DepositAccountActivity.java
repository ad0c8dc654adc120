/*
 * Shows a deposit account in a single AccountFragment and requests its deposit details when the
 * activity starts. account is read from the intent before super.onCreate so it is set during
 * base-class setup. onStart sends the request only while loaded is false and deposits are enabled,
 * then passes the result to a DepositDetailsCallback built with this activity.
 */
package com.cynevel.elvimex.ui.accounts;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.DepositAccount;
import com.cynevel.elvimex.api.model.config.BackOfficeInfo;

import app.util2.AppUtils;
import app.banking.ops.PaymentRepository;
import app.accountinfo.AccountFragment;
import app.accountinfo.DepositDetailsCallback;
import app.ui.base.SingleFragmentActivity;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.centrinvest.mobilebanking.R;

public class DepositAccountActivity extends SingleFragmentActivity {

    public DepositAccount account;

    /**
     * Checked in onStart, where the request is skipped once it is true. Nothing in this class sets
     * it, but it is public.
     */
    public boolean loaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        account = getIntent().getParcelableExtra("account");

        super.onCreate(savedInstanceState);

        setTitle(account.getAccNo());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!loaded) {
            BackOfficeInfo info;
            // All four conditions must hold: the deposit feature flag, the service permission,
            // cached back-office info, and an entry for the DepositAccDetails key.
            boolean isDepositEnabled = App.instance.getResources().getBoolean(R.bool.enable_deposits)
                    && AppUtils.isServiceAllowed("GetBackOfficeInfo")
                    && (info = App.vendorCache.getBackOfficeInfo()) != null
                    && info.getBackOfficeInfoItem(App.instance.getResources().getString(R.string.DepositAccDetails)) != null;


            if (isDepositEnabled) {
                // The account number is sent only when App.profile is set. Otherwise an empty
                // string is passed.
                String accNo = App.profile != null ? account.getAccNo() : "";
                PaymentRepository api = PaymentRepository.getInstance();
                // The request runs on an io thread, and the callback receives the result on the
                // main thread.
                Single.create((SingleOnSubscribe<Object>) emitter -> api.getAccountDetails(accNo, emitter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DepositDetailsCallback(this));
            }
        }
    }

    // Accessor for the content fragment of the given activity
    public static Fragment getFragment(DepositAccountActivity activity) {
        return activity.getCurrentFragment();
    }

    @Override
    public Fragment createFragment() {
        return new AccountFragment();
    }

}

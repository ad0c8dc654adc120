package com.cynevel.elvimex.ui.accounts;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.DepositAccount;
import com.cynevel.elvimex.api.model.config.BackOfficeInfo;

import common.utils.AppUtils;

import app.banking.core.ElviMexApi;
import app.accountinfo.AccountFragment;
import app.accountinfo.DepositDetailsCallback;
import app.banking.core.ui.base.BaseDepositActivity;

import j.c.p_2;
import j.c.s;

import ru.centrinvest.mobilebanking.R;

public class DepositAccountActivity extends BaseDepositActivity {

    public DepositAccount account;

    public boolean loaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, because the base class may create the fragment that uses the
        // account.
        account = getIntent().getParcelableExtra("account");

        super.onCreate(savedInstanceState);

        setTitle(account.getAccNo());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loaded flag stops onStart from reloading deposit details each time the activity
        // returns to the foreground.
        if (!loaded) {
            BackOfficeInfo info;
            boolean isDepositEnabled = App.instance.getResources().getBoolean(R.bool.enable_deposits)
                    && AppUtils.isOperationSupported("GetBackOfficeInfo")
                    && (info = App.vendorCache.getBackOfficeInfo()) != null
                    && info.getBackOfficeInfoItem(App.instance.getResources().getString(R.string.DepositAccDetails)) != null;


            if (isDepositEnabled) {
                // With no profile an empty account number is sent.
                String accNo = App.profile != null ? account.getAccNo() : "";
                ElviMexApi api = ElviMexApi.getInstance();
                // Results go to DepositDetailsCallback on j.c.u.a.a.a(); the request runs only
                // when deposits are enabled by resources and back office info.
                p_2.a((s<Object>) emitter -> api.getDepositDetails(accNo, emitter))
                        .b(j.c.z.a.b_3)
                        .a(j.c.u.a.a.a())
                        .a(new DepositDetailsCallback(this));
            }
        }
    }

    // Accessor for the content fragment of the given activity
    public static Fragment getFragment(DepositAccountActivity activity) {
        return activity.getContentFragment();
    }

    @Override
    public Fragment createFragment() {
        return new AccountFragment();
    }

}

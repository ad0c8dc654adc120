/*
 * Shows a client's transaction list for a date range: the from and to dates come from intent
 * extras and are passed unchanged as arguments to a TransactionListFragment placed in the content
 * container.
 */
package com.cynevel.elvimex.ui.clientinfo;

import android.os.Bundle;

import app.ui.base.BaseActivity;
import app.client.info.TransactionListFragment;

import java.util.Date;

import ru.centrinvest.mobilebanking.R;

public class ClientTransactionActivity extends BaseActivity {
    public Date fromDate;
    public Date toDate;
	public TransactionListFragment transactionFragment;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras give null dates, which are forwarded as null arguments.
        fromDate = (Date) getIntent().getSerializableExtra("transaction_from");
        toDate = (Date) getIntent().getSerializableExtra("transaction_to");
		TransactionListFragment transactionListFragment = new TransactionListFragment();
		Bundle args = new Bundle();
		args.putSerializable("from_date", fromDate);
		args.putSerializable("to_date", toDate);
		transactionListFragment.setArguments(args);
		transactionFragment = transactionListFragment;
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the earlier one, and the new instance held in transactionFragment is not
        // attached.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, transactionFragment).commit();
        }
        setTitle(R.string.client_transaction_title);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_single_fragment;
    }
}

/*
 * Reads a Vendor from the launching intent, titles the screen with it and hands eight of its
 * values to showValue, which shows each in its TitleValueText row of the layout that BaseActivity
 * inflates from getLayoutResId.
 */
package com.cynevel.elvimex.ui.payments.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.ui.widgets.TitleValueText;

import app.ui.base.BaseActivity;

import ru.centrinvest.mobilebanking.R;

/**
 * Shows the details of the vendor in the "vendor" extra (the payment form's vendor info menu
 * item): its requisites and extra info. A row whose value is empty is hidden.
 */
public class VendorDetailsActivity extends BaseActivity {

    public Vendor vendor;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_vendor_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vendor = getIntent().getParcelableExtra("vendor");
        // Without a vendor there is nothing to show: finish and return before setTitle or
        // showValue call getters on null.
        if (vendor == null) {
            finish();
            return;
        }
        setTitle(vendor.getTitle());

        showValue(R.id.vendor_name, vendor.getName());
        showValue(R.id.vendor_inn, vendor.getInn());
        showValue(R.id.vendor_bic, vendor.getBic());
        showValue(R.id.vendor_settlement_account, vendor.getSettlementAccount());
        showValue(R.id.vendor_corresp_account, vendor.getCorrespAccount());
        showValue(R.id.vendor_address, vendor.getAddress());
        showValue(R.id.vendor_url, vendor.getUrl());
        showValue(R.id.vendor_extra_info, vendor.getExtraInfo());
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing value hides its row. VISIBLE is set
     * as well as GONE, so a row's visibility follows only the value passed here, whatever the
     * layout declares.
     */
    public void showValue(int viewId, String value) {
        TitleValueText row = findViewById(viewId);
        if (TextUtils.isEmpty(value)) {
            row.setVisibility(View.GONE);
        } else {
            row.setValue(value);
            row.setVisibility(View.VISIBLE);
        }
    }
}

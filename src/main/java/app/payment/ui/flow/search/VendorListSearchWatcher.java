/*
 * Filters the fragment's loaded vendor list locally as the user types, with no server call. Empty
 * text restores the full list through setVendors and the groups title. Other text keeps the
 * vendors where any of the four fields contains the query, case-insensitively, with null fields
 * skipped. The matches replace the adapter's list.
 */
package app.payment.ui.flow.search;

import com.cynevel.elvimex.api.model.Vendor;

import app.ui.adapters.VendorAdapter;
import app.payment.ui.flow.MultipleVendorSelFragment;
import app.ui.widgets.EmptyTextWatcher;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class VendorListSearchWatcher extends EmptyTextWatcher {
    public MultipleVendorSelFragment fragment;

    public VendorListSearchWatcher(final MultipleVendorSelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.length() == 0) {
            fragment.getActivity().setTitle(R.string.payments_vendor_groups);
            fragment.vendorsAdapter.setVendors(fragment.vendors);
        } else {
            fragment.getActivity().setTitle(R.string.payments_vendor_search);
            VendorAdapter adapter = fragment.vendorsAdapter;
            List<Vendor> vendors = fragment.vendors;
            // Trimming makes a whitespace-only query empty. Every string contains "", so such a
            // query keeps each vendor that has at least one of the four fields non-null.
            String query = charSequence.toString().trim();
            // Match the query against title, parent title, INN and settlement account
            ArrayList<Vendor> filtered = new ArrayList<>();
            for (Vendor vendor : vendors) {
                // && binds tighter than ||, so each null check guards only its own field. For
                // example, query "77" keeps a vendor with a null title whose INN contains "77".
                if (vendor.getTitle() != null && vendor.getTitle().toLowerCase().contains(query.toLowerCase())
                        || vendor.getParentTitle() != null
                        && vendor.getParentTitle().toLowerCase().contains(query.toLowerCase())
                        || vendor.getInn() != null && vendor.getInn().toLowerCase().contains(query.toLowerCase())
                        || vendor.getSettlementAccount() != null
                        && vendor.getSettlementAccount().toLowerCase().contains(query.toLowerCase())) {
                    filtered.add(vendor);
                }
            }
            adapter.vendors.clear();
            adapter.vendors.addAll(filtered);
            adapter.notifyDataSetChanged();
        }
        // Runs for both branches, after the adapter's contents have been replaced.
        fragment.vendorsAdapter.notifyDataSetChanged();
    }
}

/*
 * Loads all vendors with customer data and shows the vendor groups that the config allows, sorted,
 * with a search field that appears once payable vendors exist. Tapping a group or a vendor writes
 * the choice into the shared PaymentFlow. It then shows the PaymentActivity's initial fragment
 * when that activity is the host, or otherwise starts PaymentActivity. The static qrMode switch
 * changes the search view flags and resets the flow. It also drops the server's group with id -2
 * and adds a local prepaid group instead. The load request is disposed in onDestroyView. The
 * options menu with a QR scan item is enabled only when the cached config allows vendor QR.
 */
package app.payment.ui.flow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.AllVendorsResponse;
import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.api.model.VendorGroup;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.config.VendorConfig;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;
import com.cynevel.elvimex.ui.widgets.SearchResultsView;

import app.banking.ops.PaymentRepository;
import app.banking.ops.ConfigHolder;
import app.config.filter.ConfigHelper;
import app.elvimex.logon.LogonOperationChecker;
import app.ui.base.BaseActivity;
import app.payment.model.PaymentFlow;
import app.ui.adapters.VendorAdapter;
import app.ui.adapters.VendorGroupAdapter;
import app.payment.ui.flow.search.VendorGroupSearchWatcher;
import app.ui.widgets.DividerItemDecoration;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class VendorGroupsFragment extends Fragment {
    /**
     * Static, so the value is shared by every instance and stays until code sets it again; it must
     * be set before onViewCreated to take effect there.
     */
    public static boolean qrMode;

    public EditText searchVendor;
    public RecyclerView groupsRecycler;
    public ProgressBar progressBar;
    public TextView emptyText;
    public LinearLayout groupsLayout;

    /**
     * vendors holds only the vendors valid for payment; filteredVendors starts as a copy of them
     * plus the valid prepaid vendors.
     */
    public List<Vendor> vendors;
    public List<Vendor> filteredVendors;
    public VendorGroupAdapter groupsAdapter;
    public VendorAdapter vendorsAdapter;
    public SearchResultsView searchResultsView;
    /**
     * Kept so onDestroyView can dispose the vendor request if it is still running when the view
     * goes away.
     */
    private Disposable vendorsDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_vendor_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.payments_vendor_groups);

        groupsRecycler = (RecyclerView) view.findViewById(R.id.recyclerVendorGroups);
        groupsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        groupsRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.list_divider));
        // The list stays invisible behind the progress bar until the vendor response arrives.
        groupsRecycler.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        emptyText = (TextView) view.findViewById(R.id.text);

        searchResultsView = view.findViewById(R.id.search_results_view);
        // In QR mode, bit 0x100 is ORed into the search results view's existing flags and its
        // labels are rebuilt. The shared flow is reset before any choice is made on this screen.
        if (qrMode) {
            searchResultsView.flags |= 0x100;
            searchResultsView.rebuildFlagLabels();
            PaymentFlow.getInstance().reset();
        }

        BehaviorSubject<Long> clickSubject = BehaviorSubject.create();
        clickSubject.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                Long groupId = (Long) o;
                PaymentFlow flow = PaymentFlow.getInstance();
                // Choosing a group clears any vendor list and vendor left in the flow from an
                // earlier choice before updateState is called.
                flow.groupId = groupId.intValue();
                flow.vendors = null;
                flow.vendor = null;
                flow.updateState();
                // The started intent carries no extras, so the choice reaches PaymentActivity only
                // through the singleton flow.
                if (getActivity() instanceof PaymentActivity) {
                    ((PaymentActivity) getActivity()).showInitialFragment();
                } else {
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    startActivity(intent);
                }
            }
        });
        groupsLayout = (LinearLayout) view.findViewById(R.id.layoutVendorGroups);
        searchVendor = (EditText) view.findViewById(R.id.search_vendor);
        // Hidden until the response shows at least one payable vendor.
        searchVendor.setVisibility(View.GONE);

        groupsAdapter = new VendorGroupAdapter(getActivity(), clickSubject);

        BehaviorSubject<Vendor> vendorClick = BehaviorSubject.create();
        vendorClick.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                Vendor vendor = (Vendor) o;
                PaymentFlow flow = PaymentFlow.getInstance();
                flow.selectVendor(vendor);
                if (getActivity() instanceof PaymentActivity) {
                    ((PaymentActivity) getActivity()).showInitialFragment();
                } else {
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    startActivity(intent);
                }
            }
        });

        vendorsAdapter = new VendorAdapter(vendorClick);

        groupsRecycler.setAdapter(groupsAdapter);

        PaymentRepository.getInstance().getVendorsWithCustInfo().subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                vendorsDisposable = d;
            }

            @Override
            public void onSuccess(Object o) {
                AllVendorsResponse allVendorsResponse;
                allVendorsResponse = (AllVendorsResponse) o;

                List<VendorGroup> vendorGroups = allVendorsResponse.getVendorGroupList();
                vendors = allVendorsResponse.getValidVendorsForPayment();
                // A new list is built so that adding the prepaid vendors leaves the list held in
                // vendors unchanged.
                filteredVendors = new ArrayList<>(vendors);
                filteredVendors.addAll(allVendorsResponse.getValidPrepaidVendors());

                ConfigHelper configHolder = PaymentRepository.getInstance().settings;
                // Without a loaded config, the server's group list is used unfiltered. With a
                // config but no vendor config or no groups, the list becomes empty.
                if (configHolder.config != null) {
                    List<VendorGroup> allowedGroups = new ArrayList<>();
                    VendorConfig vendorConfig = configHolder.config.getVendorConfig();
                    if (vendorConfig != null && vendorGroups != null) {
                        for (VendorGroup group : vendorGroups) {
                            // in QR mode the prepaid group is added separately below
                            if (qrMode && group.getId() == -2) {
                                continue;
                            }
                            // When the config names no auth groups, every valid group passes;
                            // otherwise a group must be both an auth group and valid. For example,
                            // if auth groups are configured, a valid group that is missing from
                            // them is dropped.
                            boolean allowed = vendorConfig.isEmptyAuthGroup()
                                    ? vendorConfig.isValidGroup(group)
                                    : vendorConfig.isAuthGroup(group) && vendorConfig.isValidGroup(group);
                            if (allowed) {
                                allowedGroups.add(group);
                            }
                        }
                    }
                    vendorGroups = allowedGroups;
                }

                if (qrMode) {
                    // This local list shadows the field. The prepaid group is added only when
                    // prepaid vendors exist and the profile has the Prepaid operation.
                    List<Vendor> vendors = allVendorsResponse.getValidPrepaidVendors();
                    LogonOperationChecker checker = App.profile;
                    if (!vendors.isEmpty() && checker.hasOperation("Prepaid")) {
                        vendorGroups.add(new VendorGroup(-2, getActivity().getResources().getString(R.string.prepaid_vendors), "PrePaidVendors"));
                    }
                }

                if (!allVendorsResponse.getValidOtherVendors().isEmpty()) {
                    String groupName = getActivity().getResources().getString(R.string.other_vendors);
                    // A local group with id -4 is added whenever other vendors exist, whether or
                    // not qrMode is set; VendorListFragment maps -4 to those vendors.
                    VendorGroup group = new VendorGroup(-4, groupName, "Other vendors");
                    vendorGroups.add(group);
                }

                // This checks the payable vendors field, not filteredVendors, which also holds the
                // prepaid vendors.
                if (!vendors.isEmpty()) {
                    searchVendor.setVisibility(View.VISIBLE);
                }

                if (vendorGroups == null || vendorGroups.isEmpty()) {
                    groupsRecycler.setVisibility(View.GONE);
                    groupsLayout.setVisibility(View.GONE);
                    emptyText.setText(getString(R.string.vendors_group_empty));
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    // The group list is made visible only while the search field is empty, so text
                    // typed before the response arrives keeps the list hidden.
                    if (TextUtils.isEmpty(searchVendor.getText().toString())) {
                        groupsRecycler.setVisibility(View.VISIBLE);
                    }
                    groupsLayout.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    groupsAdapter.groups.clear();
                    groupsAdapter.groups.addAll(vendorGroups);
                    // The adapter list is refilled and then sorted with the adapter's own
                    // comparator, so the shown order does not follow the server's order.
                    Collections.sort(groupsAdapter.groups, groupsAdapter.new VendorGroupComparator());
                    groupsAdapter.notifyDataSetChanged();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                progressBar.setVisibility(View.GONE);
                // On error the list stays invisible and no empty text is shown; only the progress
                // bar is hidden.
                e.printStackTrace();
            }
        });

        searchVendor.addTextChangedListener(new VendorGroupSearchWatcher(this));

        // The menu is requested only when the cached config exists and allows vendor QR; otherwise
        // onCreateOptionsMenu is not called for this fragment.
        boolean vendorQrAllowed = false;
        Config config = App.vendorCache.config;
        if (config != null) {
            vendorQrAllowed = config.isVendorQrAllowed();
        }

        if (vendorQrAllowed) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onDestroyView() {
        if (vendorsDisposable != null) {
            vendorsDisposable.dispose();
            vendorsDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vendor_groups, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The static qrMode is passed on to the activity's camera scan request.
        if (item.getItemId() == R.id.menu_QR_start_scanning) {
            ((BaseActivity) getActivity()).requestCameraScan(qrMode);
            return true;
        }
        return false;
    }
}

/*
 * Shows the vendors of the group stored in the shared PaymentFlow: it fetches the vendor list and
 * picks which subset to display from the group id. Some ids select whole categories instead of a
 * server group: -3 selects autopayment vendors, -2 prepaid vendors and -4 other vendors. Any other
 * id goes to getVendorsForGroup. Tapping a vendor makes it the flow's vendor and shows the
 * PaymentActivity's initial fragment. With no group id in the flow, the screen goes straight back.
 */
package app.payment.ui.flow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.AllVendorsResponse;
import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;

import app.banking.ops.PaymentRepository;
import app.payment.model.PaymentFlow;
import app.ui.adapters.VendorAdapter;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class VendorListFragment extends Fragment {
    public RecyclerView recycler;
    public ProgressBar progressBar;
    public TextView emptyText;

    /**
     * An Integer, so a flow without a chosen group shows up as null and can be tested for.
     */
    public Integer vendorGroupId;
    public VendorAdapter vendorsAdapter;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setVisibility(View.INVISIBLE);
        progressBar = view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        emptyText = view.findViewById(R.id.text);
        // The empty message is set up front but stays hidden until the response shows no vendors.
        emptyText.setText(R.string.vendors_group_empty);

        PaymentFlow flow = PaymentFlow.getInstance();
        vendorGroupId = flow.groupId;

        if (vendorGroupId == null) {
            // Without a group the rest of setup is skipped, so the list gets no adapter and no
            // request is made.
            getActivity().onBackPressed();
        } else {
            // Comparisons such as vendorGroupId == -2 unbox the Integer, so they compare values
            // rather than references.
            if (vendorGroupId == -2)
                getActivity().setTitle(R.string.prepaid_vendors);
            else
                getActivity().setTitle(R.string.payments_vendors);

            BehaviorSubject<Vendor> vendorClick = BehaviorSubject.create();
            vendorClick.subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    Vendor vendor = (Vendor) o;
                    PaymentFlow flow = PaymentFlow.getInstance();
                    // After the flow records the vendor, the host is cast to PaymentActivity; any
                    // other host would throw ClassCastException.
                    flow.selectVendor(vendor);
                    ((PaymentActivity) getActivity()).showInitialFragment();
                }
            });

            vendorsAdapter = new VendorAdapter(vendorClick);

            recycler.setAdapter(vendorsAdapter);

            PaymentRepository.getInstance().getVendorsWithDate(false).subscribe(new SingleObserver() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(Object o) {
                    AllVendorsResponse response = (AllVendorsResponse) o;
                    List<Vendor> vendors;
                    if (vendorGroupId == -3)
                        vendors = response.getValidAutopaymentVendors();
                    else if (vendorGroupId == -2)
                        vendors = response.getValidPrepaidVendors();
                    else if (vendorGroupId == -4) {
                        vendors = response.getValidOtherVendors();
                    } else {
                        vendors = response.getVendorsForGroup(vendorGroupId);
                    }

                    // A null or empty subset shows the empty message and leaves the adapter
                    // unchanged. The list is made visible in both cases.
                    if (vendors == null || vendors.isEmpty()) {
                        emptyText.setVisibility(View.VISIBLE);
                    } else {
                        vendorsAdapter.vendors.clear();
                        vendorsAdapter.vendors.addAll(vendors);
                        vendorsAdapter.notifyDataSetChanged();
                        emptyText.setVisibility(View.GONE);
                    }
                    recycler.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    // On error the list stays invisible and the empty message is not shown; only
                    // the progress bar is hidden.
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            });
        }
    }
}

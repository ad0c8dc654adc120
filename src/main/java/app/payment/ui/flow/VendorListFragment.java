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

import j.c.a0.a;
import j.c.r_2;
import app.util.b;
import j.c.x.c;

import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * Shows vendors of the group stored in PaymentFlow; negative ids select special lists instead of a
 * server group.
 */
public class VendorListFragment extends Fragment {
    public RecyclerView recycler;
    public ProgressBar progressBar;
    public TextView emptyText;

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
        emptyText.setText(R.string.vendors_group_empty);

        PaymentFlow flow = PaymentFlow.getInstance();
        vendorGroupId = flow.groupId;

        // With no selected group there is nothing to list, so the screen backs out.
        if (vendorGroupId == null) {
            getActivity().onBackPressed();
        } else {
            if (vendorGroupId == -2)
                getActivity().setTitle(R.string.prepaid_vendors);
            else
                getActivity().setTitle(R.string.payments_vendors);

            a<Vendor> vendorClick = new a<>();
            vendorClick.b(new c() {
                @Override
                public void a(Object o) throws Exception {
                    Vendor vendor = (Vendor) o;
                    PaymentFlow flow = PaymentFlow.getInstance();
                    flow.selectVendor(vendor);
                    ((PaymentActivity) getActivity()).showInitialFragment();
                }
            });

            vendorsAdapter = new VendorAdapter(vendorClick);

            recycler.setAdapter(vendorsAdapter);

            PaymentRepository.getInstance().getAllVendors(false).a(new r_2() {
                @Override
                public void a(b d) {
                }

                @Override
                public void b(Object o) {
                    AllVendorsResponse response = (AllVendorsResponse) o;
                    List<Vendor> vendors;
                    // -3 is autopayment, -2 prepaid and -4 other vendors; any other id is looked
                    // up as a server group.
                    if (vendorGroupId == -3)
                        vendors = response.getValidAutopaymentVendors();
                    else if (vendorGroupId == -2)
                        vendors = response.getValidPrepaidVendors();
                    else if (vendorGroupId == -4) {
                        vendors = response.getValidOtherVendors();
                    } else {
                        vendors = response.getVendorsForGroup(vendorGroupId);
                    }

                    if (vendors == null || vendors.isEmpty()) {
                        emptyText.setVisibility(View.VISIBLE);
                    } else {
                        vendorsAdapter.items.clear();
                        vendorsAdapter.items.addAll(vendors);
                        vendorsAdapter.notifyDataSetChanged();
                        emptyText.setVisibility(View.GONE);
                    }
                    // The recycler is made visible even when empty so the layout settles; the
                    // empty text carries the message.
                    recycler.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void a(Throwable e) {
                    // On failure only the spinner is hidden, so the list stays invisible and no
                    // error is shown.
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            });
        }
    }
}

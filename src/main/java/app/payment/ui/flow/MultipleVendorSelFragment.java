/*
 * Shows the vendors already held by the shared PaymentFlow in a searchable list. When one is
 * tapped, it becomes the flow's vendor and the payment activity returns to its initial fragment.
 * Taps reach the fragment through a BehaviorSubject handed to the VendorAdapter. Typing in the
 * search field is handled by a VendorListSearchWatcher that is given this fragment.
 */
package app.payment.ui.flow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;

import app.payment.model.PaymentFlow;
import app.ui.adapters.VendorAdapter;
import app.payment.ui.flow.search.VendorListSearchWatcher;
import app.ui.widgets.DividerItemDecoration;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class MultipleVendorSelFragment extends Fragment {
    public EditText searchEdit;
    public VendorAdapter vendorsAdapter;
    public RecyclerView recycler;
    public List<Vendor> vendors;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multiple_qr_sel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        searchEdit = view.findViewById(R.id.search_vendor);

        getActivity().setTitle(R.string.fragment_qr_multiple_sel);

        // The list is looked up in the activity's view tree, not in this fragment's inflated view,
        // so the activity's layout must already contain recyclerVendors at this point.
        recycler = getActivity().findViewById(R.id.recyclerVendors);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.list_divider));
        BehaviorSubject<Vendor> clickSubject = BehaviorSubject.create();
        // Only onNext acts; completion and errors of the subject are ignored, and the disposable
        // passed to onSubscribe is not kept.
        clickSubject.subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                Vendor vendor = (Vendor) o;
                PaymentFlow flow = PaymentFlow.getInstance();
                // After selectVendor updates the shared flow, the host is cast to PaymentActivity;
                // any other host would throw ClassCastException.
                flow.selectVendor(vendor);
                ((PaymentActivity) getActivity()).showInitialFragment();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        PaymentFlow flow = PaymentFlow.getInstance();
        // The field refers to the flow's own list. The adapter is filled from it before the search
        // watcher is attached, so the list is populated before any search text can change it.
        vendors = flow.vendors;
        vendorsAdapter = new VendorAdapter(clickSubject);
        vendorsAdapter.setVendors(vendors);
        recycler.setAdapter(vendorsAdapter);

        searchEdit.addTextChangedListener(new VendorListSearchWatcher(this));
    }
}

/*
 * Drives the vendor search field on the groups screen. Non-empty text sends the query to the
 * server through getVendorsByQuery on an IO thread. A current reply swaps the group list for the
 * vendor adapter filled with the results and retitles the screen. Empty text switches the list and
 * title back to the groups.
 */
package app.payment.ui.flow.search;

import android.view.View;

import com.cynevel.elvimex.api.model.Vendor;

import app.banking.ops.PaymentRepository;
import app.ui.adapters.VendorAdapter;
import app.payment.ui.flow.VendorGroupsFragment;
import app.ui.widgets.EmptyTextWatcher;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class VendorGroupSearchWatcher extends EmptyTextWatcher {
    public VendorGroupsFragment fragment;

    public VendorGroupSearchWatcher(final VendorGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.length() != 0) {
            PaymentRepository repository = PaymentRepository.getInstance();
            String query = charSequence.toString();
            // Every non-empty keystroke starts a new request; only the reply to the query still in
            // the field is shown.
            Single.<List<Vendor>>create(emitter -> repository.getVendorsByQuery(query, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Vendor>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        // On failure only the progress bar is hidden; the list keeps whatever it
                        // showed.
                        fragment.progressBar.setVisibility(View.GONE);
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onSuccess(List<Vendor> vendors) {
                        // A reply for an earlier query, or one arriving after the field was cleared
                        // or the screen was left, is dropped.
                        if (fragment.getActivity() == null || !query.equals(fragment.searchVendor.getText().toString())) {
                            return;
                        }
                        // The recycler is switched to the vendor adapter first, so the refilled
                        // list is what appears.
                        fragment.groupsRecycler.setAdapter(fragment.vendorsAdapter);
                        VendorAdapter adapter = fragment.vendorsAdapter;
                        adapter.vendors.clear();
                        adapter.vendors.addAll(vendors);
                        adapter.notifyDataSetChanged();
                        fragment.vendorsAdapter.notifyDataSetChanged();
                        fragment.getActivity().setTitle(R.string.payments_vendor_search);
                        fragment.groupsRecycler.setVisibility(View.VISIBLE);
                        fragment.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
        } else {
            // A request still in flight is dropped when it returns. For example, after typing
            // "gas" and clearing the field, the reply for "gas" is compared with "" and discarded.
            // The progress bar is not touched here.
            fragment.groupsRecycler.setAdapter(fragment.groupsAdapter);
            fragment.groupsAdapter.notifyDataSetChanged();
            fragment.getActivity().setTitle(R.string.payments_vendor_groups);
        }
    }
}

/*
 * Lets the user pick where a dynamic password is sent. When the view is created it requests the
 * address list on an IO thread and, back on the main thread, drops locked entries, fills the
 * spinner and preselects an address. The confirm tap passes the spinner's selected item from the
 * adapter's list to the host activity, which onAttach stored as the listener. The request lives in
 * loading and is disposed in onDestroyView; the listener is cleared in onDetach.
 */
package app.banking.ops.ui.auth;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.DynamicAuthAddress;
import com.cynevel.elvimex.api.model.DynamicAuthAddressesResponse;

import app.auth.ui.adapter.AddressSpinnerAdapter;
import app.banking.ops.SessionManager;
import app.cache.PrefsStore;
import app.elvimex.errors.ElviMexRequestException;
import app.ui.base.BaseActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * First step of the dynamic password: loads the customer's delivery addresses
 * (DynAuthAddressListRq) into a spinner and hands the chosen one to the host, which then asks the
 * server to send the password there.
 */
public class DynamicAuthAddressFragment extends Fragment {

    public interface OnAddressSelectedListener {
        void onAddressSelected(DynamicAuthAddress address);
    }

    public OnAddressSelectedListener listener;
    public AddressSpinnerAdapter addressAdapter;
    public Spinner addressSpinner;
    public Button confirmButton;
    public ProgressBar progressBar;
    public Disposable loading;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing the interface becomes the listener; otherwise listener stays
        // null and a confirm tap does nothing.
        if (context instanceof OnAddressSelectedListener) {
            listener = (OnAddressSelectedListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_auth_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addressSpinner = view.findViewById(R.id.dynamic_auth_address_spinner);
        confirmButton = view.findViewById(R.id.dynamic_auth_address_confirm);
        progressBar = view.findViewById(R.id.progress);

        addressAdapter = new AddressSpinnerAdapter(requireContext());
        addressSpinner.setAdapter(addressAdapter);

        // Enabled once the addresses are loaded; disabled again on the tap so the password is
        // requested once.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(v -> {
            int position = addressSpinner.getSelectedItemPosition();
            // The bounds check covers a spinner with nothing selected (position -1) and a position
            // outside the adapter's list, so get() cannot throw here.
            if (listener != null && position >= 0 && position < addressAdapter.items.size()) {
                confirmButton.setEnabled(false);
                listener.onAddressSelected(addressAdapter.items.get(position));
            }
        });

        progressBar.setVisibility(View.VISIBLE);
        // fromCallable passes any exception thrown by the call, including a failed cast of the
        // response, to showError. Results arrive on the main thread because both handlers touch
        // views.
        loading = Single.fromCallable(() -> (DynamicAuthAddressesResponse) SessionManager.getInstance().client
                .getResponse(RequestHelper.createDynamicAuthAddressesRequest()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAddresses, this::showError);
    }

    /**
     * Runs on the main thread. It is the only place the confirm button is enabled after loading.
     */
    public void showAddresses(DynamicAuthAddressesResponse response) {
        progressBar.setVisibility(View.GONE);
        // Locked addresses cannot receive a password, so they are not offered.
        List<DynamicAuthAddress> addresses = new ArrayList<>();
        for (DynamicAuthAddress address : response.getDynamicAuthAddressList()) {
            if (!address.isLock()) addresses.add(address);
        }
        addressAdapter.setItems(addresses);

        // The address used last time is preselected, else the server's default one.
        DynamicAuthAddress saved = PrefsStore.getDynamicAuthAddress();
        // indexOf matches by equals against the filtered list, so a saved address that is now
        // locked or no longer returned gives -1 and the server default is used instead.
        int selection = saved != null ? addresses.indexOf(saved) : -1;
        // The loop runs only while nothing is chosen and takes the first default. For example,
        // with no saved match and defaults at positions 1 and 3, selection becomes 1.
        for (int i = 0; selection < 0 && i < addresses.size(); i++) {
            if (addresses.get(i).isDefault()) selection = i;
        }
        // With neither a saved nor a default address, the spinner keeps its current selection.
        if (selection >= 0) addressSpinner.setSelection(selection);
        // An empty or fully locked list leaves confirm disabled, since there is nothing to send
        // to.
        confirmButton.setEnabled(!addresses.isEmpty());
    }

    public void showError(Throwable throwable) {
        progressBar.setVisibility(View.GONE);
        // A server decline that carries a response goes to the host's decline handling, but only
        // when the host is a BaseActivity. Any other failure gets a generic network toast, skipped
        // once the fragment has no context.
        if (throwable instanceof ElviMexRequestException && ((ElviMexRequestException) throwable).response != null
                && getActivity() instanceof BaseActivity) {
            ElviMexRequestException exception = (ElviMexRequestException) throwable;
            ((BaseActivity) getActivity()).showDeclineResponse(exception.response, exception.response.getFaultCode(), null);
        } else if (getContext() != null) {
            Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing stops a late result from reaching showAddresses or showError after these views
        // are gone.
        if (loading != null) loading.dispose();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }
}

/*
 * Shows the transfer types the user can choose, computed from the user's accounts, and forwards a
 * tap to the hosting activity. onViewCreated reads whether the list is for templates and loads
 * accounts through PaymentRepository. It then asks vendorCache.getAvailableHistoryTypes for the
 * matching types and either fills the adapter or shows the empty text. It also enables the options
 * menu with its QR scan item unless a loaded configuration disallows C2B transfers.
 * onOptionsItemSelected hands the scan to the activity saved in onAttach.
 */
package app.transfer.form;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.widgets.TransferView;

import app.banking.ops.PaymentRepository;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.binding.RecyclerListBinding;
import app.ui.widgets.BindableAdapter;
import app.ui.widgets.DividerItemDecoration;

import ru.centrinvest.mobilebanking.R;

import java.util.List;

/**
 * Экран, предоставляющий пользователю выбор типа перевода.
 */
public class TransferSelectFragment extends BaseFragment {
    /**
     * Set from the EXTRA_IS_TEMPLATE argument and passed to getAvailableHistoryTypes along with
     * the accounts.
     */
    public boolean isTemplate = false;

    /**
     * Holds the accounts subscription. Once it is disposed in onDestroy, anything later added to
     * it is disposed at once.
     */
    public io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // освобождает подписку на счета
        subscriptions.dispose();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be present; a missing EXTRA_IS_TEMPLATE key reads as false.
        isTemplate = getArguments().getBoolean("EXTRA_IS_TEMPLATE");

        RecyclerListBinding binding = RecyclerListBinding.bind(view);
        binding.recyclerList.setVisibility(View.INVISIBLE);

        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        final TextView emptyText = (TextView) view.findViewById(R.id.text);
        emptyText.setText(R.string.transfer_empty_string);
        // The host activity is cast to the listener. A null activity leaves taps ignored, but a
        // host that does not implement the interface fails the cast here.
        final OnTransferSelectListener onItemClickListener = (OnTransferSelectListener) getActivity();
        final BindableAdapter<HistoryItem.ItemType> adapter = new BindableAdapter<>(
                viewGroup -> (TransferView) LayoutInflater.from(getActivity())
                        .inflate(R.layout.list_item_transfer, viewGroup, false),
                item -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onTransferSelected(item);
                    }
                },
                new DividerItemDecoration(getContext(), R.drawable.list_divider)
        );

        binding.recyclerList.setAdapter(adapter);

        subscriptions.add(PaymentRepository.getInstance().getAccounts(false)
                .subscribe((io.reactivex.functions.Consumer<AccountsResponse>) (accountsResponse)->{
                    // Types are recomputed from the freshly loaded accounts on every successful
                    // load.
                    List<HistoryItem.ItemType> filtered = App.vendorCache.getAvailableHistoryTypes(accountsResponse.getAccounts(), isTemplate);

                    if (!filtered.isEmpty()) {
                        binding.recyclerList.setVisibility(View.VISIBLE);

                        // The adapter's own items list is emptied and refilled in place instead of
                        // going through a setter.
                        adapter.items.clear();
                        adapter.items.addAll(filtered);
                        // сообщает адаптеру о новом содержимом
                        adapter.notifyDataSetChanged();

                        emptyText.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    // The error handler also only hides the spinner, leaving the list invisible.
                    progressBar.setVisibility(View.GONE);
                }, throwable -> progressBar.setVisibility(View.GONE)));

        // без проверки isConfigReady() требуется разрешение C2B-переводов в конфигурации
        if (App.vendorCache.isConfigLoaded()) {
            Config config = App.vendorCache.config;
            if (config == null || !config.isC2bTransferAllowed()) {
                return;
            }
        }
        // Reached when the configuration is not loaded yet, or is loaded and allows C2B transfers.
        // Only a loaded config that is null or forbids C2B transfers skips the menu.
        setHasOptionsMenu(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    public String getTitle() {
        return getString(R.string.transfer_select_fragment_title);
    }

    public BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity or this cast fails. The saved reference serves the scan
        // request later.
        this.activity = (BaseActivity) context;
        activity.setTitle(R.string.transfer_select_fragment_title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vendor_groups, menu);
    }

    // обработка пункта меню сканирования QR
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The scan item asks the activity to start a camera scan, passing true, and consumes the
        // event.
        if (itemId == R.id.menu_QR_start_scanning) {
            activity.requestCameraScan(true);

            return true;
        }

        // Other items return false, so they are left to other handlers.
        return false;
    }

    /** Интерфейс лиснера выбора типа перевода */
    public interface OnTransferSelectListener {
        void onTransferSelected(HistoryItem.ItemType transferType);
    }

}

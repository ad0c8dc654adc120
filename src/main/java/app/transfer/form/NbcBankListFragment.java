/*
 * Lists the NBC banks for the transfer's type, lets the user filter them by name and, on a tap,
 * stores the chosen bank in the transfer's template and opens the transfer form. onViewCreated
 * reads the Transfer from the arguments, wires the adapter, scroll and search listeners, and
 * starts loadBanks. loadBanks fills the banks field, and applySearchFilter pushes either the whole
 * list or a name-matched subset of it to the adapter. searchQuery, banks and bankAdapter are the
 * state these steps share, and pull-to-refresh reruns the load with forceRefresh set to true.
 */
package app.transfer.form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.nbc.NBCBankListResponse;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.widgets.NBCBankView;

import app.ui.binding.SearchListBinding;
import app.elvimex.errors.ElviMexRequestException;
import app.ui.base.BaseFragment;
import app.ui.widgets.BindableAdapter;
import app.ui.widgets.DividerItemDecoration;
import app.ui.widgets.EmptyTextWatcher;
import app.nbc.transfers.NbcBankRepository;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import app.util2.AppUtils;
import ru.centrinvest.mobilebanking.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Фрагмент со списком банков НБК для осуществления перевода.
 */
public class NbcBankListFragment extends BaseFragment {
    public SearchListBinding binding;
    public TextView emptyText;
    public ProgressBar progressBar;
    public io.reactivex.disposables.Disposable disposable;

    /**
     * Full unfiltered list from the last successful load. It is cleared and refilled in place
     * rather than replaced, and applySearchFilter reads it on every call.
     */
    public List<NBCBankListResponse.NBCBank> banks = new ArrayList<>();
    public BindableAdapter<NBCBankListResponse.NBCBank> bankAdapter;

    /**
     * Current search text. onResume resets it to empty, which makes applySearchFilter show every
     * bank.
     */
    public String searchQuery = "";
    public Transfer transfer;
    public Context context;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nbc_bank_list;
    }

    @Override
    public String getTitle() {
        return getString(R.string.nbc_choose_bank_title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        if(context instanceof TransferActivity) {
            ((TransferActivity) context).setTitle(R.string.nbc_choose_bank_title);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();

        // Arguments are required, as set by newInstance.
        if(args == null) {
            throw new RuntimeException("use newInstance to create this fragment");
        }

        transfer = args.getParcelable(Transfer.class.getName());

        // Without a Transfer argument, a fresh MAKE_TRANSFER transfer with an empty template is
        // built. Its type comes from the "Transfer type" string argument, which must name an
        // ItemType constant or valueOf throws.
        if(transfer == null) {
            final CommonTransferTemplate template = new CommonTransferTemplate();
            transfer = new Transfer(Transfer.Mode.MAKE_TRANSFER, HistoryItem.ItemType.valueOf(getArguments().getString("Transfer type")), template);
        }

        binding = SearchListBinding.bind(view);
        // The list stays invisible, with the spinner showing, until a load returns at least one
        // bank.
        binding.container.setVisibility(View.INVISIBLE);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        emptyText = (TextView) view.findViewById(R.id.text);

        this.bankAdapter = new BindableAdapter<>(
                viewGroup -> (NBCBankView) LayoutInflater.from(context)
                        .inflate(R.layout.list_item_nbc_bank, viewGroup, false),
                nbcBank -> {
                    // The tapped bank is written into the shared transfer's template before the
                    // transfer is handed on, so the next screen receives it with the bank already
                    // set.
                    transfer.template.nbcBank = nbcBank;

                    // Inside TransferActivity the form is shown in the same activity. From any
                    // other host, a new TransferActivity is started with the transfer as an extra
                    // under the Transfer class name, the same key newInstance uses.
                    if(context instanceof TransferActivity) {
                        ((TransferActivity) context).showFragment(TransferFragment.newInstance(transfer), true);
                    } else {
                        Intent intent = new Intent(context, TransferActivity.class);
                        intent.putExtra(Transfer.class.getName(), transfer);
                        startActivity(intent);
                    }
                },
                new DividerItemDecoration(context, R.drawable.list_divider)
        );

        binding.container.setAdapter(this.bankAdapter);

        binding.container.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll state other than idle, that is dragging or settling, hides the
                // keyboard so it does not cover the list.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    AppUtils.hideKeyboard(binding.searchField);
                }

            }
        });

        binding.searchField.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Every keystroke refilters from the full banks list, so deleting characters
                // widens the result again.
                searchQuery = charSequence.toString();
                applySearchFilter();
            }
        });

        loadBanks(false);
    }

    // скрывает клавиатуру поиска
    @Override
    public void onPause() {
        super.onPause();

        AppUtils.hideKeyboard(binding.searchField);
    }

    // сбрасывает поиск и, если список не пуст, показывает клавиатуру
    @Override
    public void onResume() {
        super.onResume();

        searchQuery = "";
        applySearchFilter();

        // The load is asynchronous, so on the first resume the adapter may still be empty. In that
        // case loadBanks opens the keyboard itself once banks arrive.
        if (bankAdapter.getItemCount() != 0) {
            binding.searchField.requestFocus();
            AppUtils.toggleKeyboard();
        }
    }

    @Override
    public void onRefresh() {
        loadBanks(true);
    }

    // освобождает подписку на загрузку банков
    @Override
    public void onStop() {
        super.onStop();

        // Cancels a load still in flight so its callbacks do not touch the views after the
        // fragment stops. The field is assigned by loadBanks, which onViewCreated calls.
        disposable.dispose();
    }

    /** Загружает список банков; forceRefresh передаётся репозиторию. */
    public final void loadBanks(boolean forceRefresh) {
        final NbcBankRepository repository = NbcBankRepository.getInstance();
        final HistoryItem.ItemType type = transfer.type;

        // Single.create adapts the repository's callback loader. The repository is handed the
        // emitter and signals either the bank list or an error, and each call replaces the
        // disposable field.
        this.disposable = Single
                .create((SingleOnSubscribe<List<NBCBankListResponse.NBCBank>>) (emitter) -> {repository.loadBanks(type, forceRefresh, emitter);})
                .subscribe((loadedBanks) -> {
                    banks.clear();
                    banks.addAll(loadedBanks);

                    // An empty result keeps the list invisible and shows the no-banks text instead
                    // of a blank screen.
                    if(!loadedBanks.isEmpty()) {
                        binding.container.setVisibility(View.VISIBLE);
                        applySearchFilter();
                        binding.searchField.requestFocus();
                        AppUtils.toggleKeyboard();
                        emptyText.setVisibility(View.GONE);
                    } else {
                        emptyText.setText(R.string.nbc_no_banks_available);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    progressBar.setVisibility(View.GONE);
                    // Both the success and error branches stop the spinner and the inherited
                    // swipeRefresh indicator.
                    swipeRefresh.setRefreshing(false);
                }, error -> {
                    // the bank's message for a refused request, else the server error text
                    if(error instanceof ElviMexRequestException) {
                        emptyText.setText(((ElviMexRequestException) error).response.getMessage());
                    } else {
                        emptyText.setText(R.string.error_server);
                    }
                    emptyText.setVisibility(View.VISIBLE);

                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                });
    }

    public static NbcBankListFragment newInstance(Transfer transfer) {
        NbcBankListFragment instance = new NbcBankListFragment();
        final Bundle args = new Bundle();
        args.putParcelable(Transfer.class.getName(), transfer);
        instance.setArguments(args);

        return instance;
    }

    /** Фильтрует список на основании текста, введенного в поле поиска. */
    public final void applySearchFilter() {
        // An empty query passes the banks list itself to the adapter rather than a filtered copy.
        if(TextUtils.isEmpty(searchQuery)) {
            bankAdapter.setItems(banks);
        } else {
            final List<NBCBankListResponse.NBCBank> filteredBanks = new ArrayList<>();

            for(NBCBankListResponse.NBCBank nbcBank : banks) {
                // Matching is a case-insensitive substring test on the bank name: the query "na"
                // keeps both "National Bank" and "Banana Bank". While a query is active, any bank
                // with a null or empty name is dropped.
                if(!TextUtils.isEmpty(nbcBank.getBankName()) &&
                        nbcBank.getBankName().toLowerCase().contains(searchQuery.toLowerCase())) {

                    filteredBanks.add(nbcBank);
                }
            }

            this.bankAdapter.setItems(filteredBanks);
        }
    }
}

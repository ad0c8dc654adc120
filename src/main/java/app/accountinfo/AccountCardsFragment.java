/*
 * Shows the payment cards linked to the single Account passed in the fragment arguments under
 * "account". The list loads when the view is created and again on pull-to-refresh, which passes
 * true to PaymentRepository.getCards. The response is filtered by getCardsForAccount with the
 * PrefsStore.getShowCards() setting. The fragment then shows either the list or a no-cards
 * message. Every subscription is collected in disposables, and onDestroyView clears them.
 */
package app.accountinfo;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.CardsResponse;

import app.banking.ops.PaymentRepository;
import app.cache.PrefsStore;
import app.ui.base.BaseFragment;
import app.cards.list.CardListAdapter;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class AccountCardsFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public Account account;
    public CardListAdapter adapter;
    /**
     * Cleared rather than disposed in onDestroyView, so the same container still accepts
     * subscriptions if the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, account stays null and is still passed unchanged to
            // getCardsForAccount.
            account = (Account) bundle.getParcelable("account");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new CardListAdapter(getActivity(), null);

        recyclerView = view.findViewById(R.id.recycler_view_items);
        recyclerView.setAdapter(adapter);

        // The first load passes false; only onRefresh passes true.
        loadCards(false);
    }

    @Override
    public void onRefresh() {
        loadCards(true);
    }

    public final void loadCards(boolean refresh) {
        // A pull-to-refresh already shows its own indicator
        if (!swipeRefresh.isRefreshing()) {
            showProgress();
            recyclerView.setVisibility(View.GONE);
        }
        hideMessage();

        PaymentRepository.getInstance().getCards(refresh).subscribe(new SingleObserver<Object>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                setRefreshing(false);
                hideProgress();
                // If the load began without pull-to-refresh, the list stays hidden and only the
                // exception text shows.
                showMessage(e.getMessage());
            }

            @Override
            public void onSuccess(Object o) {
                CardsResponse cardsResponse = (CardsResponse) o;
                adapter.setItems(cardsResponse.getCardsForAccount(account, PrefsStore.getShowCards()), true, false);
                // During a pull-to-refresh the list was never hidden, so an empty result shows the
                // message above a visible, empty list.
                if (adapter.getItemCount() == 0) {
                    showMessage(getString(R.string.account_no_cards));
                } else {
                    hideMessage();
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // Both indicators are reset here because either one may have been the one shown.
                hideProgress();
                setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Disposing pending loads first stops onSuccess from touching the adapter or views after
        // they are gone.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}

/*
 * Receives the cards response for CardMessagingFragment and rebuilds its sectioned list from the
 * entries that match the fragment's card pan and member id. While loading, it swaps the list for a
 * progress bar, but only when the pull-to-refresh indicator is not already showing. On success it
 * fills the adapter's items, a single header and the position maps, then passes the header
 * positions to the divider decoration. On an empty result it shows the empty text instead, and on
 * failure it reports the error and restores the list.
 */
package app.cards.messaging;

import android.view.View;

import com.cynevel.elvimex.api.model.CardsResponse;
import com.cynevel.elvimex.api.model.Messaging;

import app.util2.AppUtils;
import app.ui.widgets.DividerItemDecoration;
import app.ui.widgets.SectionedAdapter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import ru.centrinvest.mobilebanking.R;

public class CardsResponseObserver implements SingleObserver {

    public final CardMessagingFragment owner;

    public CardsResponseObserver(CardMessagingFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onSubscribe(Disposable disposable) {
        // Registering with the owner lets the fragment's onStop cancel this load.
        owner.disposables.add(disposable);
        // During a pull-to-refresh the swipe indicator already shows progress, so the list stays
        // visible instead of being replaced by the bar.
        if (!owner.swipeRefresh.isRefreshing()) {
            owner.progressBar.setVisibility(View.VISIBLE);
            owner.views.list.setVisibility(View.GONE);
            owner.emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(Object response) {
        CardsResponse cardsResponse = (CardsResponse) response;
        if (!owner.swipeRefresh.isRefreshing()) {
            owner.progressBar.setVisibility(View.GONE);
            owner.views.list.setVisibility(View.VISIBLE);
        }
        owner.swipeRefresh.setRefreshing(false);

        // Only entries for this pan and member id are shown.
        List<Messaging> messagingList = cardsResponse.getMessagingForPan(owner.cardPan, owner.memberId);

        if (messagingList.size() != 0) {
            owner.emptyText.setVisibility(View.INVISIBLE);
            owner.views.list.setVisibility(View.VISIBLE);

            // There is only ever one header, at item index 0. Its text is the client title when
            // memberId is -1 and the card title otherwise.
            HashMap<Integer, String> headers = new HashMap<>();

            if (owner.memberId == -1) {
                headers.put(0, owner.getResources().getString(R.string.messaging_header_client));
            } else {
                headers.put(0, owner.getResources().getString(R.string.messaging_header_card));
            }

            SectionedAdapter adapter = owner.adapter;
            // All lists and maps are emptied first so that positions from an earlier, longer
            // result cannot remain.
            adapter.items.clear();
            adapter.items.addAll(messagingList);
            adapter.headers.clear();
            adapter.headers.putAll(headers);
            adapter.headerPositionByPosition.clear();
            adapter.itemIndexByPosition.clear();
            adapter.headerItemIndexByPosition.clear();
            // Map adapter positions to items and headers, shifting items by the headers placed before them
            int headerCount = 0;
            int headerPosition = -1;
            // Trace with 3 items and the header at index 0. At i=0 the header goes to position 0
            // and headerCount becomes 1, so item 0 sits at position 1. Items 1 and 2 then land at
            // positions 2 and 3, and all three map back to header position 0.
            for (int i = 0; i < adapter.items.size(); i++) {
                if (adapter.headers.containsKey(i)) {
                    headerPosition = i + headerCount;
                    adapter.headerItemIndexByPosition.put(headerPosition, i);
                    headerCount++;
                }
                if (headerPosition != -1) {
                    adapter.headerPositionByPosition.put(i + headerCount, headerPosition);
                }
                adapter.itemIndexByPosition.put(i + headerCount, i);
            }
            DividerItemDecoration decoration = adapter.decoration;
            // The keys of headerItemIndexByPosition are the adapter positions of headers, which is
            // {0} here.
            Set headerPositions = adapter.headerItemIndexByPosition.keySet();
            decoration.headerPositions.clear();
            decoration.headerPositions.addAll(headerPositions);
            adapter.notifyDataSetChanged();
        } else {
            owner.emptyText.setVisibility(View.VISIBLE);
            owner.emptyText.setText(owner.getString(R.string.messaging_empty_list));
            // INVISIBLE keeps the list's layout space while the empty text is shown.
            owner.views.list.setVisibility(View.INVISIBLE);
        }
        owner.swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onError(Throwable t) {
        // The adapter is left untouched, so any previous contents stay on screen.
        AppUtils.reportException(t);
        if (!owner.swipeRefresh.isRefreshing()) {
            owner.progressBar.setVisibility(View.GONE);
            owner.views.list.setVisibility(View.VISIBLE);
        }
        owner.swipeRefresh.setRefreshing(false);
    }
}

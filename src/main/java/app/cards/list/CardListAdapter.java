/*
 * Shows a list of cards in a RecyclerView as one flat list of mixed objects. The list can start
 * with an optional count row, and a type header can come before each run of cards of the same
 * type. setItems rebuilds both items and the sorted header-position set. getItemViewType,
 * onBindViewHolder and the sticky-header callbacks all read those two structures by adapter
 * position, so they stay consistent only when every change goes through setItems. Tapping a card
 * row either calls the supplied listener or opens CardActivity with that card.
 */
package app.cards.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.ui.cards.CardActivity;
import com.cynevel.elvimex.ui.widgets.CardView;

import app.util2.AppUtils;

import app.ui.widgets.StickyHeaderDecoration;
import app.ui.widgets.TitleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ru.centrinvest.mobilebanking.R;

/**
 * Also supplies StickyHeaderDecoration with the data it needs, so the header of the group being
 * scrolled through can stay pinned at the top.
 */
public class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.HeaderCallbacks {

    public Context context;
    public boolean showCount = false;
    /**
     * Each entry is an Integer (the count row), a String (a type header) or a Card.
     * getItemViewType maps these three classes to view types and throws on any other class.
     */
    public List<Object> items = new ArrayList<>();
    /**
     * A TreeSet, so iteration is in ascending position order. getHeaderPosition relies on that
     * order to find the nearest header above a position.
     */
    public Set<Integer> headerPositions = new TreeSet<>();
    public CardClickListener cardClickListener;
    /**
     * Set only when setItems is called with showCount true. Otherwise it keeps its earlier value.
     */
    public int cardsCount;
    public boolean groupByType = false;

    private static final int ITEM_HEADER = 0;
    private static final int ITEM_FORM = 1;
    private static final int ITEM_CARD = 2;

    /**
     * Sorts the caller's list in place and replaces all items and header positions. For example,
     * showCount and grouping with card types [2, 1, 1] give items [3, header1, card, card,
     * header2, card] and header positions {1, 4}. When grouping, context must already be set,
     * because it is used to look up the header titles.
     */
    public void setItems(List<Card> cards, boolean groupByType, boolean showCount) {
        this.groupByType = groupByType;
        this.showCount = showCount;
        // Orders cards by ascending getType. Collections.sort is stable, so cards of equal type
        // keep their incoming order.
        Collections.sort(cards, new Comparator() {
            public int compare(Object o1, Object o2) {
                Card p1 = (Card) o1;
                Card p2 = (Card) o2;
                return p1.getType() < p2.getType() ? -1 : (p1.getType() == p2.getType() ? 0 : 1);
            }
        });
        items.clear();
        headerPositions.clear();
        if (showCount) {
            // The count row goes in before any header or card, so it always sits at position 0. An
            // empty list still gets a count row showing 0.
            items.add(cards.size());
            cardsCount = cards.size();
        }
        if (!cards.isEmpty()) {
            // Starts at -1, so the first card in the sorted list opens a new group and gets a
            // header, unless its type is -1.
            int dupCardType = -1;
            for (Card card : cards) {
                if (groupByType && dupCardType != card.getType()) {
                    dupCardType = card.getType();
                    String title = AppUtils.getStringByName(context, "card_type_plural_" + dupCardType);
                    items.add(title);
                    // Records where the header landed by looking up the title just appended, so
                    // positions include the count row offset when there is one.
                    headerPositions.add(items.indexOf(title));
                }
                items.add(card);
            }
        }
        // notify observers that the data set changed
        notifyDataSetChanged();
    }

    public CardListAdapter(Context context, CardClickListener cardClickListener) {
        this.context = context;
        this.cardClickListener = cardClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ITEM_FORM and ITEM_CARD share one layout and holder. Only binding tells them apart.
        switch (viewType) {
            case ITEM_HEADER:
                return new TitleViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
            case ITEM_FORM:
            case ITEM_CARD:
                return new CardViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            String title = (String) items.get(position);
            titleViewHolder.titleView.setText(title);
        }

        if (holder instanceof CardViewHolder) {
            int itemViewType = getItemViewType(position);
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            // The count row reuses the card widget: it shows the Integer count and hides the right
            // image and divider.
            if (itemViewType == ITEM_FORM) {
                int formsCount = (int) items.get(position);
                cardViewHolder.cardView.setCardsCount(formsCount);
                cardViewHolder.cardView.setRightImageVisibility(8);
                cardViewHolder.divider.setVisibility(View.GONE);
            } else {
                Card card = (Card) items.get(position);
                cardViewHolder.cardView.setCard(card);
                // In count mode, the card rows also hide the right image and divider. Without
                // count mode, these two properties are not set here.
                if (cardViewHolder.getOuter().showCount) {
                    cardViewHolder.cardView.setRightImageVisibility(8);
                    cardViewHolder.divider.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean isHeader(int position) {
        return items.get(position) instanceof String;
    }

    @Override
    public int getHeaderPosition(int position) {
        // Walks the header positions in ascending order and keeps the last one not past position.
        // With headers {1, 4, 9}, position 6 gives 4 and position 9 gives 9. It returns 0 when no
        // header is at or before position.
        int stickyPosition = 0;
        for (int pos : headerPositions) {
            if (position < pos) {
                break;
            }

            stickyPosition = pos;
        }

        return stickyPosition;
    }

    @Override
    public boolean isSticky(int position) {
        // The same answer for every position: pinning is on only when the list was built with
        // grouping.
        return groupByType;
    }

    @Override
    public int getHeaderLayoutId(int position) {
        return R.layout.item_header;
    }

    @Override
    public void bindHeader(View view, int position) {
        TextView headerTextView = (TextView) view.findViewById(R.id.text_title);
        // Expects a position returned by getHeaderPosition, where the item is a String title.
        String header = (String) items.get(position);

        headerTextView.setText(header);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks the item's class rather than its index, so a count row or header can sit at any
        // position.
        if (items.get(position) instanceof Card) {
            return ITEM_CARD;
        }
        if (items.get(position) instanceof String) {
            return ITEM_HEADER;
        }
        if (items.get(position) instanceof Integer) {
            return ITEM_FORM;
        } else {
            throw new RuntimeException("Unknown item type in recycler");
        }
    }

    public interface CardClickListener {
        void onCardSelected(Card selectedCard);
    }

    /**
     * An inner (non-static) class, so the click handler can reach the adapter's current listener
     * and context.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public View divider;

        public CardViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            divider = itemView.findViewById(R.id.item_card_divider);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so a listener swapped after binding
                    // still takes effect. With no listener, CardActivity opens with the card's
                    // value under the extra key "card".
                    CardClickListener listener = getOuter().cardClickListener;
                    if (listener != null) {
                        listener.onCardSelected(cardView.getCard());
                    } else {
                        Intent intent = new Intent(context, CardActivity.class);
                        intent.putExtra("card", cardView.getCard());
                        context.startActivity(intent);
                    }
                }
            });
        }

        /**
         * Gives the holder a handle on its enclosing adapter. Binding uses it to read showCount,
         * and the click handler uses it to read the listener.
         */
        final CardListAdapter getOuter() {
            return CardListAdapter.this;
        }
    }
}

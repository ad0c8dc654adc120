/*
 * Shows the messaging entries for one card, or for the customer when the member id is -1, in a
 * sectioned list. A floating button opens MessagingActivity to create a new entry, and tapping a
 * row opens the same screen for that entry. onStart and onRefresh request the cards from
 * PaymentRepository and hand the result to CardsResponseObserver. That observer reads this
 * fragment's views, adapter, card fields and disposables, so views must be bound in onViewCreated
 * before any load reports back.
 */
package app.cards.messaging;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Messaging;
import com.cynevel.elvimex.api.model.config.CardConfig;
import com.cynevel.elvimex.api.model.config.CustomerConfig;
import com.cynevel.elvimex.ui.messaging.MessagingActivity;
import com.cynevel.elvimex.ui.widgets.HeaderView;
import com.cynevel.elvimex.ui.widgets.MessagingView;
import com.github.clans.fab.FloatingActionButton;

import app.banking.ops.PaymentRepository;
import app.ui.binding.ListFabBinding;
import app.ui.base.BaseFragment;
import app.ui.widgets.DividerItemDecoration;
import app.ui.widgets.SectionedAdapter;

import app.util2.AppUtils;
import io.reactivex.disposables.CompositeDisposable;
import ru.centrinvest.mobilebanking.R;

public class CardMessagingFragment extends BaseFragment {

    public ListFabBinding views;
    public SectionedAdapter<MessagingView, Messaging, HeaderView, String> adapter;
    public ProgressBar progressBar;
    public TextView emptyText;
    public Context context;

    /**
     * Read from the "pan" and "mbr" arguments and passed on unchanged to MessagingActivity. A
     * member id of -1 switches the FAB check and the list header to their customer-level variants.
     */
    public String cardPan;
    public int memberId;
    // the running cards loads (CardsResponseObserver adds them); released at stop, loaded again at start
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_card_messaging_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflating adapter rows and building intents; the adapter's inflater lambdas
        // read it each time a row is created.
        this.context = context;
    }

    @Override
    public void onRefresh() {
        // Uses the same observer as onStart, so a pull-to-refresh load also joins disposables and
        // is cancelled at stop.
        if (getArguments() != null) {
            PaymentRepository.getInstance().getCards(true)
                    .subscribe(new CardsResponseObserver(this));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.cardPan = getArguments().getString("pan");
        this.memberId = getArguments().getInt("mbr");

        // Each required view is looked up in turn: FAB, list, coordinator layout, refresh layout.
        // The first one that is null is named in the NullPointerException at the end. Only when
        // all four are found does binding happen and the method return early.
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.card_messaging_fab);
        String missingId;
        if (fab != null) {
            RecyclerView list = (RecyclerView) view.findViewById(R.id.card_messaging_list);
            if (list != null) {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
                if (coordinatorLayout != null) {
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
                    if (swipeRefreshLayout != null) {
                        // The root view itself is cast to CoordinatorLayout, separately from the
                        // inner coordinatorLayout view.
                        views = new ListFabBinding(
                                (CoordinatorLayout) view,
                                fab,
                                list,
                                coordinatorLayout,
                                swipeRefreshLayout);

                        progressBar = view.findViewById(R.id.progress);
                        // Rows inflate list_item_card_messaging and route clicks to openMessaging,
                        // while headers inflate item_view_header. The adapter starts empty;
                        // CardsResponseObserver fills its items and position maps later.
                        adapter = new SectionedAdapter<>(
                                parent -> (MessagingView) LayoutInflater.from(context).inflate(R.layout.list_item_card_messaging, parent, false),
                                this::openMessaging,
                                parent -> (HeaderView) LayoutInflater.from(context).inflate(R.layout.item_view_header, parent, false),
                                new DividerItemDecoration(context, R.drawable.list_divider));

                        emptyText = view.findViewById(R.id.text);

                        views.list.setAdapter(adapter);

                        Drawable fabIcon = getResources().getDrawable(R.drawable.ic_fab_menu);
                        // SRC_ATOP paints the fab colour over the icon's opaque pixels while
                        // keeping its transparent areas.
                        fabIcon.setColorFilter(getResources().getColor(R.color.fab_icon_color), PorterDuff.Mode.SRC_ATOP);
                        views.fab.setImageDrawable(fabIcon);
                        views.fab.setOnClickListener(listener -> {
                            Intent messagingIntent = new Intent(context, MessagingActivity.class);
                            messagingIntent.putExtra("pan", this.cardPan);
                            messagingIntent.putExtra("mbr", this.memberId);
                            // A null messaging extra is what separates the FAB's new-entry launch
                            // from openMessaging, which passes the tapped entry. Both use request
                            // code 210.
                            messagingIntent.putExtra("messaging", (Parcelable) null);
                            startActivityForResult(messagingIntent, 210);
                        });

                        // The FAB shows only if the abonent mode is Allowed and the "AddAbonent"
                        // service is allowed. The mode checked is the customer one when memberId
                        // is -1 and the card one otherwise. For example, with memberId 3, card
                        // mode Allowed and the service disallowed, the FAB is GONE.
                        if ((memberId == -1 ? App.vendorCache.getCustomerAbonentMode() == CustomerConfig.AbonentMode.Allowed : App.vendorCache.getCardAbonentMode() == CardConfig.AbonentMode.Allowed) && AppUtils.isServiceAllowed("AddAbonent")) {
                            views.fab.setVisibility(View.VISIBLE);
                        } else {
                            views.fab.setVisibility(View.GONE);
                        }
                        return;
                    }
                    missingId = "refreshLayout";
                } else {
                    missingId = "coordinatorLayout";
                }
            } else {
                missingId = "cardMessagingList";
            }
        } else {
            missingId = "cardMessagingFab";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public void onStart() {
        super.onStart();
        // A load runs on every start because onStop cancels whatever was running.
        if (getArguments() != null) {
            PaymentRepository.getInstance().getCards(false)
                    .subscribe(new CardsResponseObserver(this));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear() disposes the running loads but leaves the composite reusable, so the next
        // onStart can add to it again.
        disposables.clear();
    }

    /**
     * Called by the adapter for a tapped row; the launch matches the FAB's except that it carries
     * the chosen messaging.
     */
    public final void openMessaging(Messaging messaging) {
        Intent messagingIntent = new Intent(context, MessagingActivity.class);
        messagingIntent.putExtra("pan", this.cardPan);
        messagingIntent.putExtra("mbr", this.memberId);
        messagingIntent.putExtra("messaging", messaging);
        startActivityForResult(messagingIntent, 210);
    }
}

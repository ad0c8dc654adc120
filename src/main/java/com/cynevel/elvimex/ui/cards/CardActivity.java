/*
 * Shows one bank card in tabbed pages and carries out the changes started from those pages.
 * onCreate builds the tab list and prepares the history tab's request up front. The history,
 * limits, region-limits and messaging tabs are added only when the service rules or configuration
 * allow them. Dialog fragments and tabs call back through the listener interfaces, and state,
 * status, alias and limit choices turn into requests sent through PaymentRepository. Their results
 * update the local Card, clear the cached card list, show a toast or error dialog and switch tabs.
 * A status change takes two steps, with the chosen status held in pendingCardStatus until the
 * confirmation dialog answers.
 */
package com.cynevel.elvimex.ui.cards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.builders.HistoryRequestBuilder;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.CardsResponse;
import com.cynevel.elvimex.api.model.GetCVV2Response;
import com.cynevel.elvimex.api.model.Limit;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.config.CardConfig;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.ui.limits.LimitActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import app.banking.ops.PaymentRepository;
import app.config.filter.ConfigHelper;
import app.elvimex.errors.ElviMexRequestException;
import app.ui.base.BaseHistoryActivity;
import app.card.info.CardAccountsFragment;
import app.card.info.CardInfoFragment;
import app.card.info.CardStatusCallback;
import app.card.info.RegionLimitsFragment;
import app.cards.dialogs.CardStateDialogFragment;
import app.cards.dialogs.CardStatusDialogFragment;
import app.cards.dialogs.InputDialogFragment;
import app.history.categories.HistoryOperationFragment;
import app.limits.CardLimitsFragment;
import app.cards.messaging.CardMessagingFragment;

import app.util2.AppUtils;
import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.centrinvest.mobilebanking.R;

public class CardActivity extends BaseHistoryActivity implements
        CardStateDialogFragment.CardStateListener,
        CardLimitsFragment.LimitChoiceListener,
        CardStatusDialogFragment.CardStatusListener,
        InputDialogFragment.InputListener {

    /**
     * Card from the "card" extra; the requests built here take its pan, mbr or the card itself
     * from this field.
     */
    public Card card;

    // The card's primary account, set by the info tab once the card's accounts are loaded
    public Account primaryAccount;

    // Статус карты, ожидающий подтверждения (-1 - нет)
    public int pendingCardStatus;

    // Кнопки лимитов
    public FloatingActionMenu menuFab;
    public FloatingActionButton permanentFab;
    public FloatingActionButton temporaryFab;

    /**
     * Statement request for the history tab; it stays null when the CardStatement service is not
     * allowed, and loadHistory then does nothing.
     */
    public PBRequest statementRequest;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_card_pager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        card = getIntent().getParcelableExtra("card");
        Drawable drawable_limit = getResources().getDrawable(R.drawable.ic_alarm_fab); // R.drawable.ic_alarm_fab
        Drawable drawable_temp = getResources().getDrawable(R.drawable.ic_attach_file_fab); // R.drawable.ic_attach_file_fab
        Drawable drawable_icon = getResources().getDrawable(R.drawable.ic_fab_menu); // R.drawable.ic_fab_menu

        menuFab = (FloatingActionMenu) findViewById(R.id.limit_fab_menu);
        menuFab.getMenuIconView().setImageDrawable(drawable_icon);
        permanentFab = (FloatingActionButton) findViewById(R.id.limit_fab_permanent);
        permanentFab.setImageDrawable(drawable_temp);
        temporaryFab = (FloatingActionButton) findViewById(R.id.limit_fab_temporary);
        temporaryFab.setImageDrawable(drawable_limit);

        // Tabs are appended in display order. Info and accounts are always added and the others
        // only when allowed, and setupTabs must run once the list is complete.
        tabs.add(new Tab(new CardInfoFragment(), getResources().getString(R.string.card_tab_info), CardTab.INFO));

        if (AppUtils.isServiceAllowed("CardStatement")) {
            PBRequest request = RequestHelper.createCardStatementRequest();
            HistoryRequestBuilder builder = new HistoryRequestBuilder(request);
            // Asks for the card statement 10 operations at a time.
            builder.setCount(10);
            builder.setPanAndMbr(card.getPan(), card.getMbr());
            statementRequest = builder.build();

            tabs.add(new Tab(HistoryOperationFragment.newInstance(true, false, true), getResources().getString(R.string.card_tab_oper_hist), CardTab.HISTORY));
        }

        ConfigHelper config = PaymentRepository.getInstance().settings;
        if (AppUtils.isServiceAllowed("CardLimits")) {
            tabs.add(new Tab(new CardLimitsFragment(), getResources().getString(R.string.card_tab_limits), CardTab.LIMITS));
            Config currentConfig = config.config;
            // Region limits need both a loaded config and a region-limits entry in it, and they
            // are checked only inside the CardLimits branch.
            boolean needRegionLimits = currentConfig != null && currentConfig.getRegionLimits() != null;
            if (needRegionLimits) {
                tabs.add(new Tab(new RegionLimitsFragment(), getResources().getString(R.string.card_tab_region_limits), CardTab.REGION_LIMITS));
            }
        }

        tabs.add(new Tab(new CardAccountsFragment(), getResources().getString(R.string.card_tab_accts), CardTab.ACCOUNTS));
        // Messaging is offered for every abonent mode except Denied, and its fragment gets the
        // card's pan and mbr as arguments.
        if (App.vendorCache.getCardAbonentMode() != CardConfig.AbonentMode.Denied) {
            String pan = card.getPan();
            int mbr = card.getMbr();
            CardMessagingFragment messagingFragment = new CardMessagingFragment();
            Bundle args = new Bundle();
            args.putString("pan", pan);
            args.putInt("mbr", mbr);
            messagingFragment.setArguments(args);
            tabs.add(new Tab(messagingFragment, getResources().getString(R.string.card_tab_messaging), CardTab.MESSAGING));
        }

        setupTabs();

        // Falls back to the card_empty_name text when the card title is empty.
        setTitle(!card.getTitle().isEmpty() ? card.getTitle() : getResources().getString(R.string.card_empty_name));
    }

    @Override
    public void loadHistory() {
        if (statementRequest != null) {
            // Shows loading on subscription, then either the items or the error; showContent
            // receives true when the list is null or empty.
            PaymentRepository.getInstance().getOperationHistory(statementRequest, true, false).subscribe(new SingleObserver() {
                @Override
                public void onSubscribe(Disposable d) {
                    getTab(CardTab.HISTORY).showLoading(true);
                }

                @Override
                public void onSuccess(Object o) {
                    List items = (List) o;
                    setHistoryItems(items);
                    getTab(CardTab.HISTORY).showContent(items == null || items.isEmpty());
                    getTab(CardTab.HISTORY).showLoading(false);
                }

                @Override
                public void onError(Throwable e) {
                    getTab(CardTab.HISTORY).showError(e);
                    getTab(CardTab.HISTORY).showLoading(false);
                }
            });
        }
    }

    @Override
    public void onRequestResponse(PBRequest request, PBResponse response) {
        // Responses are dispatched by request action; a CVV2 response fills the CVV2 view on the
        // info page and switches its icon.
        if (request.getAction().equals("CalcVCardCVV2Rq")) {
            TextView tv_cvv2 = (TextView) findViewById(R.id.card_info_CVV2);
            ImageView hide = (ImageView) findViewById(R.id.item_card_view_cvv2);

            GetCVV2Response getCVV2Response = (GetCVV2Response) response;
            // Parses the value and pads it back to three digits so leading zeros survive, e.g. "7"
            // becomes 7 and is shown as "007".
            int cvv_value = Integer.parseInt(getCVV2Response.getCVV2());

            tv_cvv2.setText(String.format(Locale.getDefault(), "%03d", cvv_value));
            hide.setImageResource(R.drawable.visibility);

            dismissProgressDialog();
        }

        if (request.getAction().equals("CardLockRq") || request.getAction().equals("CardActivationRq")) {

            showProgressDialog();
            // Updates the local status first, to the lock Reason from the request or to 1 after
            // activation, and then asks for the card list again through getCards(true).
            if (request.getAction().equals("CardLockRq"))
                card.setStatus(Integer.valueOf(request.get("Reason")));
            else
                card.setStatus(1);

            PaymentRepository.getInstance().getCards(true).subscribe(new SingleObserver() {
                @Override
                public void onSuccess(Object o) {
                    CardsResponse response = (CardsResponse) o;
                    dismissProgressDialog();

                    // Recreates the screen if the card is still in the returned list, otherwise
                    // closes it; the toast is shown in both cases.
                    if (response.findCard(card.getPan(), card.getMbr()) != null) {
                        recreate();
                    } else {
                        finish();
                    }
                    Activity activity = CardActivity.this;
                    Toast.makeText(activity, activity.getString(R.string.card_changed), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    // The status change itself succeeded; only the list reload failed.
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.card_changed), Toast.LENGTH_SHORT).show();
                    // When the list request fails, switching to the info tab is the only refresh.
                    selectTab(CardTab.INFO);
                }
            });
        }
    }

    @Override
    public void onLimitSelected(Limit limit, long newCodeLimit, List<Limit> allLimits, boolean possibleToEdit) {
        Intent intent = new Intent(this, LimitActivity.class);
        // The account extra is explicitly null because the limit belongs to the card; the limit
        // extra is added only when an existing limit was chosen.
        intent.putExtra("account", (Parcelable) null);
        intent.putExtra("card", card);
        if (limit != null) {
            intent.putExtra("limit", limit);
        }
        intent.putExtra("hasEdit", possibleToEdit);
        intent.putExtra("newCodeLimit", newCodeLimit);
        Bundle b = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList accepts only that type.
        b.putParcelableArrayList("allLimits", new ArrayList<Limit>(allLimits));
        intent.putExtras(b);

        // The result comes back to onActivityResult under request code 206.
        startActivityForResult(intent, 206);
    }

    @Override
    public void onCardStateChanged(final int state) {
        PBRequest changeRequest = RequestHelper.createChangeCardEState(card.getMbr(), card.getPan(), state);
        PaymentRepository.getInstance().sendRequestCompletable(changeRequest).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.card_changed), Toast.LENGTH_SHORT).show();

                // The local e-state and the repository's cached card list change only after the
                // request completes.
                card.setEcsStatus(state);
                selectTab(CardTab.INFO);
                PaymentRepository.getInstance().cardsCache = null;
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                // Prefers the server's message from an ElviMexRequestException response; any other
                // error, or one without that message, shows the throwable's own message.
                if (e instanceof ElviMexRequestException) {
                    ElviMexRequestException ex = (ElviMexRequestException) e;
                    if (ex.response != null && ex.response.getMessage() != null) {
                        showMessageDialog(App.instance.getResources().getString(R.string.card_error_update_estate) + " (" + ex.response.getMessage() + ")", null);
                        return;
                    }
                }
                showMessageDialog(App.instance.getResources().getString(R.string.card_error_update_estate) + " (" + e.getMessage() + ")", null);
            }
        });
    }

    @Override
    public void onInputConfirmed(String value) {
        showProgressDialog();
        // The comment is set on the card before the request is built, and createChangeCardAlias
        // receives both the card and the value.
        card.setComment(value);
        PBRequest aliasRequest = RequestHelper.createChangeCardAlias(card, value);
        PaymentRepository.getInstance().sendRequestCompletable(aliasRequest).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.card_changed), Toast.LENGTH_SHORT).show();

                PaymentRepository.getInstance().cardsCache = null;
                // The title now goes through getCommentOrTitle, with the same empty-text fallback
                // as onCreate.
                setTitle(!card.getCommentOrTitle().isEmpty() ? card.getCommentOrTitle() : getResources().getString(R.string.card_empty_name));
                dismissProgressDialog();
                selectTab(CardTab.INFO);
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                if (e instanceof ElviMexRequestException) {
                    ElviMexRequestException ex = (ElviMexRequestException) e;
                    if (ex.response != null && ex.response.getMessage() != null) {
                        showMessageDialog(App.instance.getResources().getString(R.string.card_change_description_error) + " (" + ex.response.getMessage() + ")", null);
                        return;
                    }
                }
                showMessageDialog(App.instance.getResources().getString(R.string.card_change_description_error) + " (" + e.getMessage() + ")", null);
            }
        });
    }

    @Override
    public void onCardStateSelected(final int state) {
        pendingCardStatus = state;
        // States 2 and 3 get the stolen-or-lost confirmation text, and dialog id 1 is the code
        // that later reaches onStatusConfirmed or onStatusCancelled.
        showErrorDialog(1, getString((state == 2 || state == 3) ? R.string.card_change_status_confirm_message_stolen_or_lost : R.string.card_change_status_confirm_message), getString(R.string.attention), true);
    }

    @Override
    public void onStatusConfirmed(int statusCode) {
        // Proceeds only for dialog code 1 with a pending status; status 1 becomes an activation
        // request, and any other becomes a lock request carrying that status.
        if (statusCode == 1 && pendingCardStatus != -1) {
            showProgressDialog();
            PBRequest statusRequest = (pendingCardStatus == 1) ?
                    RequestHelper.createActivateCardRequest(card) :
                    RequestHelper.createCardLockRequest(card, pendingCardStatus);
            // CardStatusCallback receives this activity to report the outcome.
            PaymentRepository.getInstance().sendRequestCompletable(statusRequest).subscribe(
                    new CardStatusCallback(CardActivity.this)
            );
        }
    }

    @Override
    public void onStatusCancelled(int statusCode) {
        // -1 marks that no status is waiting, so a later confirmation sends nothing.
        this.pendingCardStatus = -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 206) {
            // Refreshes only when the child activity returned need_refresh set to true; a null
            // intent counts as no refresh.
            if (data != null && data.getBooleanExtra("need_refresh", false)) {
                // Shows progress, then selects the limits tab and the region-limits tab, in that
                // order.
                showProgressDialog();
                selectTab(CardTab.LIMITS);
                selectTab(CardTab.REGION_LIMITS);
            }
        }
        // Request code 210 leads to the messaging tab being selected again when a refresh is asked
        // for.
        if (requestCode == 210) {
            if (data != null && data.getBooleanExtra("need_refresh", false)) {
                selectTab(CardTab.MESSAGING);
            }
        }
    }
}

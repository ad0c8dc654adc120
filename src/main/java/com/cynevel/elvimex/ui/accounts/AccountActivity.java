/*
 * Shows one account as a tabbed screen built on the base history activity: an info tab, optional
 * history and limits tabs that depend on service permissions, and a cards tab. onCreate reads the
 * account from the intent, adds entries to the inherited tabs list and only then calls setupTabs.
 * When history is allowed, onCreate also builds historyRequest, which loadHistory later sends to
 * fill the history tab. Choosing a limit opens LimitActivity with request code 206, and its result
 * can refresh the limits tab. Confirming the input dialog renames the account on the server.
 */
package com.cynevel.elvimex.ui.accounts;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.builders.HistoryRequestBuilder;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.Limit;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.ui.limits.LimitActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import app.banking.ops.PaymentRepository;
import app.elvimex.errors.ElviMexRequestException;
import app.accountinfo.AccountCardsFragment;
import app.accountinfo.AccountFragment;
import app.ui.base.BaseHistoryActivity;
import app.cards.dialogs.InputDialogFragment;
import app.history.categories.HistoryOperationFragment;
import app.limits.LimitsFragment;

import app.util2.AppUtils;
import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class AccountActivity extends BaseHistoryActivity
        implements InputDialogFragment.InputListener, LimitsFragment.LimitChoiceListener {
    /**
     * Floating action menu and its two buttons, found in onCreate and given their icons from the
     * drawables loaded just before.
     */
    public FloatingActionMenu limitFabMenu;
    public FloatingActionButton permanentFab;
    public FloatingActionButton temporaryFab;

    /**
     * Stays null when the history tab is not added, and loadHistory then does nothing.
     */
    public PBRequest historyRequest;

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The account field is inherited from the base activity. It is read before any tab is
        // built because the history, limits and cards tabs all use it.
        account = getIntent().getParcelableExtra("account");

        Drawable drawableAlarm    = getResources().getDrawable(R.drawable.ic_alarm_fab);
        Drawable drawableFile     = getResources().getDrawable(R.drawable.ic_attach_file_fab);
        Drawable drawableFabMenu  = getResources().getDrawable(R.drawable.ic_fab_menu);

        limitFabMenu = findViewById(R.id.limit_fab_menu);
        limitFabMenu.getMenuIconView().setImageDrawable(drawableFabMenu);

        permanentFab = findViewById(R.id.limit_fab_permanent); // Paper clip
        permanentFab.setImageDrawable(drawableFile);

        temporaryFab = findViewById(R.id.limit_fab_temporary); // Alarm
        temporaryFab.setImageDrawable(drawableAlarm);

        // Create tabs
        // -- Information tab
        tabs.add(new Tab(
                new AccountFragment(),
                getResources().getString(R.string.account_tab_title_info),
                CardTab.INFO));

        // -- History tab
        if (PaymentRepository.getInstance().settings.isAccountInOperationHistory(account)   // Check permission to view history
                && AppUtils.isServiceAllowed("OperHist")) { // Check if support operations history for account
            // Setup history request
            PBRequest pbRequest = RequestHelper.createOperHistRequest();
            // The builder wraps the base operation-history request, and the account filter is
            // applied only when an account came with the intent.
            HistoryRequestBuilder builder = new HistoryRequestBuilder(pbRequest);
            if (account != null) { // Apply new filters
                builder.setAccount(account.getAcct());
                // Limits the request to ten records for this account and drops the repository's
                // shared history cache before the filtered request is stored.
                builder.setCount(10);
                PaymentRepository.getInstance().historyCache = null;
            }
            historyRequest = builder.build();

            tabs.add(new Tab(
                    HistoryOperationFragment.newInstance(true, true, true),
                    getResources().getString(R.string.account_tab_title_oper_hist),
                    CardTab.HISTORY));
        }

        // -- Limits tab
        if (AppUtils.isServiceAllowed("AcctLimits")) { // Check if support account limits
            // The limits and cards fragments both receive the account through their arguments
            // bundle under the key "account".
            LimitsFragment limitsFragment = new LimitsFragment();
            Bundle limitsArgs = new Bundle();
            limitsArgs.putParcelable("account", account);
            limitsFragment.setArguments(limitsArgs);
            tabs.add(new Tab(
                    limitsFragment,
                    getResources().getString(R.string.account_tab_title_limits),
                    CardTab.LIMITS));
        }

        // -- Cards tab
        AccountCardsFragment cardsFragment = new AccountCardsFragment();
        Bundle cardsArgs = new Bundle();
        cardsArgs.putParcelable("account", account);
        cardsFragment.setArguments(cardsArgs);
        tabs.add(new Tab(
                cardsFragment,
                getResources().getString(R.string.account_tab_title_cards),
                CardTab.CARDS));


        // Setup PagerView
        setupTabs();
        // The screen title is the account's own title. onInputConfirmed later replaces it with a
        // fallback string when the title is empty.
        setTitle(account.getTitle());
    }

    // Accessor for the account shown by the given activity
    public static Account getAccount(AccountActivity activity) {
        // Used by the anonymous observer in onInputConfirmed to reach this activity's account.
        return activity.account;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_account_pager;
    }

    @Override
    public void loadHistory() {
        // Nothing is requested when historyRequest is null, which is the case when the history tab
        // was not added.
        if (historyRequest != null) {
            PaymentRepository.getInstance()
                    .getOperationHistory(historyRequest, true, false)
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            getTab(CardTab.HISTORY).showLoading(true);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            // The raw observer receives an Object, and the repository's result is
                            // cast to a List of history records.
                            List historyRecs = (List) result;
                            setHistoryItems(historyRecs);
                            // The flag passed to showContent is true when nothing came back, so
                            // both a null list and a zero-length list count as empty.
                            getTab(CardTab.HISTORY).showContent(historyRecs == null || historyRecs.isEmpty());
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
    public void onLimitChosen(Limit limit, long newCodeLimit, List<Limit> limits, boolean hasEdit) {
        // Opens LimitActivity for this account, passing the chosen limit, the new limit code, the
        // edit flag and every known limit.
        Intent intent = new Intent(this, LimitActivity.class);
        intent.putExtra("account", (Parcelable) account);
        // The limit extra is added only when the limit is non-null, so LimitActivity gets no
        // "limit" extra at all in that case.
        if (limit != null) {
            intent.putExtra("limit", limit);
        }
        intent.putExtra("newCodeLimit", newCodeLimit);
        intent.putExtra("hasEdit", hasEdit);

        Bundle bundle = new Bundle();
        // The list is copied because putParcelableArrayList takes an ArrayList. limits must not be
        // null, since the copy constructor throws on null.
        bundle.putParcelableArrayList("allLimits", new ArrayList<>(limits));
        intent.putExtras(bundle);

        // Request code 206 is the value onActivityResult checks before refreshing the limits tab.
        startActivityForResult(intent, 206);
    }

    @Override // Change account alias
    public void onInputConfirmed(String title) {
        // The progress dialog is dismissed in both onComplete and onError.
        showProgressDialog();
        // The local title is set before the request is sent, so onComplete reads the new title
        // when it updates the screen.
        account.setTitle(title);
        PaymentRepository.getInstance().sendRequestCompletable(RequestHelper.createChangeAccountAlias(
                account.getAcct(),
                title))
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        Toast.makeText(getApplicationContext(), getString(R.string.account_description_changed), Toast.LENGTH_SHORT).show();
                        // Clears the repository's cached account list after a successful rename.
                        PaymentRepository.getInstance().accountsCache = null;
                        // An empty new title makes the screen show the card_empty_name string
                        // instead. For example, entering "" gives the fallback, while entering
                        // "Salary" shows "Salary".
                        setTitle(!getAccount(AccountActivity.this).getTitle().isEmpty()
                                ? account.getTitle()
                                : getResources().getString(R.string.card_empty_name));
                        dismissProgressDialog();
                        selectTab(CardTab.INFO);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        // The server's response message is preferred when the error is an
                        // ElviMexRequestException carrying a response with a message. Otherwise
                        // the throwable's own message is appended, and it prints as "null" when it
                        // has none.
                        if (e instanceof ElviMexRequestException
                                && ((ElviMexRequestException) e).response != null
                                && ((ElviMexRequestException) e).response.getMessage() != null) {
                            showMessageDialog(App.instance.getResources().getString(R.string.card_change_description_error)
                                    + " (" + ((ElviMexRequestException) e).response.getMessage() + ")", null);
                        } else {
                            showMessageDialog(App.instance.getResources().getString(R.string.card_change_description_error)
                                    + " (" + e.getMessage() + ")", null);
                        }

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 206) {
            // A refresh happens only when LimitActivity returned need_refresh=true. The service
            // check also matters, because the limits tab exists only when AcctLimits is allowed.
            if (data != null && data.getBooleanExtra("need_refresh", false)
                    && AppUtils.isServiceAllowed("AcctLimits")) {
                getTab(CardTab.LIMITS).onRefresh(); // Reload account limits
            }
        }
    }
}

/*
 * Shows one account's limits in a list and offers a floating menu for adding permanent or
 * temporary limits. On view creation it requests the limits, then filters the response against the
 * configured allowed limits and supported period types. It splits the result into editable and
 * fixed groups for the adapter and builds the two choice lists behind the menu buttons. Confirming
 * a dialog choice, like tapping a listed limit, goes to the host's chooser callback.
 */
package app.limits;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.Limit;
import com.cynevel.elvimex.api.model.LimitListResponse;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.config.AccountConfig;
import com.cynevel.elvimex.api.model.config.AccountLimit;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.ui.accounts.AccountActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import app.banking.ops.PaymentRepository;
import app.config.filter.AccountLimitComparator;
import app.config.filter.ConfigHelper;
import app.ui.base.BaseFragment;
import app.ui.base.BaseHistoryActivity;
import app.ui.format.LimitType;
import app.ui.widgets.StickyHeaderDecoration;
import app.util2.AppUtils;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class LimitsFragment extends BaseFragment
        implements LimitsAdapter.LimitClickListener {
    public RecyclerView recycler;
    public TextView emptyText;
    public StickyHeaderDecoration dividerDecoration;
    public FloatingActionMenu menu;
    public LimitsAdapter adapter;
    public Account account;
    /**
     * Set in onAttach only when the host implements the callback; every use checks it for null.
     */
    public LimitChoiceListener listener;
    public boolean permanentAllowed, temporaryAllowed;
    public Button confirmButton;
    public FloatingActionButton permanentFab, temporaryFab;
    /**
     * After a load, accountLimits and allLimits refer to one filtered list object; fixedLimits and
     * editableLimits stay null until the first response.
     */
    public List<Limit> allLimits = new ArrayList<>(),
            fixedLimits, editableLimits, accountLimits = new ArrayList<>();
    /**
     * Titles for the two add dialogs; null until a load finishes, which updateFabVisibility treats
     * as nothing to offer.
     */
    public CharSequence[] permanentChoices, temporaryChoices;
    private Disposable limitsDisposable;

    /**
     * Shared by both menu buttons and told apart by view id; the two dialogs differ only in their
     * choices and listeners.
     */
    public View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.limit_fab_permanent: {
                    menu.close(true);
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(getActivity(),
                                    R.style.PB_AlertDialog_Limit_Choice);
                    // -1 opens the list with nothing checked, which is why the confirm button is
                    // disabled below.
                    builder.setSingleChoiceItems(permanentChoices, -1,
                            new EnableButtonListener(LimitsFragment.this));
                    builder.setTitle(getString(R.string.limit_title_add));
                    builder.setNegativeButton(android.R.string.cancel,
                            new DismissListener(LimitsFragment.this));
                    builder.setPositiveButton(R.string.limit_add,
                            new ChoiceConfirmListener(LimitsFragment.this));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // The button exists only after show(), so it is fetched and disabled here;
                    // choosing an item re-enables it.
                    confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    confirmButton.setEnabled(false);
                    break;
                }
                case R.id.limit_fab_temporary: {
                    menu.close(true);
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(getActivity(),
                                    R.style.PB_AlertDialog_Limit_Choice);
                    builder.setSingleChoiceItems(temporaryChoices, -1,
                            new EnableButtonListener2(LimitsFragment.this));
                    builder.setTitle(getString(R.string.limit_title_add));
                    builder.setNegativeButton(android.R.string.cancel,
                            new DismissListener2(LimitsFragment.this));
                    builder.setPositiveButton(R.string.limit_add,
                            new PeriodChoiceListener(LimitsFragment.this));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    confirmButton.setEnabled(false);
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The account must be in the arguments: onViewCreated and onRefresh read it without a null
        // check.
        Bundle args = getArguments();
        if (args != null) {
            account = args.getParcelable("account");
        }
        permanentAllowed = AppUtils.isServiceAllowed("SetAcctLimits");
        temporaryAllowed = AppUtils.isServiceAllowed("SetTmpAcctLimits");
        // The menu and buttons belong to the host activity, so the cast fails for any host other
        // than AccountActivity.
        menu = ((AccountActivity) getActivity()).limitFabMenu;
        permanentFab = ((AccountActivity) getActivity()).permanentFab;
        temporaryFab = ((AccountActivity) getActivity()).temporaryFab;
        // Replays a visible hint that arrived before the menu fields were set, since
        // setUserVisibleHint skips listener setup while menu is null.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_limits;
    }

    /**
     * Shows the menu when at least one choice list is non-empty, and hides it when neither kind is
     * allowed. A button becomes INVISIBLE when its kind is allowed and has choices, and GONE
     * otherwise. Example: permanent allowed with zero choices and temporary allowed with two gives
     * a visible menu, a GONE permanent button and an INVISIBLE temporary one.
     */
    public final void updateFabVisibility() {
        if (menu != null && permanentChoices != null && temporaryChoices != null &&
                (permanentChoices.length != 0 || temporaryChoices.length != 0)) {
            menu.setVisibility(View.VISIBLE);
        }
        if (permanentFab != null) {
            if (permanentAllowed) {
                if (permanentChoices != null && permanentChoices.length != 0) {
                    permanentFab.setVisibility(View.INVISIBLE);
                } else {
                    permanentFab.setVisibility(View.GONE);
                }
            } else {
                permanentFab.setVisibility(View.GONE);
            }
        }
        if (temporaryFab != null) {
            if (temporaryAllowed) {
                if (temporaryChoices != null && temporaryChoices.length != 0) {
                    temporaryFab.setVisibility(View.INVISIBLE);
                } else {
                    temporaryFab.setVisibility(View.GONE);
                }
            } else {
                temporaryFab.setVisibility(View.GONE);
            }
        }
        if (!permanentAllowed && !temporaryAllowed && (menu != null)) {
            menu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host does not implement the callback, listener stays null and limit choices go
        // nowhere.
        if (context instanceof LimitChoiceListener) {
            listener = (LimitChoiceListener) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler = view.findViewById(R.id.limits_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before onRefresh runs, because onLoaded fills it.
        adapter = new LimitsAdapter(this, account.getCurrency(),
                false, LimitType.Account);
        recycler.setAdapter(adapter);

        emptyText = view.findViewById(R.id.limits_empty_text);
        emptyText.setText(R.string.limit_list_empty);

        onRefresh();
    }

    @Override
    public void onDestroyView() {
        // Disposing drops a pending response so onLoaded does not touch views that are gone.
        if (limitsDisposable != null) {
            limitsDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onLimitClick(Limit limit) {
        Date date = new Date();
        if (limit.getTmpMaxStartTime() == null && limit.getTmpMax() == null &&
                (limit.getTmpMaxExpiration() == null || !limit.getTmpMaxExpiration().after(date))) {
            // show numeric limit
            if (listener != null)
                listener.onLimitChosen(limit, 0, accountLimits,
                        permanentAllowed);
        } else {
            // show temporary limit
            if (listener != null)
                listener.onLimitChosen(limit, 0, accountLimits,
                        temporaryAllowed);
        }
    }

    @Override
    public void onRefresh() {
        PBRequest request = RequestHelper.createAccountLimitsRequest(account.getAcct());
        PaymentRepository.getInstance().sendRequestForResponse(request)
                .subscribe(new SingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        LimitsFragment.this.onLoaded((PBResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // An older request still running is disposed, so only the latest response
                        // reaches onLoaded; the list stays hidden while progress shows.
                        if (limitsDisposable != null) {
                            limitsDisposable.dispose();
                        }
                        limitsDisposable = d;
                        LimitsFragment.this.showProgress();
                        recycler.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (j.b.a.a.f_2.c())
                            h.c.a.a.a(e);

                        // The list stays hidden after a failure, because only onLoaded makes it
                        // visible again.
                        LimitsFragment.this.hideProgress();
                        LimitsFragment.this.showLoading(false);
                    }
                });
    }

    /**
     * Builds everything the screen shows from one response, which must be a LimitListResponse or
     * the cast throws.
     */
    private void onLoaded(final PBResponse response) {
        List<CharSequence> tmpTitles;
        {
            LimitListResponse r = (LimitListResponse) response;

            ArrayList<Limit> oldLimits = new ArrayList<>();
            for (Limit limit : r.getLimits()) {
                // Keeps a limit only if the settings resolve its id to an entry for this account's
                // type, and only if its period type is one of the listed values.
                if (PaymentRepository.getInstance().settings. getAllowAccountLimit2(
                        limit.getId()) != null &&
                        PaymentRepository.getInstance().settings
                                .getAllowAccountLimit2(
                                        limit.getId()).getForType() == account.getType()) {
                    // only limits with a supported period type
                    if (limit.getPeriodType() == -1 ||
                            limit.getPeriodType() == 0 ||
                            limit.getPeriodType() == 1 ||
                            limit.getPeriodType() == 2 ||
                            limit.getPeriodType() == 3 ||
                            limit.getPeriodType() == 4 ||
                            limit.getPeriodType() == 5 ||
                            limit.getPeriodType() == 6 ||
                            limit.getPeriodType() == 7 ||
                            limit.getPeriodType() == 11) {
                        oldLimits.add(limit);
                    }
                }
            }
            // accountLimits gets the same list object that is passed to sortLimits and kept as
            // allLimits, so both fields refer to one list.
            accountLimits = oldLimits;
            AppUtils.sortLimits(oldLimits, LimitType.Account);
            allLimits = oldLimits;
            fixedLimits = new ArrayList<>();
            editableLimits = new ArrayList<>();
            tmpTitles = new ArrayList<>();
            for (Limit limit : allLimits) {
                // Limits that already carry a temporary part go to the fixed group. The rest are
                // editable, and those whose settings entry has read-only 0 also become temporary
                // dialog titles. Example: editable limits with read-only flags 0, 1 and 0 give two
                // temporary choices.
                if (AppUtils.hasTemporaryLimit(limit)) {
                    fixedLimits.add(limit);
                } else {
                    editableLimits.add(limit);
                    // The settings entry is present here, because the filter above kept only ids
                    // that it resolves.
                    if (PaymentRepository.getInstance().settings
                            .getAllowAccountLimit2(limit.getId())
                            .getReadOnly() == 0)
                        tmpTitles.add(
                                PaymentRepository.getInstance().settings
                                            .getAccountLimitTitle(getString(R.string.config_locale),
                                                    limit.getId()));
                }
            }
            if (fixedLimits.size() <= 0 && editableLimits.size() <= 0){
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            adapter.updateItems(editableLimits, fixedLimits);
            // updating divider
            if (dividerDecoration != null)
                recycler.removeItemDecoration(dividerDecoration);
            dividerDecoration = new StickyHeaderDecoration(adapter);
            recycler.addItemDecoration(dividerDecoration);
            // extracting permanent choices
            CharSequence[] choices = null;
            ConfigHelper settings = PaymentRepository.getInstance().settings;
            String locale = App.instance.getString(R.string.config_locale);
            int type = account.getType();
            List<Limit> existingLimits = allLimits;
            Config config = settings.config;
            // Permanent choices stay null when the config or its account section is missing or the
            // allowed list is empty; updateFabVisibility then treats permanent adding as having no
            // choices.
            if (config != null) {
                AccountConfig accountConfig = config.getAccountConfig();
                if (accountConfig != null) {
                    List<AccountLimit> allowedLimits = accountConfig.getAllowAccountLimitList();
                    if (allowedLimits.size() != 0) {
                        List<AccountLimit> limits = new ArrayList<>();
                        for (AccountLimit limit : allowedLimits) {
                            // editable limits of this account type which are not set yet
                            if (limit.getForType() != type && limit.getForType() != 0
                                    || limit.getReadOnly() != 0) {
                                continue;
                            }
                            boolean notSet = true;
                            for (Limit existing : existingLimits) {
                                if (existing.getId() == limit.getCode()) {
                                    notSet = false;
                                }
                            }
                            if (notSet) {
                                limits.add(limit);
                            }
                        }
                        // Sorting with the settings-aware comparator before titles are taken fixes
                        // the order the dialog shows.
                        Collections.sort(limits, new AccountLimitComparator(settings));
                        List<CharSequence> titles = new ArrayList<>();
                        for (AccountLimit limit : limits) {
                            titles.add(settings.getAccountLimitTitle(locale, limit.getCode()));
                        }
                        choices = titles.toArray(new CharSequence[titles.size()]);
                    }
                }
            }
            permanentChoices = choices;
        }

        temporaryChoices = tmpTitles.toArray(new CharSequence[tmpTitles.size()]);

        // The menu is updated only when the pager's current tab holds a limits fragment, so a
        // background load leaves other tabs alone; the host must be a BaseHistoryActivity.
        BaseHistoryActivity activity = ((BaseHistoryActivity) getActivity());
        if (activity.tabs.get(activity.viewPager.getCurrentItem()).fragment instanceof LimitsFragment)
            updateFabVisibility();

        hideProgress();
        recycler.setVisibility(View.VISIBLE);
        showLoading(false);
    }

    /**
     * When the tab becomes visible, both buttons get the click listener and the menu is refreshed.
     * When it is hidden, the menu is hidden and closed without animation. Before menu is set,
     * nothing happens.
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        if (isUserVisible && menu != null) {
            permanentFab.setOnClickListener(fabClickListener);
            temporaryFab.setOnClickListener(fabClickListener);
            menu.setClosedOnTouchOutside(true);
            menu.showMenuButton(true);
            updateFabVisibility();
        } else {
            if (menu != null) {
                menu.setVisibility(View.GONE);
                menu.close(false);
            }
        }
    }

    /**
     * Callers pass either a null limit with a code from the settings or an existing limit,
     * together with accountLimits and a flag.
     */
    public interface LimitChoiceListener {
        void onLimitChosen(Limit limit, long limitCode, List<Limit> acceptAble,
                           boolean isPermanent);
    }
}

/*
 * Shows a card's limits in a list and lets the user open one or pick a limit to add. onViewCreated
 * builds the adapter and calls onRefresh, which requests the card's limits and keeps those the
 * configuration allows for this card type. It then splits them into two lists for the adapter and
 * builds the two name arrays that feed the add dialogs. The floating action menu and its two
 * buttons belong to the host CardActivity; updateButtonsVisibility and setUserVisibleHint show or
 * hide them from the permission flags and those arrays. Choices from the list and the dialogs go
 * to limitChoiceListener.
 */
package app.limits;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.Limit;
import com.cynevel.elvimex.api.model.LimitListResponse;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.config.CardConfig;
import com.cynevel.elvimex.api.model.config.CardLimit;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.config.RegionLimits;
import com.cynevel.elvimex.ui.cards.CardActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import app.banking.ops.PaymentRepository;
import app.config.filter.CardLimitComparator;
import app.config.filter.ConfigHelper;
import app.ui.format.LimitType;
import app.ui.base.BaseFragment;
import app.ui.base.BaseHistoryActivity;
import app.ui.widgets.StickyHeaderDecoration;

import app.util2.AppUtils;
import androidx.appcompat.app.AlertDialog;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import ru.centrinvest.mobilebanking.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CardLimitsFragment extends BaseFragment implements
        LimitsAdapter.LimitClickListener {
    /**
     * Taken from the host CardActivity in onCreate and taken again at the start of every
     * onRefresh.
     */
    public Card card;

    public LimitsAdapter adapter;
    public RecyclerView recyclerView;
    public FloatingActionMenu limitMenu;
    public FloatingActionButton permanentFab;
    public FloatingActionButton temporaryFab;
    /**
     * Read once in onCreate from the named services; this flag gates the permanent button and
     * whether a non-temporary limit may be changed, and the next one does the same for temporary
     * limits.
     */
    public boolean setCardLimits;
    public boolean setTmpCardLimits;
    public StickyHeaderDecoration itemDecoration;
    public TextView emptyText;
    /**
     * Positive button of whichever add dialog was opened last; it starts disabled and is enabled
     * by the enable listeners once an item is checked.
     */
    public Button positiveButton;
    /**
     * Filtered limits from the last successful response; ExistingLimitSelectListener searches this
     * list by id.
     */
    public List<Limit> currentLimits = new ArrayList<>();
    public List<Limit> availableLimits = new ArrayList<>();
    /**
     * Limits for which AppUtils.hasTemporaryLimit is true go into permanentLimits and all others
     * into temporaryLimits, both rebuilt on each successful refresh.
     */
    public List<Limit> permanentLimits;
    public List<Limit> temporaryLimits;
    /**
     * Titles of configured limits this card can still add, or null when the configuration gives
     * none; temporaryLimitNames holds titles of temporaryLimits entries that are not read-only.
     */
    public CharSequence[] permanentLimitNames;
    public CharSequence[] temporaryLimitNames;

    /**
     * Set in onAttach only when the context implements the interface; while null, list clicks and
     * dialog picks report nothing.
     */
    public LimitChoiceListener limitChoiceListener;

    /**
     * Keeps a limit only when the settings hold an entry for its id whose forType equals the card
     * type, or is 0 while the card type is 1 or 3. Example: card type 3 with forType 0 is kept,
     * card type 2 with forType 0 is dropped, and a limit with no entry is dropped. availableLimits
     * and the returned list are the same object.
     */
    public List<Limit> filterLimits(LimitListResponse response) {
        List<Limit> filteredLimits = new ArrayList<>();
        for (Limit limit : response.getLimits()) {
            CardLimit cardLimit =
                    PaymentRepository.getInstance().settings.getAllowCardLimit2(limit.getId());
            if ((cardLimit != null) && ((cardLimit.getForType() == card.getType()) ||
                    (cardLimit.getForType() == 0 &&
                    (card.getType() == 1 || card.getType() == 3)))) {
                filteredLimits.add(limit);
            }
        }
        availableLimits = filteredLimits;
        AppUtils.sortLimits(filteredLimits, LimitType.Card);
        return filteredLimits;
    }

    // activity related stuff
    @Override
    public void onCreate(Bundle savedInstanceState) {
        card = ((CardActivity) getActivity()).card;
        setCardLimits = AppUtils.isServiceAllowed("SetCardLimits");
        setTmpCardLimits = AppUtils.isServiceAllowed("SetTmpCardLimits");
        limitMenu = ((CardActivity) getActivity()).menuFab;
        permanentFab = ((CardActivity) getActivity()).permanentFab;
        temporaryFab = ((CardActivity) getActivity()).temporaryFab;
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLimitClick(Limit limit) {
        Date currentDate = new Date();
        CardLimit cardLimit =
                PaymentRepository.getInstance().settings.getAllowCardLimit2(limit.getId());
        if (((limit.getTmpMaxStartTime() != null) && (limit.getTmpMaxStartTime().after(currentDate))) ||
                ((limit.getTmpMax() != null)) ||
                ((limit.getTmpMaxExpiration() != null) && (limit.getTmpMaxExpiration().after(currentDate)))) {
            if (limitChoiceListener != null) {
                limitChoiceListener.onLimitSelected(limit, 0, availableLimits,
                        setTmpCardLimits && cardLimit.getReadOnly() == 0);
            }
        } else {
            if (limitChoiceListener != null) {
                limitChoiceListener.onLimitSelected(limit, 0, availableLimits,
                        setCardLimits && cardLimit.getReadOnly() == 0);
            }
        }
    }

    @Override
    public void onRefresh() {
        card = ((CardActivity) getActivity()).card;
        PBRequest request = RequestHelper.createCardLimitsRequest(
                card.getPan(),
                card.getMbr());
        PaymentRepository.getInstance().sendRequestForResponse(request).subscribe(new SingleObserver() {
            @Override
            public void onSuccess(Object response) {
                // The response can arrive after the fragment's view is gone, so UI work is skipped
                // then, but the progress is still hidden below.
                if (getView() != null) {
                    currentLimits = filterLimits((LimitListResponse) response);
                    permanentLimits = new ArrayList<>();
                    temporaryLimits = new ArrayList<>();
                    List<CharSequence> tempLimitNames = new ArrayList<>();

                    for (Limit limit : currentLimits) {
                        // The settings lookup below cannot return null here, because filterLimits
                        // kept only limits that have a settings entry.
                        if (AppUtils.hasTemporaryLimit(limit)) {
                            permanentLimits.add(limit);
                        } else {
                            temporaryLimits.add(limit);
                            if (PaymentRepository.getInstance().settings.getAllowCardLimit2(limit.getId()).getReadOnly() == 0) {
                                tempLimitNames.add(PaymentRepository.getInstance().
                                        settings.getCardLimitTitle(getString(R.string.config_locale), limit.getId()));
                            }
                        }
                    }
                    if ((permanentLimits.size() > 0) || (temporaryLimits.size() > 0)) {
                        emptyText.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    // The adapter receives temporaryLimits first and permanentLimits second.
                    adapter.updateItems(temporaryLimits, permanentLimits);
                    // The old decoration is removed first so repeated refreshes do not stack
                    // sticky headers.
                    if (itemDecoration != null) {
                        recyclerView.removeItemDecoration(itemDecoration);
                    }
                    itemDecoration = new StickyHeaderDecoration(adapter);
                    recyclerView.addItemDecoration(itemDecoration);

                    ConfigHelper configHelper = PaymentRepository.getInstance().settings;
                    final String localeName = App.instance.getString(R.string.config_locale);
                    final int cardType = card.getType();
                    final List<Limit> limits = currentLimits;
                    // In this class hasRegionLimits returns false, so the region branch below is
                    // not taken here.
                    final boolean regionOnly = hasRegionLimits();

                    // titles of configured limits that this card type allows and does not have yet
                    CharSequence[] limitNames = null;
                    Config config = configHelper.config;
                    if (config != null) {
                        CardConfig cardConfig = config.getCardConfig();
                        if (cardConfig != null) {
                            List<CardLimit> allowedLimits = new ArrayList<>();
                            boolean regionConfigured = true;
                            // In region mode only entries whose code is among the region limit
                            // codes are kept. Without region limits in the config,
                            // regionConfigured turns false and limitNames stays null.
                            if (regionOnly) {
                                if (configHelper.config != null && configHelper.config.getRegionLimits() != null) {
                                    List<CardLimit> allowCardLimitList = cardConfig.getAllowCardLimitList();
                                    RegionLimits regionLimits = configHelper.config.getRegionLimits();
                                    List<?> limitCodes = regionLimits != null ? regionLimits.getLimitsCodes()
                                            : new ArrayList<>();
                                    for (CardLimit cardLimit : allowCardLimitList) {
                                        if (limitCodes.contains(cardLimit.getCode())) {
                                            allowedLimits.add(cardLimit);
                                        }
                                    }
                                } else {
                                    regionConfigured = false;
                                }
                            } else {
                                allowedLimits = cardConfig.getAllowCardLimitList();
                            }
                            // An entry is addable when it passes the same type rule as
                            // filterLimits, is not read-only, and matches no current limit id.
                            // Example: card type 1, entry forType 0, readOnly 0, code 5 is dropped
                            // if the card already has a limit with id 5.
                            if (regionConfigured && allowedLimits != null && allowedLimits.size() != 0) {
                                List<CardLimit> addableLimits = new ArrayList<>();
                                for (CardLimit cardLimit : allowedLimits) {
                                    if ((cardLimit.getForType() != cardType
                                            && (cardLimit.getForType() != 0 || (cardType != 1 && cardType != 3)))
                                            || cardLimit.getReadOnly() != 0) {
                                        continue;
                                    }
                                    boolean alreadyAdded = false;
                                    for (Limit existing : limits) {
                                        if (existing.getId() == cardLimit.getCode()) {
                                            alreadyAdded = true;
                                        }
                                    }
                                    if (!alreadyAdded) {
                                        addableLimits.add(cardLimit);
                                    }
                                }
                                // Titles follow the comparator's order, and
                                // ConfigLimitPickListener turns a checked title back into a code,
                                // so titles must map to unique codes.
                                Collections.sort(addableLimits, new CardLimitComparator(configHelper));
                                List<CharSequence> names = new ArrayList<>();
                                for (CardLimit cardLimit : addableLimits) {
                                    names.add(configHelper.getCardLimitTitle(localeName, cardLimit.getCode()));
                                }
                                limitNames = names.toArray(new CharSequence[names.size()]);
                            }
                        }
                    }
                    // Stays null when the config, card config or allowed list is missing or empty;
                    // updateButtonsVisibility treats null as nothing to add.
                    permanentLimitNames = limitNames;
                    temporaryLimitNames = tempLimitNames.toArray(new CharSequence[tempLimitNames.size()]);

                    // The menu belongs to the host activity and is shared across tabs, so buttons
                    // are updated only while the pager shows the limits or region limits tab.
                    if ((((CardActivity) getActivity()).viewPager.getCurrentItem() ==
                            ((CardActivity) getActivity()).getTabPosition(BaseHistoryActivity.CardTab.LIMITS)) ||
                            (((CardActivity) getActivity()).viewPager.getCurrentItem() ==
                                    ((CardActivity) getActivity()).getTabPosition(BaseHistoryActivity.CardTab.REGION_LIMITS))) {
                        updateButtonsVisibility();
                    }
                }
                hideProgress();

                showLoading(false);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the lists and name arrays keep the values from the previous refresh.
                AppUtils.reportException(e);
                hideProgress();

                showLoading(false);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_limits;
    }

    /**
     * Message shown by emptyText when the refresh yields no limits; it is set in onViewCreated.
     */
    public int getEmptyTextResId() {
        return R.string.limit_list_empty;
    }

    /**
     * False turns off region filtering in onRefresh and is passed to the adapter in onViewCreated.
     */
    public boolean hasRegionLimits() {
        return false;
    }

    /**
     * The menu is made visible only when both arrays are non-null and at least one is non-empty;
     * otherwise its visibility is left unchanged unless both permissions are off. Each button is
     * GONE when its permission is off or its names are empty, else INVISIBLE. Example: both
     * permissions on, 0 permanent names, 2 temporary names gives a visible menu, the permanent
     * button GONE and the temporary one INVISIBLE.
     */
    public final void updateButtonsVisibility() {
        if ((limitMenu != null) &&
                (permanentLimitNames != null) &&
                (temporaryLimitNames != null) &&
                ((permanentLimitNames.length != 0) || (temporaryLimitNames.length != 0))) {
            limitMenu.setVisibility(View.VISIBLE);
        }
        if (permanentFab != null) {
            if (!setCardLimits) {
                permanentFab.setVisibility(View.GONE);
            } else {
                if ((permanentLimitNames == null) || (permanentLimitNames.length == 0)) {
                    permanentFab.setVisibility(View.GONE);
                } else {
                    permanentFab.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (temporaryFab != null) {
            if (!setTmpCardLimits) {
                temporaryFab.setVisibility(View.GONE);
            } else {
                if ((temporaryLimitNames == null) || (temporaryLimitNames.length == 0)) {
                    temporaryFab.setVisibility(View.GONE);
                } else {
                    temporaryFab.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (!setCardLimits && !setTmpCardLimits && (limitMenu != null)) {
            limitMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Each button opens a single-choice dialog with nothing checked (-1). The permanent dialog
     * adds a configured limit through ConfigLimitPickListener; the temporary dialog picks an
     * existing limit through ExistingLimitSelectListener.
     */
    public View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.limit_fab_permanent:
                    limitMenu.close(true);

                    AlertDialog.Builder builderPermanent = new AlertDialog.Builder(getActivity(),
                            R.style.PB_AlertDialog_Limit_Choice);
                    builderPermanent.setSingleChoiceItems(permanentLimitNames, -1, new PermanentLimitEnableListener(CardLimitsFragment.this));
                    builderPermanent.setTitle(getString(R.string.limit_title_add));
                    builderPermanent.setNegativeButton(android.R.string.cancel, new PermanentLimitCancelListener(CardLimitsFragment.this));
                    builderPermanent.setPositiveButton(R.string.limit_add, new ConfigLimitPickListener(CardLimitsFragment.this));
                    AlertDialog dialogNew = builderPermanent.create();
                    dialogNew.show();
                    // AlertDialog buttons exist only after show, so the button is fetched and
                    // disabled here until an item is checked.
                    positiveButton = dialogNew.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setEnabled(false);
                    break;
                case R.id.limit_fab_temporary:
                    limitMenu.close(true);

                    AlertDialog.Builder builderTemporary = new AlertDialog.Builder(getActivity(),
                            R.style.PB_AlertDialog_Limit_Choice);
                    builderTemporary.setSingleChoiceItems(temporaryLimitNames, -1, new TemporaryLimitEnableListener(CardLimitsFragment.this));
                    builderTemporary.setTitle(getString(R.string.limit_title_add));
                    builderTemporary.setNegativeButton(android.R.string.cancel, new TemporaryLimitCancelListener(CardLimitsFragment.this));
                    builderTemporary.setPositiveButton(R.string.limit_add, new ExistingLimitSelectListener(CardLimitsFragment.this));
                    AlertDialog dialogExisting = builderTemporary.create();
                    dialogExisting.show();
                    positiveButton = dialogExisting.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setEnabled(false);
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof LimitChoiceListener) {
            limitChoiceListener = (LimitChoiceListener) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.limits_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new LimitsAdapter(this, card.getLimitCurrency(),
                this.hasRegionLimits(), LimitType.Card);
        recyclerView.setAdapter(adapter);

        emptyText = (TextView) view.findViewById(R.id.limits_empty_text);
        emptyText.setText(getEmptyTextResId());

        onRefresh();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && limitMenu != null) {
            permanentFab.setOnClickListener(fabClickListener);
            temporaryFab.setOnClickListener(fabClickListener);

            limitMenu.setClosedOnTouchOutside(true);
            limitMenu.showMenuButton(true);
            updateButtonsVisibility();
        } else {
            if (limitMenu != null) {
                limitMenu.setVisibility(View.GONE);
                limitMenu.close(false);
            }
        }
    }

    /**
     * newLimit is null with a configured limitCode when adding a new limit, and an existing limit
     * with code 0 when opened from the list; canChange tells whether editing is allowed.
     */
    public interface LimitChoiceListener {
        void onLimitSelected(Limit newLimit, long limitCode, List<Limit> all, boolean canChange);
    }
}

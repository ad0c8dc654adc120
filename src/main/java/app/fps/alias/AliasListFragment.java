/*
 * Lists the user's active aliases in a pull-to-refresh recycler with sticky headers, plus a
 * floating menu for adding a new alias. Each resume and each pull-to-refresh loads accounts and
 * alias info together by zipping two repository singles. The combined result fills the adapter and
 * chooses between the list and an empty-state text. The add menu stays hidden until a load
 * succeeds, and then appears only if the CreateAlias service is allowed and the alias limit is not
 * reached.
 */
package app.fps.alias;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.fps.GetAliasInfoResponse;
import com.cynevel.elvimex.ui.fps.FpsSetupActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.banking.ops.PaymentRepository;
import app.ui.base.BaseFragment;
import app.ui.widgets.StickyHeaderDecoration;

import androidx.core.util.Pair;

import app.util2.AppUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class AliasListFragment extends BaseFragment {
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView aliasRecycler;
    public AliasListAdapter aliasAdapter;
    public TextView emptyText;
    public ProgressBar progressBar;
    public FloatingActionMenu fabMenu;

    public FpsSetupActivity setupActivity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler_fab;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be an FpsSetupActivity; any other host fails here with a
        // ClassCastException.
        setupActivity = (FpsSetupActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActivity.setTitle(getResources().getString(R.string.fps_alias_list));
        aliasAdapter = new AliasListAdapter(getActivity());
        aliasRecycler = view.findViewById(R.id.recycler);
        aliasRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        aliasRecycler.setAdapter(aliasAdapter);
        // The decoration takes its sticky headers from the adapter, so it has to share the adapter
        // instance set on the recycler.
        aliasRecycler.addItemDecoration(new StickyHeaderDecoration(aliasAdapter));
        progressBar = view.findViewById(R.id.progress);
        emptyText = view.findViewById(R.id.text);
        emptyText.setText("У вас нет ни одного привязанного номера. Нажмите \"+\" чтобы привязать первый номер.");
        emptyText.setCompoundDrawablesWithIntrinsicBounds(null, VectorDrawableCompat.create(getResources(), R.drawable.ic_nskp_fps_full_logo, null), null, null);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3);
        // This fragment is the listener; its onRefresh below reloads with forceRefresh set.
        refreshLayout.setOnRefreshListener(this);

        fabMenu = view.findViewById(R.id.fab_menu);
        // The menu starts hidden because only a finished load can decide whether adding an alias
        // is allowed.
        fabMenu.setVisibility(View.GONE);


        final FloatingActionButton newAliasFab = new FloatingActionButton(setupActivity);
        int iconColor = getResources().getColor(R.color.fab_icon_color);
        // SRC_ATOP paints the icon colour only over the drawable's opaque pixels, which keeps the
        // icon shape and recolours it. The same filter tints both the menu icon and the add button
        // icon.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_fab_menu);
        drawable.setColorFilter(filter);
        fabMenu.getMenuIconView().setImageDrawable(drawable);
        newAliasFab.setButtonSize(FloatingActionButton.SIZE_MINI);
        newAliasFab.setLabelText(getResources().getString(R.string.fps_new_alias));

        Drawable addAliasIcon = getResources().getDrawable(R.drawable.ic_issue_internet_card_fab);
        addAliasIcon.setColorFilter(filter);

        newAliasFab.setImageDrawable(addAliasIcon);
        newAliasFab.setColorNormalResId(R.color.fab_menu_color_normal);
        newAliasFab.setColorPressedResId(R.color.fab_menu_color_pressed);
        newAliasFab.setOnClickListener(v -> {
            // The menu closes without animation before the add screen is pushed under the tag
            // NewAliasFragment.
            fabMenu.close(false);
            setupActivity.addFragment(new AddAliasFragment(), !setupActivity.isFirstScreen, "NewAliasFragment");
        });
        // add the button to the menu and keep the menu's button count and label in step
        fabMenu.addMenuButton(newAliasFab);
        fabMenu.setClosedOnTouchOutside(true);
    }

    /**
     * Both repository calls get the same forceRefresh flag. zip emits only after both singles
     * succeed, and it fails if either one fails.
     */
    public final void loadAliases(boolean forceRefresh) {
        Single.zip(
                PaymentRepository.getInstance().getAccounts(forceRefresh),
                PaymentRepository.getInstance().getAliasInfo(forceRefresh),
                Pair::new
        ).subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // show the progress bar only when the load was not started by a pull to refresh
                if (!refreshLayout.isRefreshing()) {
                    aliasRecycler.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Object object) {
                Pair pair = (Pair) object;
                aliasAdapter.accountsResponse = (AccountsResponse) pair.first;
                // The old alias list is replaced only when alias info is present. Only aliases
                // that getActiveAliases returns for the loaded accounts are shown.
                if (pair.second != null) {
                    aliasAdapter.aliases.clear();
                    aliasAdapter.aliases.addAll(((GetAliasInfoResponse) pair.second).getActiveAliases((AccountsResponse) pair.first));
                    aliasAdapter.notifyDataSetChanged();
                }

                if (AppUtils.isServiceAllowed("CreateAlias")) {
                    // A limit of 0 means no limit. Otherwise the count of all aliases, not just
                    // active ones, must be below the limit. For example, with a limit of 3, two
                    // aliases show the menu and three leave it hidden.
                    if (App.vendorCache.getFpsConfig().getMaxAliasesCount() == 0 || ((GetAliasInfoResponse) pair.second).getAliases() != null && ((GetAliasInfoResponse) pair.second).getAliases().size() < App.vendorCache.getFpsConfig().getMaxAliasesCount()) {
                        fabMenu.setVisibility(View.VISIBLE);
                    }
                }
                // The empty-state text appears both when no alias info came back and when none of
                // the aliases are active.
                if (pair.second == null || ((GetAliasInfoResponse) pair.second).getActiveAliases((AccountsResponse) pair.first).isEmpty()) {
                    aliasRecycler.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);

                } else {
                    aliasRecycler.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                }
                // Both indicators are stopped here, whichever of them started this load.
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // On failure the recycler is shown again with whatever the adapter already held,
                // and the fab menu stays hidden. A toast appears only when the error has a
                // message.
                aliasRecycler.setVisibility(View.VISIBLE);
                if (throwable.getLocalizedMessage() != null) {
                    Toast.makeText(setupActivity, throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadAliases(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hiding the menu before every reload means it reflects only the latest result; onSuccess
        // shows it again when allowed.
        fabMenu.setVisibility(View.GONE);
        loadAliases(false);
    }
}

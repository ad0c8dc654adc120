/*
 * Shows a list of news rows fetched from a feed link that is picked from the settings held by
 * PaymentRepository. onViewCreated sets up the list and its adapter and starts the first load, and
 * onRefresh runs the same load again. loadNews gets the link from getFeedLink and runs the
 * repository fetch on an IO thread. The list or the error then comes back on the main thread,
 * where the progress and refresh indicators are cleared before the adapter is updated.
 */
package app.news.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.NewsRow;
import com.cynevel.elvimex.api.model.config.NewsConfig;
import com.cynevel.elvimex.api.model.config.NewsRSS;

import app.banking.ops.PaymentRepository;
import app.config.filter.ConfigHelper;
import app.elvimex.core.ui.news.list.adapter.NewsAdapter;
import app.ui.base.BaseActivity2;
import app.ui.base.BaseFragment;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * The news screen of the drawer (item 43): loads the configured RSS feed and lists its items;
 * a tap opens the item through the hosting drawer activity.
 */
public class NewsFragment extends BaseFragment {

    public RecyclerView newsList;
    public NewsAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    public String getTitle() {
        return getString(R.string.navigation_drawer_news);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        newsList = view.findViewById(R.id.news_list);
        newsList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The listener works only when the host is a BaseActivity2. When the fragment is detached,
        // getActivity() is null, so a tap is silently ignored, as it is for any other host type.
        adapter = new NewsAdapter(new NewsAdapter.OnNewsClickListener() {
            @Override
            public void openNews(NewsRow row) {
                if (getActivity() instanceof BaseActivity2) {
                    ((BaseActivity2) getActivity()).openNews(row);
                }
            }
        });
        newsList.setAdapter(adapter);
        // The first load starts only after the list and adapter exist, because the result handlers
        // write to them.
        loadNews();
    }

    @Override
    public void onRefresh() {
        loadNews();
    }

    /**
     * The feed is the RSS channel of the configuration when RSS is enabled, else the news link
     * when its type is RSS; with neither nothing is loaded.
     */
    public String getFeedLink() {
        // When no settings have been loaded, there is no link to read, so loadNews stops without
        // fetching.
        ConfigHelper settings = PaymentRepository.getInstance().settings;
        if (settings == null) {
            return null;
        }
        NewsRSS rss = settings.getRssConfig();
        // RSS settings take priority: if both configs name a link, an enabled RSS config's link is
        // returned and the news config is never read.
        if (rss != null && rss.rssEnabled()) {
            return rss.getLink();
        }
        NewsConfig news = settings.getNewsConfig();
        // The type comparison ignores case, so any capitalisation of the RSS type matches.
        if (news != null && NewsConfig.TYPE_RSS.equalsIgnoreCase(news.getType())) {
            return news.getLink();
        }
        return null;
    }

    public void loadNews() {
        final String feed = getFeedLink();
        if (feed == null) {
            // This clears a pull-to-refresh started by onRefresh, which would otherwise keep
            // spinning when there is nothing to load.
            setRefreshing(false);
            return;
        }
        final PaymentRepository repository = PaymentRepository.getInstance();
        // The repository fetch completes the emitter on an IO thread, and the handlers below run
        // on the main thread because they touch views and dialogs.
        Single.create((SingleOnSubscribe<Object>) emitter -> repository.getNews(feed, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // A pull-to-refresh already shows its own indicator.
                        if (swipeRefresh == null || !swipeRefresh.isRefreshing()) {
                            showProgress();
                        }
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSuccess(Object o) {
                        hideProgress();
                        setRefreshing(false);
                        if (adapter != null) {
                            // The emitted value must be a List of NewsRow. The unchecked cast only
                            // checks that it is a List, so elements of another type fail later,
                            // inside the adapter.
                            adapter.setItems((List<NewsRow>) o);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        setRefreshing(false);
                        e.printStackTrace();
                        // getString needs an attached fragment, so an error that arrives after the
                        // fragment was removed is only printed.
                        if (isAdded()) {
                            showMessage(getString(R.string.error_network));
                        }
                    }
                });
    }
}

/*
 * Hosts a search screen that first loads seven data sets in one zipped request to build a
 * SearchResultsAdapter, then turns typed queries into result lists. setQuery stores the text and
 * scheduleSearch pushes it into querySubject after a 200 ms timer. SearchSource feeds each query
 * to a SearchTask, whose result lists are delivered on the main thread to a consumer. That
 * consumer swaps the adapter items and toggles between the list and the hint texts. Queries are
 * held back until the adapter exists, and onSuccess calls scheduleSearch so a query set during
 * loading still runs.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.builders.HistoryRequestBuilder;
import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.AllVendorsResponse;
import com.cynevel.elvimex.api.model.CardsResponse;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.data.Transfer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.banking.ops.PaymentRepository;
import app.banking.ops.sdk.SafeMobileSdk;
import app.search.SearchManager;
import app.search.SearchResultsAdapter;
import app.search.SearchSources;
import app.payment.model.PaymentData;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function7;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.flowable.FlowableObserveOn;
import io.reactivex.internal.operators.flowable.FlowableSubscribeOn;
import io.reactivex.internal.subscribers.LambdaSubscriber;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.search2.SearchRecord;
import app.ui.widgets2.SearchTask;

import ru.centrinvest.mobilebanking.R;

public class SearchResultsView extends RelativeLayout implements LifecycleObserver {

    /**
     * Bit mask read from the first styled attribute with default 511; rebuildFlagLabels turns it
     * into flagLabels, and the constructor may clear bit 0x200 from it.
     */
    public int flags;

    /**
     * Read from the second styled attribute with default true and handed to the adapter when it is
     * built.
     */
    public boolean hintsEnabled;

    /**
     * Holds the LambdaSubscriber of the results stream; resultsDisposable holds the subscription
     * to querySubject that SearchSource makes.
     */
    public Disposable searchDisposable;
    public Disposable resultsDisposable;

    public List<String> flagLabels = new ArrayList<>();
    /**
     * A BehaviorSubject replays its latest query to a late subscriber; it is fed from the timer
     * thread in scheduleSearch.
     */
    public io.reactivex.subjects.BehaviorSubject<String> querySubject = io.reactivex.subjects.BehaviorSubject.create();
    public String query;

    public ProgressBar progressBar;
    public TextView infoText;
    public TextView secondaryText;

    public SearchResultsAdapter resultsAdapter;

    /**
     * Only the newest timer stays live, because each scheduleSearch cancels the previous one
     * before creating another.
     */
    public Timer debounceTimer;

    public RecyclerView recycler;

    public SearchResultsView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without a loaded vendor cache the constructor returns before inflating, so every view
        // field stays null and later calls such as setQuery do nothing.
        if(!App.vendorCache.isConfigLoaded()) return;

        inflate(context, R.layout.layout_search_resuls_view, this);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SearchResultsView);
        // Typed array indexes 0 and 1 are the first two entries of the SearchResultsView
        // styleable.
        this.flags = attributes.getInt(0, 511);
        rebuildFlagLabels();
        this.hintsEnabled = attributes.getBoolean(1, true);
        attributes.recycle();

        recycler = findViewById(R.id.recycler);
        progressBar = findViewById(R.id.progress);
        infoText = findViewById(R.id.search_info_text);
        secondaryText = findViewById(R.id.search_secondary_text);

        setHintText(R.string.search_enter_text, R.string.search_enter_text_secondary);

        // Any change of scroll state, including the start of a drag, hides the soft keyboard for
        // this view's window.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                }
            }
        });

        // A view built in code without attributes gets MATCH_PARENT (-1) for both width and
        // height.
        if(attrs == null) {
            setLayoutParams(new LayoutParams(-1, -1));
        }

        PaymentRepository api = PaymentRepository.getInstance();
        Single<AccountsResponse> accounts = api.getAccounts(false);
        Single<CardsResponse> cards = api.getCards(false);
        Single<AllVendorsResponse> providers = api.getVendorsWithDate(false);
        // Transfers come from a second getAccounts call whose response is passed to
        // createTransfers, so this source runs its own accounts request.
        Single transfers = api.getAccounts(false)
                .map(accountsResponse -> api.createTransfers(false, accountsResponse))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Single<List<Transfer>> event1 = api.getTransfers(false);
        Single<List<PaymentData>> event2 = api.getPaymentTemplates(false);
        Single<List<HistoryItem>> retrofit2Observable = api
                .getHistory(new HistoryRequestBuilder(RequestHelper.createHistoryRequest())
                        .setCount(30)
                        .build());

        // Combines the seven responses, in the order they are passed to zipArray, into one
        // SearchSources for the adapter.
        Function7 mainDataBuilder = (Function7<AccountsResponse, CardsResponse, AllVendorsResponse, List, List, List, List, SearchSources>) PaymentRepository::createSearchSources;
        ObjectHelper.requireNonNull(accounts, "source1 is null");
        ObjectHelper.requireNonNull(cards, "source2 is null");
        ObjectHelper.requireNonNull(providers, "source3 is null");
        ObjectHelper.requireNonNull(transfers, "source4 is null");
        ObjectHelper.requireNonNull(event1, "source5 is null");
        ObjectHelper.requireNonNull(event2, "source6 is null");
        ObjectHelper.requireNonNull(retrofit2Observable, "source7 is null");
        // All seven requests must succeed before the adapter exists. If any one fails, only
        // onError runs and the progress bar is hidden.
        Single.zipArray(Functions.toFunction(mainDataBuilder), accounts, cards, providers, transfers, event1, event2, retrofit2Observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        progressBar.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        SearchSources searchModules = (SearchSources) result;
                        // The adapter is created only here, so until this runs scheduleSearch
                        // shows the hint and never pushes a query.
                        resultsAdapter = new SearchResultsAdapter(getContext(), searchModules, hintsEnabled);
                        recycler.setAdapter(resultsAdapter);
                        progressBar.setVisibility(GONE);
                        // Runs a query that setQuery stored while the data was still loading.
                        scheduleSearch();
                    }

                    @Override
                    public void onError(Throwable e) {
                        app.util2.AppUtils.reportException(e);
                        progressBar.setVisibility(GONE);
                    }
                });

        // Поток результатов поиска, доставляемый в главный поток
        Flowable<List<SearchRecord>> searchResults = Flowable.create(new SearchSource(this), BackpressureStrategy.LATEST);
        // Searching happens on the computation scheduler and the results are observed on the main
        // thread at 180, so the consumer may touch views.
        Scheduler searchScheduler = Schedulers.computation();
        ObjectHelper.requireNonNull(searchScheduler, "scheduler is null");
        ObjectHelper.requireNonNull(searchScheduler, "scheduler is null");
        // With LATEST backpressure, a slow main thread keeps only the newest result list and drops
        // older ones.
        Flowable<List<SearchRecord>> subscribedOn = new FlowableSubscribeOn<>(searchResults, searchScheduler, false);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        int bufferSize = Flowable.bufferSize();
        ObjectHelper.requireNonNull(mainScheduler, "scheduler is null");
        ObjectHelper.verifyPositive(bufferSize, "bufferSize");
        Flowable<List<SearchRecord>> observedOn = new FlowableObserveOn<>(subscribedOn, mainScheduler, false, bufferSize);
        // An empty list goes through updateHintText, which shows the no-results texts because the
        // adapter and query are both set by then. A non-empty list hides both hint texts and shows
        // the recycler.
        Consumer<List<SearchRecord>> onResults = results -> {
            if(results.isEmpty()) {
                updateHintText();
                recycler.setVisibility(GONE);
            } else {
                infoText.setVisibility(GONE);
                secondaryText.setVisibility(GONE);
                recycler.setVisibility(VISIBLE);
            }

            // The list is replaced and the whole adapter refreshed, then the recycler jumps back
            // to the first row for the new query.
            resultsAdapter.items = results;
            resultsAdapter.notifyDataSetChanged();
            recycler.scrollToPosition(0);
        };
        // No error handler is given, so an error on this stream goes to the RxJava global error
        // handler.
        Consumer onError = Functions.ON_ERROR_MISSING;
        Action onComplete = Functions.EMPTY_ACTION;
        io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax onSubscribe = io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax.INSTANCE;
        ObjectHelper.requireNonNull(onResults, "onNext is null");
        ObjectHelper.requireNonNull(onError, "onError is null");
        ObjectHelper.requireNonNull(onComplete, "onComplete is null");
        ObjectHelper.requireNonNull(onSubscribe, "onSubscribe is null");
        LambdaSubscriber<List<SearchRecord>> subscriber = new LambdaSubscriber<>(onResults, onError, onComplete, onSubscribe);
        // Subscribing here calls SearchSource.subscribe, which attaches a SearchTask to
        // querySubject.
        observedOn.subscribe(subscriber);
        searchDisposable = subscriber;

        // When SafeMobileSdk is not running, bit 0x200 is cleared. For example, flags 1023 becomes
        // 511, and rebuildFlagLabels then leaves flagLabels empty.
        if(!SafeMobileSdk.isRunning()) {
            if((this.flags & 0x200) != 0) {
                this.flags ^= 0x200;
                rebuildFlagLabels();
            }
        }
    }

    /**
     * The source of the results stream: each query sent to querySubject is searched by a
     * SearchTask, which emits the query's records.
     */
    public static class SearchSource implements FlowableOnSubscribe<List<SearchRecord>> {
        public final SearchResultsView owner;

        public SearchSource(SearchResultsView owner) {
            this.owner = owner;
        }

        @Override
        public void subscribe(FlowableEmitter<List<SearchRecord>> emitter) {
            // Each subscription replaces resultsDisposable on the owner, so unsubscribe disposes
            // the latest one.
            owner.resultsDisposable = owner.querySubject.subscribe(new SearchTask(this, emitter));
        }
    }

    /**
     * Runs when a lifecycle this observer is registered with reaches ON_DESTROY, ending both the
     * query subscription and the results stream.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void unsubscribe() {
        // resultsDisposable is never assigned here. If nothing else sets it, it is skipped
        // and searchDisposable is still disposed.
        if(resultsDisposable != null) {
            resultsDisposable.dispose();
        }
        if(searchDisposable != null) {
            searchDisposable.dispose();
        }
    }

    /**
     * The query is stored even when the view did not inflate, but nothing is scheduled then.
     */
    public void setQuery(final String query) {
        this.query = query;
        if(recycler == null) {
            return;
        }
        scheduleSearch();
    }

    // Запланировать исполнение поиска так, чтобы он срабатывал не чаще, чем раз в 200мс.
    public final void scheduleSearch() {
        // A query is pushed only when the adapter exists, the query has text and SearchManager has
        // an engine; with no engine the call does nothing at all.
        if(resultsAdapter != null && query != null && !query.isEmpty()) {
            if(SearchManager.engine() != null) {
                if(debounceTimer != null) {
                    debounceTimer.cancel();
                }

                // A new Timer is needed for each call because a cancelled Timer cannot schedule
                // again.
                debounceTimer = new Timer();
                debounceTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The field is read when the timer fires, so a burst of setQuery calls
                        // within 200 ms sends only the last text.
                        querySubject.onNext(query);
                    }
                }, 200);
            }
            return;
        }

        // With no adapter yet or an empty or null query, the enter-text hint is shown and the list
        // is hidden.
        updateHintText();
        recycler.setVisibility(GONE);
    }

    /**
     * Both texts are made visible on every call; the results consumer hides them again when a
     * non-empty list arrives.
     */
    public final void setHintText(int primaryId, int secondaryId) {
        infoText.setText(primaryId);
        infoText.setVisibility(VISIBLE);
        secondaryText.setText(secondaryId);
        secondaryText.setVisibility(VISIBLE);
    }

    public final void updateHintText() {
        // The enter-text hint covers the cases where no search can run, and the no-results hint
        // covers a search that returned nothing.
        if(resultsAdapter == null || query == null || query.isEmpty()) {
            setHintText(R.string.search_enter_text, R.string.search_enter_text_secondary);
        } else {
            setHintText(R.string.search_no_results, R.string.search_no_results_secondary);
        }
    }

    public final void rebuildFlagLabels() {
        flagLabels.clear();
        // Flags equal to 511 leave the label list empty.
        if(flags == 511) {
            return;
        }

        // Checks the ten bits from 1 to 512 and adds each set bit as a decimal string; for
        // example, flags 6 gives "2" and "4".
        for(int i = 1; i <= 512; i *= 2) {
            if((flags & i) != 0) {
                flagLabels.add(String.valueOf(i));
            }
        }
    }
}

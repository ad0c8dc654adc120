/*
 * Collects batches of SearchItem objects and feeds the new ones into a SearchIndex that is built
 * on first use. Producers push a list onto subject. The constructor's observer handles each list
 * on an RxJava io thread, drops items whose field text hash was already seen, and turns the rest
 * into DataRow objects for report, which updates the index under a class-wide lock. The index, the
 * seen-hash set and the choice statistics are static, so every user of the class shares them.
 */
package app.search;

import android.content.Context;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Vendor;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.search.statistics.SearchStatistics;
import app.search2.DataRow;
import app.search2.SearchIndex;

public class SearchManager {

  public static SearchIndex searchEngine;
  /**
   * Hashes of item text already sent to the index; nothing here removes entries, so an unchanged
   * item is indexed once.
   */
  public static Set<Integer> reportedHashes = new HashSet<>();

  public static SearchIndex engine() {
    Context context = App.instance;
    if (searchEngine == null) {
      try {
        searchEngine = new SearchIndex(
            500,
            null,
            context.getFilesDir().getAbsolutePath(),
            new InputStreamReader(context.getAssets().open("TopicDescriptorPB.txt"), "UTF-8"),
            context.getAssets().open("dict.txt")
        );
      } catch (IOException e) {
        e.printStackTrace();
        // searchEngine stays null, so the next call tries to build the index again.
        return null;
      }
    }
    return searchEngine;
  }

  public static SearchStatistics statistics = new SearchStatistics();

  public static SearchManager instance;

  public static SearchManager getInstance() {
    if (instance == null) {
      instance = new SearchManager();
    }
    return instance;
  }

  public SearchManager() {
    subject.observeOn(Schedulers.io()).subscribe(new Observer() {
      @Override
      public void onNext(Object o) {
        List<SearchItem> items = (List<SearchItem>) o;
        String source = "";
        ArrayList<DataRow> dataRows = new ArrayList<>();
        for(SearchItem item: items) {
          // The title is not part of this text, so items that differ only in title count as
          // already reported.
          String text = item.getSearchTopic() + item.getSearchDesc() + item.getSearchType() + item.getSearchId() +item.getSearchableAmount() + item.getSearchableDate() + item.getSearchableCurrency();
          if(!reportedHashes.contains(text.hashCode())){
            // source becomes "vendors" for the whole batch once any new item is a Vendor;
            // otherwise it stays empty.
            if (item instanceof Vendor) {
              source = "vendors";
            }
            reportedHashes.add(text.hashCode());
            DataRow dataRow = new DataRow(
                item.getSearchTopic(),
                item.getSearchableTitle()
                ,item.getSearchDesc()
                , item.getSearchType()
                , item.getSearchId()
                , item.getSearchableAmount()
                , item.getSearchableDate()
                , item.getSearchableCurrency()
            );
            dataRows.add(dataRow);
          }
        }
        if (!dataRows.isEmpty()) {
          SearchManager.report(dataRows, source);
        }
      }

      @Override
      public void onComplete() {
      }

      @Override
      public void onError(Throwable throwable) {
        throwable.printStackTrace();
      }

      @Override
      public void onSubscribe(Disposable disposable) {
      }
    });
  }

  /**
   * Static and synchronized, so index updates from different threads run one at a time.
   */
  public static synchronized void report(List<DataRow> dataRows, String source) {
    if (engine() != null) {
      engine().updateIndex(dataRows, source);
    }
  }

  /**
   * Field initializers run before the constructor body, so subject already exists when the
   * constructor subscribes to it.
   */
  public ReplaySubject<List<? extends SearchItem>> subject = ReplaySubject.create(16);
}

/*
 * Shows search records in a RecyclerView and turns a tap into navigation. Each record's id, parsed
 * as an integer, is its view type: it picks one of seven holder classes, and searchMode picks the
 * layout. On bind, a holder finds the matching live object in the shared SearchSources by
 * comparing the record's type field with that object's key. On tap, the base holder first logs the
 * choice into SearchManager.statistics and writes older choices to a JSON file when the query has
 * changed. The subclass then opens the screen for its object if one was found.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.ui.accounts.AccountActivity;
import com.cynevel.elvimex.ui.cards.CardActivity;
import com.cynevel.elvimex.ui.history.TransactionDetailsActivity;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.widgets.AccountView;
import com.cynevel.elvimex.ui.widgets.CardView;
import com.cynevel.elvimex.ui.widgets.HistoryItemView;
import com.cynevel.elvimex.ui.widgets.PaymentTemplateView;
import com.cynevel.elvimex.ui.widgets.TransferTemplateView;
import com.cynevel.elvimex.ui.widgets.TransferView;
import com.cynevel.elvimex.ui.widgets.VendorView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.centrinvest.mobilebanking.R;

import app.payment.model.PaymentData;
import app.payment.model.PaymentFlow;
import app.search.statistics.SearchChoice;
import app.search.statistics.SearchQuery;
import app.search.statistics.SearchStatistics;
import app.search2.SearchIndex;
import app.search2.SearchRecord;

public class SearchResultsAdapter extends RecyclerView.Adapter {

  /**
   * When true, onCreateViewHolder uses the item_search_* layouts; otherwise it uses the
   * list_item_* layouts.
   */
  public boolean searchMode;

  /**
   * Base for all seven result holders: keeps the record data used for statistics and records the
   * choice on tap, while subclasses resolve and open their own object.
   */
  public abstract class ResultViewHolder extends RecyclerView.ViewHolder {

    public String searchText;
    public int searchType;
    public Float amount;

    public ResultViewHolder(View itemView) {
      super(itemView);
      // The whole row is clickable; each subclass overrides select and calls super.select first,
      // so the choice is logged before any screen opens.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          select();
        }
      });
    }

    /**
     * Must run before select, since select reads the three fields set here; subclasses call it
     * first and then look up their object.
     */
    public void bind(SearchRecord searchRecord) {
      // Joined without separators, so title "Rent", an empty date, value "500" and desc "home"
      // give "Rent500home".
      this.searchText =
          searchRecord.title + searchRecord.date + searchRecord.value + searchRecord.desc;
      // The record's currency and rank fields are kept as amount and searchType and passed as such
      // into SearchChoice.
      amount = searchRecord.currency;
      searchType = searchRecord.rank;
    }

    /**
     * Adds this tap to SearchManager.statistics and groups the choices by the query that was
     * current when they were made.
     */
    public void select() {
      String searchText = this.searchText;
      int searchType = this.searchType;
      Float amount = this.amount;
      SearchStatistics statistics = SearchManager.statistics;
      // Read straight from the field, so SearchManager.engine() must already have built the index
      // before any result is tapped.
      SearchIndex engine = SearchManager.searchEngine;
      SearchQuery query = new SearchQuery(engine.lastQuery, engine.lastQueryTime);
      SearchChoice choice = new SearchChoice(searchText, searchType, SearchIndex.timestamp(), amount);
      // A query equal to the empty one means nothing has been recorded yet, so the current query
      // is adopted and nothing is written.
      if (statistics.query.equals(new SearchQuery("", ""))) {
        statistics.query = query;
      }
      // the query changed: append the choices made for the previous query to the statistics file
      if (!statistics.query.equals(query)) {
        // The entry holds the previous query under head, and each of its stored choices as an
        // object in bodyArr.
        JSONObject entry = new JSONObject();
        JSONObject head = new JSONObject();
        JSONArray body = new JSONArray();
        try {
          head.put("query", statistics.query.query);
          head.put("queryInputTime", statistics.query.inputTime);
          entry.put("head", head);
          for (int i = 0; i < statistics.choices.size(); i++) {
            JSONObject choiceJson = new JSONObject();
            choiceJson.put("document", statistics.choices.get(i).document);
            choiceJson.put("position", statistics.choices.get(i).position);
            choiceJson.put("scoreDoc", statistics.choices.get(i).score);
            choiceJson.put("timeOfChoice", statistics.choices.get(i).timeOfChoice);
            body.put(i, choiceJson);
          }
          entry.put("bodyArr", body);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // The directory sits under the app's files directory; mkdir creates only this last level.
        File statisticsDir = new File(App.instance.getFilesDir().getAbsolutePath() + "/search_statistics/");
        File statisticsFile = new File(statisticsDir, "stat.json");
        if (!statisticsDir.exists()) {
          statisticsDir.mkdir();
        }
        try {
          if (!statisticsFile.exists()) {
            statisticsFile.createNewFile();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        try {
          // Opened in append mode, so each write adds a line break, a separator line and then the
          // entry as one line of JSON; the file is a sequence of entries, not one JSON document.
          FileWriter fileWriter = new FileWriter(statisticsFile, true);
          BufferedWriter writer = new BufferedWriter(fileWriter);
          writer.newLine();
          writer.append("--- new entry ----");
          writer.newLine();
          writer.write(entry.toString());
          writer.flush();
          writer.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        // Runs even when writing failed, so the previous query's choices are dropped either way
        // and collection restarts for the current query.
        statistics.choices.clear();
        statistics.query = query;
      }
      // Added after any write, so this choice belongs to the current query; the last query's
      // choices reach the file only when a choice is made under a different query.
      statistics.choices.add(choice);
    }
  }

  public Context context;

  public class AccountViewHolder extends ResultViewHolder {

    public AccountView accountView;
    public Account account = null;

    public AccountViewHolder(View itemView) {
      super(itemView);

      accountView = itemView.findViewById(R.id.to_account_view);
    }

    @Override
    public void bind(SearchRecord searchRecord) {
      super.bind(searchRecord);
      account = null;

      // When no account matches, account stays null and accountView is not updated, so select only
      // logs statistics.
      account = sources.accounts.getAcctByAcctField(searchRecord.type);
      if (account != null) {
        accountView.setAccount(account);
      }
    }

    @Override
    public void select() {
      super.select();
      if (account != null) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("account", (Parcelable) account);
        context.startActivity(intent);
      }
    }
  }

  public class CardViewHolder extends ResultViewHolder {

    public CardView cardView;
    public Card card = null;

    public CardViewHolder(View itemView) {
      super(itemView);
      cardView = itemView.findViewById(R.id.card_view);
    }

    @Override
    public void bind(SearchRecord searchRecord) {
      super.bind(searchRecord);
      card = null;
      // There is no break, so when several cards have this PAN the last one wins.
      for (Card sCard : sources.cards) {
        if (sCard.getPan().equals(searchRecord.type)) {
          card = sCard;
        }
      }
      if (card != null) {
        cardView.setCard(card);
      }
    }

    @Override
    public void select() {
      super.select();
      if (card != null) {
        Intent intent = new Intent(context, CardActivity.class);
        intent.putExtra("card", card);
        context.startActivity(intent);
      }
    }
  }

  public class VendorViewHolder extends ResultViewHolder {

    public VendorView vendorView;
    public Vendor vendor = null;

    public VendorViewHolder(View itemView) {
      super(itemView);
      vendorView = itemView.findViewById(R.id.vendor_view);
    }

    @Override
    public void bind(SearchRecord searchRecord) {
      super.bind(searchRecord);
      vendor = null;
      // Looked up by the record's type; a miss leaves vendor null, and a tap then only logs
      // statistics.
      vendor = sources.vendors.getVendorByAcct(searchRecord.type);
      if (vendor != null) {
        vendorView.setVendor(vendor);
      }
    }

    @Override
    public void select() {
      super.select();
      if (vendor != null) {
        // The vendor is handed over through the PaymentFlow singleton rather than an Intent extra,
        // so it is selected before the fragment is reset or the activity starts.
        PaymentFlow.getInstance().selectVendor(vendor);
        // Inside a PaymentActivity, its showInitialFragment is called instead of starting another
        // PaymentActivity on top.
        if (context instanceof PaymentActivity) {
          ((PaymentActivity) context).showInitialFragment();
        } else {
          Intent intent = new Intent(context, PaymentActivity.class);
          context.startActivity(intent);
        }
      }
    }
  }

  public class PaymentTemplateViewHolder extends ResultViewHolder {

    public PaymentTemplateView paymentTemplateView;
    public PaymentData payment = null;

    public PaymentTemplateViewHolder(View itemView) {
      super(itemView);
      paymentTemplateView = itemView.findViewById(R.id.payment_template_view);
    }

    @Override
    public void bind(SearchRecord searchRecord) {
      super.bind(searchRecord);
      this.payment = null;
      for (PaymentData pd : sources.paymentTemplates) {
        // Ids are compared as strings, e.g. source id 42 matches type "42"; the last match wins.
        if (String.valueOf(pd.source.id).equals(searchRecord.type)) {
          this.payment = pd;
        }
      }
      if (payment != null) {
        paymentTemplateView.setPayment(payment);
      }
    }

    @Override
    public void select() {
      super.select();
      if (payment != null) {
        // Unlike the vendor path, this always starts a new PaymentActivity after loading the
        // template into PaymentFlow.
        PaymentFlow.getInstance().restore(payment);
        Intent intent = new Intent(context, PaymentActivity.class);
        context.startActivity(intent);
      }
    }
  }

  public class TransferViewHolder extends ResultViewHolder {

    public TransferView transferView;
    public Transfer transfer = null;

    public TransferViewHolder(View itemView) {
      super(itemView);
      transferView = itemView.findViewById(R.id.transfer_view);
    }

    @Override
    public void bind(SearchRecord searchRecord) {
      super.bind(searchRecord);
      transfer = null;
      for (Transfer sTransfer : sources.transfers) {
        // Matched by the transfer type's id; the view is then filled from that type, not from the
        // Transfer itself.
        if (sTransfer.type.id.equals(searchRecord.type)) {
          transfer = sTransfer;
        }
      }
      if (transfer != null) {
        transferView.setData(transfer.type);
      }
    }

    @Override
    public void select() {
      super.select();
      if (transfer != null) {
        Intent intent = new Intent(context, TransferActivity.class);
        // Keyed by the Transfer class name, the same key the transfer template holder uses, so
        // TransferActivity receives both the same way.
        intent.putExtra(Transfer.class.getName(), transfer);
        context.startActivity(intent);
      }
    }
  }

  public class TransferTemplateViewHolder extends ResultViewHolder {

    public TransferTemplateView transferTemplateView;
    public Transfer transferTemplate = null;

    public TransferTemplateViewHolder(View itemView) {
      super(itemView);
      transferTemplateView = itemView.findViewById(R.id.transfer_template_view);
    }

    @Override
    public void bind(SearchRecord searchRecord) {
      super.bind(searchRecord);
      transferTemplate = null;
      // Matched by the template's number, the id the index keeps for a transfer template.
      for (Transfer transfer : sources.transferTemplates) {
        if (String.valueOf(transfer.template.seqNo).equals(searchRecord.type)) {
          transferTemplate = transfer;
          // The view is set inside the loop on every match, so the last matching template is both
          // shown and kept; with no match the view keeps its earlier content.
          transferTemplateView.setTransfer(transfer);
        }
      }
    }

    @Override
    public void select() {
      super.select();
      if (transferTemplate != null) {
        Intent intent = new Intent(context, TransferActivity.class);
        intent.putExtra(Transfer.class.getName(), transferTemplate);
        context.startActivity(intent);
      }
    }
  }

  public class HistoryViewHolder extends ResultViewHolder {

    public HistoryItemView historyView;
    public HistoryItem historyItem = null;

    public HistoryViewHolder(View itemView) {
      super(itemView);
      historyView = itemView.findViewById(R.id.history_view);
    }

    @Override
    public void bind(SearchRecord searchRecord) {
      super.bind(searchRecord);
      historyItem = null;
      for (HistoryItem localItem : sources.history) {
        String id = "";
        // The id is operHistoryRow's front id if that row exists, else historyRow's trand id, else
        // it stays empty; an item with only historyRow uses getTrandId().
        if (localItem.operHistoryRow != null) {
          id = localItem.operHistoryRow.getFrontId();
        } else if (localItem.historyRow != null) {
          id = localItem.historyRow.getTrandId();
        }
        // As with templates, the view is updated on every match, and the last match is kept for
        // select.
        if (id.equals(searchRecord.type)) {
          historyItem = localItem;
          historyView.setHistoryItem(localItem);
        }
      }
    }

    @Override
    public void select() {
      super.select();
      if (historyItem != null) {
        Intent intent = new Intent(context, TransactionDetailsActivity.class);
        intent.putExtra("history_item", historyItem);
        context.startActivity(intent);
      }
    }
  }

  /**
   * Records shown in order; after this list changes, the adapter must be notified for RecyclerView
   * to redraw.
   */
  public List<SearchRecord> items = new ArrayList<>();
  public SearchSources sources;

  public SearchResultsAdapter(Context context, SearchSources sources, boolean searchMode) {
    this.context = context;
    this.sources = sources;
    this.searchMode = searchMode;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Codes map to holders: 8 account, 4 and 512 card, 2 and 256 vendor, 128 transfer template, 64
    // payment template, 32 history, 16 transfer.
    switch (viewType) {
      case 8:
        return new AccountViewHolder(LayoutInflater.from(context)
            .inflate(
                searchMode ? R.layout.item_search_account
                    : R.layout.list_item_account,
                parent, false));
      case 4:
      case 512:
        return new CardViewHolder(LayoutInflater.from(context)
            .inflate(
                searchMode ? R.layout.item_search_card
                    : R.layout.list_item_card,
                parent, false));
      case 2:
      case 256:
        return new VendorViewHolder(LayoutInflater.from(context)
            .inflate(
                searchMode ? R.layout.item_search_vendor
                    : R.layout.list_item_vendor,
                parent, false));
      case 128:
        return new TransferTemplateViewHolder(LayoutInflater.from(context).inflate(
            searchMode ? R.layout.item_search_transfer_template
                : R.layout.list_item_transfer_template_view,
            parent,
            false));
      case 64:
        return new PaymentTemplateViewHolder(LayoutInflater.from(context).inflate(
            searchMode ? R.layout.item_search_payment_template
                : R.layout.list_item_payment_template_view,
            parent,
            false));
      case 32:
        return new HistoryViewHolder(LayoutInflater.from(context).inflate(
            searchMode ? R.layout.item_search_history
                : R.layout.list_item_history_view, parent, false
        ));
      case 16:
        return new TransferViewHolder(LayoutInflater.from(context)
            .inflate(
                searchMode ? R.layout.item_search_transfer
                    : R.layout.list_item_transfer,
                parent, false));
    }
    // Any other code returns null, so every record id must be one of the codes above.
    return null;
  }

  @Override
  public int getItemViewType(int position) {
    // The id must be a decimal integer string, e.g. "512" gives view type 512 and a
    // CardViewHolder; a non-numeric id makes parseInt throw NumberFormatException.
    return Integer.parseInt(items.get(position).id);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Every holder created above extends ResultViewHolder, so the cast holds for any type that
    // onCreateViewHolder handles.
    ResultViewHolder viewHolder = (ResultViewHolder) holder;
    SearchRecord item = items.get(position);
    viewHolder.bind(item);
  }
}

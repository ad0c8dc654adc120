/*
 * Holds the data sets that the search result holders search when they resolve a record to an
 * account, card, transfer, vendor, template or history item.
 */
package app.search;

import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.AllVendorsResponse;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.data.Transfer;

import app.payment.model.PaymentData;

import java.util.List;

public class SearchSources {

  public AccountsResponse accounts;
  public List<Card> cards;
  public List<Transfer> transfers;
  public AllVendorsResponse vendors;
  /**
   * These are matched by template sequence number, while transfers are matched by type id.
   */
  public List<Transfer> transferTemplates;
  public List<PaymentData> paymentTemplates;
  public List<HistoryItem> history;

  /**
   * Stores the given references as they are, so later changes to these lists show up in the
   * adapter's lookups.
   */
  public SearchSources(AccountsResponse accounts, List<Card> cards, List<Transfer> transfers,
      AllVendorsResponse vendors, List<Transfer> transferTemplates,
      List<PaymentData> paymentTemplates, List<HistoryItem> history) {
    this.accounts = accounts;
    this.cards = cards;
    this.transfers = transfers;
    this.vendors = vendors;
    this.transferTemplates = transferTemplates;
    this.paymentTemplates = paymentTemplates;
    this.history = history;
  }
}

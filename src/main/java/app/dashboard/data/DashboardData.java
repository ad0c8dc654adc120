package app.dashboard.data;

import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.CardsResponse;
import com.cynevel.elvimex.ui.transfers.data.Transfer;

import app.payment.model.PaymentData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Everything the dashboard shows, loaded together by PaymentRepository.loadDashboard: the
 * accounts, the cards of each account (keyed by account number), the payment and transfer
 * templates, and the cards reply the dashboard was opened with.
 */
public class DashboardData {
    public AccountsResponse accounts;
    /**
     * Every list must be an ArrayList; the constructor's cast does not check this.
     */
    public Map<String, ArrayList<Card>> cardsByAccount;
    public List<PaymentData> payments;
    public CardsResponse cards;
    public List<Transfer> transfers;

    /**
     * The arguments are stored as given, and no list or map is copied.
     */
    public DashboardData(AccountsResponse accounts, Map<String, List<Card>> cardsByAccount, List<PaymentData> payments,
                         CardsResponse cards, List<Transfer> transfers) {
        this.accounts = accounts;
        // loadDashboard builds every list of this map as an ArrayList.
        this.cardsByAccount = (Map) cardsByAccount;
        this.payments = payments;
        this.cards = cards;
        this.transfers = transfers;
    }
}

/*
 * Holds a cards response, parsed from the Response element in XML or from JSON: cards,
 * card-to-account links and per-card messaging entries, and answers lookups over them. Card
 * lookups go through getAllCards, so a missing list acts as empty. Account queries join
 * CardAccount links to cards by PAN, and some also by member number. Valid cards are cached in
 * onlyValidCards on first request. Parceling writes accounts, then messaging, then cards, and the
 * private constructor reads them back in that same order.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class CardsResponse extends PBResponse {

    @ElementList(name = "List", required = false)
    @Path("Response")
    @SerializedName("List")
    public List<Card> cards;

    /**
     * Lazy cache filled by getValidCards; it has no XML or JSON mapping, so it is null after
     * parsing and after unparceling.
     */
    public List<Card> onlyValidCards;

    @ElementList(name = "Accts", required = false)
    @Path("Response")
    @SerializedName("Accts")
    public List<CardAccount> cardAccounts;

    @ElementList(name = "Messaging", required = false)
    @Path("Response")
    @SerializedName("Messaging")
    public List<Messaging> cardMessagings;

    public CardsResponse() {
    }

    /**
     * Reads the three lists in exactly the order writeToParcel writes them; changing one side
     * alone misaligns every later list.
     */
    private CardsResponse(Parcel in) {
        cardAccounts = in.createTypedArrayList(CardAccount.CREATOR);
        cardMessagings = in.createTypedArrayList(Messaging.CREATOR);
        cards = in.createTypedArrayList(Card.CREATOR);
    }

    /**
     * Returns the parsed list itself when present, so changes made through it are seen by every
     * other lookup; a null list yields a fresh empty list that is not stored.
     */
    public List<Card> getAllCards() {
        return cards == null ? new ArrayList<Card>() : cards;
    }

    /**
     * Returns the account of the first link whose PAN and member number match the card and whose
     * status equals 3; null when the card, the links or such a link are absent.
     */
    public String getPrimaryAccountForCard(Card card) {
        if (card != null && cardAccounts != null) {
            for (CardAccount account : cardAccounts) {
                if (account.getPan().equals(card.getPan()) &&
                        account.getMbr() == card.getMbr() &&
                        account.getAccountStatus() == 3) {
                    return account.getAccount();
                }
            }
        }
        return null;
    }

    public List<CardAccount> getCardAccounts() {
        return cardAccounts == null ? new ArrayList<CardAccount>() : cardAccounts;
    }

    /**
     * Only valid cards can match; for example, with pan "X" and mbr 1, an invalid card with that
     * PAN and mbr is skipped, and a later valid one, or null, is returned.
     */
    public Card findCard(String pan, int mbr) {
        if (pan == null) {
            return null;
        }

        List<Card> cardList = this.getAllCards();
        for (Card card : cardList) {
            if (card.isValid() && pan.equals(card.getPan()) && mbr == card.getMbr()) {
                return card;
            }
        }
        return null;
    }

    public int countActiveCards() {
        int result = 0;
        for (Card card : getAllCards()) {
            if (card.isValid()) {
                result++;
            }
        }

        return result;
    }

    /**
     * A card is kept when its type equals type and, if onlyActive is true, it is also valid; with
     * onlyActive false, validity is ignored. Always returns a new list.
     */
    public List<Card> cardsByType(int type, boolean onlyActive) {
        List<Card> cardsList = new ArrayList<Card>();
        for (Card card : getAllCards()) {
            if (card.getType() == type) {
                if (!onlyActive || card.isValid()) {
                    cardsList.add(card);
                }
            }
        }
        return cardsList;
    }

    /**
     * Matches on PAN alone, ignoring member number and validity, and returns the first card found;
     * null if cards is null or none match.
     */
    public Card getCardByPan(String cardPan) {
        if (cards != null) {
            for (Card card : cards) {
                if (card.getPan().equals(cardPan)) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * Collects the cards linked to the given account code. Each link is resolved with
     * getCardByPan, so it yields the first card with that PAN whatever its member number. The
     * HashSet drops duplicates according to Card's equals and hashCode, and the order of the
     * returned list is not defined.
     */
    public List<Card> getCardsForAccount(Account account, boolean onlyValid) {
        Set<Card> selectedCards = new HashSet<Card>();
        if (cardAccounts != null) {
            for (CardAccount cardAccount : cardAccounts) {
                if (account.getAcct().equals(cardAccount.getAccount())) {
                    Card card = getCardByPan(cardAccount.getPan());
                    if (card != null && (!onlyValid || card.isValid())) {
                        selectedCards.add(card);
                    }
                }
            }
        }
        return new ArrayList<Card>(selectedCards);
    }


    /**
     * Works like getCardsForAccount for several accounts at once: the account codes are gathered
     * first, then each link whose account is among them is resolved. An empty accounts list gives
     * an empty result.
     */
    public List<Card> getCardsForAccounts(List<Account> accounts, boolean onlyValid) {
        Set<Card> selectedCards = new HashSet<Card>();
        if (cardAccounts != null) {
            List<String> accountCodes = new ArrayList<>();
            for (Account account : accounts) {
                accountCodes.add(account.getAcct());
            }
            for (CardAccount cardAccount : cardAccounts) {
                if (accountCodes.contains(cardAccount.getAccount())) {
                    Card card = getCardByPan(cardAccount.getPan());
                    if (card != null && (!onlyValid || card.isValid())) {
                        selectedCards.add(card);
                    }
                }
            }
        }
        return new ArrayList<>(selectedCards);
    }

    /**
     * Returns a new set of account codes linked to this card by PAN and member number, with no
     * status check; empty when the card or the links are null.
     */
    public Set<String> getAccountsForCard(Card card) {
        Set<String> result = new HashSet<String>();
        if (card != null && cardAccounts != null) {
            for (CardAccount cardAccount : cardAccounts) {
                if (cardAccount.getPan().equals(card.getPan()) && cardAccount.getMbr() == card.getMbr()) {
                    result.add(cardAccount.getAccount());
                }
            }
        }
        return result;
    }

    public List<Messaging> getMessagingForPan(String pan, int mbr) {
        List<Messaging> paMessaging = new ArrayList<Messaging>();
        // mbr == -1 matches any member number
        if (cardMessagings != null) {
            for (Messaging messaging : cardMessagings) {
                if (messaging.getPan().equals(pan) && (mbr == -1 || messaging.getMbr() == mbr)) {
                    paMessaging.add(messaging);
                }
            }
        }
        return paMessaging;
    }

    /**
     * Filters valid cards once and keeps the result; later changes to cards or to card validity
     * are not reflected until onlyValidCards is reset to null.
     */
    public List<Card> getValidCards() {
        if (onlyValidCards == null) {
            onlyValidCards = new ArrayList<>();
            for (Card card : getAllCards()) {
                if (card.isValid()) {
                    onlyValidCards.add(card);
                }
            }
        }
        return onlyValidCards;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(cardAccounts);
        dest.writeTypedList(cardMessagings);
        // Uses getAllCards, so a null card list is written as empty and comes back as an empty,
        // non-null list.
        dest.writeTypedList(getAllCards());
    }

    public static final Creator<CardsResponse> CREATOR = new Creator<CardsResponse>() {
        @Override
        public CardsResponse createFromParcel(Parcel in) {
            return new CardsResponse(in);
        }

        @Override
        public CardsResponse[] newArray(int size) {
            return new CardsResponse[size];
        }
    };
}

/*
 * Parses an alias check reply holding cards, accounts and a MemberId under Response, and can be
 * passed as a Parcelable. Callers can merge further replies into one object with
 * addInfoFormResponse. They can also strip the entries the customer already owns with
 * removeCustomerCards and removeCustomerAccounts, which look each entry up in a CardsResponse or
 * an AccountsResponse.
 */
package com.cynevel.elvimex.api.model.fps;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.CardsResponse;
import com.cynevel.elvimex.api.model.PBResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class CheckAliasResponse extends PBResponse implements Parcelable {

    /**
     * Starts as an empty list so that addInfoFormResponse and the Parcel constructor can add to it
     * directly.
     */
    @SerializedName("Cards")
    @ElementList(name = "Cards", required = false)
    @Path("Response")
    public List<Card> cards = new ArrayList<>();

    @SerializedName("Accounts")
    @ElementList(name = "Accounts", required = false)
    @Path("Response")
    public List<Account> accounts = new ArrayList<>();

    @SerializedName("MemberId")
    @Element(name = "MemberId", required = false)
    @Path("Response")
    public String memberId;

    public CheckAliasResponse() {
    }

    /**
     * The lists already exist from their initializers, so readTypedList fills them; the read order
     * of memberId, cards, accounts must match writeToParcel.
     */
    private CheckAliasResponse(Parcel in) {
        memberId = in.readString();
        in.readTypedList(cards, Card.CREATOR);
        in.readTypedList(accounts, Account.CREATOR);
    }

    /**
     * Appends the other reply's cards and accounts to this one; its memberId is not copied, and
     * duplicates are kept.
     */
    public void addInfoFormResponse(CheckAliasResponse response){
        cards.addAll(response.getCards());
        accounts.addAll(response.getAccounts());
    }

    public static final Creator<CheckAliasResponse> CREATOR = new Creator<CheckAliasResponse>() {
        @Override
        public CheckAliasResponse createFromParcel(Parcel in) {
            return new CheckAliasResponse(in);
        }

        @Override
        public CheckAliasResponse[] newArray(int size) {
            return new CheckAliasResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public List<Card> getCards() {
        return cards;
    }

    public String getMemberId() {
        return memberId;
    }

    /**
     * Drops accounts that accountsResponse finds by their acct value; a null accountsResponse or
     * an empty list leaves accounts unchanged.
     */
    public void removeCustomerAccounts(AccountsResponse accountsResponse) {
        if (accounts != null && !accounts.isEmpty() && accountsResponse != null) {
            List<Account> customerAccounts = new ArrayList<>();
            for (Account account : accounts) {
                if (accountsResponse.getAcctByAcctField(account.getAcct()) != null) {
                    customerAccounts.add(account);
                }
            }

            // Matches are collected first and removed afterwards, because removing from the list
            // while the for-each loop iterates over it would throw
            // ConcurrentModificationException.
            accounts.removeAll(customerAccounts);
        }
    }

    /**
     * Follows the same collect-then-remove pattern for cards, matching on PAN through
     * cardsResponse.getCardByPan.
     */
    public void removeCustomerCards(CardsResponse cardsResponse) {
        if (cards != null && !cards.isEmpty() && cardsResponse != null) {
            List<Card> customerCards = new ArrayList<>();
            for (Card card : cards) {
                if (cardsResponse.getCardByPan(card.getPan()) != null) {
                    customerCards.add(card);
                }
            }

            cards.removeAll(customerCards);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(memberId);
        parcel.writeTypedList(cards);
        parcel.writeTypedList(accounts);
    }
}

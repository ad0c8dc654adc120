/*
 * Takes accounts, cards and an alias-check response. It calls removeCustomerAccounts and
 * removeCustomerCards on the alias response with the first two, then returns that same alias
 * response.
 */
package app.banking.ops;

import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.CardsResponse;
import com.cynevel.elvimex.api.model.fps.CheckAliasResponse;

import io.reactivex.functions.Function3;

public final class RemoveCustomerDataCombiner implements Function3
{
    public static final RemoveCustomerDataCombiner instance = new RemoveCustomerDataCombiner();

    private RemoveCustomerDataCombiner(){}

    @Override
    public final Object apply(Object accounts,Object cards,Object aliasesChecked)
    {
        AccountsResponse accountsResponse = (AccountsResponse) accounts;
        CardsResponse cardsResponse = (CardsResponse) cards;
        CheckAliasResponse filteredForSaleOnly = (CheckAliasResponse) aliasesChecked;
        // Arguments must arrive in accounts, cards, alias order; any other order fails the casts
        // with ClassCastException.
        filteredForSaleOnly.removeCustomerAccounts(accountsResponse);
        filteredForSaleOnly.removeCustomerCards(cardsResponse);
        return filteredForSaleOnly;
    }
}

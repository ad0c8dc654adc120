/*
 * Zips an accounts response with a list of deposits by passing both to
 * PaymentRepository.withDepositAccounts. It returns the same accounts response object it received.
 */
package app.banking.ops;

import com.cynevel.elvimex.api.model.AccountsResponse;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class MergeAccountsCombiner implements BiFunction
{
    public static final MergeAccountsCombiner instance = new MergeAccountsCombiner();

    private MergeAccountsCombiner(){}

    @Override
    public final Object apply(Object accounts,Object deposits) throws Exception
    {
        AccountsResponse response = (AccountsResponse) accounts;
        // The deposits argument must be a List; the accounts argument must be an AccountsResponse.
        PaymentRepository.withDepositAccounts(response,(List) deposits);
        return response;
    }
}

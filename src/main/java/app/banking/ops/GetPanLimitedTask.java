/*
 * Sends a limited get-PAN request built from a card id and a login type, and returns true whenever
 * the call completes without throwing.
 */
package app.banking.ops;

import com.cynevel.elvimex.api.RequestHelper;

import app.login.LoginCredentialsFragment.LoginType;

import java.util.concurrent.Callable;

public class GetPanLimitedTask implements Callable
{
    public final SessionManager service;
    public final String cardId;
    public final LoginType limit;

    public GetPanLimitedTask(SessionManager service,String cardId,LoginType limit)
    {
        this.service = service;
        this.cardId = cardId;
        this.limit = limit;
    }

    @Override
    public Object call() throws Exception
    {
        // The response is discarded, so a fault response still yields true; only an exception
        // reports failure.
        service.client.getResponse(RequestHelper.createGetPanRequestLimited(cardId,limit));
        return true;
    }
}

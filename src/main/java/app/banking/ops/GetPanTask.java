/*
 * Sends a get-PAN request built from card id, expiry and login type. On a successful response it
 * stores the request and response together as the app-wide account and returns true; otherwise it
 * returns false.
 */
package app.banking.ops;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.GetPanResponse;
import com.cynevel.elvimex.api.model.PBRequest;

import app.login.LoginCredentialsFragment.LoginType;
import app.elvimex.logon.PanRequestResult;

import java.util.concurrent.Callable;

public class GetPanTask implements Callable
{
    public final SessionManager service;
    public final String cardId;
    public final String expiry;
    public final LoginType options;

    public GetPanTask(SessionManager service, String cardId, String expiry, LoginType options)
    {
        this.service = service;
        this.cardId = cardId;
        this.expiry = expiry;
        this.options = options;
    }

    @Override
    public Object call() throws Exception
    {
        PBRequest request = RequestHelper.createGetPanRequest(cardId,expiry,options);
        // The cast expects the client to return a GetPanResponse for this request; any other type
        // throws ClassCastException.
        GetPanResponse response = (GetPanResponse) service.client.getResponse(request);
        if (response.isSuccess())
        {
            // App.account is replaced only on success, so a failed attempt leaves any earlier
            // value in place.
            App.account = new PanRequestResult(request,response);
            return true;
        }
        return false;
    }
}

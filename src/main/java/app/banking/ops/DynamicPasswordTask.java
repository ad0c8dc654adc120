/*
 * Builds a dynamic-password request from an auth address and a challenge, sends it through the
 * session manager's client and returns the response as received.
 */
package app.banking.ops;

import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.DynamicAuthAddress;
import com.cynevel.elvimex.api.model.PBRequest;

import java.util.concurrent.Callable;

public class DynamicPasswordTask implements Callable
{
    public final SessionManager service;
    public final DynamicAuthAddress authAddress;
    public final String challenge;

    public DynamicPasswordTask(SessionManager service,DynamicAuthAddress address,String providedChallenge)
    {
        this.service = service;
        this.authAddress = address;
        this.challenge = providedChallenge;
    }

    @Override
    public Object call() throws Exception
    {
        PBRequest request = RequestHelper.createDynamicPasswordRequest(authAddress,challenge);
        // Any exception from the client propagates out of call() untouched. No success check is
        // made on the response here.
        return service.client.generateDynamicPassword(request);
    }
}

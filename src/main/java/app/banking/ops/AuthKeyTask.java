/*
 * Fetches an auth key through the session manager's client. If the session is good and the key
 * parses as an integer, it stores the key as the app-wide device id and returns true. A bad
 * session or a non-numeric key posts "bad_session_event" on the default EventBus and returns
 * false.
 */
package app.banking.ops;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.AuthKeyResponse;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class AuthKeyTask implements Callable
{
    public final SessionManager service;
    public final String deviceId;

    public AuthKeyTask(SessionManager service, String deviceId)
    {
        this.service = service;
        this.deviceId = deviceId;
    }

    @Override
    public Object call() throws Exception
    {
        AuthKeyResponse response = service.client.getAuthKey(RequestHelper.createAuthRequest());
        if (!response.isBadSession())
        {
            String authKey = response.getAuthKey();
            try
            {
                // Parsing only checks that the key is numeric: the parsed value is discarded and
                // the string itself is kept. For example, "123" passes and "12a" fails.
                Integer.parseInt(authKey);
            }
            catch (NumberFormatException exception)
            {
                EventBus.getDefault().post("bad_session_event");
                exception.printStackTrace();
                return false;
            }
            App.deviceId = authKey;
            if (service.settings.getAskOldPassword() == 1) {
                // The session counter is set only when getAskOldPassword returns 1. It hashes the
                // deviceId passed in, not the key just received.
                App.sessionCounter = deviceId.hashCode(); }
            return true;
        } EventBus.getDefault().post("bad_session_event");
        return false;
    }
}

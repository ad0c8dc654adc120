/*
 * Builds a SetTmpAcctLimits request from the limits, the account and the current session key, with
 * no multiplier. It sends the request with runPBRequest and posts the request and response on the
 * default EventBus.
 */
package api.request;

import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.Limit;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.services.ElviMexService;

import app.failure.FailureEventConfig;
import app.elvimex.logon.RequestResponsePair;
import org.greenrobot.eventbus.EventBus;

public class SetTmpAccountLimitsTask implements FailureEventConfig.Task {

    public final ElviMexService service;
    public final Limit[] limits;
    public final Account account;

    public SetTmpAccountLimitsTask(ElviMexService service, Limit[] limits, Account account) {
        this.service = service;
        this.limits = limits;
        this.account = account;
    }

    @Override
    public void run() {
        // Nothing is caught here, so an exception from the builder or from pbClient escapes run
        // and no event is posted.
        PBRequest request = RequestHelper.createSetTmpAcctLimitsRequest(limits, account, service.pbSession.getSessionKey());
        EventBus.getDefault().post(new RequestResponsePair(request, service.pbClient.runPBRequest(request)));
    }
}

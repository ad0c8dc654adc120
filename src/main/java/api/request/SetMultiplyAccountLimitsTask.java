/*
 * Builds a SetMultiplyAcctLimits request from the limits, the account, the multiplier and the
 * current session key. It sends the request with runPBRequest and posts the request and response
 * on the default EventBus.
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

public class SetMultiplyAccountLimitsTask implements FailureEventConfig.Task {

    public final ElviMexService service;
    public final Limit[] limits;
    public final Account account;
    /**
     * Passed to RequestHelper as given; this class does no range check on it.
     */
    public final int multiplier;

    public SetMultiplyAccountLimitsTask(ElviMexService service, Limit[] limits, Account account, int multiplier) {
        this.service = service;
        this.limits = limits;
        this.account = account;
        this.multiplier = multiplier;
    }

    @Override
    public void run() {
        // The session key is read when run executes, so a task queued before the session changes
        // uses the newer key.
        PBRequest request = RequestHelper.createSetMultiplyAcctLimitsRequest(limits, account, multiplier, service.pbSession.getSessionKey());
        EventBus.getDefault().post(new RequestResponsePair(request, service.pbClient.runPBRequest(request)));
    }
}

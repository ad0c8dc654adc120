/*
 * Card counterpart of SetTmpAccountLimitsTask. It builds a SetTmpCardLimits request from the
 * limits, the card and the current session key, sends it with runPBRequest and posts the request
 * and response on the default EventBus.
 */
package api.request;

import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.Limit;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.services.ElviMexService;

import app.failure.FailureEventConfig;
import app.elvimex.logon.RequestResponsePair;
import org.greenrobot.eventbus.EventBus;

public class SetTmpCardLimitsTask implements FailureEventConfig.Task {

    public final ElviMexService service;
    public final Limit[] limits;
    public final Card card;

    public SetTmpCardLimitsTask(ElviMexService service, Limit[] limits, Card card) {
        this.service = service;
        this.limits = limits;
        this.card = card;
    }

    @Override
    public void run() {
        // The request is built inside run, so it uses the session key that is current when the
        // task executes.
        PBRequest request = RequestHelper.createSetTmpCardLimitsRequest(limits, card, service.pbSession.getSessionKey());
        EventBus.getDefault().post(new RequestResponsePair(request, service.pbClient.runPBRequest(request)));
    }
}

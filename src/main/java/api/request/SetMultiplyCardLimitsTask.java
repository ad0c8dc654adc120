/*
 * Card counterpart of SetMultiplyAccountLimitsTask. It builds a SetMultiplyCardLimits request from
 * the limits, the card, the multiplier and the current session key, sends it with runPBRequest and
 * posts the request and response on the default EventBus.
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

public class SetMultiplyCardLimitsTask implements FailureEventConfig.Task {

    public final ElviMexService service;
    /**
     * The array reference is stored as given, not copied, so changes to its elements before run
     * reach the request builder.
     */
    public final Limit[] limits;
    public final Card card;
    public final int multiplier;

    public SetMultiplyCardLimitsTask(ElviMexService service, Limit[] limits, Card card, int multiplier) {
        this.service = service;
        this.limits = limits;
        this.card = card;
        this.multiplier = multiplier;
    }

    @Override
    public void run() {
        PBRequest request = RequestHelper.createSetMultiplyCardLimitsRequest(limits, card, multiplier, service.pbSession.getSessionKey());
        EventBus.getDefault().post(new RequestResponsePair(request, service.pbClient.runPBRequest(request)));

    }
}

/*
 * Builds a CalcVCardCVV2 request for one card, sends it through the service's pbClient and posts
 * the request and its response together on the default EventBus.
 */
package api.request;

import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.services.ElviMexService;

import app.failure.FailureEventConfig;
import app.elvimex.logon.RequestResponsePair;
import org.greenrobot.eventbus.EventBus;

public class CalcCardCvv2Task implements FailureEventConfig.Task {

    public final ElviMexService service;
    public final Card card;


    public CalcCardCvv2Task(ElviMexService service, Card card) {
        this.service = service;
        this.card = card;
    }

    @Override
    public void run() {
        // The session key is read when run executes, not at construction, so the request carries
        // the key that is current when the task runs.
        PBRequest request = RequestHelper.createCalcVCardCVV2Request(card, service.pbSession.getSessionKey());
        EventBus.getDefault().post(new RequestResponsePair(request, service.pbClient.calcVCardCVV2(request)));
    }
}

/*
 * Sends a request that was built earlier, picking the pbClient call by the request's action name,
 * and posts the request and response on the default EventBus.
 */
package api.request;

import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.services.ElviMexService;

import app.failure.FailureEventConfig;
import app.elvimex.logon.RequestResponsePair;
import org.greenrobot.eventbus.EventBus;

public class PBRequestTask implements FailureEventConfig.Task {
    public final ElviMexService service;
    public final PBRequest request;

    public PBRequestTask(ElviMexService service, PBRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public void run() {
        // Only "CalcVCardCVV2Rq" goes to calcVCardCVV2; every other action, unknown ones included,
        // goes to runPBRequest. A null action throws NullPointerException from the string switch.
        switch (request.getAction()) {
            case "CalcVCardCVV2Rq":
                EventBus.getDefault().post(new RequestResponsePair(request, service.pbClient.calcVCardCVV2(request)));
                break;
            default:
                EventBus.getDefault().post(new RequestResponsePair(request, service.pbClient.runPBRequest(request)));
                break;
        }
    }
}

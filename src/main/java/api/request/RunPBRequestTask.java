/*
 * Sends a prebuilt PBRequest through runPBRequest whatever its action and posts the request and
 * response on the default EventBus; unlike PBRequestTask, it never routes to calcVCardCVV2.
 */
package api.request;

import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.services.ElviMexService;

import app.failure.FailureEventConfig;
import app.elvimex.logon.RequestResponsePair;
import org.greenrobot.eventbus.EventBus;

public class RunPBRequestTask implements FailureEventConfig.Task {
    public final ElviMexService service;
    public final PBRequest request;

    public RunPBRequestTask(ElviMexService service, PBRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new RequestResponsePair(request, service.pbClient.runPBRequest(request)));
    }
}

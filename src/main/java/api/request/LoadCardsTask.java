/*
 * Fetches the card list with the current session key and stores the response in the service's
 * ResponseCache, keyed by its request. It then posts the pair on the default EventBus and notifies
 * any observer registered under that request.
 */
package api.request;

import android.database.DataSetObservable;

import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.CardsResponse;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.services.ElviMexService;

import app.cache.ResponseCache;
import app.failure.FailureEventConfig;
import app.elvimex.logon.RequestResponsePair;
import org.greenrobot.eventbus.EventBus;

public class LoadCardsTask implements FailureEventConfig.Task {

    public final ElviMexService service;

    public LoadCardsTask(ElviMexService service) {
        this.service = service;
    }

    @Override
    public void run() {
        PBRequest request = RequestHelper.createCardsRequest(service.pbSession.getSessionKey());
        CardsResponse response = service.pbClient.getCards(request);
        ResponseCache cache = service.cache;
        // The response is cached before the event and the notification, so a listener that reads
        // the cache sees this response.
        cache.responses.put(request, response);
        EventBus.getDefault().post(new RequestResponsePair(request, response));
        DataSetObservable observable = cache.observers.get(request);
        // With no observer registered for this request, nothing is notified; the cache entry and
        // the event still happen.
        if (observable != null) {
            observable.notifyChanged();
        }
    }
}

/*
 * Pairs a request with the GetPanResponse it produced; the done flag is the only field that can
 * change after construction.
 */
package app.elvimex.logon;

import com.cynevel.elvimex.api.model.GetPanResponse;
import com.cynevel.elvimex.api.model.PBRequest;

public class PanRequestResult {

    public final PBRequest request;
    public final GetPanResponse panResponse;

    public PanRequestResult(PBRequest request, GetPanResponse panResponse) {
        this.request    = request;
        this.panResponse = panResponse;
    }

    public GetPanResponse getPanResponse() {
        return panResponse;
    }

    public boolean done = false;
}

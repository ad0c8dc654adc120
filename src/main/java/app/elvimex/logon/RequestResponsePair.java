/*
 * Holds a request and its response together in public mutable fields that the constructor fills.
 */
package app.elvimex.logon;

import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;

public class RequestResponsePair {
    public PBRequest request;
    public PBResponse response;
    public RequestResponsePair(PBRequest request, PBResponse response) {
        this.request = request;
        this.response = response;
    }
}

/*
 * Checked exception that carries a request and its response in public fields so a handler can
 * inspect both.
 */
package app.elvimex.errors;

import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;

public class ElviMexRequestException extends Exception {
    public PBRequest request;
    public PBResponse response;

    public ElviMexRequestException(PBRequest request, PBResponse response) {
        this.request = request;
        this.response = response;
    }
}

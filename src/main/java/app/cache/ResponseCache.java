/*
 * Holds responses keyed by their request in a concurrent map, next to a plain map of per-request
 * observables. clearCache empties only the responses, leaving the observables map untouched.
 */
package app.cache;

import android.database.DataSetObservable;

import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResponseCache {
    public ConcurrentHashMap<PBRequest, PBResponse> responses;
    public Map<PBRequest, DataSetObservable> observers;
    public ResponseCache(){
        this.responses = new ConcurrentHashMap<PBRequest, PBResponse>();
        this.observers = new HashMap<>();
    }

    public void clearCache(){
        responses.clear();
    }
}

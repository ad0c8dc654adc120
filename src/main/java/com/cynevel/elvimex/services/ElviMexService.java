/*
 * Bound service that runs logout in the background and wipes the logged-in state. It takes the
 * shared client, session and response cache from App statics when constructed, and runs tasks on a
 * cached thread pool tied to the default EventBus with ThrowableFailureEvent. Clients reach the
 * instance through LocalBinder.
 */
package com.cynevel.elvimex.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.banking.ops.PaymentRepository;
import app.cache.ResponseCache;
import app.failure.ErrorReportingRunnable;
import app.failure.FailureEventConfig;
import app.elvimex.logon.RequestResponsePair;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.PBClient;
import com.cynevel.elvimex.api.PBSession;
import com.cynevel.elvimex.api.RequestHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.util.ThrowableFailureEvent;

import org.greenrobot.eventbus.EventBus;

public class ElviMexService extends Service {
    public final IBinder binder = new LocalBinder();
    public FailureEventConfig taskRunner;
    public PBClient pbClient;
    public PBSession pbSession;
    public ResponseCache cache;

    public ElviMexService() {
        super();
        // App's static fields must already be set when the system creates this service, or these
        // references stay null.
        pbClient = App.pbClient;
        pbSession = App.pbSession;
        cache = App.responseCache;

        taskRunner = new FailureEventConfig(Executors.newCachedThreadPool(),
                EventBus.getDefault(), ThrowableFailureEvent.class, null, null);
    }

    public Future<?> logout() {
        // The key is read on the calling thread, so the request carries the session as it was when
        // logout was called.
        String sessionKey = pbSession.getSessionKey();
        FailureEventConfig runner = taskRunner;
        // Run the logout request on the runner's executor, reporting failures as events
        FutureTask<Void> sent = new FutureTask<>(new ErrorReportingRunnable(runner, new FailureEventConfig.Task() {
            @Override
            public void run() {
                pbClient.runPBRequest(RequestHelper.createLogoutRequest(sessionKey));
                // Reached only if runPBRequest returns normally; when the request throws, local
                // session state is left in place.
                clearSession();
            }
        }), null);
        runner.executor.execute(sent);
        // The returned Future completes with null once the task ends, so callers can wait for
        // logout to finish.
        return sent;
    }

    /**
     * Resets the logged-in state held here: session key, cookie, cached responses, the payment
     * repository singleton, the sticky request/response event, and the current profile and
     * account.
     */
    public void clearSession() {
        pbSession.clearSessionKey();
        pbClient.clearCookie();
        cache.responses.clear();
        PaymentRepository.instance = null;
        EventBus.getDefault().removeStickyEvent(RequestResponsePair.class);
        App.profile = null;
        App.account = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        /**
         * Binding returns this same service object, so a caller can use it directly only when
         * bound from the same process.
         */
        public ElviMexService getService() {
            return ElviMexService.this;
        }
    }
}

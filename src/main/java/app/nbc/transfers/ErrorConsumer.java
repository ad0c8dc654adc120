/*
 * Fails the wrapped SingleEmitter with whatever value reaches accept, casting it to Throwable, so
 * an RxJava error callback can end a Single.
 */
package app.nbc.transfers;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;


public final class ErrorConsumer implements Consumer {
    private final SingleEmitter subscriber;

    public ErrorConsumer(SingleEmitter observer) {
        this.subscriber = observer;
    }

    @Override
    public final void accept(Object obj) {
        this.subscriber.onError((Throwable) obj);
    }
}

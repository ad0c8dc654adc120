package app.nbc.transfers;

import j.c.q_2;
import j.c.x.c;
import j.c.y.e.d.b;

/**
 * Forwards an error from a subscription to the observer passed in, so the caller can handle load
 * failures in one place.
 */
public final class ErrorConsumer implements c {
    private final q_2 subscriber;

    public ErrorConsumer(q_2 observer) {
        this.subscriber = observer;
    }

    @Override
    public final void a(Object obj) {
        ((b.a) this.subscriber).a((Throwable) obj);
    }
}

package app.banking.ops;

import app.payment.model.PaymentData;

import j.c.q_2;
import j.c.s;
import j.c.y.e.d.b;

/**
 * Emits the single stored item to the subscriber.
 */
public final class SingleItemEmitter implements s
{
    private final PaymentData item;

    public SingleItemEmitter(PaymentData item)
    {
        this.item = item;
    }

    @Override
    public final void a(q_2 subscriber)
    {
        // Assumes the subscriber is a b.a; any other type throws ClassCastException.
        final b.a t = (b.a) subscriber;
        t.a(item);
    }
}

/*
 * Emits through onSuccess the PaymentData object given at construction, so each subscription to a
 * Single built from it receives that same object.
 */
package app.banking.ops;

import app.payment.model.PaymentData;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class SingleItemEmitter implements SingleOnSubscribe<PaymentData>
{
    private final PaymentData item;

    public SingleItemEmitter(PaymentData item)
    {
        this.item = item;
    }

    @Override
    public final void subscribe(SingleEmitter<PaymentData> subscriber)
    {
        final SingleEmitter t = (SingleEmitter) subscriber;
        t.onSuccess(item);
    }
}

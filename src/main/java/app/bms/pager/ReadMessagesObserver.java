/*
 * Handles the result of the request that marks a viewed message read. On success it sets the
 * message's status to 5 and clears the repository's message cache. On failure it shows an error
 * dialog, but only when the activity is a BMSActivity.
 */
package app.bms.pager;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.bms.BMSActivity;

import app.banking.ops.PaymentRepository;
import app.elvimex.errors.ElviMexRequestException;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class ReadMessagesObserver implements CompletableObserver {

    public final BmsFragment fragment;

    public ReadMessagesObserver(BmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable disposable) { }

    @Override
    public void onComplete() {
        // The object in the fragment now has status 5, so a later field load no longer meets the
        // status 1 check and sends no read request.
        fragment.message.setStatus(5);
        // Clearing the cache makes it hold no message list.
        PaymentRepository.getInstance().bmsMessageCache = null;
    }

    @Override
    public void onError(Throwable error) {
        if (fragment.getActivity() instanceof BMSActivity) {
            // The server's own message is used when the exception carries a response with a
            // message. Otherwise the message of the thrown error is used. Either way the dialog
            // reads as the error text followed by the reason in brackets.
            if (error instanceof ElviMexRequestException) {
                ElviMexRequestException e = (ElviMexRequestException) error;
                if (e.response != null && e.response.getMessage() != null) {
                    ((BMSActivity)fragment.getActivity()).showMessageDialog(App.instance.getResources().getString(R.string.bms_error_mark) + " (" + e.response.getMessage() + ")", null);
                    return;
                }
            }
            ((BMSActivity)fragment.getActivity()).showMessageDialog(App.instance.getResources().getString(R.string.bms_error_mark) + " (" + error.getMessage() + ")", null);
        }
    }
}

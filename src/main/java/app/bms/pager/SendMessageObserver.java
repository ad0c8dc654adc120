/*
 * Handles the reply to sending a message. A nonzero decline code is shown in an error dialog. Zero
 * clears the message cache, returns RESULT_OK with need_refresh set to true, and finishes the
 * activity.
 */
package app.bms.pager;

import android.app.Activity;
import android.content.Intent;

import com.cynevel.elvimex.api.model.BMSSendMessageResponse;
import com.cynevel.elvimex.ui.bms.BMSActivity;

import app.banking.ops.PaymentRepository;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.util.ThrowableFailureEvent;

import ru.centrinvest.mobilebanking.R;

public class SendMessageObserver implements SingleObserver {

    public final BmsFragment fragment;

    public SendMessageObserver(BmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        ((BMSActivity)fragment.getActivity()).showProgress();
    }

    @Override
    public void onSuccess(Object data) {
        BMSSendMessageResponse resp = (BMSSendMessageResponse) data;
        // For example, decline code 12 is put into the error text as "12", and the activity stays
        // open so the user can try again.
        if (resp.getDeclineCode() != 0) {
            ((BMSActivity)fragment.getActivity()).showMessageDialog(fragment.getString(R.string.bms_error_send, String.valueOf(resp.getDeclineCode())), null);
        } else {
            // Clears the message cache before the activity closes.
            PaymentRepository.getInstance().bmsMessageCache = null;
            Intent data2 = new Intent();
            // The need_refresh extra is set to true for the activity that receives this result.
            data2.putExtra("need_refresh", true);
            fragment.getActivity().setResult(Activity.RESULT_OK, data2);
            fragment.getActivity().finish();
        }
        ((BMSActivity)fragment.getActivity()).hideProgress();
    }

    /**
     * Errors only hide the progress and report the failure; the form and its values stay on
     * screen.
     */
    @Override
    public void onError(Throwable error) {
        ((BMSActivity)fragment.getActivity()).hideProgress();
        // Failures hide the progress and show the send error to the user.
        error.printStackTrace();
        ((BMSActivity)fragment.getActivity()).onEventMainThread(new ThrowableFailureEvent(error));
    }
}

/*
 * Handles the reply with a viewed message's field values. It stores them on the fragment and also
 * in static fields of BmsFieldAdapter, together with the message. It then refreshes the adapter
 * and shows the list with the spinner hidden.
 */
package app.bms.pager;

import android.view.View;

import com.cynevel.elvimex.api.model.BMSMessageFieldsResponse;
import com.cynevel.elvimex.ui.bms.BMSActivity;

import app.bms.pager.attachment.BmsFieldAdapter;

import io.reactivex.disposables.Disposable;

import io.reactivex.SingleObserver;

import org.greenrobot.eventbus.util.ThrowableFailureEvent;

public class MessageFieldsObserver implements SingleObserver {

    public final BmsFragment fragment;

    public MessageFieldsObserver(BmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Hides the list and shows the spinner while the values load.
        fragment.fieldList.setVisibility(View.INVISIBLE);
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(Object data) {
        BMSMessageFieldsResponse resp = (BMSMessageFieldsResponse) data;
        fragment.messageFields = resp.getMessageFields();
        // These are static, so every adapter instance sees them, including the one
        // FormFieldsObserver has just made.
        BmsFieldAdapter.formFields = fragment.messageFields;
        BmsFieldAdapter.currentMessage = fragment.message;
        // Refreshes the adapter so its rows show the stored values.
        fragment.fieldAdapter.notifyDataSetChanged();
        fragment.titleLayout.setVisibility(View.VISIBLE);
        fragment.fieldList.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onError(Throwable error) {
        // Failures leave the list invisible, hide the progress bar and show the error.
        error.printStackTrace();
        fragment.progressBar.setVisibility(View.INVISIBLE);
        ((BMSActivity)fragment.getActivity()).onEventMainThread(new ThrowableFailureEvent(error));
    }
}

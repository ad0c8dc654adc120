/*
 * Handles the reply with a form's fields. It puts a new field adapter in place, gives it one item
 * per field, and shows the title box. When a message is being viewed, it chains a request for that
 * message's field values, which goes to MessageFieldsObserver. For a message with status 1 it also
 * sends a read request, whose result goes to ReadMessagesObserver. When writing a new message, it
 * shows the list and the send button at once.
 */
package app.bms.pager;

import android.view.View;

import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.BMSFormField;
import com.cynevel.elvimex.api.model.BMSFormFieldsResponse;
import com.cynevel.elvimex.ui.bms.BMSActivity;

import app.banking.ops.PaymentRepository;
import app.bms.pager.attachment.BmsFieldAdapter;

import io.reactivex.disposables.Disposable;

import io.reactivex.SingleObserver;

import org.greenrobot.eventbus.util.ThrowableFailureEvent;

public class FormFieldsObserver implements SingleObserver {

    public final BmsFragment fragment;

    public FormFieldsObserver(BmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // The list stays invisible and the spinner is shown while the request runs.
        fragment.fieldList.setVisibility(View.INVISIBLE);
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(Object data) {
        BMSFormFieldsResponse resp = (BMSFormFieldsResponse) data;
        // A new adapter on each load means items from a form picked earlier are not carried over.
        fragment.fieldAdapter = new BmsFieldAdapter(fragment.getFragmentManager(), fragment.getContext());
        fragment.fieldList.setAdapter(fragment.fieldAdapter);
        fragment.formFields = resp.getFields();
        fragment.fieldAdapter.items.clear();
        for (BMSFormField field : fragment.formFields) {
            // FieldItem is an inner class, so it is created through the adapter instance.
            BmsFieldAdapter.FieldItem item = fragment.fieldAdapter.new FieldItem();
            item.formField = field;
            fragment.fieldAdapter.items.add(item);
        }
        fragment.fieldAdapter.notifyDataSetChanged();
        fragment.titleEdit.setVisibility(View.VISIBLE);
        fragment.titleLayout.setVisibility(View.VISIBLE);

        if (fragment.message != null) {
            // The read goes out once the fields have answered: each reply sets the unread count,
            // so the read's, which comes last, is the one that stands.
            PaymentRepository.getInstance().sendRequestForResponse(RequestHelper.createBMSMessageFieldsRequest(fragment.message.getId()))
                    .doAfterSuccess(fields -> {
                        // Так как сообщение стало прочитанным, нужно отметить это
                        if (fragment.message.getStatus() == 1) {
                            // Runs from doAfterSuccess, after MessageFieldsObserver has handled
                            // the field values. Only status 1 messages are sent. The reply goes to
                            // ReadMessagesObserver, which then sets status 5.
                            PaymentRepository.getInstance().sendRequestCompletable(RequestHelper.createBMSReadMessages(new int[]{fragment.message.getId()}))
                                    .subscribe(new ReadMessagesObserver(fragment));
                        }
                    })
                    .subscribe(new MessageFieldsObserver(fragment));
        } else {
            // No message is being viewed, so the spinner is hidden and the list and send button
            // are shown at once. When a message is viewed, MessageFieldsObserver does this step
            // instead.
            fragment.progressBar.setVisibility(View.INVISIBLE);
            fragment.fieldList.setVisibility(View.VISIBLE);
            fragment.sendButton.setVisibility(View.VISIBLE);
        }
        ((BMSActivity)fragment.getActivity()).hideProgress();
    }

    @Override
    public void onError(Throwable error) {
        ((BMSActivity)fragment.getActivity()).hideProgress();
        // Failures leave the list invisible; the progress bar is hidden and the error is shown.
        fragment.progressBar.setVisibility(View.INVISIBLE);
        ((BMSActivity)fragment.getActivity()).onEventMainThread(new ThrowableFailureEvent(error));
        error.printStackTrace();
    }
}

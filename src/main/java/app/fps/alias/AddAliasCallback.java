/*
 * Observes the result of one alias create or update request sent from AddAliasFragment and drives
 * that fragment's UI from it. On subscribe it swaps the content for the progress layout. On
 * success it opens the completion dialog, and on a request error it uses the fault code to choose
 * between the OTP dialog, a completion dialog and a decline screen. Both outcomes end by showing
 * the content again.
 */
package app.fps.alias;

import android.text.TextUtils;
import android.view.View;

import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;

import androidx.appcompat.app.AlertDialog;
import app.util2.AppUtils;

import app.elvimex.errors.ElviMexRequestException;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class AddAliasCallback implements SingleObserver {

    /**
     * Kept so that the same request can be handed to the OTP dialog and sent again after the code
     * is entered.
     */
    public final PBRequest request;
    /**
     * The fragment whose public views and static dialog helpers this observer uses; all UI changes
     * go through it.
     */
    public final AddAliasFragment owner;

    public AddAliasCallback(AddAliasFragment fragment, PBRequest request) {
        this.owner = fragment;
        this.request = request;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // The disposable is not stored, so this request runs on even if the fragment's view is
        // destroyed.
        owner.progressLayout.setVisibility(View.VISIBLE);
        owner.contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ElviMexRequestException) {
            ElviMexRequestException exception = (ElviMexRequestException) e;
            // Fault code 28 means the request needs an OTP step; the branches below only decide
            // whether to warn first.
            if (((ElviMexRequestException) e).response.getFaultCode() == 28) {
                // An "ExtOTP" key means the request already carried an OTP, so it was rejected;
                // the user sees an error and can continue to a fresh OTP dialog.
                if (exception.request.containsKey("ExtOTP")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
                    builder.setTitle(R.string.error);
                    builder.setMessage(R.string.fps_invalid_otp);
                    builder.setPositiveButton(R.string.fps_continue, (dialog, which) -> {
                        ElviMexRequestException exception1 = (ElviMexRequestException) e;
                        // The transaction id comes from the response details; if that is empty,
                        // the request's "HEADER__ThisTranId" header is used instead.
                        String tranId = exception1.response.getDetails().getTranId();
                        if (TextUtils.isEmpty(tranId)) {
                            tranId = exception1.request.get("HEADER__ThisTranId");
                        }
                        // Uses the stored request rather than exception.request, so any OTP fields
                        // the dialog adds start from this observer's copy.
                        AddAliasFragment.showOtpDialog(owner, request, tranId);
                    });
                    builder.setNegativeButton(android.R.string.cancel, DismissClickListener.INSTANCE);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // First OTP round: the dialog opens at once with the transaction id from the
                    // response details.
                    AddAliasFragment.showOtpDialog(owner, request, exception.response.getDetails().getTranId());
                }
            } else if (exception.response.getFaultCode() == 68) {
                // Fault code 68 still opens the completion dialog, but with isNotWaiting false, so
                // it targets REQUEST_FPS_COMPLETE_2 and closing it only pops the back stack.
                AddAliasFragment.showCompleteDialog(owner, exception.response, false);
            } else {
                owner.activity.showDeclineResponse(exception.response, exception.response.getFaultCode(), null);
            }
        } else {
            // Errors that are not request errors show no dialog; they are only reported.
            AppUtils.reportException(e);
        }
        // Runs after every error branch, so the form comes back even while a dialog is open over
        // it.
        owner.progressLayout.setVisibility(View.GONE);
        owner.contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(Object result) {
        PBResponse response = (PBResponse) result;

        // Success passes isNotWaiting true, so the dialog returns REQUEST_FPS_COMPLETE_1 and the
        // fragment clears the alias-info cache before going back.
        AddAliasFragment.showCompleteDialog(owner, response, true);

        owner.progressLayout.setVisibility(View.GONE);
        owner.contentContainer.setVisibility(View.VISIBLE);
    }
}

/*
 * Receives the result of an alias deletion. On success it shows a toast, clears the repository's
 * cached alias info and navigates back through the fragment's activity. On failure it shows the
 * server's decline for request errors and reports any other exception.
 */
package app.fps.alias;

import android.widget.Toast;

import com.cynevel.elvimex.api.model.PBResponse;

import app.util2.AppUtils;

import app.banking.ops.PaymentRepository;
import app.elvimex.errors.ElviMexRequestException;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class AliasDeleteCallback implements SingleObserver {

    public final AddAliasFragment fragment;

    public AliasDeleteCallback(AddAliasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onSuccess(Object object) {
        PBResponse response = (PBResponse) object;
        Toast.makeText(fragment.getContext(), R.string.fps_alias_deleted, Toast.LENGTH_SHORT).show();
        // Dropping the cache means later alias loads cannot reuse the alias info that still lists
        // the deleted alias.
        PaymentRepository.getInstance().aliasInfoCache = null;
        fragment.activity.onBackPressed();
    }

    @Override
    public void onError(Throwable t) {
        if (t instanceof ElviMexRequestException) {
            // The decline response and its fault code come from the exception, so the activity can
            // show the server's reason.
            fragment.activity.showDeclineResponse(((ElviMexRequestException) t).response, ((ElviMexRequestException) t).response.getFaultCode(), null);
        } else {
            AppUtils.reportException(t);
        }
    }
}

/*
 * Observer for the server check of the secret word started by SecretWordClickListener. When the
 * subscription starts it hides the button, shows progress and locks the field; on success it
 * either forwards the word to the fragment's listener or shows an error, and on both success and
 * error it restores the button, progress bar and field. It reaches every view through the click
 * listener's public fields.
 */
package h.b.a.fingerprint;

import android.view.View;
import android.widget.Toast;

import com.cynevel.elvimex.api.model.CheckSecretWordResponse;

import app.util2.AppUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class SecretWordCheckCallback implements SingleObserver {
    public final SecretWordClickListener clickListener;

    public SecretWordCheckCallback(SecretWordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // onSubscribe runs when the request is subscribed, so the form is locked before any result
        // can arrive.
        clickListener.confirmButton.setVisibility(View.GONE);
        clickListener.progressBar.setVisibility(View.VISIBLE);
        clickListener.secretWordEdit.setEnabled(false);
    }

    @Override
    public void onSuccess(Object o) {
        // The raw SingleObserver receives Object, which is cast to the expected response type
        // here.
        CheckSecretWordResponse response = (CheckSecretWordResponse) o;
        if (response.isSecretWordCorrect()) {
            if (clickListener.fragment.listener != null) {
                // The listener receives the plain text from the field, not the hash that was sent
                // for checking.
                clickListener.fragment.listener.onSecretWordEntered(clickListener.secretWordEdit.getText().toString());
            }
        } else {
            clickListener.inputLayout.setError(clickListener.inputLayout.getResources().getString(R.string.wrong_secret_word));
            // The annotation is hidden so the error has room, and the fragment's text watcher
            // shows it again on the next edit.
            clickListener.annotationView.setVisibility(View.GONE);
            clickListener.inputLayout.setErrorEnabled(true);
        }
        clickListener.confirmButton.setVisibility(View.VISIBLE);
        clickListener.progressBar.setVisibility(View.GONE);
        clickListener.secretWordEdit.setEnabled(true);
    }

    @Override
    public void onError(Throwable t) {
        AppUtils.reportException(t);
        // getActivity() is null once the fragment is detached, in which case the toast is skipped.
        if (clickListener.fragment.getActivity() != null) {
            Toast.makeText(clickListener.fragment.getActivity(), R.string.unable_to_check_secret_word, Toast.LENGTH_SHORT).show();
        }
        // The same restore as in onSuccess, so the user can retry after a failure.
        clickListener.confirmButton.setVisibility(View.VISIBLE);
        clickListener.progressBar.setVisibility(View.GONE);
        clickListener.secretWordEdit.setEnabled(true);
    }
}

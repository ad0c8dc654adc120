/*
 * Handles the outcome of deleting a transfer template. Success shows a short toast and finishes
 * the activity. Failure enables the menu item again and shows a long toast with the error text.
 */
package app.transfer.form;

import android.view.MenuItem;
import android.widget.Toast;

import app.elvimex.errors.ElviMexRequestException;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class DeleteTemplateCallback implements CompletableObserver {

    public final TransferFragment presenter;
    public final MenuItem menuItem;

    public DeleteTemplateCallback(final TransferFragment presenter, final MenuItem menuItem) {
        this.presenter = presenter;
        this.menuItem = menuItem;
    }

    @Override
    public void onSubscribe(final Disposable d) {
        // do nothing
    }

    @Override
    public void onComplete() {
        Toast.makeText(presenter.activity, presenter.getString(R.string.transfer_template_deleted), Toast.LENGTH_SHORT).show();
        presenter.activity.finish();
    }

    @Override
    public void onError(final Throwable e) {
        // Enabling the item again lets the user retry the delete after a failure.
        menuItem.setEnabled(true);
        final String message;
        // The server's message from an ElviMexRequestException is used when both the response and
        // its message are present. Any other error falls back to the Throwable's own message in
        // the same "error (message)" layout.
        if (e instanceof ElviMexRequestException && ((ElviMexRequestException) e).response != null && ((ElviMexRequestException) e).response.getMessage() != null) {
            message = presenter.getString(R.string.error) + " (" + ((ElviMexRequestException) e).response.getMessage() + ")";
        } else {
            message = presenter.getString(R.string.error) + " (" + e.getMessage() + ")";
        }
        Toast.makeText(presenter.activity, message, Toast.LENGTH_LONG).show();
    }
}

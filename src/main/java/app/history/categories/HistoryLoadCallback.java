/*
 * Receives the result of a history load for a HistoryActivity and passes it on to the fragment the
 * activity is currently showing. onSubscribe turns loading on. onSuccess stores the list on the
 * activity and shows content, while onError shows the error; both then turn loading off.
 */
package app.history.categories;

import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.ui.history.HistoryActivity;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class HistoryLoadCallback implements SingleObserver {
    public final HistoryActivity activity;

    public HistoryLoadCallback(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        ((HistoryOperationFragment) activity.getCurrentFragment()).showLoading(true);
    }

    @Override
    public void onSuccess(Object value) {
        // The list is stored on the activity before the fragment check, so it is kept even when no
        // matching fragment is attached. A null or empty list is reported as empty.
        List items = (List) value;
        this.activity.items = items;
        Fragment fragment = this.activity.getCurrentFragment();
        // isAdded keeps a fragment that was detached during the load from being updated.
        if (fragment instanceof HistoryOperationFragment && fragment.isAdded()) {
            HistoryOperationFragment operationFragment = (HistoryOperationFragment) fragment;
            operationFragment.showContent(items == null || items.isEmpty());
            operationFragment.showLoading(false);
        }
    }

    @Override
    public void onError(Throwable exception) {
        Fragment fragment = activity.getCurrentFragment();
        if (fragment instanceof HistoryOperationFragment && fragment.isAdded()) {
            HistoryOperationFragment operationFragment = (HistoryOperationFragment) fragment;
            operationFragment.showError(exception);
            operationFragment.showLoading(false);
        }
    }
}

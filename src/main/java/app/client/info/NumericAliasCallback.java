/*
 * Handles the result of a request that changes the numeric login. On success it marks the host
 * activity's result as OK with a need_refresh flag and stores the new login in the cached logon
 * response. It then clears saved mobile PIN and fingerprint data and redraws the user info. On
 * failure it reports the error only when the host is a MainActivity.
 */
package app.client.info;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.cache.PrefsStore;
import app.elvimex.errors.ElviMexRequestException;
import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.MainActivity;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class NumericAliasCallback implements CompletableObserver {
    public final ClientInfoFragment fragment;
    public final String login;

    public NumericAliasCallback(ClientInfoFragment fragment, String login) {
        this.fragment = fragment;
        this.login = login;
    }

    @Override
    public void onComplete() {
        Intent intent = new Intent();
        intent.putExtra("need_refresh", true);
        // The activity that started this screen receives RESULT_OK with need_refresh=true when
        // this screen finishes.
        fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        App.profile.logonResponse.setNumericLogin(login);
        // Both stored PIN and fingerprint data are wiped whenever the numeric login changes.
        PrefsStore.clearMobilePinData();
        PrefsStore.clearFingerprintData();
        fragment.populateUserInfo();
    }

    @Override
    public void onError(Throwable e) {
        FragmentActivity activity = fragment.getActivity();
        // A null or other activity fails instanceof, so a detached fragment shows no error and
        // leaves any progress dialog as is.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).dismissProgressDialog();
            if (e instanceof ElviMexRequestException) {
                ElviMexRequestException ex = (ElviMexRequestException) e;
                // The server's message is preferred; without a response or message, control falls
                // through to the exception's own message below.
                if (ex.response != null && ex.response.getMessage() != null) {
                    ((MainActivity) fragment.getActivity()).showMessageDialog(App.instance.getResources().getString(R.string.client_info_numeric_alias_error_update) + " (" + ex.response.getMessage() + ")", null);
                    return;
                }
            }
            ((MainActivity) fragment.getActivity()).showMessageDialog(App.instance.getResources().getString(R.string.client_info_numeric_alias_error_update) + " (" + e.getMessage() + ")", null);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }
}

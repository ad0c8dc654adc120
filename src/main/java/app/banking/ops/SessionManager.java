/*
 * Holds the app's client, session and config references in a lazily created shared instance, and
 * turns server responses into UI flows. handleFault routes each fault code of a failed response
 * either to an activity started for result or to a dialog built with this package's listener and
 * runnable classes. logonAsync builds or reuses a logon request, appends positional arguments,
 * runs it on the IO scheduler and hands a LogonOperationChecker to the observer on the main
 * thread. Two deferred Observables wrap cookie and session-key setup and report failure as false
 * rather than as an error.
 */
package app.banking.ops;

import android.app.AlertDialog;
import android.content.Intent;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.PBClient;
import com.cynevel.elvimex.api.PBSession;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.LogonResponse;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.config.ResponseName;
import com.cynevel.elvimex.common.StringSparseArray;
import com.cynevel.elvimex.ui.auth.DynamicAuthActivity;
import com.cynevel.elvimex.ui.auth.DynamicAuthCapActivity;
import com.cynevel.elvimex.ui.auth.DynamicConfirmationActivity;
import com.cynevel.elvimex.ui.login.LoginCaptchaActivity;
import com.cynevel.elvimex.ui.login.LoginResetPinActivity;

import app.cache.PrefsStore;
import app.config.filter.ConfigHelper;
import app.elvimex.logon.LogonOperationChecker;
import app.ui.base.BaseActivity;
import app.util2.AppUtils;

import androidx.appcompat.app.AlertDialog.Builder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import ru.centrinvest.mobilebanking.R;

public class SessionManager
{
    /**
     * These fields copy the App statics once, when the instance is created. Later changes to
     * App.pbClient, App.session or App.vendorCache are seen only after reset() and a new
     * getInstance().
     */
    public PBClient client = App.pbClient;
    public PBSession session = App.session;
    public ConfigHelper settings = App.vendorCache;

    /**
     * Created on the first getInstance() call and cleared by reset(). The next getInstance() then
     * builds a fresh object that rereads the App fields.
     */
    public static SessionManager instance;
    /**
     * fromCallable defers the work, so each subscription calls setCookieHeader again. Any
     * exception becomes a false value instead of an error signal.
     */
    public Observable<Boolean> cookieRequest = Observable.fromCallable(new Callable()
    {
        public Object call() throws Exception
        {
            try
            {
                client.setCookieHeader();
                return true;
            }
            catch (Exception pError)
            {
                return false;
            }
        }
    });
    /**
     * Stores a freshly fetched session key in the session. As with cookieRequest, failure yields
     * false. No scheduler is set here, so the call runs on the subscribing thread.
     */
    public Observable<Boolean> sessionKeyRequest = Observable.fromCallable(new Callable()
    {
        public Object call() throws Exception
        {
            try
            {
                session.setSessionKey(client.getSessionKey());
                return true;
            }
            catch (Exception pError)
            {
                return false;
            }
        }
    });

    public SessionManager(){}

    public static SessionManager getInstance()
    {
        if (instance == null) instance = new SessionManager();
        return instance;
    }
    /**
     * Only drops the shared reference; an existing object stays usable for anyone holding it.
     */
    public static void reset(){ instance = null; }
    // Returns true only for a successful response; faults are routed to the matching screen or dialog.
    public boolean handleFault(final BaseActivity activity, PBRequest request, PBResponse response)
    {
        // A null response counts as failure once the progress dialog is closed; no fault routing
        // happens.
        if (response == null) {
            activity.dismissProgressDialog();
            return false;
        }
        if (response.isSuccess()) {
            return true;
        }

        // Screens started below get the original request and response as extras. Request codes:
        // 101 dynamic auth, 104 confirmation, 102 cap, and 105 shared by reset-PIN and captcha, so
        // code 105 alone does not show which screen produced a result.
        int faultCode = response.getFaultCode();
        switch (faultCode)
        {
        // Fault code 0 on an unsuccessful response shows nothing and still returns false.
        case 0:
            break;
        case 18:
            Intent dynamicAuthIntent = new Intent(activity,DynamicAuthActivity.class);
            dynamicAuthIntent.putExtra("request",request);
            dynamicAuthIntent.putExtra("response",response);
            activity.startActivityForResult(dynamicAuthIntent,101);
            break;
        // Codes 14 and 12 share the confirmation screen.
        case 14:
        case 12:
            Intent dynamicConfirmationIntent = new Intent(activity,DynamicConfirmationActivity.class);
            dynamicConfirmationIntent.putExtra("request",request);
            dynamicConfirmationIntent.putExtra("response",response);
            activity.startActivityForResult(dynamicConfirmationIntent,104);
            break;
        // Codes 1021 and 1022 both go to the cap screen.
        case 1021:
        case 1022:
            Intent dynamicAuthCapActivity = new Intent(activity,DynamicAuthCapActivity.class);
            dynamicAuthCapActivity.putExtra("request",request);
            dynamicAuthCapActivity.putExtra("response",response);
            activity.startActivityForResult(dynamicAuthCapActivity,102);
            break;
        case 11:
            Intent loginResetPinActivity = new Intent(activity,LoginResetPinActivity.class);
            loginResetPinActivity.putExtra("request",request);
            loginResetPinActivity.putExtra("response",response);
            activity.startActivityForResult(loginResetPinActivity,105);
            break;
        case 5004:
            Intent loginCaptchaActivity = new Intent(activity,LoginCaptchaActivity.class);
            loginCaptchaActivity.putExtra("request",request);
            loginCaptchaActivity.putExtra("response",response);
            activity.startActivityForResult(loginCaptchaActivity,105);
            break;
        case 1035:
            // Sets the saved device_id preference to an empty string before showing the
            // not-registered error.
            PrefsStore.getPreferences().edit().putString("device_id","").apply();
            activity.showErrorDialog(0,activity.getString(R.string.fault_code_device_not_registered_text_massage),activity.getString(R.string.fault_code_device_not_registered_head_message),false);
            break;
        case 1025:
            // When LogonOperationChecker.enabled is set, 1025 uses the generic decline display.
            // Otherwise a yes/no dialog appears, and yes clears the session and logs out.
            if (LogonOperationChecker.enabled)
                activity.showDeclineResponse(response,faultCode,null);
            else {
                AlertDialog.Builder confirmationBuilder = new AlertDialog.Builder(activity,R.style.PB_AlertDialog_Base)
                .setTitle(activity.getResources().getString(R.string.login_unable_to_login_title))
                .setMessage(activity.getResources().getString(R.string.login_unable_to_login_text))
                .setNegativeButton(R.string.no,new CancelDismissListener(this))
                .setPositiveButton(R.string.yes,new ConfirmLoginClickListener(this,activity));
                // runOnUiThread runs the runnable at once on the UI thread, or posts it there from
                // any other thread. The builder is prepared here but only created when the
                // runnable runs.
                activity.runOnUiThread(new ShowBuilderDialogRunnable(this,confirmationBuilder)); }
            break;
        case 1032:
            Builder errorBuilder = new Builder(activity);
            // The title falls back to this built-in message when the config has no ResponseName
            // for the current locale string. For example, fault 1032 with no config entry uses
            // AppUtils.getResponseCodeMessage(activity, 1032).
            String defaultTitle = AppUtils.getResponseCodeMessage(activity,faultCode);
            // The lookup goes through PaymentRepository's settings, not this object's settings
            // field.
            ResponseName responseName = PaymentRepository.getInstance().settings.getResponseName(activity.getString(R.string.config_locale),faultCode);
            String localizedTitle = responseName != null ? responseName.getTitle() : defaultTitle;
            errorBuilder.setTitle(localizedTitle);

            // With a registration URL, the dialog offers a button that opens it plus a dismiss
            // button; without one, it shows only OK.
            if (App.vendorCache.getRegistrationUrl() != null) {
                errorBuilder.setNegativeButton(android.R.string.no,new NoDismissListener(this));
                errorBuilder.setPositiveButton(R.string.login_registration_dialog,new OpenUrlClickListener(this,activity)); }
            else errorBuilder.setPositiveButton(android.R.string.ok,new OkDismissListener(this));
            activity.runOnUiThread(new ShowAlertDialogRunnable(this,errorBuilder));
            break;
        // Same title lookup as 1032, but the dialog always has a single OK button.
        case 1033:
            Builder errorDialogBuilder = new Builder(activity);
            String defaultErrorTitle = AppUtils.getResponseCodeMessage(activity,faultCode);

            ResponseName responseNameMessage = PaymentRepository.getInstance().settings.getResponseName(activity.getString(R.string.config_locale),faultCode);
            String localizedErrorTitle = responseNameMessage != null ? responseNameMessage.getTitle() : defaultErrorTitle;
            errorDialogBuilder.setTitle(localizedErrorTitle);
            errorDialogBuilder.setPositiveButton(android.R.string.ok,new ErrorDismissListener(this));
            activity.runOnUiThread(new ShowErrorDialogRunnable(this,errorDialogBuilder));
            break;
        // Any code not listed above, for example 5000, goes to showDeclineResponse.
        default:
            activity.showDeclineResponse(response,faultCode,null);
        } return false;
    }
    public void logonAsync(Observer<LogonOperationChecker> logonChecker,final String deviceId,final StringSparseArray args,final PBRequest request)
    {
        Observable.fromCallable(new Callable()
        {
            @Override
            public Object call() throws Exception
            {
                // A supplied request is used as given and the arguments are appended to it. When
                // request is null, a new logon request is built from deviceId.
                PBRequest logon = request == null ? RequestHelper.createLogonRequest(deviceId) : request;
                if (args != null) {
                    for (int i = 0; i < args.size(); i++)
                    {
                        // Entry i becomes two parameters, Pos__i with the key and Value__i with
                        // the value. For example, two entries add Pos__0, Value__0, Pos__1 and
                        // Value__1. The cast expects String values.
                        logon.add(String.format("Pos__%d",i),args.keyAt(i));
                        logon.add(String.format("Value__%d",i),(String) args.valueAt(i));
                    }
                }
                // The cast expects a LogonResponse. Any exception here, a failed cast included,
                // reaches the observer's onError.
                LogonResponse logonResponse = (LogonResponse) client.getResponse(logon);
                LogonOperationChecker checker = new LogonOperationChecker(logon,logonResponse);
                // The checker is built from the exact request sent, including the appended
                // arguments.
                return checker;
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
                .subscribe(logonChecker);
    }
}

/*
 * Confirms removal of the limit being edited on the limit screen. For a limit that is already
 * saved, it rebuilds the limit list without that limit and sends the rest as a replacement set.
 * The card task or the account task is used depending on the screen, and it runs on the service's
 * executor while a progress dialog shows. For a new, unsaved limit there is nothing to send, so
 * the screen simply finishes with a result that asks for no refresh.
 */
package app.limits;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.Limit;
import com.cynevel.elvimex.services.ElviMexService;
import com.cynevel.elvimex.ui.limits.LimitActivity;

import app.failure.ErrorReportingRunnable;
import app.failure.FailureEventConfig;

import api.request.SetMultiplyAccountLimitsTask;
import api.request.SetMultiplyCardLimitsTask;

import java.util.ArrayList;

public class LimitRemoveListener implements DialogInterface.OnClickListener{
    public final LimitActivity limitActivity;
    public final Activity activity;

    public LimitRemoveListener(LimitActivity limitActivity, Activity activity){
        this.limitActivity = limitActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // if settings exists, remove them
        if (!limitActivity.isNewLimit){
            // Removal works by sending every other limit; matching is by id, so all entries
            // sharing the edited limit's id are dropped.
            ArrayList<Limit> restLimits = new ArrayList<>();
            for (Limit limit : limitActivity.limits) {
                if (limit.getId() != limitActivity.editedLimit.getId()) {
                    restLimits.add(limit);
                }
            }
            Limit[] requestLimits = new Limit[restLimits.size()];
            requestLimits = restLimits.toArray(requestLimits);
            boolean isCard = limitActivity.isCardLimit;
            limitActivity.showProgressDialog();
            ElviMexService service = limitActivity.getElviMexService();
            if (isCard) {
                Card card = limitActivity.card;
                FailureEventConfig eventConfig = service.taskRunner;
                SetMultiplyCardLimitsTask task =
                        new SetMultiplyCardLimitsTask(service, requestLimits, card, 1);
                // The task goes to the executor held by the service's event config, wrapped
                // together with that same config.
                eventConfig.executor.execute(new ErrorReportingRunnable(eventConfig, task));
            } else {
                Account account = limitActivity.account;
                FailureEventConfig eventConfig = service.taskRunner;
                SetMultiplyAccountLimitsTask task =
                        new SetMultiplyAccountLimitsTask(service, requestLimits, account, 1);
                eventConfig.executor.execute(new ErrorReportingRunnable(eventConfig, task));
            }
        } else {
            // if settings doesn't exists, just close activity
            Intent resultIntent;
            resultIntent = new Intent();
            // The result carries Refresh set to false, since no request was sent to change the
            // list.
            resultIntent.putExtra("Refresh", false);
            limitActivity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        }
    }
}

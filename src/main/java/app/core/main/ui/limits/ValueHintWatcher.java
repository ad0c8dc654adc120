package app.core.main.ui.limits;

import android.widget.TextView;

import com.cynevel.elvimex.ui.limits.LimitActivity;

import app.ui.widgets.HintResetWatcher;

/**
 * Watches the value input of the limit dialog: any edit puts the hint under it back to the primary
 * colour at 0.4 alpha, undoing the error styling a rejected value left.
 */
public class ValueHintWatcher extends HintResetWatcher {

    /**
     * hintView is the view restyled; activity goes unchanged to HintResetWatcher.
     */
    public ValueHintWatcher(LimitActivity activity, TextView hintView) {
        super(activity, hintView);
    }
}

package app.ui.widgets;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to onSingleClick only when the previous accepted click on this listener was
 * at least MIN_CLICK_INTERVAL ms ago, so a double tap does not submit twice.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 1000;

    public long lastClickTime;

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        // Time since boot, unaffected by changes to the wall clock.
        long now = SystemClock.elapsedRealtime();
        // Zero means no click accepted yet. Ignored clicks leave the timestamp alone, so of clicks
        // at 5000, 5600 and 6000 ms the first and last pass.
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }
}

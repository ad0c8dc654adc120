/*
 * When the field gains focus, sets the label back to the primary text colour at 40% opacity, the
 * reverse of the error style from ValidateLimitShowListener; losing focus changes nothing.
 */
package app.limits;

import android.view.View;
import android.widget.TextView;

import com.cynevel.elvimex.ui.limits.LimitActivity;

import ru.centrinvest.mobilebanking.R;

public class FieldFocusHighlightListener implements View.OnFocusChangeListener {
    public final LimitActivity activity;
    public final TextView view;

    public FieldFocusHighlightListener(LimitActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            view.setTextColor(activity.getResources().getColor(R.color.text_color_primary));
            view.setAlpha(0.4f);
        }
    }
}

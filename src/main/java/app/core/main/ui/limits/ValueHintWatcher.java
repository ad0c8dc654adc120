package app.core.main.ui.limits;

import android.text.Editable;
import android.widget.TextView;

import com.cynevel.elvimex.ui.limits.LimitActivity;

import app.ui.widgets.EmptyTextWatcher;

import ru.centrinvest.mobilebanking.R;

/**
 * Watches the value input of the limit dialog: any edit puts the hint under it back to the primary
 * colour at 0.4 alpha, undoing the error styling a rejected value left.
 */
public class ValueHintWatcher extends EmptyTextWatcher {
    public final LimitActivity activity;
    public final TextView hintView;

    public ValueHintWatcher(LimitActivity activity, TextView hintView) {
        this.activity = activity;
        this.hintView = hintView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        hintView.setTextColor(activity.getResources().getColor(R.color.text_color_primary));
        hintView.setAlpha(0.4f);
    }
}

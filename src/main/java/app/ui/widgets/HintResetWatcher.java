package app.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.widget.TextView;

import ru.centrinvest.mobilebanking.R;

/**
 * Base of the watchers that undo an input's error look: any edit puts the hint under the input
 * back to the primary colour at 0.4 alpha, undoing the error styling a rejected value left.
 */
public abstract class HintResetWatcher extends EmptyTextWatcher {
    public final Context context;
    public final TextView hintView;

    protected HintResetWatcher(Context context, TextView hintView) {
        this.context = context;
        this.hintView = hintView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including text set from code, so filling the input
        // programmatically also clears the error look.
        hintView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
        // Alpha applies to the whole hint view, not only to its text colour.
        hintView.setAlpha(0.4f);
    }
}

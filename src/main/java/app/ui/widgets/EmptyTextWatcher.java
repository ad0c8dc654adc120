package app.ui.widgets;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher whose methods do nothing, so subclasses override only the ones they need.
 */
public class EmptyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Subclasses calling super get no behaviour from here, so that call may be left out.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }
}

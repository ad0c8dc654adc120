/*
 * Shows the phone hint on an EditText 100 ms after it gains focus, through a posted HintRunnable,
 * and clears it when focus is lost.
 */
package com.cynevel.elvimex.ui.widgets;

import android.view.View;
import android.widget.EditText;

public class PhoneHintFocusListener implements View.OnFocusChangeListener {

    public final String hint;

    public PhoneHintFocusListener(PaymentAttributeView view, String hint) {
        this.hint = hint;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Must only be attached to EditText views; any other view throws ClassCastException.
        EditText editText = (EditText) v;
        if (hasFocus) {
            editText.postDelayed(new HintRunnable(this, editText), 100L);
        } else {
            editText.setHint("");
        }
    }
}

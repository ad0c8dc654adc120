/*
 * Deferred task that copies the listener's stored hint onto the given EditText when it runs on
 * that view's message queue.
 */
package com.cynevel.elvimex.ui.widgets;

import android.widget.EditText;

public class HintRunnable implements Runnable {

    public final PhoneHintFocusListener listener;
    public final EditText text;
    public HintRunnable(PhoneHintFocusListener listener, EditText text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void run() {
        text.setHint(listener.hint);
    }
}

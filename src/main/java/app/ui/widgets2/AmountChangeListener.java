/*
 * Implements the h.h.a.a callback by passing the first flag to AmountView.applyMaskFilled and the
 * first string to applyRawAmount on the stored view. The second string is not used.
 */
package app.ui.widgets2;

import com.cynevel.elvimex.ui.widgets.AmountView;

import h.h.a.a;

public class AmountChangeListener implements a.a_2 {
    public final AmountView amountView;

    public AmountChangeListener(AmountView amountView2) {
        this.amountView = amountView2;
    }

    @Override
    public void a(boolean z, String str, String str2) {
        AmountView.applyMaskFilled(this.amountView, z);
        AmountView.applyRawAmount(this.amountView, str);
    }
}

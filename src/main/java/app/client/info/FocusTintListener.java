/*
 * Gaining focus sets the hint label to the primary text color at 40% opacity; losing focus leaves
 * the label as it is.
 */
package app.client.info;

import android.view.View;
import android.widget.TextView;

import ru.centrinvest.mobilebanking.R;

public class FocusTintListener implements View.OnFocusChangeListener {
    public final ClientInfoFragment fragment;
    public final TextView hintView;

    public FocusTintListener(ClientInfoFragment fragment, TextView hintView) {
        this.fragment = fragment;
        this.hintView = hintView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            hintView.setTextColor(fragment.getResources().getColor(R.color.text_color_primary));
            hintView.setAlpha(0.4f);
        }
    }
}

package app.bms.pager.attachment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the value of the option picked in a single-choice row: the spinner lists the options' ids
 * in the order of defaultItems, so the picked position names the option whose val is sent.
 */
public class SpinnerFieldSelectedListener implements AdapterView.OnItemSelectedListener {

    public final BmsFieldAdapter.SpinnerFieldHolder holder;

    public SpinnerFieldSelectedListener(BmsFieldAdapter.SpinnerFieldHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // With no items or an out-of-range position the last value stays, but the row is still
        // validated.
        if (holder.defaultItems != null && position >= 0 && position < holder.defaultItems.size()) {
            holder.selectedValue = holder.defaultItems.get(position).getVal();
        }
        holder.validate();
    }

    /**
     * Nothing selected keeps the current value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

/*
 * A Spinner that replaces its dropdown with a single-choice dialog and shows one line of text: the
 * placeholder given to setOptions until a choice is made, then the chosen item. Clicking an item
 * only records its index. The dialog's OK button cancels the dialog, so both OK and a back-press
 * end in onCancel. onCancel updates the shown text and writes the chosen option's value into the
 * listener, which must be a BmsFieldAdapter.MultiChoiceFieldHolder.
 */
package com.cynevel.elvimex.ui.bms;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import app.bms.pager.attachment.BmsFieldAdapter;

import java.util.List;

public class BMSSingleSpinner extends Spinner implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    public List<String> items;
    /**
     * Index of the checked item; as an int field it starts at 0, so the first item is pre-checked
     * the first time the dialog opens.
     */
    public int selectedIndex;
    public SelectionCallback listener;

    public BMSSingleSpinner(Context context) {
        super(context);
    }

    public BMSSingleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BMSSingleSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setSingleChoiceItems(items.toArray(new CharSequence[items.size()]), selectedIndex, this);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(this);

        dialog.show();
        return true;
    }

    public void setOptions(List<String> items, String allText, SelectionCallback listener) {
        this.items = items;
        this.listener = listener;
        // The adapter holds only allText, so the spinner displays that text and the options are
        // reachable only through the dialog.
        ArrayAdapter<String> adapterSimple = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[]{allText});
        setAdapter(adapterSimple);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Builds the display text from the item at selectedIndex; an index outside the list yields
        // an empty string.
        StringBuffer spinnerBuffer = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            if (selectedIndex == i) {
                spinnerBuffer.append(items.get(i));
            }
        }
        String spinnerText = spinnerBuffer.toString();
        ArrayAdapter<String> adapterSimple = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[]{spinnerText});
        setAdapter(adapterSimple);
        // The listener is the form's single-choice field; it keeps the value of the chosen option
        BmsFieldAdapter.MultiChoiceFieldHolder field = (BmsFieldAdapter.MultiChoiceFieldHolder) listener;
        // Uses the same index into the holder's defaultItems, so that list must be in the same
        // order as items and cover that index.
        field.selectedValue = field.defaultItems.get(selectedIndex).getVal();
    }

    /**
     * Has no methods; onCancel casts it to the field holder to store the choice.
     */
    public interface SelectionCallback {
    }
}

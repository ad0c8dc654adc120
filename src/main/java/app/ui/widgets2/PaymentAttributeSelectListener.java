/*
 * On the positive button of a single-choice AlertDialog, copies the checked entry into a
 * PaymentAttributeView. The adapter's label for that position goes to valueText, and the value at
 * the same index in values goes into the view's edit text, after which the dialog closes.
 */
package app.ui.widgets2;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevel.elvimex.ui.widgets.PaymentAttributeView;

import androidx.appcompat.app.AlertDialog;

public class PaymentAttributeSelectListener implements DialogInterface.OnClickListener {
    public final PaymentAttributeView attributeView;
    public final String[] values;
    public final TextView valueText;

    public PaymentAttributeSelectListener(PaymentAttributeView paymentAttributeView, String[] strArr, TextView textView) {
        this.attributeView = paymentAttributeView;
        this.values = strArr;
        this.valueText = textView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ListView listView = ((AlertDialog) dialogInterface).getListView();
        // Other indices, such as taps on list items, do nothing, so a choice is applied only on
        // confirm. Labels and values are paired by position, so values needs an entry for every
        // list item.
        if (i == -1) {
            String obj = listView.getAdapter().getItem(listView.getCheckedItemPosition()).toString();
            String str = this.values[listView.getCheckedItemPosition()];
            this.valueText.setText(obj);
            this.attributeView.mEditText.setText(str);
            dialogInterface.dismiss();
        }
    }
}

/*
 * Debounced click handler that collects the form into the template and asks whether to save it as
 * a template. "Yes" calls onSaveTemplateConfirmed and "no" calls onExitConfirmed on the fragment.
 */
package app.transfer.form;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ui.widgets.DebouncedClickListener;

import ru.centrinvest.mobilebanking.R;

public class SaveTemplateClickListener extends DebouncedClickListener {

    public final TransferFragment presenter;

    public SaveTemplateClickListener(final TransferFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSingleClick(final View v) {
        // Collecting before the dialog is shown means both answer handlers see the form as it was
        // at the click.
        TransferFragment.collectTemplate(presenter);
        final AlertDialog.Builder builder = new AlertDialog.Builder(presenter.activity, R.style.PB_AlertDialog_Base)
                .setTitle(presenter.getString(R.string.transfer_save_template))
                .setNegativeButton(R.string.no, (dialog, which) -> presenter.onExitConfirmed(dialog, which))
                .setPositiveButton(R.string.yes, (dialog, which) -> presenter.onSaveTemplateConfirmed(dialog, which));
        builder.create().show();
    }
}

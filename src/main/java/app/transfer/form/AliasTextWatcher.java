/*
 * Watches the phone field and starts an alias lookup once the text is exactly 11 characters long.
 * If the vendor FPS config allows internal search, it hides the keyboard and checks the alias
 * through PaymentRepository, with CheckAliasCallback handling the result; otherwise it passes the
 * text to the fragment's searchFpsAlias.
 */
package app.transfer.form;

import android.text.TextUtils;

import com.cynevel.elvimex.App;

import app.util2.AppUtils;

import app.banking.ops.PaymentRepository;
import app.ui.widgets.EmptyTextWatcher;

public class AliasTextWatcher extends EmptyTextWatcher {

    public final TransferFragment presenter;

    public AliasTextWatcher(final TransferFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Runs on every edit that leaves exactly 11 characters, so deleting and retyping the last
        // character starts another lookup.
        if (!TextUtils.isEmpty(s) && s.length() == 11) {
            if (App.vendorCache.getFpsConfig().isInternalSearchAllowed()) {
                final String phone = s.toString();
                AppUtils.hideKeyboard(presenter.activity);
                PaymentRepository.getInstance().checkAlias(phone).subscribe(new CheckAliasCallback(presenter, phone));
            } else {
                presenter.searchFpsAlias(s.toString());
            }
        }
    }
}

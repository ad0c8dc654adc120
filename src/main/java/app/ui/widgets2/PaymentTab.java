/*
 * A text watcher that adds nothing to what EmptyTextWatcher provides.
 */
package app.ui.widgets2;

import app.ui.widgets.EmptyTextWatcher;

public class PaymentTab extends EmptyTextWatcher
{
}

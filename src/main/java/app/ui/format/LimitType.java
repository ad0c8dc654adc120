/*
 * Tells whether a limit belongs to a card or to an account.
 */
package app.ui.format;

public enum LimitType {
    Card,
    Account
}

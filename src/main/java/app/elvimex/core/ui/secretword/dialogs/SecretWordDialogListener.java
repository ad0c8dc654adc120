package app.elvimex.core.ui.secretword.dialogs;

/**
 * Told how the secret-word dialog ended: dismissed after the word was taken, or cancelled.
 */
public interface SecretWordDialogListener {
    /**
     * The word was taken and the dialog then closed.
     */
    void onDialogDismissed();

    /**
     * The dialog ended without a word being taken.
     */
    void onDialogCancelled();
}

/*
 * Single-choice item handler of the new-limit dialog that enables the fragment's stored positive
 * button once any item is checked.
 */
package app.limits;

import android.content.DialogInterface;

public class PermanentLimitEnableListener  implements DialogInterface.OnClickListener{
    public final CardLimitsFragment fragment;

    public PermanentLimitEnableListener(CardLimitsFragment fragment) {
        this.fragment = fragment;
    }
    public void onClick(final DialogInterface dialog, int which) {
        fragment.positiveButton.setEnabled(true);
    }
}

/*
 * Implements a dialog's multi-choice click callback, but the constructor keeps nothing and each
 * tap leaves all state unchanged.
 */
package app.card.info;

import android.content.DialogInterface;

import com.cynevel.elvimex.ui.cards.RegionLimitsActivity;

public class RegionLimitsChoiceListener implements DialogInterface.OnMultiChoiceClickListener {


    public RegionLimitsChoiceListener(RegionLimitsActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, final int which, boolean isChecked) {
    }
}

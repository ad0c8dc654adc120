/*
 * Commits the country checkboxes of a RegionLimitsActivity dialog when it is confirmed. It
 * compares the dialog's pending checks with the committed checkedCountries and copies over only
 * the entries that changed. It keeps regionLimitFilter.countryCodes in step by adding or removing
 * each changed country's numeric code, then refreshes the activity's text.
 */
package app.card.info;

import android.content.DialogInterface;

import com.cynevel.elvimex.ui.cards.RegionLimitsActivity;

public class RegionLimitsConfirmListener implements DialogInterface.OnClickListener {

    public final RegionLimitsActivity activity;

    public RegionLimitsConfirmListener(RegionLimitsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Проходим по списку отмеченных элементов и обновляем фильтр
        for (int i = 0; i < activity.dialogCheckedCountries.length; i++) {
            // Both arrays and countries must share indices and length; unchanged entries are
            // skipped, so their codes in the filter stay as they are.
            if (activity.dialogCheckedCountries[i] != activity.checkedCountries[i]) {
                activity.checkedCountries[i] = activity.dialogCheckedCountries[i];
                if (activity.checkedCountries[i]) {
                    if (!activity.regionLimitFilter.countryCodes.contains(activity.countries.get(i).getNumericCode()))
                        activity.regionLimitFilter.countryCodes.add(activity.countries.get(i).getNumericCode());
                } else {
                    // The Integer cast selects removal by value, not by index; a bare int would
                    // remove the element at that position.
                    if (activity.regionLimitFilter.countryCodes.contains(activity.countries.get(i).getNumericCode()))
                        activity.regionLimitFilter.countryCodes.remove((Integer) activity.countries.get(i).getNumericCode());
                }
            }
        }
        activity.updateCountriesText();
    }
}

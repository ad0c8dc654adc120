/*
 * Opens an external map app at a service point's coordinates when the directions button is tapped.
 * GeoMapFragment creates one listener per tapped marker, passing itself and the item. The click
 * builds a geo URI view intent and starts it through the fragment. If starting fails, it shows a
 * dialog whose positive button opens the device's application settings.
 */
package app.geo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.cynevel.elvimex.api.model.AbstractGeoItem;

import ru.centrinvest.mobilebanking.R;

public class DirectionsClickListener implements View.OnClickListener {
    public final GeoMapFragment fragment;
    public final AbstractGeoItem item;

    public DirectionsClickListener(final GeoMapFragment fragment, final AbstractGeoItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The centre and the query carry the same point, with the title in parentheses as the
        // label; for lat 47.2, lon 39.7 and title Office the URI is
        // geo:47.2,39.7?q=47.2,39.7(Office).
        intent.setData(Uri.parse(new StringBuilder("geo:").append(item.getLat())
                                                          .append(",")
                                                          .append(item.getLon()).append("?q=")
                                                          .append(item.getLat()).append(",")
                                                          .append(item.getLon()).append("(")
                                                          .append(item.getTitle()).append(")")
                                                          .toString()));
        try {
            fragment.startActivity(intent);
        } catch (Exception e) {
            AlertDialog.Builder b = new AlertDialog.Builder(fragment.getContext());
            b.setTitle(R.string.geo_alert_title)
             .setMessage(R.string.geo_alert_message)
             .setCancelable(true)
             .setPositiveButton(R.string.geo_alert_positive_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    fragment.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                }
            })
                    .setNegativeButton(R.string.geo_alert_negative_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            b.create().show();
        }
    }
}

/*
 * Receives the last known device location for GeoMapFragment and, once the map exists, centres the
 * camera there and loads nearby service points.
 */
package app.geo.ui;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

public class UserLocationListener implements OnSuccessListener {

    public final GeoMapFragment fragment;

    public UserLocationListener(GeoMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object o) {
        Location location = (Location) o;

        if (location != null) {
            LatLng coordinates;
            // A location restored from saved state wins over the new fix, which is used only when
            // none is set.
            if (fragment.userLocation == null) {
                fragment.userLocation = new LatLng(location.getLatitude(), location.getLongitude());
            }
            coordinates = fragment.userLocation;
            // Set before loading so the requests built in loadServicePoints start from this
            // location.
            fragment.requestBuilder.setLocation(coordinates);
            GoogleMap map = fragment.map;
            if (map != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(coordinates, fragment.zoom);
                map.moveCamera(cameraUpdate);
                fragment.loadServicePoints();
            }
        }
    }
}

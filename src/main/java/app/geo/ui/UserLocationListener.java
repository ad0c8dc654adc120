package app.geo.ui;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Receives the last known device location. Only the first fix is stored, so a restored location
 * wins over a new one. The map is recentred at the current zoom when the map exists. A null
 * location is ignored.
 */
public class UserLocationListener implements h.e.a.b.r.e {

    public final GeoMapFragment fragment;

    public UserLocationListener(GeoMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void b(Object o) {
        Location location = (Location) o;

        if (location != null) {
            LatLng coordinates;
            // An existing location, restored or from an earlier fix, is kept and only reused for
            // centring.
            if (fragment.userLocation == null) {
                fragment.userLocation = new LatLng(location.getLatitude(), location.getLongitude());
            }
            coordinates = fragment.userLocation;
            h.e.a.b.m.b map = fragment.map;
            if (map != null) {
                h.e.a.b.m.a cameraUpdate = h.e.a.b.e.n.t.b.a(coordinates, fragment.zoom);
                try {
                    map.a.a(cameraUpdate.a);
                } catch (RemoteException e) {
                    throw new h.e.a.b.m.j.c(e);
                }
            }
        }
    }
}

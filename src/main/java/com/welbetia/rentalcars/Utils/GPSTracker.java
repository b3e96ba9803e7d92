/*
 * init must run once before the getters, since attaching a base context a second time throws. It
 * checks GPS, then network, and keeps the first last-known location it finds.
 */
package com.welbetia.rentalcars.Utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

/**
 * Reads the device's last known location. It is created with new, so init gives it the context it
 * works in.
 */
public class GPSTracker extends Service {
    private boolean canGetLocation;
    private Location location;

    public void init(Context context) {
        attachBaseContext(context);
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // Set for any enabled provider even when that provider has no last-known location,
                // so canGetLocation can be true while the coordinates are 0.
                canGetLocation = true;
                try {
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                } catch (SecurityException e) {
                    // Without location permission, getLastKnownLocation throws SecurityException,
                    // which is logged here and leaves location null.
                    Log.d("CarRentProject", "GPSTracker: " + e.getMessage());
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // Returns 0 when there is no location, the same value as a real latitude of 0.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

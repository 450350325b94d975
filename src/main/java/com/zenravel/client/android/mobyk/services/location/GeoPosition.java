/*
 * Keeps the device's GPS position in one field: it is seeded from the last known fix when updates
 * start, and then replaced by each update sent to this object as the location listener.
 */
package com.zenravel.client.android.mobyk.services.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * Follows the device's position once the app is allowed to, keeping the last one known.
 */
public class GeoPosition implements LocationListener {

    private Location lastLocation;

    public void startUpdateLocalisation(Activity activity) {
        // Without fine-location permission the method returns without requesting anything, so it
        // has to be called again once permission is granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The last known fix may be null when the provider has none yet.
            lastLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Updates are asked for at most every 60000 ms and only after a move of at least 50
            // metres.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 50, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }
}

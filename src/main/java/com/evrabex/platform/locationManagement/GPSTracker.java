package com.evrabex.platform.locationManagement;

import android.content.Context;
import android.location.LocationManager;

/**
 * Tells whether the phone's location service is switched on (BLE scans need it).
 */
public class GPSTracker {

    private final LocationManager mLocationManager;

    public GPSTracker(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * @return true when the GPS or the network location provider is enabled
     */
    public boolean isLocationEnabled() {
        if (mLocationManager == null) {
            return false;
        }
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}

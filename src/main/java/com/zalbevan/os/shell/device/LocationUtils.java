package com.zalbevan.os.shell.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

final class LocationUtils {
    private LocationUtils() {
    }

    static final class LocationInfo {
        private final double latitude;
        private final double longitude;

        LocationInfo(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        double getLatitude() {
            return latitude;
        }

        double getLongitude() {
            return longitude;
        }
    }

    /**
     * The last known location of any provider, null without the permission or a fix.
     */
    static LocationInfo getLocationInfo(Context context) {
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return null;
            }
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new LocationInfo(location.getLatitude(), location.getLongitude());
                }
            }
        } catch (SecurityException e) {
            DebugLog.log("LocationUtils", "location: " + e);
        }
        return null;
    }
}

/*
 * Checks location permission, then uses the newest last known fix from the enabled providers, or
 * else asks the network or GPS provider for a single update on the main looper. Each location
 * found is sent as lat/lng text to NetController.requestLocationName. A denied permission, no
 * enabled provider, a provider disabled during the wait or a SecurityException each call
 * postFailure.
 */
package com.calvotro.myweather.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.calvotro.myweather.models.EventBusMessageLocatedInfo;
import com.calvotro.myweather.models.LocationInfo;
import com.calvotro.myweather.net.NetController;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Finds the device location and asks the server for the city there; NetController stores the
 * located city and posts EventBusMessageLocatedInfo. When no location can be had, an
 * EventBusMessageLocatedInfo with a null token is posted.
 */
public class LocationHelper {

    public static void getLocationInfo(FragmentActivity activity) {
        // A null activity returns without posting anything, so subscribers get no event in that
        // case.
        if (activity == null) {
            return;
        }
        // The application context is kept so that the listener and the request do not hold the
        // activity.
        final Context context = activity.getApplicationContext();
        // Either permission is enough; the method fails here only when both are denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            postFailure();
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            // Only enabled providers are checked, and the fix with the latest getTime wins; no age
            // limit is applied, so an old fix is still used.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                requestLocationName(context, last);
                return;
            }
            String provider = null;
            // The network provider is preferred over GPS when both are enabled.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
            if (provider == null) {
                postFailure();
                return;
            }
            // Delivers one fix and then stops; the main looper puts the callbacks on the main
            // thread whatever thread called this.
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    requestLocationName(context, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // A provider disabled during the wait reports failure.
                    postFailure();
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // The location calls throw SecurityException if permission is lost after the check;
            // this is reported like any other failure.
            postFailure();
        }
    }

    private static void requestLocationName(Context context, Location location) {
        Map<String, String> params = new HashMap<>();
        params.put("lat", String.valueOf(location.getLatitude()));
        params.put("lng", String.valueOf(location.getLongitude()));
        NetController.getInstance(context).requestLocationName(params);
    }

    private static void postFailure() {
        EventBus.getDefault().post(new EventBusMessageLocatedInfo(new LocationInfo()));
    }
}

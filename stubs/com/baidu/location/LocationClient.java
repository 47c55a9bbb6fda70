// Stand-in for Baidu's location SDK (com.baidu.location), a device location service that is not
// here: the client that locates the device, through Android's LocationManager. The caller must
// hold a location permission.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates once per start(): the newest last-known fix of the enabled providers, or else the first
 * fix a provider reports; every registered listener gets it on the main thread.
 */
public class LocationClient {

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationManager.removeUpdates(this);
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * A cached last-known fix is delivered however old it is, with no new measurement; Baidu's
     * client locates afresh and repeats at the scan span set through LocationClientOption.
     */
    public void start() {
        Location best = null;
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            final Location fix = best;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
            return;
        }
        // With no enabled provider, nothing is ever delivered, whereas Baidu's client calls back
        // with an error location type.
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
        }
    }

    public void stop() {
        locationManager.removeUpdates(updates);
    }

    private void deliver(Location location) {
        BDLocation bdLocation = new BDLocation(location);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}

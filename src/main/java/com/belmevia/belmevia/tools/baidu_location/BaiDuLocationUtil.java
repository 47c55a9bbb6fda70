/*
 * Starts one Baidu location request as soon as the helper is constructed, and stops the client
 * once the listener gets a fix. The constructor gives its LocationClient to the listener before
 * registering it, so the listener's base onReceiveLocation can stop that client.
 */
package com.belmevia.belmevia.tools.baidu_location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * Gets the device's position once through the Baidu location client. Making one starts locating
 * at once; the listener gets the fix, after which locating stops.
 */
public class BaiDuLocationUtil {

    private final LocationClient locationClient;

    public BaiDuLocationUtil(Context context, MyLocationListener listener) {
        locationClient = new LocationClient(context);
        // This is set before start(), so even a fix that arrives at once can stop the client.
        listener.locationClient = locationClient;
        locationClient.registerLocationListener(listener);
        locationClient.start();
    }

    /**
     * Receives the fix. Subclasses read the location and call super, which stops locating.
     */
    public static class MyLocationListener extends BDAbstractLocationListener {

        private LocationClient locationClient;

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (locationClient != null) {
                locationClient.stop();
            }
        }
    }
}

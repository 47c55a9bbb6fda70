// Stand-in for Baidu's location SDK (com.baidu.location), a device location service that is not
// here: one location fix, taken from Android's LocationManager.
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    private final double latitude;
    private final double longitude;

    BDLocation(Location location) {
        // Raw WGS84 degrees; Baidu's SDK returns GCJ-02 or BD-09.
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

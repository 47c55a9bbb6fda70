// Stand-in for Baidu's location SDK (com.baidu.location), a device location service that is not
// here: the listener a LocationClient hands its fixes to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    /** Called on the main thread with each fix. */
    public abstract void onReceiveLocation(BDLocation location);
}

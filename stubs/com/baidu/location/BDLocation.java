// Stand-in for Baidu's location SDK (a positioning device): a fix from Android's LocationManager.
package com.baidu.location;

import android.location.Location;

public class BDLocation extends Location {
    BDLocation(Location location) {
        super(location);
    }

    public float getRadius() {
        return getAccuracy();
    }
}

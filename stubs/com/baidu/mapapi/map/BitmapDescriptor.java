// Stand-in for Baidu's map SDK (a map renderer with its servers): a marker icon, kept as its view.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
    final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}

// Stand-in for Baidu's map SDK (a map renderer with its servers): a plain linear scale of 360/256 degrees a pixel at
// zoom 0, halving with each zoom step, around the target at the view's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = 360 / 256.0 / Math.pow(2, status.zoom);
        return new LatLng(status.target.latitude + (height / 2.0 - point.y) * scale,
                status.target.longitude + (point.x - width / 2.0) * scale);
    }
}

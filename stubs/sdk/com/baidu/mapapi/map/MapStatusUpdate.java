// Stand-in for the Baidu map SDK (served by no registry): called members only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A new centre and zoom for the map. */
public class MapStatusUpdate {
    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

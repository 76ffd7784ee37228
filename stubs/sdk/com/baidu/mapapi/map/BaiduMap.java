// Stand-in for the Baidu map SDK (served by no registry): called members only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The map shown by a MapView: its centre, zoom and markers. */
public class BaiduMap {
    private final MapView view;
    LatLng center;
    float zoom = 12;
    final List<MarkerOptions> markers = new ArrayList<>();

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        center = update.target;
        zoom = update.zoom;
        view.invalidate();
    }

    /**
     * Returns nothing and drops overlays that are not markers, where the Baidu SDK returns the
     * added Overlay.
     */
    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            markers.add((MarkerOptions) options);
        }
        view.invalidate();
    }

    /** The markers on the map (for tests). */
    public List<MarkerOptions> getMarkersForTest() {
        return markers;
    }

    public LatLng getCenterForTest() {
        return center;
    }
}

// Stand-in for Google Maps' CameraUpdate (maps are a service that is not rebuilt): a camera move, to a point and zoom or to fit a box.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    /**
     * Set for a move to a point and zoom, else null.
     */
    public final LatLng latLng;
    public final float zoom;
    /**
     * Set for a move that fits a box (with padding in pixels), else null.
     */
    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLng latLng, float zoom, LatLngBounds bounds, int padding) {
        this.latLng = latLng;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}

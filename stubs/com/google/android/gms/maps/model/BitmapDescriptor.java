// Stand-in for Google Maps' BitmapDescriptor (maps are a service that is not rebuilt): a marker icon, here the drawable resource it comes from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

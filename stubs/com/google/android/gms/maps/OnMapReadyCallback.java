// Stand-in for Google Maps' OnMapReadyCallback (maps are a service that is not rebuilt): receives the map from MapView.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

// Stand-in for Play services' LocationSettingsRequest (location is a service that is not rebuilt): the settings check asked of SettingsClient; the stand-in check only needs location to be on, so the requests are not kept.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}

// Stand-in for Play services' LocationSettingsResponse (location is a service that is not rebuilt): the result of a passed settings check.
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}

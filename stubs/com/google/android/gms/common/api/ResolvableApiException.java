// Stand-in for Play services' ResolvableApiException (location is a service that is not rebuilt): location is off; the resolution opens the device's location settings.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class ResolvableApiException extends Exception {

    public ResolvableApiException(String message) {
        super(message);
    }

    /**
     * The result comes back to the activity's onActivityResult with requestCode.
     */
    public void startResolutionForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}

// Stand-in for Google Analytics (play-services-analytics; analytics is a service that is not rebuilt): only getInstance, as GATracker calls it.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context applicationContext;

    private GoogleAnalytics(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * One instance per application.
     */
    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null || instance.applicationContext != context.getApplicationContext()) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }
}

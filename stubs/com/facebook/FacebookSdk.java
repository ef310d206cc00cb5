// Stand-in for the Facebook SDK's FacebookSdk (Facebook sign-in is a service that is not rebuilt): keeps the application context given to sdkInitialize at start-up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Null before sdkInitialize.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}

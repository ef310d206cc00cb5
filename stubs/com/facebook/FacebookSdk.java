// Stand-in for the Facebook SDK's FacebookSdk (Facebook sign-in is a service that is not rebuilt): keeps the application context given to sdkInitialize at start-up;
// like the real SDK, which initializes itself when the app starts, it falls back to the running application when nothing called sdkInitialize.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            try {
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return applicationContext;
    }
}

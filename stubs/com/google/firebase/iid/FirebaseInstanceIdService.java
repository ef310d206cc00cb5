// Stand-in for Firebase's FirebaseInstanceIdService (Firebase is a service that is not rebuilt): a Service whose onTokenRefresh subclasses override. The stand-in token never changes, so nothing calls it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Forwards screen views and named events to Firebase Analytics, as one of the trackers
 * TrackerManager calls through the TreeTracker interface. The Firebase instance is fetched once,
 * in the constructor, from the application context rather than the context passed in.
 */
package com.belvadex.library.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracker implements TrackerManager.TreeTracker {

    private FirebaseAnalytics firebaseAnalytics;

    public FirebaseTracker(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    @Override
    public void sendScreenName(@NonNull Activity activity, String screenName) {
        // The screen name is passed twice: once as the screen name and once as the screen class
        // override.
        firebaseAnalytics.setCurrentScreen(activity, screenName, screenName);
    }

    @Override
    public void sendEvent(@NonNull String event, Bundle params) {
        firebaseAnalytics.logEvent(event, params);
    }
}

/*
 * Writes each screen name and event to Timber at debug level; what then happens to the line
 * depends on the Timber trees that are planted.
 */
package com.belvadex.library.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import timber.log.Timber;

/**
 * Logs screens and events through Timber.
 */
public class TimberTracker implements TrackerManager.TreeTracker {

    @Override
    public void sendScreenName(@NonNull Activity activity, String screenName) {
        Timber.d("Screen: %s", screenName);
    }

    @Override
    public void sendEvent(@NonNull String event, Bundle params) {
        Timber.d("Event: %s %s", event, params);
    }
}

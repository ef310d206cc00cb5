/*
 * Sends screen views and events to Google Analytics as a TreeTracker. Screen views set the name on
 * the Tracker and then send a hit. Events use the event name as the action, with category, label
 * and value read from the optional bundle.
 */
package com.belvadex.library.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GATracker implements TrackerManager.TreeTracker {

    private GoogleAnalytics googleAnalytics;
    private Tracker tracker;

    public GATracker(Context context) {
        this.googleAnalytics = GoogleAnalytics.getInstance(context.getApplicationContext());
    }

    @Override
    public void sendScreenName(@NonNull Activity activity, String screenName) {
        // The name is stored on the tracker before the hit is built, so the screen view hit sent
        // on the next line carries it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void sendEvent(@NonNull String event, Bundle params) {
        // Optional "category", "label" and "value" extras are mapped onto the event's properties
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setAction(event);
        // With a null bundle the event carries only its action, for example "share" with no
        // category, label or value.
        if (params != null) {
            if (params.containsKey("category")) builder.setCategory(params.getString("category"));
            if (params.containsKey("label")) builder.setLabel(params.getString("label"));
            // Bundle.getLong returns 0 when "value" was stored under another type, such as an int,
            // so callers must put it as a long.
            if (params.containsKey("value")) builder.setValue(params.getLong("value"));
        }
        tracker.send(builder.build());
    }
}

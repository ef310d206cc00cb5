/*
 * Forwards analytics calls to Answers. Each screen name becomes a content view, and each event
 * becomes a custom event that carries the bundle's entries as attributes.
 */
package com.belvadex.library.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Sends screens as content views and events as custom events to Fabric Answers.
 */
public class AnswerTracker implements TrackerManager.TreeTracker {

    @Override
    public void sendScreenName(@NonNull Activity activity, String screenName) {
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screenName));
    }

    @Override
    public void sendEvent(@NonNull String event, Bundle params) {
        CustomEvent customEvent = new CustomEvent(event);
        if (params != null) {
            // Every value is turned into text with String.valueOf, so numbers, booleans and nulls
            // arrive as strings. A null bundle sends the event with no attributes.
            for (String key : params.keySet()) {
                customEvent.putCustomAttribute(key, String.valueOf(params.get(key)));
            }
        }
        Answers.getInstance().logCustom(customEvent);
    }
}

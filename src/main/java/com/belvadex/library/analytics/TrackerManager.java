/*
 * Fans analytics calls out to a process-wide list of trackers. add registers one, and each
 * sendScreenName or sendEvent call goes to every tracker in the order they were added.
 */
package com.belvadex.library.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards every screen name and event to all the added trackers.
 */
public class TrackerManager {

    public interface TreeTracker {
        void sendScreenName(@NonNull Activity activity, String screenName);

        void sendEvent(@NonNull String event, Bundle params);
    }

    /**
     * Shared by the whole process with no locking and never emptied. A tracker added twice
     * receives each call twice, and adding one while a loop below runs over the list throws
     * ConcurrentModificationException.
     */
    private static final List<TreeTracker> trackers = new ArrayList<>();

    public static void add(TreeTracker tracker) {
        trackers.add(tracker);
    }

    public static void sendScreenName(Activity activity, String screenName) {
        for (TreeTracker tracker : trackers) {
            tracker.sendScreenName(activity, screenName);
        }
    }

    public static void sendEvent(String event, Bundle params) {
        for (TreeTracker tracker : trackers) {
            tracker.sendEvent(event, params);
        }
    }
}

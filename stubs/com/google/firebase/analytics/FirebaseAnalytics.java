// Stand-in for Firebase Analytics (analytics is a service that is not rebuilt): the current screen and the logged events are kept in memory and written to logcat.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final Context applicationContext;

    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private String currentScreen;

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }

    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private FirebaseAnalytics(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * One instance per application (a new app start begins with no events).
     */
    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null || instance.applicationContext != context.getApplicationContext()) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
        Log.i(TAG, "Screen " + screenName + " (" + screenClassOverride + ")");
    }

    public void logEvent(String name, Bundle params) {
        Event event = new Event(name, params);
        events.add(event);
        Log.i(TAG, "Event " + event);
    }

    /**
     * What was reported so far (for whoever reads the reports).
     */
    public String getCurrentScreen() {
        return currentScreen;
    }

    public List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}

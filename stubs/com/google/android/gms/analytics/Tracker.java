// Stand-in for Google Analytics' Tracker (analytics is a service that is not rebuilt): sent hits are kept in memory and written to logcat.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private String screenName;

    /**
     * The screen name is added to every hit sent after this call.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&cd", screenName);
        hits.add(hit);
        Log.i(TAG, "Hit " + hit);
    }

    /**
     * The hits sent so far (for whoever reads the reports).
     */
    public List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}

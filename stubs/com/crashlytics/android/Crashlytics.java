// Stand-in for Crashlytics (crash reporting is a service that is not rebuilt): what is reported (log lines, exceptions, keys) is kept in memory by the kit of the current app start and written to logcat.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    /**
     * The kit the static calls report to: the last one built (each app start builds one).
     */
    private static Crashlytics instance = new Crashlytics();

    public final Answers answers = new Answers();

    private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    private final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<Throwable>());
    private final Map<String, String> keys = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private Crashlytics() {
    }

    public static class Builder {
        public Crashlytics build() {
            instance = new Crashlytics();
            return instance;
        }
    }

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void log(String message) {
        instance.logs.add(message);
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * Reports the line and also writes it to logcat with the priority and tag.
     */
    public static void log(int priority, String tag, String message) {
        instance.logs.add(tag + ": " + message);
        Log.println(priority, tag == null ? TAG : tag, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        instance.exceptions.add(throwable);
        Log.w(TAG, "Exception reported", throwable);
    }

    public static void setString(String key, String value) {
        instance.keys.put(key, value);
    }

    /**
     * What was reported to this kit so far (for whoever reads the reports).
     */
    public List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    public List<Throwable> getExceptions() {
        return new ArrayList<>(exceptions);
    }

    public Map<String, String> getKeys() {
        return new LinkedHashMap<>(keys);
    }
}

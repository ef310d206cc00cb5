// Stand-in for Fabric Answers (analytics is a service that is not rebuilt): it comes with the Crashlytics kit of the current app start; logged events are kept in memory and written to logcat.
package com.crashlytics.android.answers;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Answers {

    private static final String TAG = "Answers";

    private final List<AnswersEvent<?>> events = Collections.synchronizedList(new ArrayList<AnswersEvent<?>>());

    public static Answers getInstance() {
        return Crashlytics.getInstance().answers;
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    public void logContentView(ContentViewEvent event) {
        log(event);
    }

    private void log(AnswersEvent<?> event) {
        events.add(event);
        Log.i(TAG, event.toString());
    }

    /**
     * The events logged so far (for whoever reads the reports).
     */
    public List<AnswersEvent<?>> getEvents() {
        return new ArrayList<>(events);
    }
}

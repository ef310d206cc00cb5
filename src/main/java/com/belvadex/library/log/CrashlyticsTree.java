package com.belvadex.library.log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * Sends Timber logs to the Crashlytics log, and their throwables as non-fatal exceptions.
 */
public class CrashlyticsTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Crashlytics.log(priority, tag, message);
        if (t != null) {
            Crashlytics.logException(t);
        }
    }
}

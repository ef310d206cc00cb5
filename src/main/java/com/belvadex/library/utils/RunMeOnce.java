package com.belvadex.library.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Persistent one-shot flags: once setRunned is called for a key, isRunned returns true for it on
 * every later launch.
 */
public class RunMeOnce {

    private static final String PREFIX = "run_me_once_";

    public static boolean isRunned(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFIX + key, false);
    }

    public static void setRunned(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREFIX + key, true).apply();
    }
}

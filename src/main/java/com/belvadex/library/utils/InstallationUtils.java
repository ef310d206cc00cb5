package com.belvadex.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id generated on first use and kept on the device until the app data is cleared.
 */
public class InstallationUtils {

    private static final String PREFS = "installation";
    private static final String KEY_ID = "installation_id";

    private static String id;

    public static synchronized String id(Context context) {
        if (id == null) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).apply();
            }
        }
        return id;
    }
}

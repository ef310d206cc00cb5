package com.belvadex.library.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    /**
     * Opens this app's page in the Play Store (or in the browser when no store app is installed).
     * With closeApp true the calling activity's task is finished too, e.g. for an obsolete version.
     */
    public static void openPlayStore(Context context, boolean closeApp) {
        if (context == null) return;
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openLink(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
        if (closeApp && context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
    }

    /**
     * Opens the url with ACTION_VIEW. A null or empty url, or no app to handle it, does nothing.
     */
    public static void openLink(Context context, String url) {
        if (context == null || url == null || url.trim().isEmpty()) return;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no app can open the link
        }
    }
}

/*
 * Registers, once per application, an activity lifecycle callback. On each activity destruction,
 * it checks under the input method manager's own lock whether the current or next served view
 * lives in that activity, and if so calls the private finishInputLocked. The fields, method and
 * lock are all looked up by reflection beforehand. If any of them is missing, nothing is
 * registered.
 */
package com.belvadex.library.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Works around InputMethodManager keeping the last focused view (and so its destroyed Activity)
 * alive: when an activity is destroyed and the IMM still serves one of its views, the IMM input
 * connection is finished, which clears those references.
 */
public class IMMLeaks {

    public static void fixFocusedViewLeak(Application application) {
        // The fields used below are hidden API, blocked from Android 9 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return;

        final InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        final Field servedViewField;
        final Field nextServedViewField;
        final Method finishInputLockedMethod;
        final Object lock;
        // All reflection is resolved once here, so each later destruction only reads fields. If
        // any lookup fails on a device, the whole workaround becomes a no-op.
        try {
            servedViewField = InputMethodManager.class.getDeclaredField("mServedView");
            servedViewField.setAccessible(true);
            nextServedViewField = InputMethodManager.class.getDeclaredField("mNextServedView");
            nextServedViewField.setAccessible(true);
            finishInputLockedMethod = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
            finishInputLockedMethod.setAccessible(true);
            Field lockField = InputMethodManager.class.getDeclaredField("mH");
            lockField.setAccessible(true);
            // The IMM's handler object serves as the monitor, which is the lock the platform class
            // holds around these fields. This keeps the check and the finish consistent with its
            // own updates.
            lock = lockField.get(imm);
        } catch (Exception e) {
            return;
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {
                try {
                    synchronized (lock) {
                        // Both the current and the pending served view are checked, since either
                        // one may still point into the activity being destroyed.
                        if (belongsTo((View) servedViewField.get(imm), activity)
                                || belongsTo((View) nextServedViewField.get(imm), activity)) {
                            finishInputLockedMethod.invoke(imm);
                        }
                    }
                } catch (Exception e) {
                    // leave the IMM as it is
                }
            }
        });
    }

    /**
     * Walks the view's context chain through each ContextWrapper's base context. For example, a
     * view inflated with a theme wrapper around the activity first sees the wrapper, which does
     * not match, then its base, the activity, which does. The walk stops at the first context that
     * is not a wrapper.
     */
    private static boolean belongsTo(View view, Activity activity) {
        if (view == null) return false;
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context == activity) return true;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}

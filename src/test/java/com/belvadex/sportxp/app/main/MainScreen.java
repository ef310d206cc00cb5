package com.belvadex.sportxp.app.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.widget.AlertDialogFragment;

/**
 * What the tests of the main shell, the drawer, home and the social wall share: MainActivity as the
 * app starts it, and what a tap led to (the screen started, or the dialog shown).
 */
public final class MainScreen {

    private MainScreen() {
    }

    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    public static Fragment root(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the drawer's slide to its end (Robolectric draws no frames, so nothing else calls
     * computeScroll) and tells whether it is open.
     */
    public static boolean settleDrawer(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.navDrawerLayout);
        for (int i = 0; i < 50; i++) {
            drawer.computeScroll();
            idle(16);
        }
        return drawer.isDrawerOpen(GravityCompat.END);
    }

    /** The texts of the views with this id in the list's laid-out rows, top to bottom. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Waits for what the last tap led to: the class of the screen started (or VIEW and the uri) and
     * its String and int extras, or "dialog" and the message of the dialog shown, which is closed.
     */
    public static String outcome(MainActivity main) {
        Intent[] started = new Intent[1];
        AlertDialogFragment[] dialog = new AlertDialogFragment[1];
        Harness.waitUntil("a screen or a dialog", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        || (dialog[0] = Harness.shownDialog(main.getSupportFragmentManager())) != null);
        if (dialog[0] != null) {
            String message = ((TextView) dialog[0].getView().findViewById(R.id.dialogMessageText)).getText().toString();
            dialog[0].getView().findViewById(R.id.dialogNegativeButton).performClick();
            idle(10);
            if (Harness.shownDialog(main.getSupportFragmentManager()) != null) {
                throw new AssertionError("the dialog did not close");
            }
            return "dialog " + message;
        }
        Intent intent = started[0];
        StringBuilder s = new StringBuilder(intent.getComponent() != null
                ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                if (value instanceof String || value instanceof Integer) {
                    s.append(' ').append(key).append('=').append(value);
                }
            }
        }
        return s.toString();
    }
}

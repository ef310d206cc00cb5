package com.belvadex.sportxp.app.shared;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import org.robolectric.Robolectric;


import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.widget.AlertDialogFragment;

/** What the media, places, survey, instant-win and live-audience tests do on the screens as a user. */
public final class Ui {

    private Ui() {
    }

    /** An activity to start a screen from with the show(...) the app's screens use. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits for the app's alert dialog in the fragment manager (an activity's or a fragment's child one). */
    public static AlertDialogFragment dialog(FragmentManager fm) {
        AlertDialogFragment[] d = new AlertDialogFragment[1];
        Harness.waitUntil("a dialog", () -> (d[0] = (AlertDialogFragment) fm.findFragmentByTag("AlertDialogFragment")) != null
                && d[0].getView() != null);
        return d[0];
    }

    public static String message(AlertDialogFragment dialog) {
        return text(dialog.getView(), R.id.dialogMessageText);
    }

    public static void ok(AlertDialogFragment dialog) {
        click(dialog.getView().findViewById(R.id.dialogPositiveButton));
    }

    /**
     * A tap on a view whose listener ButterKnife debounces: after a tap its static flag takes no
     * tap (in any screen) until the main looper has run the re-enabling post, which is lost when a
     * test ends right after a tap; so the flag is set back first and the post is let run after.
     */
    public static void click(View view) {
        Harness.enableButterKnifeClicks();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the list shows the row at position, then returns its view. */
    public static View row(RecyclerView list, int position) {
        Harness.waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text a share chooser hands on. */
    public static String shared(Intent chooser) {
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}

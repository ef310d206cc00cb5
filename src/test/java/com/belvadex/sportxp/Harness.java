package com.belvadex.sportxp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import com.belvadex.library.atlas.AtlasRestApiClient;
import com.belvadex.library.atlas.model.User;
import com.belvadex.library.atlas.model.response.SignInResponse;
import com.belvadex.library.atlas.response.AtlasAPIResponse;
import com.belvadex.library.utils.CurrentUser;
import com.belvadex.sportxp.app.SXApplication;
import com.belvadex.sportxp.app.widget.AlertDialogFragment;

import retrofit2.Response;
import org.robolectric.RuntimeEnvironment;

import localapi.LocalApiServer;

/**
 * What the tests and the start share: the local API server the app talks to, and waiting for the
 * app's asynchronous work (HTTP calls, posted runnables) on the main looper.
 */
public final class Harness {

    private static LocalApiServer server;

    private Harness() {
    }

    /**
     * Starts the local API server once and points the app's base URL setting at it. Call it from
     * {@code @BeforeClass}, which runs before the application (and so the API client) is created.
     */
    public static synchronized LocalApiServer server() {
        if (server == null) {
            try {
                server = LocalApiServer.start(Integer.getInteger("sportxp.api.port", 0));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        // Set on each call: a test class in another sandbox (e.g. native graphics) has its own server.
        System.setProperty("sportxp.api.url", server.baseUrl());
        enableButterKnifeClicks();
        return server;
    }

    /**
     * Runs the main looper, its clock moving along with real time, until the condition holds;
     * fails after ten seconds.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStartedActivity() {
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity of the intent the way the system does, up to resumed and visible. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs a seeded user (password forza1234) in through the app's client and makes them the
     * current user, as the sign-in screen does.
     */
    public static User signIn(String email) {
        User[] user = new User[1];
        boolean[] done = {false};
        SXApplication.getSportClient().signin(email, "forza1234", new AtlasRestApiClient.AtlasApiCallback<SignInResponse>() {
            @Override
            public void onResult(SignInResponse result, Throwable error, Response<AtlasAPIResponse<SignInResponse>> response) {
                user[0] = result == null ? null : result.user;
                done[0] = true;
            }
        });
        waitUntil("sign-in", () -> done[0]);
        if (user[0] == null) {
            throw new AssertionError("sign-in of " + email + " failed");
        }
        CurrentUser.setUser(user[0]);
        return user[0];
    }

    /**
     * ButterKnife ignores clicks until a runnable it posted on the last clicked view runs; a test
     * that ended before that would leave every later test's clicks ignored.
     */
    public static void enableButterKnifeClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The visible TextView under view showing exactly this text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row (a RecyclerView's child) that shows this text. */
    public static View row(View root, String text) {
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Waits for the app's AlertDialogFragment, on the activity or inside one of its fragments, to be on screen. */
    public static AlertDialogFragment dialog(FragmentActivity activity) {
        AlertDialogFragment[] dialog = new AlertDialogFragment[1];
        waitUntil("a dialog", () -> (dialog[0] = shownDialog(activity.getSupportFragmentManager())) != null);
        return dialog[0];
    }

    /** The app's AlertDialogFragment whose window is attached (its buttons take a click), or null. */
    public static AlertDialogFragment shownDialog(FragmentManager fm) {
        Fragment shown = fm.findFragmentByTag(AlertDialogFragment.class.getSimpleName());
        if (shown instanceof AlertDialogFragment && shown.getView() != null && shown.getView().isAttachedToWindow()) {
            return (AlertDialogFragment) shown;
        }
        for (Fragment fragment : fm.getFragments()) {
            AlertDialogFragment inner = fragment.isAdded() ? shownDialog(fragment.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}

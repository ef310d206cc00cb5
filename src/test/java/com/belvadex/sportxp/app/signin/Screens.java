package com.belvadex.sportxp.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import org.robolectric.Robolectric;

import com.belvadex.library.atlas.AtlasRestApiClient;
import com.belvadex.library.atlas.model.User;
import com.belvadex.library.atlas.model.response.SignupResponse;
import com.belvadex.library.atlas.response.AtlasAPIResponse;
import com.belvadex.library.utils.CurrentUser;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.SXApplication;
import com.belvadex.sportxp.app.widget.AlertDialogFragment;
import com.belvadex.sportxp.model.Combo;

import retrofit2.Response;

/** What the start and account tests share: clicks, typing, the app's dialogs, a fresh account. */
public final class Screens {

    private Screens() {
    }

    /** Clicks as a user does, then lets the main looper run (ButterKnife re-enables clicks there). */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        Harness.waitUntil("the view on screen", view::isAttachedToWindow);
        assertTrue(activity.getResources().getResourceEntryName(id) + " is not shown", view.isShown());
        Harness.enableButterKnifeClicks();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The sign-in screen as show() opens it. */
    public static SignInActivity signIn(boolean startMain) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SignInActivity.Companion.show(caller, null, startMain);
        return Harness.launch(Harness.nextStartedActivity());
    }

    /** Waits for the next started activity and checks it is of the given class. */
    public static Intent started(Class<?> type) {
        Intent next = Harness.nextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    public static String message(AlertDialogFragment dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.dialogMessageText)).getText().toString();
    }

    /** Presses the dialog's positive button. */
    public static void ok(AlertDialogFragment dialog) {
        Harness.enableButterKnifeClicks();
        dialog.getView().findViewById(R.id.dialogPositiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs up a new account (birthday 1990-05-01) through the app's client and makes it the current user. */
    public static User newUser(String firstName) {
        User[] user = new User[1];
        String email = firstName.toLowerCase() + "." + System.nanoTime() + "@example.com";
        SXApplication.getSportClient().signup(firstName, "Test", "1990-05-01", email, "segreta1", true, false, false, false, false, false, null,
                new AtlasRestApiClient.AtlasApiCallback<SignupResponse>() {
                    @Override
                    public void onResult(SignupResponse result, Throwable error, Response<AtlasAPIResponse<SignupResponse>> response) {
                        user[0] = result.user;
                    }
                });
        Harness.waitUntil("sign-up", () -> user[0] != null);
        CurrentUser.setUser(user[0]);
        return user[0];
    }

    /** The push state the server holds for this device (auth/combo). */
    public static boolean pushActiveOnServer() {
        boolean[] done = {false};
        SXApplication.getSportClient().combo(new AtlasRestApiClient.AtlasApiCallback<Combo>() {
            @Override
            public void onResult(Combo result, Throwable error, Response<AtlasAPIResponse<Combo>> response) {
                done[0] = true;
            }
        });
        Harness.waitUntil("auth/combo", () -> done[0]);
        return SXApplication.getSportClient().isPushActive();
    }
}

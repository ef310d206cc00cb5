/*
 * Checks that showing a fragment or an activity sets FirebaseAnalytics' current screen to the
 * class's simple name and logs an event for it, that Answers gets a matching content view, and
 * that a gallery screen's event carries the gallery label. Each test drives the screens under
 * Robolectric, then reads back what the trackers recorded. Only the last event is inspected, so
 * events left by earlier screens do not matter.
 */
package com.belvadex.library.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belvadex.library.utils.InstallationUtils;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.app.signin.Screens;
import com.belvadex.sportxp.app.shared.PhotoGalleryActivity;
import com.belvadex.sportxp.app.signin.recoverypassword.RecoveryPasswordActivity;
import com.belvadex.sportxp.model.Gallery;
import com.google.gson.Gson;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.AnswersEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

@RunWith(RobolectricTestRunner.class)
public class ScreenTrackingTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Test
    public void fragmentAndActivityScreenNamesAndTheirEventsReachTheTrackers() {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);

        // After Screens.signIn(true) the current screen must be the fragment's simple class name.
        Screens.signIn(true);
        assertEquals("SignInFragment", firebase.getCurrentScreen());

        Harness.launch(new Intent(app, RecoveryPasswordActivity.class));
        assertEquals("RecoveryPasswordActivity", firebase.getCurrentScreen());
        List<FirebaseAnalytics.Event> events = firebase.getEvents();
        FirebaseAnalytics.Event last = events.get(events.size() - 1);
        // The activity's event must be the last one logged, so nothing else is sent after it on
        // launch.
        assertEquals("RecoveryPasswordActivity", last.name);
        assertEquals(InstallationUtils.id(app), last.params.getString(FirebaseAnalytics.Param.ITEM_ID));

        // Answers keeps every event logged; any one whose contentName attribute names the activity
        // is enough.
        boolean viewed = false;
        for (AnswersEvent<?> event : Answers.getInstance().getEvents())
            viewed |= "RecoveryPasswordActivity".equals(event.getCustomAttributes().get("contentName"));
        assertTrue(viewed);
    }

    @Test
    public void aGalleryScreenShownAgainSendsItsLabelAsTheScreenDetails() {
        Gallery gallery = new Gson().fromJson("{\"_id\": \"g1\", \"label\": \"Allenamento\", \"format\": \"image\"}", Gallery.class);
        // A plain host activity starts the gallery; the intent it sent is taken back through
        // Harness.nextStartedActivity to build the gallery activity.
        PhotoGalleryActivity.Companion.show(Robolectric.buildActivity(android.app.Activity.class).setup().get(), gallery, "");
        // The gallery is shown from onResume; the user comes back to it (e.g. from the carousel).
        Robolectric.buildActivity(PhotoGalleryActivity.class, Harness.nextStartedActivity()).setup().pause().stop().start();

        // The last event must be the gallery activity's, carrying the gallery label as ITEM_NAME.
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getEvents();
        FirebaseAnalytics.Event last = events.get(events.size() - 1);
        assertEquals("PhotoGalleryActivity", last.name);
        assertEquals("Allenamento", last.params.getString(FirebaseAnalytics.Param.ITEM_NAME));
    }
}

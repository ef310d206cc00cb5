/*
 * Tests how a push reaches the user. Received while MainActivity runs, the messaging service makes
 * Main show a dialog with the push body and report the push as read to the server; OK then opens
 * the push's uri. A tapped notification is modelled as a MAIN intent to the splash, with the push
 * fields as extras. Those extras must survive the route through the splash, and through a skipped
 * sign-in, so that Main shows the same dialog. The push helper builds the data map each test
 * sends.
 */
package com.belvadex.sportxp.fcm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belvadex.library.utils.CurrentUser;
import com.belvadex.library.utils.InstallationUtils;
import com.belvadex.library.utils.RunMeOnce;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.main.MainActivity;
import com.belvadex.sportxp.app.match.MatchActivity;
import com.belvadex.sportxp.app.onboarding.OnBoardingActivity;
import com.belvadex.sportxp.app.signin.Screens;
import com.belvadex.sportxp.app.signin.SignInActivity;
import com.belvadex.sportxp.app.splash.SplashActivity;
import com.belvadex.sportxp.app.widget.AlertDialogFragment;
import com.belvadex.sportxp.model.Match;
import com.google.firebase.messaging.RemoteMessage;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    private static Map<String, String> push(String body, String uri) {
        Map<String, String> data = new HashMap<>();
        // nanoTime makes each pushId unique, so the read check matches only this test's push.
        data.put("pushId", "push-" + System.nanoTime());
        data.put("title", "Club");
        data.put("body", body);
        data.put("uri", uri);
        return data;
    }

    @Test
    public void aPushReceivedWhileMainIsUpAsksThenOpensItsTarget() {
        MainActivity main = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        Map<String, String> push = push("Si gioca!", "sportxp://matches/m1");
        // The service is created by Robolectric, and onMessageReceived is called directly, as the
        // messaging library would call it.
        Robolectric.buildService(SXFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage("club", push, null));

        AlertDialogFragment dialog = Harness.dialog(main);
        assertEquals("Si gioca!", Screens.message(dialog));
        // Read pushes are recorded under this installation's id.
        String guid = InstallationUtils.id(main);
        // The read report is sent asynchronously, so the test polls the server until it lists this
        // pushId.
        Harness.waitUntil("push/read", () -> Harness.server().readPushes(guid).contains(push.get("pushId")));
        Screens.ok(dialog);
        // A matches uri opens MatchActivity, carrying the match named in the uri.
        Intent match = Screens.started(MatchActivity.class);
        assertEquals("m1", ((Match) match.getSerializableExtra("EXTRA_MATCH"))._id);
    }

    @Test
    public void aDeeplinkPushWithoutAFallbackAsksThenOpensItsLink() {
        MainActivity main = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        Map<String, String> push = push("Il nuovo store", "sportxp://deeplink?link=https://store.example.com/maglie");
        Robolectric.buildService(SXFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage("club", push, null));

        AlertDialogFragment dialog = Harness.dialog(main);
        assertEquals("Il nuovo store", Screens.message(dialog));
        Screens.ok(dialog);
        // With no fallback, the deeplink opens the URL given in its link parameter.
        assertEquals("https://store.example.com/maglie", Harness.nextStartedActivity().getDataString());
    }

    @Test
    public void aTappedNotificationGoesThroughTheSplashToMainsDialog() {
        Application app = RuntimeEnvironment.getApplication();
        RunMeOnce.setRunned(app, OnBoardingActivity.Companion.getONBOARDING_COMPLETED());
        // Recording the skipped sign-in lets the splash go to Main even with no user.
        RunMeOnce.setRunned(app, SignInActivity.Companion.getSIGNIN_SKIPPED());
        CurrentUser.setUser(null);
        Intent tap = new Intent(Intent.ACTION_MAIN);
        // The push fields are copied as intent extras, as a notification tap would deliver them.
        for (Map.Entry<String, String> e : push("Vota l'app", "sportxp://rate").entrySet()) tap.putExtra(e.getKey(), e.getValue());

        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        MainActivity main = Harness.launch(Screens.started(MainActivity.class));

        AlertDialogFragment dialog = Harness.dialog(main);
        assertEquals("Vota l'app", Screens.message(dialog));
        Screens.ok(dialog);
        // The rate uri opens the store's market page for this app's package.
        assertEquals("market://details?id=" + app.getPackageName(), Harness.nextStartedActivity().getDataString());
    }

    @Test
    public void aNotificationTappedWhileSignedOutReachesMainAfterSkip() {
        RunMeOnce.setRunned(RuntimeEnvironment.getApplication(), OnBoardingActivity.Companion.getONBOARDING_COMPLETED());
        CurrentUser.setUser(null);
        Map<String, String> push = push("Si gioca!", "sportxp://matches/m1");
        Intent tap = new Intent(Intent.ACTION_MAIN);
        for (Map.Entry<String, String> e : push.entrySet()) tap.putExtra(e.getKey(), e.getValue());

        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        SignInActivity signIn = Harness.launch(Screens.started(SignInActivity.class));
        // Skipping sign-in must still pass the push on, so that Main shows its dialog.
        Screens.click(signIn, R.id.buttonSkip);
        MainActivity main = Harness.launch(Screens.started(MainActivity.class));

        assertEquals("Si gioca!", Screens.message(Harness.dialog(main)));
        String guid = InstallationUtils.id(main);
        Harness.waitUntil("push/read", () -> Harness.server().readPushes(guid).contains(push.get("pushId")));
    }
}

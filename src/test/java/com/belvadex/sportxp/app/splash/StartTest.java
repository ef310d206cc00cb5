/*
 * Tests where the splash routes on launch, depending on the saved state. With nothing recorded, it
 * completes client setup and opens onboarding. With onboarding done and no user, it opens sign-in.
 * When setup fails because the server is in maintenance, it still moves on to onboarding, but only
 * after its timed wait, and setup stays incomplete.
 */
package com.belvadex.sportxp.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belvadex.library.utils.CurrentUser;
import com.belvadex.library.utils.RunMeOnce;
import com.belvadex.library.utils.SetupUtil;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.app.onboarding.OnBoardingActivity;
import com.belvadex.sportxp.app.signin.SignInActivity;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Test
    public void firstStartSetsUpTheClientAndShowsTheOnboarding() {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();

        Intent next = Harness.nextStartedActivity();

        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        // Setup must already be complete by the time onboarding is started.
        assertTrue(SetupUtil.INSTANCE.isSetupComplete());
    }

    @Test
    public void startWithOnboardingDoneAndNoUserShowsSignIn() {
        RunMeOnce.setRunned(RuntimeEnvironment.getApplication(), OnBoardingActivity.Companion.getONBOARDING_COMPLETED());
        CurrentUser.setUser(null);
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();

        Intent next = Harness.nextStartedActivity();

        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSetupErrorAfterTheWaitStillMovesOn() {
        LocalApiServer server = Harness.server();
        // Clearing setup forces the splash to request it from the server again.
        SetupUtil.INSTANCE.removeSetup();
        // Maintenance mode makes the setup request fail.
        server.setMaintenance(true);
        try {
            // Holding the server's lock keeps the (failed) setup answer back until the splash has waited.
            synchronized (server) {
                Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
                // idleFor advances the main looper's clock by 2600 ms, running the splash's timed
                // work while the server's answer is still held back.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
                // No activity may start while the setup answer is pending.
                assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
            // Once the lock is released, the failed answer arrives, and the splash still moves on
            // to onboarding.
            assertEquals(OnBoardingActivity.class.getName(), Harness.nextStartedActivity().getComponent().getClassName());
            assertFalse(SetupUtil.INSTANCE.isSetupComplete());
        } finally {
            // Maintenance is switched off in finally, so the server answers normally afterward
            // even if an assertion failed.
            server.setMaintenance(false);
        }
    }
}

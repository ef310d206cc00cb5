/*
 * Checks that a splash start, with onboarding marked done and a user signed in, routes straight to
 * MainActivity instead of sign-in.
 */
package com.belvadex.sportxp.app.splash;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belvadex.library.utils.RunMeOnce;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.app.main.MainActivity;
import com.belvadex.sportxp.app.onboarding.OnBoardingActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Test
    public void aSignedInUserGoesStraightToMainWithoutBeingAskedToSignIn() {
        // Marking onboarding as done keeps the splash from routing to the onboarding screen.
        RunMeOnce.setRunned(RuntimeEnvironment.getApplication(), OnBoardingActivity.Companion.getONBOARDING_COMPLETED());
        Harness.signIn("luca.verdi@example.com");
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();

        // The first activity the splash starts must be MainActivity.
        assertEquals(MainActivity.class.getName(), Harness.nextStartedActivity().getComponent().getClassName());
    }
}

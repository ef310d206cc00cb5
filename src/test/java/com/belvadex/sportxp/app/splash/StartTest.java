package com.belvadex.sportxp.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
}

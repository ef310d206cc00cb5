/*
 * A single Robolectric test of the onboarding's third page: it first turns the device's push flag
 * off on the local server, then taps the page's enable-push text. It expects the sign-in screen to
 * start with EXTRA_START_MAIN set, the onboarding to finish, and the server to report push on,
 * which it polls for because that answer arrives later.
 */
package com.belvadex.sportxp.app.onboarding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belvadex.library.atlas.AtlasRestApiClient;
import com.belvadex.library.atlas.response.AtlasAPIResponse;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.SXApplication;
import com.belvadex.sportxp.app.signin.Screens;
import com.belvadex.sportxp.app.signin.SignInActivity;
import com.belvadex.sportxp.model.PushResponse;
import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Test
    public void pageThreeEnablesPushWithTheInstanceTokenThenOpensSignIn() {
        // The device's push state on the server starts off.
        boolean[] off = {false};
        // The callback sets the flag whatever the result or error, so the wait below only shows
        // the call returned; the following assertFalse checks that push really is off.
        SXApplication.getSportClient().setPush(false, FirebaseInstanceId.getInstance().getToken(), new AtlasRestApiClient.AtlasApiCallback<PushResponse>() {
            @Override
            public void onResult(PushResponse result, Throwable error, Response<AtlasAPIResponse<PushResponse>> response) {
                off[0] = true;
            }
        });
        Harness.waitUntil("push off", () -> off[0]);
        assertFalse(Screens.pushActiveOnServer());

        OnBoardingActivity onboarding = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity.class));
        ((ViewPager) onboarding.findViewById(R.id.viewPager)).setCurrentItem(2);
        Screens.click(onboarding, R.id.onBoardingEnablePushText);

        Intent signIn = Screens.started(SignInActivity.class);
        assertTrue(signIn.getBooleanExtra("EXTRA_START_MAIN", false));
        assertTrue(onboarding.isFinishing());
        // The server's push state is checked only after sign-in has started, so the test polls
        // until it turns on.
        Harness.waitUntil("push on at the server", Screens::pushActiveOnServer);
    }
}

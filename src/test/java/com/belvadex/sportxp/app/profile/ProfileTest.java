/*
 * Drives the profile screen against the local server to check logout, account deletion and the
 * session-expired path. Each test signs up a fresh account with Screens.newUser, launches
 * ProfileActivity and taps a control. It confirms the app's dialog with Screens.ok, then expects
 * MainActivity as the next started activity and no current user. Where the app's own state is not
 * proof enough, the test then asks the server: a direct auth/refresh call after logout, or a
 * sign-in with the deleted account.
 */
package com.belvadex.sportxp.app.profile;

import static com.belvadex.sportxp.app.signin.Screens.click;
import static com.belvadex.sportxp.app.signin.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belvadex.library.atlas.AtlasRestApiClient;
import com.belvadex.library.atlas.model.User;
import com.belvadex.library.atlas.model.response.SignInResponse;
import com.belvadex.library.atlas.response.AtlasAPIResponse;
import com.belvadex.library.utils.CurrentUser;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.SXApplication;
import com.belvadex.sportxp.app.main.MainActivity;
import com.belvadex.sportxp.app.signin.Screens;
import com.belvadex.sportxp.app.widget.AlertDialogFragment;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Called for its side effect of having the server up before any test runs; the returned server
     * is not used here.
     */
    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /**
     * Each call builds a new ProfileActivity for whatever user is current at that moment, so tests
     * call it only after Screens.newUser.
     */
    private static ProfileActivity profile() {
        return Harness.launch(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
    }

    @Test
    public void logoutSignsOutAtTheServerForgetsTheUserAndOpensMain() throws IOException {
        Screens.newUser("Franco");
        // Read before logout because logout clears the token provider, and this old token is what
        // the server must refuse afterwards.
        String refreshToken = SXApplication.getTokenProvider().getRefreshToken();
        ProfileActivity profile = profile();
        click(profile, R.id.toolbarLogout);
        // The logout tap only opens a confirmation dialog; the sign-out happens once its positive
        // button is pressed.
        Screens.ok(Harness.dialog(profile));

        Screens.started(MainActivity.class);
        assertNull(CurrentUser.getUser());
        assertNull(SXApplication.getTokenProvider().getAccessToken());
        // A 401 shows that the server itself dropped the refresh token, not only the app.
        assertEquals(401, refresh(refreshToken));
    }

    /** The status of auth/refresh with this refresh token, asked of the server directly. */
    private static int refresh(String refreshToken) throws IOException {
        // Sent with plain HttpURLConnection rather than the app's client, so the answer comes from
        // the server and not through the app's token provider.
        HttpURLConnection refresh = (HttpURLConnection) new URL(Harness.server().baseUrl() + "auth/refresh").openConnection();
        refresh.setRequestMethod("POST");
        refresh.setDoOutput(true);
        refresh.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        refresh.setRequestProperty("apikey", "YOUR_API_TOKEN");
        refresh.getOutputStream().write(("refreshToken=" + refreshToken).getBytes(StandardCharsets.UTF_8));
        // getResponseCode completes the request after the body written above and blocks until the
        // status arrives.
        return refresh.getResponseCode();
    }

    @Test
    public void deleteRemovesTheAccountAtTheServerAndSignsOut() {
        User user = Screens.newUser("Gino");
        ProfileActivity profile = profile();
        click(profile, R.id.buttonDelete);
        Screens.ok(Harness.dialog(profile));

        Screens.started(MainActivity.class);
        assertNull(CurrentUser.getUser());
        // One-slot array, so the anonymous callback can hand its error back to the waiting test
        // thread.
        Throwable[] error = new Throwable[1];
        // "segreta1" is the password Screens.newUser gives every account, so only the deletion can
        // make this sign-in fail.
        SXApplication.getSportClient().signin(user.email, "segreta1", new AtlasRestApiClient.AtlasApiCallback<SignInResponse>() {
            @Override
            public void onResult(SignInResponse result, Throwable e, Response<AtlasAPIResponse<SignInResponse>> response) {
                error[0] = e;
            }
        });
        // Only a non-null error ends the wait, so a sign-in that still succeeds never satisfies
        // it.
        Harness.waitUntil("the account to be refused", () -> error[0] != null);
    }

    @Test
    public void aFailedTokenRefreshShowsSessionExpiredWhoseOkSignsOutToMain() {
        Screens.newUser("Ivo");
        ProfileActivity profile = profile();
        // With a refresh token the server never issued and all access tokens revoked, the save's
        // request can neither authorize nor refresh.
        SXApplication.getTokenProvider().setRefreshToken("no-longer-known");
        Harness.server().revokeAccessTokens();

        // Changing a field gives Save something to send, which triggers the failing request.
        type(profile, R.id.etFirstName, "Ivano");
        click(profile, R.id.buttonSave);

        AlertDialogFragment expired = Harness.dialog(profile);
        assertEquals(profile.getString(R.string.error_session_expired), Screens.message(expired));
        Screens.ok(expired);
        Screens.started(MainActivity.class);
        assertNull(CurrentUser.getUser());
        // The refresh token must be cleared as well as the user, so the bad token is not kept
        // after sign-out.
        assertNull(SXApplication.getTokenProvider().getRefreshToken());
    }
}

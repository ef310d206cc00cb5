/*
 * Exercises the app's API client end to end against the local server: token storage after sign-in,
 * the refresh and retry that follows a rejected access token, how a failed refresh reaches both
 * the caller and the global exception listeners, and how concurrent calls behave while a refresh
 * is in flight. Calls are asynchronous, so each gets a Result callback and blocks in await until
 * it has run. watched builds a client sharing the app's token store but with a network
 * interceptor, letting a test count or stall requests, refresh calls included. The remaining tests
 * check error-name mapping, sort-key order in a Filter, a bodiless success and date parsing.
 */
package com.belvadex.library.atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belvadex.library.atlas.exception.AtlasException;
import com.belvadex.library.atlas.exception.AuthMissingAgreementException;
import com.belvadex.library.atlas.exception.AuthSessionExpiredException;
import com.belvadex.library.atlas.exception.AuthUnauthorizedException;
import com.belvadex.library.atlas.exception.MaintenanceModeException;
import com.belvadex.library.atlas.exception.ObsoleteVersionException;
import com.belvadex.library.atlas.interceptor.AtlasConfiguration;
import com.belvadex.library.atlas.model.response.SignInResponse;
import com.belvadex.library.atlas.model.response.UserResponse;
import com.belvadex.library.atlas.response.AtlasAPIResponse;
import com.belvadex.library.network.RestAPIClient;
import com.belvadex.library.network.response.RestApiResponse;
import com.belvadex.library.utils.TokenProviderSharedPrefImpl;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.app.SXApplication;
import com.belvadex.sportxp.network.SportApiClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Response;

/** The app's client (SXApplication's SportApiClient) against the local API server. */
@RunWith(RobolectricTestRunner.class)
public class AtlasRestApiClientTest {

    /**
     * Every sign-in in this class uses this account, and each user() reply is expected to return
     * it.
     */
    private static final String EMAIL = "giulia.bianchi@example.com";

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /** Keeps what one call hands to its callback. */
    private static class Result<T> extends AtlasRestApiClient.AtlasApiCallback<T> {
        T data;
        Throwable error;
        /**
         * Set last in onResult; await polls it.
         */
        boolean done;

        @Override
        public void onResult(T data, Throwable error, Response<AtlasAPIResponse<T>> response) {
            this.data = data;
            this.error = error;
            done = true;
        }

        /**
         * Returns this, so a call can be awaited and read in one expression, as in
         * first.await().data.
         */
        Result<T> await() {
            Harness.waitUntil("the call's callback", () -> done);
            return this;
        }
    }

    private static SportApiClient client() {
        return SXApplication.getSportClient();
    }

    private static TokenProviderSharedPrefImpl tokens() {
        // The store the client reads and writes; tests compare its tokens before and after calls.
        return SXApplication.getTokenProvider();
    }

    /** Runs a user() call with a listener registered; returns the call's result, events in events. */
    private static Result<UserResponse> user(List<AtlasException> events) {
        // events::add turns the list into a listener that records each exception broadcast to
        // listeners.
        AtlasRestApiClient.AtlasExceptionEventListener listener = events::add;
        AtlasRestApiClient.addEventListener(listener);
        try {
            Result<UserResponse> user = new Result<>();
            client().user(user);
            return user.await();
        } finally {
            // Removed in finally, so a failed wait cannot leave the listener registered for later
            // tests.
            AtlasRestApiClient.removeEventListener(listener);
        }
    }

    @Test
    public void signInStoresTheTokensAndALaterCallCarriesThem() {
        Result<SignInResponse> signIn = new Result<>();
        client().signin(EMAIL, "forza1234", signIn);
        signIn.await();

        // Both tokens from the sign-in reply must now be in the store.
        assertEquals(signIn.data.refreshToken, tokens().getRefreshToken());
        assertEquals(signIn.data.accessToken, tokens().getAccessToken());

        Result<UserResponse> user = user(new ArrayList<>());
        assertEquals(EMAIL, user.data.user.email);
        // Sent as it was: a refresh would have replaced it.
        assertEquals(signIn.data.accessToken, tokens().getAccessToken());
    }

    @Test
    public void a401WithAValidRefreshTokenIsRefreshedAndRetried() {
        Harness.signIn(EMAIL);
        String revoked = tokens().getAccessToken();
        // From here the server rejects the stored access token, so the next call gets a 401 while
        // the refresh token still works.
        Harness.server().revokeAccessTokens();

        List<AtlasException> events = new ArrayList<>();
        Result<UserResponse> user = user(events);

        assertNull(user.error);
        assertEquals(EMAIL, user.data.user.email);
        // A new access token in the store shows the refresh ran; an empty event list shows the
        // retry kept the 401 from the listeners.
        assertNotEquals(revoked, tokens().getAccessToken());
        assertTrue(events.isEmpty());
    }

    @Test
    public void aFailedRefreshReachesTheCallerAndTheListenersAsSessionExpired() {
        Harness.signIn(EMAIL);
        // Signing out ends the refresh token on the server; the local tokens stay.
        Result<AtlasAPIResponse> signOut = new Result<>();
        client().signout(signOut);
        signOut.await();
        // With both tokens dead on the server, the refresh that follows the 401 has to fail.
        Harness.server().revokeAccessTokens();

        List<AtlasException> events = new ArrayList<>();
        Result<UserResponse> user = user(events);

        // The message shows the actual error when it is of another type.
        assertTrue(String.valueOf(user.error), user.error instanceof AuthSessionExpiredException);
        assertEquals(1, events.size());
        // The very instance the caller got is the one broadcast, and only once.
        assertSame(user.error, events.get(0));
    }

    /** A client like the app's whose network interceptor sees each request go out, refresh calls included. */
    private static SportApiClient watched(Interceptor watch) {
        // An anonymous subclass, so only the OkHttp setup differs; it is given the app's token
        // store, so the tokens stored there are the ones it sends.
        return new SportApiClient(RuntimeEnvironment.getApplication(), tokens(),
                new AtlasConfiguration("Android", "it", "YOUR_API_TOKEN", "guid", "1.4.0", "370")) {
            @Override
            protected void configureOkHttpClient(OkHttpClient.Builder builder) {
                // Network interceptors run for each request actually sent over the network,
                // follow-ups and retries included.
                builder.addNetworkInterceptor(watch);
            }
        };
    }

    /** Holds the calling thread until the latch opens, for two seconds at most. */
    private static void hold(CountDownLatch latch) {
        try {
            // The boolean result is ignored: after two seconds the thread goes on whether or not
            // the latch opened, so a test can be slowed here but not hung.
            latch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCallMadeWhileTheTokenIsRefreshedWaitsForTheNewToken() throws Exception {
        Harness.signIn(EMAIL);
        Harness.server().revokeAccessTokens();
        // Opens when the refresh request reaches the network.
        CountDownLatch refreshing = new CountDownLatch(1);
        // Opens when any other request goes out after that, releasing the held refresh early.
        CountDownLatch sentMeanwhile = new CountDownLatch(1);
        SportApiClient client = watched(chain -> {
            if (chain.request().url().encodedPath().endsWith("auth/refresh")) {
                refreshing.countDown();
                // The refresh is held so the second call is made while it is still pending.
                hold(sentMeanwhile);
            } else if (refreshing.getCount() == 0) {
                sentMeanwhile.countDown();
            }
            return chain.proceed(chain.request());
        });

        Result<UserResponse> first = new Result<>();
        client.user(first);
        // The second call is issued only once the refresh is under way.
        assertTrue(refreshing.await(10, TimeUnit.SECONDS));
        Result<UserResponse> second = new Result<>();
        client.user(second);

        assertEquals(EMAIL, first.await().data.user.email);
        // The second call must end without error and return the account, like the first.
        assertNull(second.await().error);
        assertEquals(EMAIL, second.data.user.email);
    }

    @Test
    public void callsTurnedAwayTogetherRefreshTheTokenOnce() {
        Harness.signIn(EMAIL);
        String revoked = tokens().getAccessToken();
        Harness.server().revokeAccessTokens();
        // Opened by the two first tries, both sent with the revoked token.
        CountDownLatch bothSent = new CountDownLatch(2);
        // Counts refresh requests that reach the network.
        AtomicInteger refreshes = new AtomicInteger();
        SportApiClient client = watched(chain -> {
            if (chain.request().url().encodedPath().endsWith("auth/refresh")) {
                refreshes.incrementAndGet();
            } else if (("Bearer " + revoked).equals(chain.request().header("Authorization"))) {
                // Both first tries go out before either gets its 401.
                bothSent.countDown();
                // Each first try waits until both are out, or two seconds pass, so both 401s come
                // back together.
                hold(bothSent);
            }
            return chain.proceed(chain.request());
        });

        Result<UserResponse> first = new Result<>();
        Result<UserResponse> second = new Result<>();
        client.user(first);
        client.user(second);

        assertEquals(EMAIL, first.await().data.user.email);
        assertEquals(EMAIL, second.await().data.user.email);
        // One refresh has to serve both turned-away calls.
        assertEquals(1, refreshes.get());
    }

    @Test
    public void metaErrorNamesMapToTheirExceptions() {
        // A wrong password: the server's description in a plain AtlasException, no global event.
        List<AtlasException> events = new ArrayList<>();
        AtlasRestApiClient.AtlasExceptionEventListener listener = events::add;
        AtlasRestApiClient.addEventListener(listener);
        Result<SignInResponse> signIn = new Result<>();
        try {
            client().signin(EMAIL, "wrong", signIn);
            signIn.await();
        } finally {
            AtlasRestApiClient.removeEventListener(listener);
        }
        // The exact class is checked, so a subclass such as AuthUnauthorizedException would fail:
        // a wrong password is not read as an auth state.
        assertEquals(AtlasException.class, signIn.error.getClass());
        assertEquals(401, ((AtlasException) signIn.error).status);
        assertEquals("Email o password non corretti", signIn.error.getMessage());
        // No broadcast for this 401, unlike the failed refresh above.
        assertTrue(events.isEmpty());

        // Names match regardless of case: the lower-case, mixed-case and upper-case spellings here
        // all map to their exceptions.
        assertEquals(AuthUnauthorizedException.class, AtlasException.forResponse(401, "authunauthorized", "").getClass());
        assertEquals(AuthSessionExpiredException.class, AtlasException.forResponse(401, "AuthSessionExpired", "").getClass());
        assertEquals(MaintenanceModeException.class, AtlasException.forResponse(503, "MAINTENANCEMODE", "").getClass());
        assertEquals(ObsoleteVersionException.class, AtlasException.forResponse(426, "ObsoleteVersion", "").getClass());
        assertEquals(AuthMissingAgreementException.class, AtlasException.forResponse(403, "AuthMissingAgreement", "").getClass());
        // With status 500 a null name gives the base class.
        assertEquals(AtlasException.class, AtlasException.forResponse(500, null, "").getClass());
    }

    @Test
    public void severalSortKeysKeepTheirPriority() {
        // Sorts are passed in priority order, points first, then name.
        String filter = new Filter.Builder()
                .sort(new Filter.Sort("points", Filter.Sort.DESC), new Filter.Sort("name", Filter.Sort.ASC))
                .build().toString();
        // DESC becomes -1 and ASC 1, and the keys keep the order given, which sets their priority
        // in the JSON sort object.
        assertTrue(filter, filter.contains("\"sort\":{\"points\":-1,\"name\":1}"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSuccessfulReplyWithNoBodyReachesARestApiCallbackWithNoData() {
        // Starts as "not called", so the assert also fails, with that value, if the callback never
        // runs.
        Object[] result = {"not called"};
        // Driven directly through Retrofit's onResponse, with no network involved.
        RestAPIClient.RestAPICallback<String> callback = new RestAPIClient.RestAPICallback<String>() {
            @Override
            public void onResult(String data, Throwable error, Response<RestApiResponse<String>> response) {
                // Counts as success only when both data and error are null.
                result[0] = data == null && error == null ? "no data" : "data or error";
            }
        };
        // Retrofit hands a 204 or 205 on this way: successful, with no body.
        callback.onResponse((Call) client().service.getMenu(), Response.<RestApiResponse<String>>success(null));
        assertEquals("no data", result[0]);
    }

    @Test
    public void datesAreReadByTheirPattern() {
        // Only the deserializer under test is registered for Date.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new AtlasRestApiClient.DateDeserializer()).create();
        TimeZone zone = TimeZone.getDefault();
        // The default zone is process-wide, so it is switched to a non-UTC zone and restored in
        // finally for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
        try {
            // Formats in UTC with a fixed locale, so the expected string does not depend on the
            // machine running the test.
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The trailing Z is UTC, whatever the device's zone.
            assertEquals("2018-09-30 18:00", utc.format(gson.fromJson("\"2018-09-30T18:00:00.000Z\"", Date.class)));

            Calendar day = Calendar.getInstance();
            // A pattern with no zone is read in the default zone, so only month and day are
            // checked, through a Calendar in that same zone.
            day.setTime(gson.fromJson("\"Sep 30, 2018 18:00:00\"", Date.class));
            assertEquals(Calendar.SEPTEMBER, day.get(Calendar.MONTH));
            assertEquals(30, day.get(Calendar.DAY_OF_MONTH));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

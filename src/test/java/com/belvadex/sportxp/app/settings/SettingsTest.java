/*
 * Tests the settings screen against the local server: the push switch, the rows that open pages,
 * and the dialogs caused by version and maintenance flags set on the server. The push switch must
 * mirror the server's push state and change it. The info rows must open their web pages or the
 * store page. A round trip through Screens.pushActiveOnServer is what makes an open screen show
 * the dialog for the server's current state, so each flag change is followed by one.
 */
package com.belvadex.sportxp.app.settings;

import static com.belvadex.sportxp.app.signin.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.shared.WebViewActivity;
import com.belvadex.sportxp.app.signin.Screens;

import localapi.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The app's page in the store: under the flavor's application id. */
    private static final String STORE_PAGE = "market://details?id=com.belvadex.sportxp.venezia";

    /**
     * Called only so the server is up before the tests; the returned server is not used.
     */
    @BeforeClass
    public static void server() {
        Harness.server();
    }

    private static SettingsActivity settings() {
        return Harness.launch(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    @Test
    public void pushSwitchTurnsPushOnAndOffAtTheServer() {
        // Read from the server first, so the test holds whichever push state earlier tests left.
        boolean before = Screens.pushActiveOnServer();
        SettingsActivity settings = settings();
        SwitchCompat push = settings.findViewById(R.id.switchPushNotif);
        assertEquals(before, push.isChecked());

        click(settings, R.id.switchPushNotif);
        // Waits on the server rather than the switch: the switch flips on the tap itself, while
        // the server update arrives later.
        Harness.waitUntil("the server to follow the switch", () -> Screens.pushActiveOnServer() != before);
        assertEquals(!before, push.isChecked());
    }

    @Test
    public void privacyTermsRateAndAssistedByOpenTheirPagesAndTheVersionIsShown() {
        SettingsActivity settings = settings();
        // The same string the finally block below restores as the server's suggested version.
        assertEquals("1.4.0", ((TextView) settings.findViewById(R.id.versionText)).getText().toString());

        click(settings, R.id.boxPrivacy);
        assertTrue(Screens.started(WebViewActivity.class).getStringExtra("EXTRA_URL").endsWith("/privacy"));
        click(settings, R.id.boxTos);
        assertTrue(Screens.started(WebViewActivity.class).getStringExtra("EXTRA_URL").endsWith("/tos"));
        click(settings, R.id.boxRate);
        // The rate row opens the store by its market URI, not a WebViewActivity, so the raw
        // started intent's data is compared.
        assertEquals(STORE_PAGE, Harness.nextStartedActivity().getDataString());
        click(settings, R.id.boxAssistBy);
        assertEquals(settings.getString(R.string.framewrok_url), Harness.nextStartedActivity().getDataString());
    }

    @Test
    public void serverStateDialogsCloseTheScreenOrOpenTheStore() {
        LocalApiServer server = Harness.server();
        SettingsActivity settings = settings();
        try {
            // A suggested version above the app's 1.4.0 only prompts: OK opens the store and the
            // same screen is used again below.
            server.setSuggestedVersion("1.5.0");
            Screens.pushActiveOnServer();
            assertEquals("È disponibile la versione 1.5.0 dell'app: aggiornala dallo store", Screens.message(Harness.dialog(settings)));
            Screens.ok(Harness.dialog(settings));
            assertEquals(STORE_PAGE, Harness.nextStartedActivity().getDataString());

            // A minimum version above the app's own forces the update: OK opens the store and
            // finishes the screen, so the next case needs a new SettingsActivity.
            server.setMinimumVersion("1.5.0");
            Screens.pushActiveOnServer();
            Screens.ok(Harness.dialog(settings));
            assertEquals(STORE_PAGE, Harness.nextStartedActivity().getDataString());
            assertTrue(settings.isFinishing());

            SettingsActivity other = settings();
            // Maintenance is checked on the fresh screen, whose dialog's OK finishes it.
            server.setMaintenance(true);
            Screens.pushActiveOnServer();
            assertEquals("Il servizio è in manutenzione, riprova più tardi", Screens.message(Harness.dialog(other)));
            Screens.ok(Harness.dialog(other));
            assertTrue(other.isFinishing());
        } finally {
            // Restores the defaults even when an assertion fails, so later tests using the same
            // server do not meet these dialogs.
            server.setMaintenance(false);
            server.setMinimumVersion("1.0.0");
            server.setSuggestedVersion("1.4.0");
        }
    }
}

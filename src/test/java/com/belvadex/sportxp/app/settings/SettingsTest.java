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

import com.belvadex.library.atlas.exception.AtlasException;
import com.belvadex.library.atlas.exception.NewVersionException;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.shared.WebViewActivity;
import com.belvadex.sportxp.app.signin.Screens;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    private static SettingsActivity settings() {
        return Harness.launch(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    @Test
    public void pushSwitchTurnsPushOnAndOffAtTheServer() {
        boolean before = Screens.pushActiveOnServer();
        SettingsActivity settings = settings();
        SwitchCompat push = settings.findViewById(R.id.switchPushNotif);
        assertEquals(before, push.isChecked());

        click(settings, R.id.switchPushNotif);
        Harness.waitUntil("the server to follow the switch", () -> Screens.pushActiveOnServer() != before);
        assertEquals(!before, push.isChecked());
    }

    @Test
    public void privacyTermsRateAndAssistedByOpenTheirPagesAndTheVersionIsShown() {
        SettingsActivity settings = settings();
        assertEquals("1.4.0", ((TextView) settings.findViewById(R.id.versionText)).getText().toString());

        click(settings, R.id.boxPrivacy);
        assertTrue(Screens.started(WebViewActivity.class).getStringExtra("EXTRA_URL").endsWith("/privacy"));
        click(settings, R.id.boxTos);
        assertTrue(Screens.started(WebViewActivity.class).getStringExtra("EXTRA_URL").endsWith("/tos"));
        click(settings, R.id.boxRate);
        assertEquals("market://details?id=" + settings.getPackageName(), Harness.nextStartedActivity().getDataString());
        click(settings, R.id.boxAssistBy);
        assertEquals(settings.getString(R.string.framewrok_url), Harness.nextStartedActivity().getDataString());
    }

    @Test
    public void serverStateDialogsCloseTheScreenOrOpenTheStore() {
        SettingsActivity settings = settings();

        settings.onExceptionEvent(new NewVersionException("Nuova versione disponibile"));
        assertEquals("Nuova versione disponibile", Screens.message(Harness.dialog(settings)));
        Screens.ok(Harness.dialog(settings));
        assertEquals("market://details?id=" + settings.getPackageName(), Harness.nextStartedActivity().getDataString());

        settings.onExceptionEvent(AtlasException.forResponse(426, "ObsoleteVersion", "Versione non supportata"));
        Screens.ok(Harness.dialog(settings));
        assertEquals("market://details?id=" + settings.getPackageName(), Harness.nextStartedActivity().getDataString());
        assertTrue(settings.isFinishing());

        SettingsActivity other = settings();
        other.onExceptionEvent(AtlasException.forResponse(503, "MaintenanceMode", "Manutenzione in corso"));
        assertEquals("Manutenzione in corso", Screens.message(Harness.dialog(other)));
        Screens.ok(Harness.dialog(other));
        assertTrue(other.isFinishing());
    }
}

/*
 * Drives the live-audience question screen against the local API server. Each test signs in a
 * seeded user, opens session las1 through AskActivity's companion, waits for the session title to
 * load, then types into the message field and clicks send. Results are checked in two places: on
 * screen, through the alert dialog held by the container fragment's child fragment manager, and on
 * the server, through the posts it has recorded.
 */
package com.belvadex.sportxp.app.ask;

import static com.belvadex.sportxp.app.shared.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.shared.Ui;
import com.google.gson.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class AskTest {

    @BeforeClass
    public static void server() {
        // The server has to be up and the URL property set before the application builds its API
        // client, which is why this runs in @BeforeClass.
        Harness.server();
    }

    /** Opens the session as sportxp://liveaudiencesession/las1 does, once it has loaded. */
    private static AskActivity session() {
        Harness.signIn("mario.rossi@example.com");
        AskActivity.Companion.show(Ui.host(), "las1");
        AskActivity ask = Harness.launch(Harness.nextStartedActivity());
        // Waiting for the loaded title, not just the launch, means the session data has arrived
        // before a test clicks send.
        Harness.waitUntil("the session", () -> text(ask.getWindow().getDecorView(), R.id.askSessionTitleText).equals("Fai una domanda al mister"));
        return ask;
    }

    private static FragmentManager dialogs(AskActivity ask) {
        // The dialogs are shown by the fragment in fragment_container, so they are found in its
        // child manager and not in the activity's.
        return ask.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager();
    }

    @Test
    public void messageIsSentToTheSessionAndConfirmed() {
        AskActivity ask = session();
        ((EditText) ask.findViewById(R.id.askSessionMessageText)).setText("Chi gioca domenica?");
        ask.findViewById(R.id.askSessionSendText).performClick();

        assertEquals("Your message has been sent.", Ui.message(Ui.dialog(dialogs(ask))));
        List<JsonObject> posts = Harness.server().liveAudiencePosts();
        // The last recorded post is the one this click made; the server is shared by the class, so
        // earlier tests may have added others.
        JsonObject post = posts.get(posts.size() - 1);
        assertEquals("las1", post.get("liveAudienceSession").getAsString());
        assertEquals("Chi gioca domenica?", post.get("message").getAsString());
        Ui.ok(Ui.dialog(dialogs(ask)));
        assertTrue(ask.isFinishing());
    }

    @Test
    public void blankMessageIsRefusedAndTheSessionLengthLimitHolds() {
        AskActivity ask = session();
        // Counted before the click so that the check below proves the blank message posted
        // nothing.
        int posts = Harness.server().liveAudiencePosts().size();
        EditText message = ask.findViewById(R.id.askSessionMessageText);
        message.setText("   ");
        ask.findViewById(R.id.askSessionSendText).performClick();

        assertEquals("Please write a message.", Ui.message(Ui.dialog(dialogs(ask))));
        Ui.ok(Ui.dialog(dialogs(ask)));
        assertFalse(ask.isFinishing());
        assertEquals(posts, Harness.server().liveAudiencePosts().size());

        // 150 characters go in; the field keeps 140 and the counter reads 140/140.
        message.setText(new String(new char[150]).replace('\0', 'a'));
        assertEquals(140, message.length());
        assertEquals("140/140", text(ask.getWindow().getDecorView(), R.id.askSessionMessageCountText));
    }
}

/*
 * Exercises the instant-win contest screen under Robolectric against the harness server. It covers
 * the contest home, playing a question, how answers are recorded on the server and shown, leaving
 * a question, and the ranking. Each test signs a user in, opens the contest through
 * InstantWinActivity.showModal, builds the started intent into a live activity and waits for the
 * play button to be enabled. Tests read the server's instant-win records before and after a play
 * to tell whether an answer was saved, and with which question, result and time.
 */
package com.belvadex.sportxp.app.instantwin;

import static com.belvadex.sportxp.app.shared.Ui.row;
import static com.belvadex.sportxp.app.shared.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.main.MainScreen;
import com.belvadex.sportxp.app.shared.Ui;
import com.belvadex.sportxp.model.InstantWinContest;
import com.google.gson.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class InstantWinTest {

    @BeforeClass
    public static void server() {
        // Called once for the class; there is no per-test sign-out because contest signs a user in
        // on every open.
        Harness.server();
    }

    /** Opens the contest as sportxp://instantwincontests/iw1 does, for the signed-in user, once it has loaded. */
    private static ActivityController<InstantWinActivity> contest(String email) {
        // Contest iw1 is the default; the ranking test for fifth place passes iw2.
        return contest(email, "iw1");
    }

    private static ActivityController<InstantWinActivity> contest(String email, String id) {
        // Signs in first, so the contest is opened with this user already signed in.
        Harness.signIn(email);
        // Only the id is given; every other field of the contest stays null.
        InstantWinActivity.showModal(Ui.host(), new InstantWinContest(id, null, null, null, null, null, null, null, null));
        // showModal only starts an intent; building an activity from that intent and calling setup
        // runs it through create, start and resume.
        ActivityController<InstantWinActivity> contest = Robolectric.buildActivity(InstantWinActivity.class, Harness.nextStartedActivity()).setup();
        View root = contest.get().getWindow().getDecorView();
        // The play button becoming enabled is taken as the sign that the contest has loaded.
        Harness.waitUntil("the contest", () -> root.findViewById(R.id.instantWinPlayButton).isEnabled());
        return contest;
    }

    /** Plays: the question of the user's next play. */
    private static View play(InstantWinActivity contest) {
        contest.findViewById(R.id.instantWinPlayButton).performClick();
        // The question text view exists only once the question is shown, so its presence marks the
        // end of the wait; the decor view is returned so any view can be searched.
        Harness.waitUntil("the question", () -> contest.findViewById(R.id.instantWinQuestionText) != null);
        return contest.getWindow().getDecorView();
    }

    private static JsonObject lastRecord(String user) {
        JsonObject last = null;
        // Keeps overwriting, so the result is this user's last record in the server's list, or
        // null if there is none.
        for (JsonObject r : Harness.server().instantWinRecords()) if (r.get("user").getAsString().equals(user)) last = r;
        return last;
    }

    private static Fragment question(InstantWinActivity contest) {
        // The question is the fragment placed in rootView; its child fragment manager holds the
        // result dialog.
        return contest.getSupportFragmentManager().findFragmentById(R.id.rootView);
    }

    @Test
    public void contestHomeShowsTheContestAndPlayOpensTheQuestionThatCanBeLeftUnanswered() {
        InstantWinActivity contest = contest("giulia.bianchi@example.com").get();
        View home = contest.getWindow().getDecorView();
        assertEquals("Rispondi e scala la classifica", text(home, R.id.instantWinTitleText));
        assertEquals("Premi per i primi tre", text(home, R.id.instantWinFooterText));

        // The count is taken before playing, so closing the question can be shown to add no
        // record.
        int records = Harness.server().instantWinRecords().size();
        View question = play(contest);
        assertEquals("Come si chiama lo stadio del Club?", text(question, R.id.instantWinQuestionText));
        assertEquals("Arena del Lago", text(question, R.id.instantWinAnswer2Text));
        // The fourth answer is hidden, so this question offers fewer than four answers.
        assertEquals(View.GONE, question.findViewById(R.id.instantWinAnswer4Text).getVisibility());

        Ui.click(question.findViewById(R.id.instantWinQuestionCloseImage));
        // Closing an unanswered question finishes the whole activity and leaves the record count
        // as it was.
        assertTrue(contest.isFinishing());
        assertEquals(records, Harness.server().instantWinRecords().size());
    }

    @Test
    public void chosenAnswerIsRecordedWithTheTimeTakenAndTheResultShown() throws InterruptedException {
        InstantWinActivity contest = contest("mario.rossi@example.com").get();
        View question = play(contest);
        // Waits in real time so at least 1200 ms pass before answering, which the recorded
        // timeMilliseconds must reflect.
        Thread.sleep(1200);
        Ui.click(question.findViewById(R.id.instantWinAnswer2Text));

        assertEquals("Correct answer!", Ui.message(Ui.dialog(question(contest).getChildFragmentManager())));
        // The server records users by id, not email, so the user signed in above is looked up as
        // u1.
        JsonObject record = lastRecord("u1");
        assertEquals("iwq1", record.get("question").getAsString());
        assertTrue(record.get("correctAnswer").getAsBoolean());
        assertTrue(record.get("timeMilliseconds").getAsLong() >= 1200);

        // Confirming the result dialog finishes the activity.
        Ui.ok(Ui.dialog(question(contest).getChildFragmentManager()));
        assertTrue(contest.isFinishing());
    }

    @Test
    public void leavingTheQuestionClosesItAndAWrongAnswerIsToldSo() {
        ActivityController<InstantWinActivity> left = contest("luca.verdi@example.com");
        play(left.get());
        // Sending the activity to the background with the question open and bringing it back
        // finishes it.
        left.pause().stop().restart().start();
        assertTrue(left.get().isFinishing());

        // A fresh open for the same user shows the same question again.
        InstantWinActivity contest = contest("luca.verdi@example.com").get();
        View question = play(contest);
        assertEquals("Come si chiama lo stadio del Club?", text(question, R.id.instantWinQuestionText));
        Ui.click(question.findViewById(R.id.instantWinAnswer2Text));

        assertEquals("Wrong answer.", Ui.message(Ui.dialog(question(contest).getChildFragmentManager())));
        // u3 is the server id of the user signed in here; the answer chosen is recorded as
        // incorrect.
        assertFalse(lastRecord("u3").get("correctAnswer").getAsBoolean());
    }

    private static RecyclerView ranking(InstantWinActivity contest) {
        // The ranking opens from a toolbar item, and a username row appearing marks it as loaded.
        contest.findViewById(R.id.toolbar_instantwin_ranking).performClick();
        Harness.waitUntil("the ranking", () -> contest.findViewById(R.id.rankingUsernameText) != null);
        return contest.findViewById(R.id.recyclerView);
    }

    @Test
    public void rankingMarksTheCurrentUser() {
        RecyclerView ranking = ranking(contest("giulia.bianchi@example.com").get());

        // Row 0 is the signed-in user in first place, and only that row is selected.
        View me = row(ranking, 0);
        assertEquals("1", text(me, R.id.rankingPositionText));
        assertEquals("Giulia B", text(me, R.id.rankingUsernameText));
        assertEquals("20", text(me, R.id.rankingScoreText));
        assertTrue(me.isSelected());
        assertFalse(row(ranking, 1).isSelected());
    }

    @Test
    public void theFifthSeesTheTopThreeOneGapThenThemselves() {
        // In contest iw2 this user ranks fifth.
        RecyclerView ranking = ranking(contest("luca.verdi@example.com", "iw2").get());

        // Position texts per laid-out row: the top three, one row with an empty position as the
        // gap, the user at 5, then two more rows with empty position text.
        assertEquals(Arrays.asList("1", "2", "3", "", "5", "", ""), MainScreen.texts(ranking, R.id.rankingPositionText));
        // Index 4 is the fifth row, the current user, and it is the one marked selected.
        assertEquals("Luca V", text(row(ranking, 4), R.id.rankingUsernameText));
        assertTrue(row(ranking, 4).isSelected());
    }
}

/*
 * Tests the survey screens against the local server, for different signed-in users and campaigns.
 * On the welcome page, the start button's text and the results link depend on whether that user
 * may still submit. The question flow answers a single-choice, a multiple-choice and an open
 * question, then checks the JSON the server received. The results page charts the two choice
 * questions with their shares. The survey helper signs in, opens SurveyActivity for a campaign
 * that has only its id set, and waits for the welcome title. The tap helper simulates a finger
 * press, and pagesDrawn counts the shapes the page indicator paints.
 */
package com.belvadex.sportxp.app.survey;

import static com.belvadex.sportxp.app.shared.Ui.row;
import static com.belvadex.sportxp.app.shared.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.shared.Ui;
import com.belvadex.sportxp.model.AddOns;
import com.belvadex.sportxp.model.SurveyCampaign;
import com.google.gson.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /** Opens the survey as sportxp://surveycampaigns/<id> does, for the signed-in user, once its welcome has loaded. */
    private static SurveyActivity survey(String email, String id) {
        Harness.signIn(email);
        // Only the id is set; the welcome title asserted later is non-empty while the campaign's
        // own fields are empty, so it comes from the server.
        SurveyActivity.Companion.show(Ui.host(), new SurveyCampaign(id, "", "", "", "", -1, false,
                new Date(), new Date(), new Date(), new ArrayList<>(), new AddOns(null, null)));
        // The activity is built from the intent that show() started.
        SurveyActivity survey = Harness.launch(Harness.nextStartedActivity());
        Harness.waitUntil("the welcome", () -> !text(survey.getWindow().getDecorView(), R.id.surveyWelcomeTitle).isEmpty());
        return survey;
    }

    /** A finger tap on a radio button or check box (pressed while it clicks). */
    private static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    /** How many page rectangles the page indicator draws. */
    private static int pagesDrawn(View indicator) {
        // A one-element array lets the anonymous Canvas subclass increment a counter it could not
        // assign as a local.
        int[] pages = {0};
        // The Canvas override counts each drawRoundRect call as one page; every other drawing call
        // keeps Canvas's default behaviour.
        indicator.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                pages[0]++;
            }
        });
        return pages[0];
    }

    @Test
    public void welcomeOffersTheSurveyOnlyToWhoCanStillSubmitIt() {
        SurveyActivity open = survey("mario.rossi@example.com", "sc1");
        // This user may still submit sc1, so the button offers Start and the results link stays
        // hidden.
        assertEquals("Il sondaggio dei tifosi", text(open.getWindow().getDecorView(), R.id.surveyWelcomeTitle));
        assertEquals("Start", text(open.getWindow().getDecorView(), R.id.surveyWelcomeStart));
        assertEquals(View.GONE, open.findViewById(R.id.surveyWelcomeShowResults).getVisibility());

        SurveyActivity done = survey("giulia.bianchi@example.com", "sc1");
        // This user has already submitted sc1: the button says so, the results link appears, and
        // pressing the button closes the survey.
        assertEquals("You have already taken part", text(done.getWindow().getDecorView(), R.id.surveyWelcomeStart));
        assertEquals(View.VISIBLE, done.findViewById(R.id.surveyWelcomeShowResults).getVisibility());
        done.findViewById(R.id.surveyWelcomeStart).performClick();
        assertTrue(done.isFinishing());

        SurveyActivity closed = survey("mario.rossi@example.com", "sc2");
        // Campaign sc2 cannot be taken, so the button reports it as unavailable and no results are
        // offered.
        assertEquals("Survey not available", text(closed.getWindow().getDecorView(), R.id.surveyWelcomeStart));
        assertEquals(View.GONE, closed.findViewById(R.id.surveyWelcomeShowResults).getVisibility());
    }

    @Test
    public void answersSingleMultipleAndOpenQuestionsOneByOneAndSubmitsThem() {
        SurveyActivity survey = survey("luca.verdi@example.com", "sc1");
        survey.findViewById(R.id.surveyWelcomeStart).performClick();
        Harness.waitUntil("the questions", () -> survey.findViewById(R.id.surveyRecyclerView) != null);
        RecyclerView questions = survey.findViewById(R.id.surveyRecyclerView);
        View confirm = survey.findViewById(R.id.surveyConfirmText);
        // Three rounded rectangles are drawn, one for each of the three questions.
        assertEquals(3, pagesDrawn(survey.findViewById(R.id.surverPageIndicator)));

        // Row 0 holds the question text; the answers start at row 1.
        assertEquals("Chi è il migliore in campo di stagione?", text(row(questions, 0), R.id.surveyQuestionText));
        tap(row(questions, 1).findViewById(R.id.answerSingleRadio));
        // The tap rebinds the list, so the test waits for layout to settle before it touches
        // another row.
        Harness.waitUntil("rebound", () -> !questions.isLayoutRequested());
        tap(row(questions, 2).findViewById(R.id.answerSingleRadio));
        // The question is single-choice: checking the second answer unchecks the first.
        Harness.waitUntil("one choice", () -> !((CompoundButton) row(questions, 1).findViewById(R.id.answerSingleRadio)).isChecked());
        // Confirm submits this answer locally and shows the next question.
        confirm.performClick();

        Harness.waitUntil("question 2", () -> text(row(questions, 0), R.id.surveyQuestionText).equals("Cosa vorresti allo stadio?"));
        tap(row(questions, 1).findViewById(R.id.answerMultipleCheck));
        Harness.waitUntil("rebound", () -> !questions.isLayoutRequested());
        // Rows 1 and 3 are the first and third answers; both stay checked.
        tap(row(questions, 3).findViewById(R.id.answerMultipleCheck));
        Harness.waitUntil("rebound", () -> !questions.isLayoutRequested());
        confirm.performClick();

        Harness.waitUntil("question 3", () -> text(row(questions, 0), R.id.surveyQuestionText).equals("Un consiglio alla società?"));
        ((EditText) row(questions, 1).findViewById(R.id.answerOpenText)).setText("Più partite la sera");
        confirm.performClick();

        Harness.waitUntil("the thanks", () -> survey.findViewById(R.id.surveyCompletedCloseText) != null);
        JsonObject sent = null;
        // The server may hold submissions from other tests, so the test keeps the one from user
        // u3, the account used above.
        for (JsonObject s : Harness.server().surveySubmissions()) if (s.get("user").getAsString().equals("u3")) sent = s;
        // Choice questions send answer ids. For sq1, rows 1 then 2 were tapped, so only sq1a2
        // survives. For sq2, rows 1 and 3 give sq2a1 and sq2a3. The open question sends its typed
        // text.
        assertEquals("[{\"question\":\"sq1\",\"answer\":[\"sq1a2\"]},{\"question\":\"sq2\",\"answer\":[\"sq2a1\",\"sq2a3\"]},"
                + "{\"question\":\"sq3\",\"answer\":[\"Più partite la sera\"]}]", sent.get("data").toString());
    }

    @Test
    public void resultsChartEachChoiceQuestionWithItsAnswerShares() {
        SurveyActivity survey = survey("giulia.bianchi@example.com", "sc1");
        survey.findViewById(R.id.surveyWelcomeShowResults).performClick();
        Harness.waitUntil("the results", () -> survey.findViewById(R.id.surveyResultsRecycler) != null);
        RecyclerView results = survey.findViewById(R.id.surveyResultsRecycler);

        // Only the two choice questions are charted; the open question has no page.
        assertEquals(2, results.getAdapter().getItemCount());
        // Scrolling makes sure the second page is bound before row() reads it.
        results.scrollToPosition(1);
        View page = row(results, 1);
        assertEquals("Cosa vorresti allo stadio?", text(page, R.id.resultQuestionText));
        ViewGroup answers = page.findViewById(R.id.resultAnswersContainer);
        assertEquals(3, answers.getChildCount());
        assertEquals("Più parcheggi", text(answers.getChildAt(0), R.id.resultAnswerText));
        // Shares are shown with one decimal: the first answer took every response here, and the
        // second took none.
        assertEquals("100.0%", text(answers.getChildAt(0), R.id.resultAnswerPercentText));
        assertEquals("0.0%", text(answers.getChildAt(1), R.id.resultAnswerPercentText));
    }
}

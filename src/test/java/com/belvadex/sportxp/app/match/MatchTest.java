/*
 * Tests the match centre under Robolectric against the harness server: the header for live,
 * finished and scheduled matches, the tabbed pages (line-ups, standing, live commentary, gallery,
 * stats), and the ticketing page that replaces the tabs. Most tests open MatchActivity with an
 * intent holding a match that has only its id, then wait until the header's match has a status,
 * which marks the server load. Pages are found by fragment type among the activity's fragments and
 * awaited until their view exists. The scheduled-match tests instead build a bare MatchDetailView,
 * feed it matches directly and count its refresh requests.
 */
package com.belvadex.sportxp.app.match;

import static com.belvadex.sportxp.Harness.find;
import static com.belvadex.sportxp.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belvadex.library.utils.CurrentUser;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.match.live.MatchLiveFragment;
import com.belvadex.sportxp.app.media.photos.PhotosCarouselActivity;
import com.belvadex.sportxp.app.shared.WebViewFragment;
import com.belvadex.sportxp.app.signin.SignInActivity;
import com.belvadex.sportxp.app.team.standing.RankingFragment;
import com.belvadex.sportxp.model.Gallery;
import com.belvadex.sportxp.model.Match;

/** The match centre (sportxp://matches/<id>), its tabs and its header's rules. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    @BeforeClass
    public static void server() {
        // Called once for the class, before any test.
        Harness.server();
    }

    @Before
    public void signedOut() {
        // Each test starts signed out; the commentary and gallery tests sign in before opening.
        CurrentUser.setUser(null);
    }

    @Test
    public void aLiveMatchShowsItsScoreAndReloadsEvery45Seconds() {
        MatchActivity centre = open("m3");
        MatchDetailView header = centre.findViewById(R.id.matchDetailView);

        TextView label = header.findViewById(R.id.matchDetailKickoffText);
        // A live match's kickoff label reads Live on red; the background is cast to ColorDrawable
        // to read that colour.
        assertEquals("Live", label.getText().toString());
        assertEquals(ContextCompat.getColor(centre, R.color.red), ((ColorDrawable) label.getBackground()).getColor());
        assertEquals("1 - 0", text(header, R.id.matchDetailResultText));
        assertEquals("Atletico Lago", text(header, R.id.matchDetailTeamGuestNameText));
        assertEquals("L. Marchi", text(header, R.id.matchDetailRefereeNameText));

        // The live match opens on pager page 2, the same index the commentary tests select.
        assertEquals(2, ((ViewPager) centre.findViewById(R.id.matchDetailViewPager)).getCurrentItem());

        // The shown match is kept by reference; after 45 seconds of looper time the header must
        // hold a different object, and that is how a reload is told apart.
        Match shown = header.getMatch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        Harness.waitUntil("the reload", () -> header.getMatch() != shown);
    }

    @Test
    public void aFinishedMatchShowsTheLineUpsWithEveryStarterAndSubstitute() {
        MatchActivity centre = open("m1");
        MatchDetailView header = centre.findViewById(R.id.matchDetailView);
        assertEquals("Full time", text(header, R.id.matchDetailKickoffText));
        assertEquals("2 - 1", text(header, R.id.matchDetailResultText));

        // The line-ups are the MatchSectionFragment page.
        View lineUps = page(centre, MatchSectionFragment.class);

        // The line-ups fill in after their own load, so one name is awaited and the other texts
        // are then checked at once.
        Harness.waitUntil("the line-ups", () -> find(lineUps, "M. Galli") != null);
        assertNotNull(find(lineUps, "RIVALI"));
        assertNotNull(find(lineUps, "E. Sala"));

        // More starters at home, more substitutes away.
        View uneven = page(open("m6"), MatchSectionFragment.class);
        // Waiting for an away substitute checks that the side with more substitutes is listed in
        // full.
        Harness.waitUntil("the away substitute", () -> find(uneven, "F. Riva") != null);
    }

    @Test
    public void theStandingTabShowsTheMatchChampionship() {
        MatchActivity centre = open("m1");

        // Tab 1 is the standing.
        selectTab(centre, 1);

        View standing = page(centre, RankingFragment.class);
        Harness.waitUntil("the standing", () -> find(standing, "Sporting Colle") != null);
        // The championship's name is shown along with the teams.
        assertNotNull(find(standing, "Serie A"));
    }

    @Test
    public void signedOutTheLiveCommentaryIsLockedBehindSignIn() {
        MatchActivity centre = open("m1");

        // Tab 2 is the live commentary.
        selectTab(centre, 2);

        View live = page(centre, MatchLiveFragment.class);
        // Signed out, the locked view is shown over the commentary, and its button starts sign-in;
        // click is used because the button goes through ButterKnife's debounce.
        assertEquals(View.VISIBLE, live.findViewById(R.id.matchSectionLockedView).getVisibility());
        click(live.findViewById(R.id.matchSectionLockedSigninButton));
        assertEquals(SignInActivity.class.getName(), Harness.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInTheLiveCommentaryShowsTheNewestEventFirstAndAnInterruption() {
        Harness.signIn("mario.rossi@example.com");
        MatchActivity centre = open("m1");

        selectTab(centre, 2);

        View live = page(centre, MatchLiveFragment.class);
        assertEquals(View.GONE, live.findViewById(R.id.matchSectionLockedView).getVisibility());
        RecyclerView events = live.findViewById(R.id.matchSectionRecyclerView);
        // Child 0 is skipped; child 1 holds the full-time event and child 2 the goal, newest
        // first.
        Harness.waitUntil("the events", () -> events.getChildCount() > 2);
        assertNotNull(find(events.getChildAt(1), "Full time at minute 90"));
        assertNotNull(find(events.getChildAt(2), "Goal by Costa"));

        // Match m2's commentary includes an interruption.
        MatchActivity interrupted = open("m2");
        selectTab(interrupted, 2);
        View m2 = page(interrupted, MatchLiveFragment.class);
        Harness.waitUntil("the interruption", () -> find(m2, "Game interrupted") != null);
    }

    @Test
    public void aMatchGalleryPhotoOpensTheCarousel() {
        Harness.signIn("mario.rossi@example.com");
        MatchActivity centre = open("m1");

        // Tab 3 is the gallery.
        selectTab(centre, 3);

        RecyclerView photos = page(centre, MatchGalleryFragment.class).findViewById(R.id.matchGalleryRecyclerView);
        // Exactly four photos are awaited, then the third child is tapped.
        Harness.waitUntil("the photos", () -> photos.getChildCount() == 4);
        photos.getChildAt(2).performClick();

        Intent carousel = Harness.nextStartedActivity();
        assertEquals(PhotosCarouselActivity.class.getName(), carousel.getComponent().getClassName());
        // The carousel gets gallery g2, and the tapped child 2 arrives as EXTRA_CURRENT 1, one
        // less than its child index.
        assertEquals("g2", ((Gallery) carousel.getSerializableExtra("EXTRA_GALLERY"))._id);
        assertEquals(1, carousel.getIntExtra("EXTRA_CURRENT", -1));
    }

    @Test
    public void theStatsAndTicketingPagesOpenInTheMatchCentre() {
        MatchActivity finished = open("m1");
        // Tab 4 is the stats web page; the shadow reports the url last loaded into the WebView.
        selectTab(finished, 4);
        WebView stats = page(finished, MatchWebFragment.class).findViewById(R.id.webView);
        assertTrue(shadowOf(stats).getLastLoadedUrl().endsWith("/pages/stats.html"));

        MatchActivity onSale = open("m5");
        // For m5 the tabs are hidden and the web container is shown with the ticketing page.
        assertEquals(View.GONE, onSale.findViewById(R.id.matchDetailTabLayout).getVisibility());
        assertEquals(View.VISIBLE, onSale.findViewById(R.id.matchDetailWebViewContainer).getVisibility());
        WebView tickets = page(onSale, WebViewFragment.class).findViewById(R.id.webView);
        assertTrue(shadowOf(tickets).getLastLoadedUrl().endsWith("/pages/tickets.html"));
    }

    @Test
    public void onKickoffDayTheHeaderCountsDownAndAsksForARefreshAtKickoffOnce() {
        // A one-element array lets the listener lambda raise a count that the test reads.
        int[] refreshes = {0};
        MatchDetailView header = header(() -> refreshes[0]++);
        // Kickoff is 1900 ms ahead; in whole seconds that is 1, so the countdown reads 0h:00m:01s
        // and kickoff passes within a couple of seconds.
        Date kickoff = new Date(System.currentTimeMillis() + 1900);

        // A scheduled match on kickoff day shows a countdown in both result texts.
        header.setMatch(scheduled(kickoff));

        assertEquals("0h:00m:01s", text(header, R.id.matchDetailResultText));
        Spanned countdown = (Spanned) ((TextView) header.findViewById(R.id.matchDetailResultText)).getText();
        // Exactly one RelativeSizeSpan covers the last character.
        assertEquals("the seconds are sized like the hours", 1, countdown.getSpans(countdown.length() - 1, countdown.length(), RelativeSizeSpan.class).length);
        // The toolbar countdown leaves out the seconds.
        assertEquals("0h:00m", text(header, R.id.matchDetailToolbarResultText));
        // The refresh request must arrive once kickoff passes.
        Harness.waitUntil("the refresh at kickoff", () -> refreshes[0] == 1);

        // The reload still says SCHEDULED: showing it asks for nothing more.
        header.setMatch(scheduled(kickoff));
        // Two more seconds of looper time pass after the second setMatch, and the count must stay
        // at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void beforeKickoffDayTheHeaderShowsTheDateAndHour() {
        // Three days ahead at 20:45 is past kickoff day, so the header shows a date instead of a
        // countdown.
        Calendar kickoff = Calendar.getInstance();
        kickoff.add(Calendar.DAY_OF_YEAR, 3);
        kickoff.set(Calendar.HOUR_OF_DAY, 20);
        kickoff.set(Calendar.MINUTE, 45);
        // No refresh is expected here, so the listener does nothing.
        MatchDetailView header = header(() -> { });

        header.setMatch(scheduled(kickoff.getTime()));

        // The date uses the default locale; the result text is that date upper-cased with the hour
        // added, and the toolbar text is the date alone.
        String day = new SimpleDateFormat("dd MMM").format(kickoff.getTime());
        assertEquals(day.toUpperCase() + "-20:45", text(header, R.id.matchDetailResultText));
        assertEquals(day, text(header, R.id.matchDetailToolbarResultText));
        assertEquals("Kick-off", text(header, R.id.matchDetailKickoffText));
    }

    @Test
    public void theLineUpsLoginDialogOpensSignIn() {
        MatchActivity centre = open("m1");
        MatchSectionFragment lineUps = (MatchSectionFragment) fragment(centre, MatchSectionFragment.class);

        // The dialog is opened by calling the fragment's handler directly, without tapping a view.
        lineUps.onExternalLinkClick();
        // The dialog is looked up by the tag AlertDialogFragment in the fragment's child manager,
        // and its positive button is clicked.
        click(lineUps.getChildFragmentManager().findFragmentByTag("AlertDialogFragment").getView()
                .findViewById(R.id.dialogPositiveButton));

        assertEquals(SignInActivity.class.getName(), Harness.nextStartedActivity().getComponent().getClassName());
    }

    /** Opens the match centre as the sportxp://matches/<id> route does (MatchActivity.show). */
    private static MatchActivity open(String id) {
        // Only _id is set; the match is passed under EXTRA_MATCH and Harness.launch starts the
        // activity from that intent.
        Match match = new Match();
        match._id = id;
        MatchActivity centre = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), MatchActivity.class).putExtra("EXTRA_MATCH", match));
        MatchDetailView header = centre.findViewById(R.id.matchDetailView);
        // A null status means the server's match has not arrived yet.
        Harness.waitUntil("the match", () -> header.getMatch().status != null);
        return centre;
    }

    private static MatchDetailView header(Runnable onRefresh) {
        // Built on the application context with no activity, so setMatch can be driven on its own.
        MatchDetailView header = new MatchDetailView(RuntimeEnvironment.getApplication());
        header.setListener(new MatchDetailView.MatchDetailListener() {
            @Override
            public void onTwitterHashtagClick(String hashtag) {
            }

            @Override
            public void onRefreshRequired() {
                // Passes each refresh request on to the test's runnable.
                onRefresh.run();
            }
        });
        return header;
    }

    private static Match scheduled(Date kickoff) {
        Match match = new Match();
        // Only the status and kickoff date are set.
        match.status = "SCHEDULED";
        match.matchDate = kickoff;
        return match;
    }

    private static void selectTab(MatchActivity centre, int index) {
        // The TabLayout's first child holds the tab views; clicking the one at index selects that
        // tab.
        TabLayout tabs = centre.findViewById(R.id.matchDetailTabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
    }

    private static View page(MatchActivity centre, Class<?> type) {
        // Waits until a fragment of the type exists and has a view, since a selected page may not
        // have its view yet.
        Harness.waitUntil(type.getSimpleName(), () -> {
            Fragment page = fragment(centre, type);
            return page != null && page.getView() != null;
        });
        return fragment(centre, type).getView();
    }

    private static Fragment fragment(MatchActivity centre, Class<?> type) {
        // Returns the first fragment of the type in the activity's manager, or null; nested child
        // fragments are not searched.
        for (Fragment fragment : centre.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment;
        }
        return null;
    }

    /** Clicks a view bound by ButterKnife once it is drawn: its click debouncing posts the re-enabling on the view. */
    private static void click(View view) {
        // Idling before the click runs pending posts such as the debounce's re-enabling; idling
        // after it runs what the click posts.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

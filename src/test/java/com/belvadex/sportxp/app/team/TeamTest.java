/*
 * Tests the Team section of MainActivity against the local server. It covers the team list,
 * opening a team's hub with its Calendar, Standing and Roster tabs, a team whose hub pages are web
 * pages, and the single-team shortcut. It also checks what each tab shows and opens, plus a plain
 * unit test of how RoasterAdapter forms sections from roles. The main field is set by openTeamTab,
 * so every helper that reads root() or container() needs that call first. pageShown polls the
 * hub's child fragments for the page the user sees.
 */
package com.belvadex.sportxp.app.team;

import static com.belvadex.sportxp.Harness.find;
import static com.belvadex.sportxp.Harness.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.main.MainActivity;
import com.belvadex.sportxp.app.match.MatchActivity;
import com.belvadex.sportxp.app.playerdetail.PlayerDetailActivity;
import com.belvadex.sportxp.app.shared.WebViewFragment;
import com.belvadex.sportxp.app.team.rosa.RoasterAdapter;
import com.belvadex.sportxp.app.team.teamselection.TeamSelectionFragment;
import com.belvadex.sportxp.model.Match;
import com.belvadex.sportxp.model.Player;
import com.belvadex.sportxp.model.Team;
import com.google.gson.Gson;

/** The Team bottom item, its team list and the team hub's tabs, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    /**
     * Set by openTeamTab; JUnit builds a new instance for each test, so the field never carries
     * over between tests.
     */
    private MainActivity main;

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Test
    public void theTeamTabListsTheResidentTeamsAndATapOpensTheTeamHub() {
        openTeamTab();

        row(container(), "Club").performClick();

        // Tapping a team replaces the list fragment in the container with the team hub.
        assertTrue(root() instanceof TeamFragment);
        assertEquals("Club", ((TextView) root().getView().findViewById(R.id.toolbar_title)).getText().toString());
        TabLayout tabs = root().getView().findViewById(R.id.tabLayout);
        assertEquals(Arrays.asList("Calendar", "Standing", "Roster"),
                Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
    }

    @Test
    public void aTeamThatGivesUrlsShowsWebPagesInItsHub() {
        openTeamTab();

        row(container(), "Club Femminile").performClick();

        // This team's hub opens on a WebViewFragment instead of a native calendar.
        Fragment calendar = pageShown();
        assertTrue(calendar instanceof WebViewFragment);
        // Only the path suffix is checked, since the host is the local server's.
        assertTrue(shadowOf((WebView) calendar.getView().findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/pages/club.html"));
    }

    @Test
    public void aSingleTeamGoesStraightToItsHub() {
        openTeamTab();
        Team club = new Team("t1", "Club", "clb", "", "", "Club", "c1", "", true, true, null, null, null);

        ((TeamSelectionFragment) root()).onTeamDownloaded(Collections.singletonList(club), null);

        // Handing the list a single team skips the list and goes straight to the hub.
        assertTrue(root() instanceof TeamFragment);
        // The hub replaces the list without adding a back-stack entry.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void theCalendarOpensAtTheLastStartedMatchAndATapOpensTheMatchCentre() {
        openClubHub();
        View calendar = pageShown().getView();
        // The calendar loads asynchronously; the "1 - 0" score shows that the matches have
        // arrived.
        Harness.waitUntil("the matches", () -> find(calendar, "1 - 0") != null);

        RecyclerView list = calendar.findViewById(R.id.recyclerView);
        // Child 0 is the first visible row, where the calendar must open: the last started match.
        TextView firstScore = list.getChildAt(0).findViewById(R.id.tvScore);
        assertEquals("1 - 0", firstScore.getText().toString());
        // This score's background is plain red, read back through the ColorDrawable.
        assertEquals(Color.RED, ((ColorDrawable) firstScore.getBackground()).getColor());

        list.getChildAt(0).performClick();

        Intent next = Harness.nextStartedActivity();
        assertEquals(MatchActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries match m3, which confirms that the calendar was positioned on m3.
        assertEquals("m3", ((Match) next.getSerializableExtra("EXTRA_MATCH"))._id);
    }

    @Test
    public void theStandingMarksTheResidentTeam() {
        openClubHub();
        selectTab(1);
        View standing = pageShown().getView();
        Harness.waitUntil("the standing", () -> find(standing, "Sporting Colle") != null);

        assertNotNull(find(standing, "Serie A"));
        // The resident team's row is marked with colorPrimary at alpha 170 out of 255.
        int marked = ColorUtils.setAlphaComponent(ContextCompat.getColor(main, R.color.colorPrimary), 170);
        assertEquals(marked, ((GradientDrawable) row(standing, "Club").getBackground()).getColor().getDefaultColor());
        // Other teams' rows get no GradientDrawable marking.
        assertFalse(row(standing, "Rivali").getBackground() instanceof GradientDrawable);
    }

    @Test
    public void theRosterGroupsPlayersByRoleAndATapOpensTheProfile() {
        openClubHub();
        selectTab(2);
        View roster = pageShown().getView();
        Harness.waitUntil("the roster", () -> find(roster, "Marco Galli") != null);

        // Role names appear as section headers above the players.
        assertNotNull(find(roster, "Portiere"));
        assertNotNull(find(roster, "Difensore"));

        row(roster, "Marco Galli").performClick();

        Intent next = Harness.nextStartedActivity();
        assertEquals(PlayerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", ((Player) next.getSerializableExtra("ARG_PLAYER")).get_id());
    }

    @Test
    public void rosterSectionsFollowRunsOfTheSameRoleIgnoringCase() {
        RoasterAdapter adapter = new RoasterAdapter(player -> { });

        // The roles form runs: Portiere and portiere merge, since case is ignored; then comes
        // Difensore; then the later Portiere starts a new section, because it is not adjacent to
        // the first. That gives 3 sections with sizes 2, 1 and 1.
        adapter.setPlayers(Arrays.asList(player("Portiere"), player("portiere"), player("Difensore"), player("Portiere")));

        assertEquals(3, adapter.getNumberOfSections());
        assertEquals(Arrays.asList(2, 1, 1), Arrays.asList(adapter.getNumberOfItemsInSection(0),
                adapter.getNumberOfItemsInSection(1), adapter.getNumberOfItemsInSection(2)));
    }

    private void openTeamTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_team).performClick();
        // Teams load asynchronously; waiting for "Club Femminile" means the list has arrived.
        Harness.waitUntil("the teams", () -> find(container(), "Club Femminile") != null);
    }

    private void openClubHub() {
        openTeamTab();
        row(container(), "Club").performClick();
    }

    private void selectTab(int index) {
        // The tab strip is the TabLayout's first child, and its children are the tab views, so
        // clicking one selects that tab.
        TabLayout tabs = root().getView().findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
    }

    /** The hub page the user sees. */
    private Fragment pageShown() {
        // A one-element array lets the polling lambda hand back the fragment it found.
        Fragment[] shown = new Fragment[1];
        Harness.waitUntil("the page", () -> {
            for (Fragment page : root().getChildFragmentManager().getFragments()) {
                // A page qualifies only if it has a view and its user-visible hint is set; the
                // last such page wins.
                if (page.getView() != null && page.getUserVisibleHint()) shown[0] = page;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private Fragment root() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View container() {
        return main.findViewById(R.id.container);
    }

    private static Player player(String position) {
        // Gson builds a player with a fixed id and the given position; every other field keeps
        // Gson's default.
        return new Gson().fromJson("{\"_id\": \"p\", \"position\": \"" + position + "\"}", Player.class);
    }
}

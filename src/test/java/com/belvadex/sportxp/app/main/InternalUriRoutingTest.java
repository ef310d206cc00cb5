package com.belvadex.sportxp.app.main;

import static com.belvadex.sportxp.app.main.MainScreen.idle;
import static com.belvadex.sportxp.app.main.MainScreen.outcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.belvadex.dafne.model.Block;
import com.belvadex.dafne.model.Row;
import com.belvadex.dafne.model.RowItem;
import com.belvadex.dafne.ui.RowsView;
import com.belvadex.library.utils.CurrentUser;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.ask.AskActivity;
import com.belvadex.sportxp.app.home.navdrawer.NavDrawerAdapter;
import com.belvadex.sportxp.app.instantwin.InstantWinActivity;
import com.belvadex.sportxp.app.match.MatchActivity;
import com.belvadex.sportxp.app.media.articles.ArticleActivity;
import com.belvadex.sportxp.app.media.videos.VideoActivity;
import com.belvadex.sportxp.app.places.PlacesActivity;
import com.belvadex.sportxp.app.settings.SettingsActivity;
import com.belvadex.sportxp.app.shared.PhotoGalleryActivity;
import com.belvadex.sportxp.app.shared.WebViewActivity;
import com.belvadex.sportxp.app.survey.SurveyActivity;
import com.belvadex.sportxp.model.NavDrawerItem;
import com.belvadex.whatsapp.EntryActivity;

/**
 * The sportxp:// links that a drawer item and a home row share: the same link opens the same
 * screen or dialog from both, and signed-out users are asked to sign in for the same ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class InternalUriRoutingTest {

    /**
     * outcome writes an intent without a component as its action, a space and its data, so
     * expectations for outside links start with this prefix.
     */
    private static final String VIEW = "android.intent.action.VIEW ";

    @BeforeClass
    public static void server() {
        // Called once for the class, before any test.
        Harness.server();
    }

    @Before
    public void signedOut() {
        // Tests start signed out; the signed-in test signs in before launching.
        CurrentUser.setUser(null);
    }

    /** Pairs of link and the start of what it leads to. */
    private static List<String[]> routes(String... pairs) {
        // Reads arguments two at a time, a link at an even index and its expected outcome after
        // it, so pairs must have an even length.
        List<String[]> routes = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            routes.add(new String[]{pairs[i], pairs[i + 1]});
        }
        return routes;
    }

    @Test
    public void signedOutLinksOpenTheirScreenOrAskToSignIn() {
        MainActivity main = MainScreen.launch();
        // Expected dialog outcomes are built from the app's own strings, in the "dialog <message>"
        // form that outcome returns.
        String login = "dialog " + main.getString(R.string.dialog_login_required_text);
        String upgrade = "dialog " + main.getString(R.string.dialog_feature_upgrade);
        // Expectations are prefixes: the places route, for example, must start with the
        // PlacesActivity class and CAT=fanclub, which outcome appends from the intent's String
        // extras in key order.
        check(main, routes(
                "sportxp://matches/m3", MatchActivity.class.getName(),
                "sportxp://news/a1", login,
                "sportxp://gallery/g1", login,
                "sportxp://places/fanclub", PlacesActivity.class.getName() + " CAT=fanclub",
                "sportxp://fancam", login,
                "sportxp://whatsapp", EntryActivity.class.getName(),
                "sportxp://media", MainActivity.class.getName() + " BOTTOM_NAV_PRESELECTED_ID=" + R.id.navigation_media,
                "sportxp://push", SettingsActivity.class.getName(),
                "sportxp://rate", VIEW + "market://details?id=" + main.getPackageName(),
                "sportxp://deeplink?link=https://club.example/shop&fallback=https://club.example/", VIEW + "https://club.example/shop",
                "sportxp://keyboard", upgrade,
                "sportxp://video/vid3", login,
                "sportxp://instantwincontests/iw1", login,
                "sportxp://surveycampaigns/sc1", login,
                "sportxp://liveaudiencesession/las1", login,
                "sportxp://web?url=https://club.example/area&isAuthenticated=true", login,
                "sportxp://web?url=https://club.example/shop&isExternal=true", VIEW + "https://club.example/shop",
                "sportxp://web?url=https://club.example/page", WebViewActivity.class.getName(),
                "sportxp://scores", upgrade));

        // Only the drawer opens links of other schemes.
        setLinks(main, "https://club.example/tickets");
        // From the drawer, a plain https link opens in a VIEW intent.
        tapDrawerItem(main, 0);
        assertEquals(VIEW + "https://club.example/tickets", outcome(main));
        // From home, the same link must start nothing.
        tapHomeRow(main, 0);
        idle(100);
        // outcome already took the drawer's started intent, so null here means the home row
        // started no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signedInTheLinksThatNeedAUserOpenTheirScreen() {
        // Sign-in comes before launch, so the main screen starts with a user.
        Harness.signIn("mario.rossi@example.com");
        MainActivity main = MainScreen.launch();
        // Only links that asked for sign-in when signed out are checked here; gallery g3 leads to
        // the video screen while g1 leads to the photo gallery.
        check(main, routes(
                "sportxp://news/a1", ArticleActivity.class.getName(),
                "sportxp://gallery/g1", PhotoGalleryActivity.class.getName(),
                "sportxp://gallery/g3", VideoActivity.class.getName(),
                "sportxp://fancam", com.belvadex.stickercameraframework.activity.MainActivity.class.getName(),
                "sportxp://video/vid3", VideoActivity.class.getName(),
                "sportxp://instantwincontests/iw1", InstantWinActivity.class.getName(),
                "sportxp://surveycampaigns/sc1", SurveyActivity.class.getName(),
                "sportxp://liveaudiencesession/las1", AskActivity.class.getName(),
                "sportxp://web?url=https://club.example/area&isAuthenticated=true", WebViewActivity.class.getName()));

        // With a user, an authenticated web link opens with an access token added to its url; only
        // the token's start is checked.
        setLinks(main, "sportxp://web?url=https://club.example/area&isAuthenticated=true");
        tapDrawerItem(main, 0);
        assertTrue(outcome(main).contains("https://club.example/area?accessToken=ey"));
    }

    private static void check(MainActivity main, List<String[]> routes) {
        // The links are collected so they can all be placed in one setLinks call; drawer item i
        // and home row i then hold the same link.
        String[] links = new String[routes.size()];
        for (int i = 0; i < links.length; i++) {
            links[i] = routes.get(i)[0];
        }
        setLinks(main, links);
        for (int i = 0; i < links.length; i++) {
            // Drawer and home are tapped back to back for the same link; each outcome call takes
            // its started intent or closes its dialog, so the two results cannot mix.
            tapDrawerItem(main, i);
            String viaDrawer = outcome(main);
            tapHomeRow(main, i);
            String viaHome = outcome(main);
            // The drawer's result must start with the expected prefix, and home's must equal it
            // exactly, extras included.
            assertTrue(links[i] + " from the drawer: " + viaDrawer, viaDrawer.startsWith(routes.get(i)[1]));
            assertEquals(links[i] + " from home", viaDrawer, viaHome);
        }
    }

    /** Puts the links in the drawer's menu and in home's rows, once both have their server content. */
    private static void setLinks(MainActivity main, String... links) {
        RecyclerView menu = main.findViewById(R.id.menuRecyclerView);
        RowsView rows = main.findViewById(R.id.rowsView);
        // Both lists need their server content first; the menu must hold more than one item, which
        // fits the extra leading position that tapDrawerItem skips.
        Harness.waitUntil("the menu and the home rows", () -> menu.getAdapter().getItemCount() > 1 && rows.getAdapter().getItemCount() > 0);
        List<NavDrawerItem> items = new ArrayList<>();
        List<Row> homeRows = new ArrayList<>();
        // One drawer item and one home row per link, in link order, so index i means the same link
        // in both lists.
        for (String link : links) {
            items.add(new NavDrawerItem(link, "", link, true));
            // The home block is made from JSON that holds only the uri, passed through Gson into a
            // Block.
            JsonObject block = new JsonObject();
            block.addProperty("uri", link);
            RowItem item = new RowItem();
            item.setModel(new Gson().fromJson(block, Block.class));
            item.setRatio(0.1f);
            Row row = new Row();
            // Each row holds a single item, so row i's only item carries link i.
            row.setChildren(new RowItem[]{item});
            homeRows.add(row);
        }
        ((NavDrawerAdapter) menu.getAdapter()).setNavDrawerItemList(items);
        rows.setRows(homeRows);
        // Idling lets both lists lay out their new rows before any tap.
        idle(100);
    }

    private static void tapDrawerItem(MainActivity main, int index) {
        RecyclerView menu = main.findViewById(R.id.menuRecyclerView);
        // Position 0 of the menu is skipped, so link i of setLinks is at adapter position i + 1.
        menu.findViewHolderForAdapterPosition(index + 1).itemView.performClick();
    }

    private static void tapHomeRow(MainActivity main, int index) {
        RowsView rows = main.findViewById(R.id.rowsView);
        // Home rows have no leading extra position, so row i is at adapter position i; a row that
        // is not laid out has no view holder to click.
        rows.findViewHolderForAdapterPosition(index).itemView.performClick();
    }
}

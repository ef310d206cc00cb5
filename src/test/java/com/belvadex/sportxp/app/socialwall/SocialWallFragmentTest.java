/*
 * Tests the social wall shown inside MainActivity, against the local server. With no provider
 * chosen, the wall lists six posts. Each of the Facebook, Twitter and Instagram buttons narrows
 * the list to that provider's two posts and becomes the only selected button. Tapping a post ends
 * in a VIEW of its link. The second test empties the adapter by hand and fires the
 * SwipeRefreshLayout's listener through reflection, to prove a refresh loads the current tab
 * again. The tall 400x2000dp screen lets the RecyclerView lay out all six rows, which the
 * child-view loop and the child count rely on.
 */
package com.belvadex.sportxp.app.socialwall;

import static com.belvadex.sportxp.app.main.MainScreen.outcome;
import static com.belvadex.sportxp.app.main.MainScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.main.MainActivity;
import com.belvadex.sportxp.app.main.MainScreen;

/** H4: the social wall's tabs, its refresh and a tap on a post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SocialWallFragmentTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    private static MainActivity socialWall() {
        MainActivity main = MainScreen.launch();
        // The bar of this flavour has no social item: it reaches the listener as the bar would deliver it.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.navigation_social));
        return main;
    }

    private static void showsPosts(RecyclerView list, String... bodies) {
        // A set ignores order and duplicate bodies, so posts may arrive in any order; with no
        // bodies given, it waits for an empty list.
        Set<String> expected = new HashSet<>(Arrays.asList(bodies));
        // Posts load asynchronously, so the comparison is polled until it holds rather than
        // asserted once.
        Harness.waitUntil("the posts " + expected, () -> expected.equals(new HashSet<>(texts(list, R.id.tvContentText))));
    }

    @Test
    public void eachTabShowsItsProvidersPostsAndATapOpensThePost() {
        MainActivity main = socialWall();
        RecyclerView list = main.findViewById(R.id.rvBSocial);
        // Before any tab is chosen, the wall mixes the posts of all three providers.
        showsPosts(list, "Che vittoria! Grazie a tutti i tifosi.", "Formazione ufficiale pronta per il match di oggi.",
                "Allenamento del mattino.", "Pronto per domenica!", "Un gol per voi.", "Grazie per il sostegno.");

        main.findViewById(R.id.socialFacebook).performClick();
        showsPosts(list, "Che vittoria! Grazie a tutti i tifosi.", "Grazie per il sostegno.");
        assertTrue(main.findViewById(R.id.socialFacebook).isSelected());
        main.findViewById(R.id.socialTwitter).performClick();
        showsPosts(list, "Formazione ufficiale pronta per il match di oggi.", "Un gol per voi.");
        main.findViewById(R.id.socialInstagram).performClick();
        showsPosts(list, "Allenamento del mattino.", "Pronto per domenica!");
        // Selection is exclusive: choosing Instagram deselects Facebook.
        assertTrue(!main.findViewById(R.id.socialFacebook).isSelected() && main.findViewById(R.id.socialInstagram).isSelected());

        for (int i = 0; i < list.getChildCount(); i++) {
            // Row order is not fixed, so the post is found by its body text before it is clicked.
            if (texts(list, R.id.tvContentText).get(i).equals("Pronto per domenica!")) {
                list.getChildAt(i).performClick();
            }
        }
        // The tap must produce a VIEW intent for the post's link; outcome reports it as the action
        // followed by the data.
        assertEquals("android.intent.action.VIEW https://www.instagram.com/example.rinaldi", outcome(main));
    }

    @Test
    public void pullToRefreshLoadsTheTabAgain() throws Exception {
        MainActivity main = socialWall();
        RecyclerView list = main.findViewById(R.id.rvBSocial);
        // Waiting for all six rows ensures the first load is done before the tab changes.
        Harness.waitUntil("the first posts", () -> list.getChildCount() == 6);
        main.findViewById(R.id.socialTwitter).performClick();
        showsPosts(list, "Formazione ufficiale pronta per il match di oggi.", "Un gol per voi.");
        ((SocialWallAdapter) list.getAdapter()).setSocialItems(null);
        // Waiting for an empty list proves that the posts seen after the refresh come from a new
        // load, not from rows left over.
        showsPosts(list);

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        // The listener is held in SwipeRefreshLayout's private mListener field, so reflection
        // reads it and calls onRefresh as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh reloads only the selected Twitter tab, not the whole wall.
        showsPosts(list, "Formazione ufficiale pronta per il match di oggi.", "Un gol per voi.");
    }
}

/*
 * Tests the home screen's rows as the local API server sends them. Each test starts signed out,
 * launches MainActivity through MainScreen and waits until RowsView holds thirteen children, which
 * shows the load has finished. It then reads view holders by adapter position, or clicks them and
 * checks where the app went, through MainScreen.outcome or the next started activity. The tall
 * h3000dp screen lets every row be laid out at once, so findViewHolderForAdapterPosition finds a
 * holder for each position.
 */
package com.belvadex.sportxp.app.home;

import static com.belvadex.sportxp.app.main.MainScreen.idle;
import static com.belvadex.sportxp.app.main.MainScreen.outcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.belvadex.dafne.model.Row;
import com.belvadex.dafne.ui.RowsView;
import com.belvadex.library.utils.CurrentUser;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.home.view.adapters.HeaderViewHolder;
import com.belvadex.sportxp.app.main.MainActivity;
import com.belvadex.sportxp.app.main.MainScreen;
import com.belvadex.sportxp.app.match.MatchActivity;
import com.belvadex.sportxp.app.places.PlacesActivity;
import com.belvadex.sportxp.app.shared.PhotoGalleryActivity;
import com.belvadex.sportxp.model.Match;

/** H3: home's rows from homeBlocks/mobileHome, pull to refresh, and a tap on a row (a link, a match, a gallery). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class HomeFragmentTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Before
    public void signedOut() {
        // CurrentUser is static and outlives a test; clearing it stops an earlier sign-in from
        // changing the header greeting.
        CurrentUser.setUser(null);
    }

    private static RowsView rows(MainActivity main) {
        RowsView rows = main.findViewById(R.id.rowsView);
        // Thirteen is the row count the seeded home data produces, so reaching it means the rows
        // are loaded.
        Harness.waitUntil("the home rows", () -> rows.getChildCount() == 13);
        return rows;
    }

    @Test
    public void eachBlockModelTheServerSendsGetsItsRowView() {
        RowsView rows = rows(MainScreen.launch());

        List<String> views = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            // A plain row adds its own holder class. Any other row is read as a slider whose first
            // child is a nested RecyclerView of pages.
            if (row instanceof RowsView.RowItemViewHolder) {
                views.add(row.getClass().getSimpleName());
                continue;
            }
            // A slider row: its pages, one after the other.
            RecyclerView pages = (RecyclerView) ((ViewGroup) row.itemView).getChildAt(0);
            for (int page = 0; page < pages.getAdapter().getItemCount(); page++) {
                // Scrolling each page into view and idling lets the nested list bind it; a page
                // that is not bound has no view holder to look up.
                pages.scrollToPosition(page);
                idle(50);
                views.add(pages.findViewHolderForAdapterPosition(page).getClass().getSimpleName());
            }
        }
        // Sixteen names come from thirteen rows because each slider row adds one name per page.
        assertEquals(Arrays.asList("HeaderViewHolder", "HomeTitleHeaderViewHolder",
                "HomeMatchViewHolder", "HomeMatchViewHolder", "ArticleBlocksViewHolder", "ArticleBlocksViewHolder",
                "GalleryViewHolder", "HomeBlockViewHolder", "HomeSocialBlockViewHolder", "HomeSocialBlockViewHolder",
                "HomeInstantWinBlockViewHolder", "SurveyCampaignViewHolder", "PlayerBlockViewHolder",
                "HomeBlockViewHolder", "HomeBlockViewHolder", "HomeLiveAudienceSessionBlockViewHolder"), views);
        assertEquals("Le partite", text(rows, 1, R.id.homeBlockTitleHeaderText));
        assertEquals("Rinaldi decide il match", text(rows, 3, R.id.articleLabel));
    }

    @Test
    public void pullToRefreshLoadsTheRowsAgain() throws Exception {
        MainActivity main = MainScreen.launch();
        RowsView rows = rows(main);
        // Clearing the rows first means the wait in rows(main) after the refresh only passes once
        // the refresh has loaded them again.
        rows.setRows(null);
        idle(10);

        SwipeRefreshLayout swipe = main.findViewById(R.id.homeSwipeRefresh);
        // The refresh is started by calling the listener held in the private field mListener,
        // without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        rows(main);
        // Once the rows are back, the spinner must be turned off.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aTapOnARowWithALinkOpensIt() {
        MainActivity main = MainScreen.launch();
        RowsView rows = rows(main);

        // Position 11 is the row whose link opens PlacesActivity with CAT=fanclub.
        rows.findViewHolderForAdapterPosition(11).itemView.performClick();
        assertEquals(PlacesActivity.class.getName() + " CAT=fanclub", outcome(main));
    }

    @Test
    public void matchAndGalleryCardsOpenWhatTheyShowAndTheGreetingNamesTheUser() {
        Harness.signIn("mario.rossi@example.com");
        MainActivity main = MainScreen.launch();
        RowsView rows = rows(main);
        // With Mario signed in, the header greeting uses his first name.
        assertEquals("Hi Mario, benvenuto nell'app del Club", text(rows, 0, R.id.tvHeaderText));

        // Row 2 wraps a nested RecyclerView of match cards; its first card is match m3, passed as
        // a serializable extra.
        RecyclerView matches = (RecyclerView) ((ViewGroup) rows.findViewHolderForAdapterPosition(2).itemView).getChildAt(0);
        matches.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent match = Harness.nextStartedActivity();
        assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("m3", ((Match) match.getSerializableExtra("EXTRA_MATCH"))._id);

        View gallery = rows.findViewHolderForAdapterPosition(5).itemView;
        // The gallery image fills the full height of its card.
        assertEquals(gallery.getHeight(), gallery.findViewById(R.id.galleryImage).getHeight());
        gallery.performClick();
        assertEquals(PhotoGalleryActivity.class.getName() + " EXTRA_GALLERY_ID=g1", outcome(main));
    }

    @Test
    public void aRowThatIsNeitherSplitNorSliderShowsItsItem() {
        RowsView rows = rows(MainScreen.launch());
        // Builds a row with category default from the header row's children, so the row is neither
        // split nor slider; its item should then bind as a HeaderViewHolder.
        Row plain = new Row();
        plain.setCategory("default");
        plain.setChildren(rows.getRows().get(0).getChildren());

        rows.setRows(Collections.singletonList(plain));
        idle(10);
        assertEquals(HeaderViewHolder.class, rows.findViewHolderForAdapterPosition(0).getClass());
    }

    @Test
    public void leavingHomeWhileAGalleryLoadsOpensNothing() {
        Harness.signIn("mario.rossi@example.com");
        MainActivity main = MainScreen.launch();
        RowsView rows = rows(main);

        rows.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The user taps Media as soon as the gallery's request has gone out.
        new Handler(Looper.getMainLooper()).post(() ->
                ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_media));
        // The looper runs for 1.5 seconds of real time while the gallery's answer is handled after
        // the switch; no activity may have been started by then.
        long answered = System.currentTimeMillis() + 1500;
        Harness.waitUntil("the gallery's answer", () -> System.currentTimeMillis() > answered);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static String text(RowsView rows, int position, int id) {
        // The position must already have a bound holder, or findViewHolderForAdapterPosition
        // returns null.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}

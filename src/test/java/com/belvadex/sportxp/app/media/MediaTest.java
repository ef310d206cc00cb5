/*
 * Robolectric tests that drive the Media item of the main screen and the screens its rows and
 * links open: the article, the photo grid and carousel, the video grid and player, and each one's
 * share action. The local server is set up once for the class, and each test starts signed out.
 * mediaHub opens the main screen on Media, and tab selects one hub tab and returns that page's
 * list, whose rows the tests read and click. Each screen a click opens is taken from the next
 * started-activity intent, so every click must come before the launch that reads its intent.
 */
package com.belvadex.sportxp.app.media;

import static com.belvadex.sportxp.app.shared.Ui.row;
import static com.belvadex.sportxp.app.shared.Ui.shared;
import static com.belvadex.sportxp.app.shared.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import com.belvadex.library.utils.CurrentUser;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.main.MainActivity;
import com.belvadex.sportxp.app.media.articles.ArticleActivity;
import com.belvadex.sportxp.app.media.articles.ArticlesListFragment;
import com.belvadex.sportxp.app.media.photos.PhotosCarouselActivity;
import com.belvadex.sportxp.app.media.videos.VideoActivity;
import com.belvadex.sportxp.app.shared.PhotoGalleryActivity;
import com.belvadex.sportxp.app.shared.Ui;
import com.belvadex.sportxp.app.shared.VideoGalleryActivity;
import com.belvadex.sportxp.model.NavDrawerItem;
import com.github.chrisbanes.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Runs once for the class, before any test, so all tests here talk to the same server.
     */
    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /**
     * The signed-in user is kept across tests, so each test clears it here; tests that need a user
     * sign in for themselves.
     */
    @Before
    public void signedOut() {
        CurrentUser.setUser(null);
    }

    /** The main screen on its Media item, as sportxp://media opens it. */
    private static MainActivity mediaHub() {
        // The extra preselects the bottom navigation item, so the container holds the
        // MediaFragment once the launch returns.
        return Harness.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("BOTTOM_NAV_PRESELECTED_ID", R.id.navigation_media));
    }

    /** The list of the hub's tab, once it is selected. */
    private static RecyclerView tab(MainActivity main, int position) {
        // Assumes mediaHub opened this activity, so the container fragment is the MediaFragment.
        MediaFragment media = (MediaFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        media.getTabLayout().getTabAt(position).select();
        ViewPager pager = media.getTabViewPager();
        // Selecting the tab does not set the pager's current item at once; without this wait the
        // loop below could return the page of the previous tab.
        Harness.waitUntil("tab " + position, () -> pager.getCurrentItem() == position);
        // The child fragment manager also keeps the pager's neighbouring pages, so only the page
        // whose user-visible hint is set and which has a view counts as the one shown; the first
        // such page wins.
        for (Fragment page : media.getChildFragmentManager().getFragments()) {
            if (page.getUserVisibleHint() && page.getView() != null) return page.getView().findViewById(R.id.recyclerView);
        }
        // Fails the test rather than returning null when no shown page has a view yet.
        throw new AssertionError("no page shown");
    }

    @Test
    public void mediaHubHasNewsPhotoAndVideoTabs() {
        MainActivity main = mediaHub();
        MediaFragment media = (MediaFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        TabLayout tabs = media.getTabLayout();

        // Tab order fixes the positions tab() takes below: 0 is News, 1 is Photos, 2 is Videos.
        assertEquals(3, tabs.getTabCount());
        assertEquals("News", tabs.getTabAt(0).getText().toString());
        assertEquals("Photos", tabs.getTabAt(1).getText().toString());
        assertEquals("Videos", tabs.getTabAt(2).getText().toString());
        // Each call to tab() selects that tab first, so these three lines also step the hub
        // through all three tabs in order.
        assertEquals("Rinaldi decide il match", text(row(tab(main, 0), 0), R.id.articleLabel));
        assertEquals("Allenamento", text(row(tab(main, 1), 0), R.id.galleryLabel));
        assertEquals("Highlights", text(row(tab(main, 2), 0), R.id.galleryLabel));
    }

    @Test
    public void newsAsksSignedOutUsersToSignInAndOpensTheArticleToShare() {
        MainActivity main = mediaHub();
        RecyclerView news = tab(main, 0);
        // Signed out, the row click starts no article; it shows a dialog, which lives in the
        // ArticlesListFragment's own child fragment manager.
        row(news, 1).performClick();
        // The list fragment is found by type among the hub's pages; if several match, the last one
        // is kept.
        Fragment list = null;
        for (Fragment page : main.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments())
            if (page instanceof ArticlesListFragment) list = page;
        assertEquals("You need to sign in to use this feature.", Ui.message(Ui.dialog(list.getChildFragmentManager())));

        // After sign-in the same row, on the same list instance, now starts the article screen
        // instead of the dialog.
        Harness.signIn("mario.rossi@example.com");
        row(news, 1).performClick();
        ArticleActivity article = Harness.launch(Harness.nextStartedActivity());
        assertEquals("Pari sul campo del Lago", text(article.getWindow().getDecorView(), R.id.articleTitle));
        assertTrue(text(article.getWindow().getDecorView(), R.id.articleBody).contains("Uno 0-0 combattuto"));

        // The share intent's text must begin with the article title and a space; what follows the
        // space is not checked.
        article.findViewById(R.id.ivShare).performClick();
        assertTrue(shared(Harness.nextStartedActivity()).startsWith("Pari sul campo del Lago "));
    }

    @Test
    public void articleLinkLoadsTheArticleByIdAndAMissingOneClosesAfterItsError() {
        Harness.signIn("mario.rossi@example.com");
        // Opens the article the way a link does, from the host and an article id alone, so the
        // content must be loaded by id after launch.
        ArticleActivity.Companion.show(Ui.host(), "a3");
        ArticleActivity article = Harness.launch(Harness.nextStartedActivity());
        // The title appears only once the by-id load has answered, hence the wait instead of a
        // direct read.
        Harness.waitUntil("the article", () -> text(article.getWindow().getDecorView(), R.id.articleTitle).equals("Nuova maglia in arrivo"));

        ArticleActivity.Companion.show(Ui.host(), "a9");
        ArticleActivity missing = Harness.launch(Harness.nextStartedActivity());
        // For an id the server does not have, the screen shows an error dialog; confirming it must
        // finish the activity.
        Ui.ok(Ui.dialog(missing.getSupportFragmentManager()));
        assertTrue(missing.isFinishing());
    }

    @Test
    public void photoGalleryOpensItsGridThenTheZoomableCarouselToShare() {
        Harness.signIn("mario.rossi@example.com");
        MainActivity main = mediaHub();
        // Row 0 of the Photos tab opens that gallery's grid; its first cell is checked by title.
        row(tab(main, 1), 0).performClick();
        PhotoGalleryActivity gallery = Harness.launch(Harness.nextStartedActivity());
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        assertEquals("Riscaldamento", text(row(grid, 0), R.id.galleryTitleText));

        // The third grid cell opens the carousel, which then holds three pages and starts on page
        // index 1, not on the grid index 2.
        row(grid, 2).performClick();
        PhotosCarouselActivity carousel = Harness.launch(Harness.nextStartedActivity());
        ViewPager pager = carousel.findViewById(R.id.galleryViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The pager's first child view is a PhotoView, the zoomable image.
        assertTrue(pager.getChildAt(0) instanceof PhotoView);

        carousel.findViewById(R.id.galleryShare).performClick();
        assertTrue(shared(Harness.nextStartedActivity()).startsWith("Allenamento "));
    }

    @Test
    public void videoGalleryOpensItsGridThenThePlayerToShare() {
        Harness.signIn("mario.rossi@example.com");
        MainActivity main = mediaHub();
        RecyclerView videos = tab(main, 2);
        row(videos, 0).performClick();
        VideoGalleryActivity gallery = Harness.launch(Harness.nextStartedActivity());
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        assertEquals("Highlights Atletico Lago - Club", text(row(grid, 2), R.id.videoLabel));

        row(grid, 2).performClick();
        // Built through an ActivityController instead of Harness.launch so the test can drive the
        // player's lifecycle below.
        ActivityController<VideoActivity> playing = Robolectric.buildActivity(VideoActivity.class, Harness.nextStartedActivity()).setup();
        VideoActivity player = playing.get();
        VideoView video = player.findViewById(R.id.videoView);
        // Only the path's suffix is compared, so the server's base address does not matter.
        assertTrue(shadowOf(video).getVideoPath().endsWith("/videos/vid2.mp4"));
        // Left for a moment at 0:05 and back: the video goes on from there, not stopped and played again.
        video.seekTo(5000);
        // A full trip to the background and back: pause, stop, restart, start and resume, in the
        // order Android runs them.
        playing.pause().stop().restart().start().resume();
        // The shadow's previous state PAUSE shows the video was paused and resumed rather than
        // stopped; position 5000 and the playing state confirm it went on from the same point.
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getPrevVideoState());
        assertEquals(5000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        player.findViewById(R.id.videoShare).performClick();
        assertTrue(shared(Harness.nextStartedActivity()).startsWith("Highlights Atletico Lago - Club "));

        // Row 1 of the Videos tab skips the grid and starts the player; only the started class
        // name is checked, without launching it.
        row(videos, 1).performClick();
        assertEquals(VideoActivity.class.getName(), Harness.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryLinkOpensVideoGalleriesInThePlayerAndPhotoGalleriesInTheGrid() {
        Harness.signIn("mario.rossi@example.com");
        // Launched with no preselected bottom item, since only the drawer link is under test here.
        MainActivity main = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        // The drawer item's link alone decides the screen: gallery g3 starts the video player on
        // its video, and g2 below starts the photo grid.
        main.onNavDrawerItemClick(0, new NavDrawerItem("", "", "sportxp://gallery/g3", true));
        VideoActivity player = Harness.launch(Harness.nextStartedActivity());
        assertTrue(shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath().endsWith("/videos/vid1.mp4"));

        main.onNavDrawerItemClick(0, new NavDrawerItem("", "", "sportxp://gallery/g2", true));
        PhotoGalleryActivity gallery = Harness.launch(Harness.nextStartedActivity());
        assertEquals("Il primo gol", text(row(gallery.findViewById(R.id.recyclerView), 0), R.id.galleryTitleText));
    }
}

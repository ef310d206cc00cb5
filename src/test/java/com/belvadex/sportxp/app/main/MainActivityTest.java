/*
 * Drives MainActivity's bottom navigation bar and back key under Robolectric, checking which
 * fragment sits in the container after each step. The first test walks through each section and
 * opens the drawer from the extra item, which must leave the selected section as it was. The
 * second checks that back first closes the drawer, then pops a screen pushed from settings, then
 * returns home, and finally finishes the activity. The drawer's slide is finished with
 * MainScreen.settleDrawer before its state is read.
 */
package com.belvadex.sportxp.app.main;

import static com.belvadex.sportxp.app.main.MainScreen.root;
import static com.belvadex.sportxp.app.main.MainScreen.settleDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import com.belvadex.library.utils.CurrentUser;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.home.HomeFragment;
import com.belvadex.sportxp.app.media.MediaFragment;
import com.belvadex.sportxp.app.playerdetail.PlayerDetailFragment;
import com.belvadex.sportxp.app.settings.SettingsFragment;
import com.belvadex.sportxp.app.shared.WebViewFragment;
import com.belvadex.sportxp.app.socialwall.SocialWallFragment;
import com.belvadex.sportxp.app.team.teamselection.TeamSelectionFragment;

/** H1: the bottom navigation and the back key of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Before
    public void signedOut() {
        // Each test starts signed out.
        CurrentUser.setUser(null);
    }

    @Test
    public void eachBottomItemShowsItsSectionAndExtraOpensTheDrawer() {
        MainActivity main = MainScreen.launch();
        BottomNavigationView bar = main.findViewById(R.id.bottomNavigationView);
        // Home is the section shown at launch.
        assertTrue(root(main) instanceof HomeFragment);

        main.findViewById(R.id.navigation_team).performClick();
        assertTrue(root(main) instanceof TeamSelectionFragment);
        main.findViewById(R.id.navigation_media).performClick();
        assertTrue(root(main) instanceof MediaFragment);
        main.findViewById(R.id.navigation_home).performClick();
        assertTrue(root(main) instanceof HomeFragment);
        // The bar holds at most five items and this flavour (BuildConfig.SOCIAL false) leaves the
        // social wall out: its item reaches the listener as the bar would deliver it.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.navigation_social));
        assertTrue(root(main) instanceof SocialWallFragment);
        main.findViewById(R.id.navigation_player).performClick();
        assertTrue(root(main) instanceof PlayerDetailFragment);

        main.findViewById(R.id.navigation_extra).performClick();
        // The extra item opens the drawer but leaves the bar's selection and the shown fragment on
        // the player section.
        assertTrue(settleDrawer(main));
        assertEquals(R.id.navigation_player, bar.getSelectedItemId());
        assertTrue(root(main) instanceof PlayerDetailFragment);
    }

    @Test
    public void backClosesTheDrawerThenPopsThenReturnsHome() {
        MainActivity main = MainScreen.launch();
        BottomNavigationView bar = main.findViewById(R.id.bottomNavigationView);
        main.findViewById(R.id.navigation_extra).performClick();
        assertTrue(settleDrawer(main));
        // With the drawer open, back only closes it.
        main.onBackPressed();
        assertFalse(settleDrawer(main));

        main.findViewById(R.id.navigation_extra).performClick();
        settleDrawer(main);
        // The settings icon sits in the drawer; tapping it closes the drawer and shows settings.
        main.findViewById(R.id.iv_settings).performClick();
        assertFalse(settleDrawer(main));
        assertTrue(root(main) instanceof SettingsFragment);
        // Privacy pushes a web page over settings, which gives back something to pop.
        main.findViewById(R.id.boxPrivacy).performClick();
        assertTrue(root(main) instanceof WebViewFragment);

        // Back pops the web page and shows settings again.
        main.onBackPressed();
        assertTrue(root(main) instanceof SettingsFragment);
        // From settings, back goes home and selects home in the bar.
        main.onBackPressed();
        assertTrue(root(main) instanceof HomeFragment);
        assertEquals(R.id.navigation_home, bar.getSelectedItemId());
        // From home, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

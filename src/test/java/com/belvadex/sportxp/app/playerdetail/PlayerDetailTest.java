/*
 * Robolectric tests of a player's profile opened from the roster, of the resident player on the
 * main screen's Player item, and of liking him with the heart. player fetches a Player from the
 * local server through the sport client and waits for it, so profiles are opened with the server's
 * own object; openPlayerTab opens the Player item and waits for the resident player's name. tab
 * finds a child fragment by class and returns its view, clickOk confirms the dialog tagged
 * AlertDialogFragment with the main looper idled around the click, and likedByUser refetches the
 * server's like state. Each test starts signed out.
 */
package com.belvadex.sportxp.app.playerdetail;

import static com.belvadex.sportxp.Harness.find;
import static com.belvadex.sportxp.Harness.row;
import static com.belvadex.sportxp.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.belvadex.library.atlas.AtlasRestApiClient;
import com.belvadex.library.atlas.model.User;
import com.belvadex.library.atlas.response.AtlasAPIResponse;
import com.belvadex.library.utils.CurrentUser;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.SXApplication;
import com.belvadex.sportxp.app.main.MainActivity;
import com.belvadex.sportxp.app.signin.SignInActivity;
import com.belvadex.sportxp.model.Player;
import com.belvadex.sportxp.model.PlayerDetails;

import localapi.LocalApiServer;

import retrofit2.Response;

/** A player's profile from the roster, the resident player on the Player tab, likes. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDetailTest {

    /**
     * Runs once for the class; the test that toggles maintenance gets this same server back from
     * Harness.server().
     */
    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Before
    public void signedOut() {
        CurrentUser.setUser(null);
    }

    @Test
    public void aPlayerProfileShowsHisDataStatsSocialPostsAndLinks() {
        PlayerDetailActivity profile = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), PlayerDetailActivity.class)
                .putExtra("ARG_PLAYER", player("p1")));
        View root = profile.findViewById(R.id.playerCoordinatorLayout);
        // The profile fills in only after its own requests answer, so its name is waited for
        // before anything is read.
        Harness.waitUntil("the profile", () -> "Marco Galli".equals(text(root, R.id.tvPlayerName)));

        assertEquals("Portiere", text(root, R.id.tvRole));
        assertEquals("3", text(root, R.id.tvPlayed));
        // The stats and social tabs are found by class among the activity's fragments; their
        // content arrives later, hence the wait on text in both.
        View stats = tab(profile.getSupportFragmentManager(), PlayerDetailStatsFragment.class);
        View social = tab(profile.getSupportFragmentManager(), PlayerDetailSocialFragment.class);
        Harness.waitUntil("the tabs", () -> find(stats, "1.91 m") != null && find(social, "Grazie per il sostegno.") != null);

        // The Facebook icon and a row of the social tab both open the same profile link.
        profile.findViewById(R.id.ivFacebook).performClick();
        assertEquals("https://www.facebook.com/example.galli", Harness.nextStartedActivity().getDataString());
        row(social, "Grazie per il sostegno.").performClick();
        assertEquals("https://www.facebook.com/example.galli", Harness.nextStartedActivity().getDataString());
    }

    @Test
    public void detailsAnsweredBeforeTheStatsStillFillTheProfile() {
        Player galli = player("p1");
        // The details are fetched directly first, so they are ready before the screen asks for
        // anything.
        PlayerDetails[] details = new PlayerDetails[1];
        SXApplication.getSportClient().getPlayerDetails(galli, new AtlasRestApiClient.AtlasApiCallback<PlayerDetails>() {
            @Override
            public void onResult(PlayerDetails result, Throwable error, Response<AtlasAPIResponse<PlayerDetails>> response) {
                details[0] = result;
            }
        });
        Harness.waitUntil("the details", () -> details[0] != null);
        // Created but not resumed, so nothing is asked yet: the details answer comes first.
        PlayerDetailActivity profile = Robolectric.buildActivity(PlayerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlayerDetailActivity.class)
                .putExtra("ARG_PLAYER", galli)).create().start().get();

        // Delivered by hand, with no error, before any stats answer; the name must still appear.
        profile.onPlayerDetail(details[0], null);

        assertEquals("Marco Galli", text(profile.findViewById(R.id.playerCoordinatorLayout), R.id.tvPlayerName));
    }

    @Test
    public void pausedBeforeTheAnswersThePlayerTabStillScrollsDownAndBackUp() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.navigation_player).performClick();
        // Runs the Player item's fragment transaction at once, so the fragment is attached before
        // the pause below.
        main.get().getSupportFragmentManager().executePendingTransactions();
        // Answers reach the screen only through the main looper, so none has come before the pause.
        main.pause().resume();
        // The scrolling view is the coordinator layout inside the Player fragment.
        View tab = main.get().getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.playerCoordinatorLayout);

        // The order of the two waits matters: it must first see a scroll below 0 and then the
        // return to 0, or a view that never scrolled would pass.
        Harness.waitUntil("scrolled down", () -> tab.getScrollY() > 0);
        Harness.waitUntil("scrolled back up", () -> tab.getScrollY() == 0);
    }

    @Test
    public void aResidentPlayerTheServerDoesNotGiveIsReported() {
        LocalApiServer server = Harness.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the launch's own calls settle, then clears earlier toasts so only the toast of the
        // failure counts.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        server.setMaintenance(true);
        // The finally block switches maintenance off even when the wait fails, because the server
        // is shared by the whole class.
        try {
            main.findViewById(R.id.navigation_player).performClick();
            Harness.waitUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            server.setMaintenance(false);
        }
    }

    @Test
    public void thePlayerTabShowsTheResidentPlayerWithHisStatsAndSocialTabs() {
        PlayerDetailFragment tab = openPlayerTab();

        assertEquals("9", text(tab.getView(), R.id.tvPlayerNumber));
        assertEquals("2", text(tab.getView(), R.id.tvGoal));
        View stats = tab(tab.getChildFragmentManager(), PlayerDetailStatsFragment.class);
        View social = tab(tab.getChildFragmentManager(), PlayerDetailSocialFragment.class);
        Harness.waitUntil("the tabs", () -> find(stats, "Italia") != null && find(social, "Pronto per domenica!") != null);
    }

    @Test
    public void signedOutTheHeartAsksToSignInFirst() {
        PlayerDetailFragment tab = openPlayerTab();
        View heart = tab.getView().findViewById(R.id.playerLike);

        // Signed out, the click must not select the heart; it shows a dialog whose OK starts the
        // sign-in screen.
        heart.performClick();

        assertFalse(heart.isSelected());
        clickOk(tab.getChildFragmentManager());
        assertEquals(SignInActivity.class.getName(), Harness.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInTheHeartLikesAndUnlikesThePlayer() {
        Harness.signIn("mario.rossi@example.com");
        PlayerDetailFragment tab = openPlayerTab();
        View heart = tab.getView().findViewById(R.id.playerLike);
        assertFalse(heart.isSelected());

        // The heart is selected at once, while the server's state changes later; the wait
        // refetches the player until the like is stored.
        heart.performClick();
        assertTrue(heart.isSelected());
        Harness.waitUntil("the like stored", () -> likedByUser("p4"));

        heart.performClick();
        assertFalse(heart.isSelected());
        Harness.waitUntil("the like removed", () -> !likedByUser("p4"));
    }

    @Test
    public void aLikeTheServerRefusesIsReverted() {
        // The user is set only after the tab has loaded, so the tab itself was loaded signed out.
        PlayerDetailFragment tab = openPlayerTab();
        // A user the app holds without a session: the server answers 401.
        CurrentUser.setUser(new User());
        View heart = tab.getView().findViewById(R.id.playerLike);

        heart.performClick();

        // The heart is first selected optimistically, then unselected when the server refuses,
        // with a toast shown.
        assertTrue(heart.isSelected());
        Harness.waitUntil("the revert", () -> !heart.isSelected());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProfileLoginDialogOpensSignInOnce() {
        PlayerDetailActivity profile = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), PlayerDetailActivity.class)
                .putExtra("ARG_PLAYER", player("p1")));

        profile.showLoginDialog();
        clickOk(profile.getSupportFragmentManager());

        assertEquals(SignInActivity.class.getName(), Harness.nextStartedActivity().getComponent().getClassName());
        // One OK must start exactly one activity: after the sign-in intent, no further started
        // activity is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens the Player bottom item as the user does and waits for the resident player. */
    private static PlayerDetailFragment openPlayerTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_player).performClick();
        PlayerDetailFragment tab = (PlayerDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits until the tab shows the resident player's name, which the server answers after the
        // tab opens.
        Harness.waitUntil("the resident player", () -> "Davide Rinaldi".equals(text(tab.getView(), R.id.tvPlayerName)));
        return tab;
    }

    /** What the server holds for the signed-in user. */
    private static boolean likedByUser(String id) {
        // Fetches the player again on every call, so it reflects what the server now holds and not
        // a copy kept by the screen.
        return player(id).getAddOns().getSocialNetworkLike().getLikedByUser();
    }

    private static Player player(String id) {
        // A one-element array lets the anonymous callback store the result, since it can only
        // capture effectively final locals.
        Player[] player = new Player[1];
        SXApplication.getSportClient().getPlayer(id, new AtlasRestApiClient.AtlasApiCallback<Player>() {
            @Override
            public void onResult(Player result, Throwable error, Response<AtlasAPIResponse<Player>> response) {
                player[0] = result;
            }
        });
        // Only a non-null result ends the wait, so an error answer never returns from here.
        Harness.waitUntil("player " + id, () -> player[0] != null);
        return player[0];
    }

    private static void clickOk(FragmentManager fragments) {
        // The dialog is drawn first: ButterKnife's click debouncing posts its re-enabling on the view.
        shadowOf(Looper.getMainLooper()).idle();
        fragments.findFragmentByTag("AlertDialogFragment").getView().findViewById(R.id.dialogPositiveButton).performClick();
        // Idles again so what the OK click posts, such as starting an activity, is done before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View tab(FragmentManager fragments, Class<?> type) {
        for (Fragment fragment : fragments.getFragments()) {
            // Returns the view of the first fragment of that class, which may still be null if its
            // view is not created.
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}

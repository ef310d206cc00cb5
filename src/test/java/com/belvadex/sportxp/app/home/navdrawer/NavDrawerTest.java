/*
 * Drives the main screen's navigation drawer under Robolectric against the harness server. It
 * checks the menu rows that come from the server, the header in its signed-out and signed-in
 * states, what tapping a menu item leads to, and the footer's icons. The server is set up once for
 * the class, and each test starts signed out, so a test that needs a user signs in before
 * launching the main screen. The private helpers menu and tap work on the menu's laid-out rows,
 * while MainScreen supplies launching, row texts and the outcome of a tap.
 */
package com.belvadex.sportxp.app.home.navdrawer;

import static com.belvadex.sportxp.app.main.MainScreen.outcome;
import static com.belvadex.sportxp.app.main.MainScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.belvadex.library.utils.CurrentUser;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.main.MainActivity;
import com.belvadex.sportxp.app.main.MainScreen;
import com.belvadex.sportxp.app.match.MatchActivity;
import com.belvadex.sportxp.app.profile.ProfileActivity;
import com.belvadex.sportxp.app.signin.SignInActivity;
import com.belvadex.sportxp.app.widget.AlertDialogFragment;

/** H2: the drawer's menu from the server, its header and its footer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class NavDrawerTest {

    /**
     * Harness.server() is called once for the whole class, before any test runs.
     */
    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Before
    public void signedOut() {
        // Clearing the user stops a sign-in from an earlier test carrying over; a test that needs
        // a user calls Harness.signIn after this.
        CurrentUser.setUser(null);
    }

    private static RecyclerView menu(MainActivity main) {
        RecyclerView menu = main.findViewById(R.id.menuRecyclerView);
        // The wait asks for more than one laid-out child, so it ends only once rows beyond the
        // first exist.
        Harness.waitUntil("the menu", () -> menu.getChildCount() > 1);
        return menu;
    }

    private static void tap(RecyclerView menu, String label) {
        // Only laid-out children are searched, so a label that is not laid out counts as missing;
        // the tall screen qualifier on the class leaves room for more rows.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView text = menu.getChildAt(i).findViewById(R.id.menu_item_label);
            // Rows without a menu_item_label view give null here and are skipped.
            if (text != null && text.getText().toString().equals(label)) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        // Reached when no laid-out row carries exactly that label, so a misspelt or absent item
        // fails the test instead of doing nothing.
        throw new AssertionError("no menu item " + label);
    }

    @Test
    public void signedOutTheDrawerListsTheActiveItemsAndItsHeaderOffersSignIn() {
        MainActivity main = MainScreen.launch();
        RecyclerView menu = menu(main);

        List<String> labels = texts(menu, R.id.menu_item_label);
        // Only laid-out rows with a label are counted, and the item marked as coming later must
        // not be among them.
        assertEquals(17, labels.size());
        assertEquals("Partita in diretta", labels.get(0));
        assertFalse(labels.contains("Negozi (in arrivo)"));
        // Signed out, the username is hidden and the header button is what starts sign-in.
        assertEquals(View.GONE, main.findViewById(R.id.menu_header_username).getVisibility());
        main.findViewById(R.id.menu_header_button).performClick();
        assertEquals(SignInActivity.class.getName(), Harness.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInTheHeaderShowsTheUserAndOpensTheProfile() {
        Harness.signIn("mario.rossi@example.com");
        MainActivity main = MainScreen.launch();
        menu(main);

        assertEquals(View.GONE, main.findViewById(R.id.menu_header_button).getVisibility());
        TextView name = main.findViewById(R.id.menu_header_username);
        assertEquals("Mario Rossi", name.getText().toString());
        ((View) name.getParent()).performClick();
        assertEquals(ProfileActivity.class.getName(), Harness.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHostThatNeedsSignInAsksForItAndOneThatDoesNotOpensItsScreen() {
        MainActivity main = MainScreen.launch();
        RecyclerView menu = menu(main);

        // This item needs a user, so with nobody signed in the tap shows the login-required dialog
        // instead of starting a screen.
        tap(menu, "Ultima notizia");
        AlertDialogFragment dialog = Harness.dialog(main);
        TextView message = dialog.getView().findViewById(R.id.dialogMessageText);
        assertEquals(main.getString(R.string.dialog_login_required_text), message.getText().toString());
        dialog.getView().findViewById(R.id.dialogPositiveButton).performClick();
        // Lets ButterKnife take clicks again: its debounce stays off until the looper runs.
        MainScreen.idle(10);
        assertEquals(SignInActivity.class.getName(), Harness.nextStartedActivity().getComponent().getClassName());
        // The same menu still takes taps after the dialog; this item needs no user and starts its
        // screen directly.
        tap(menu, "Partita in diretta");
        // outcome begins with the started class name, followed by any extras after spaces, so only
        // its first word is compared.
        assertEquals(MatchActivity.class.getName(), outcome(main).split(" ")[0]);
    }

    @Test
    public void footerIconsOpenTheClubPages() {
        MainActivity main = MainScreen.launch();

        main.findViewById(R.id.iv_facebook).performClick();
        // outcome reports an intent without a component as its action, a space and its uri, hence
        // the VIEW prefix.
        assertEquals("android.intent.action.VIEW https://www.facebook.com/exampleclub/", outcome(main));
        // Snapchat has no link, so its icon is not shown.
        assertEquals(View.GONE, main.findViewById(R.id.iv_snapchat).getVisibility());
    }
}

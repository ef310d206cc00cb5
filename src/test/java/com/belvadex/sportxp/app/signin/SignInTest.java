/*
 * Covers the sign-in hub against the local server: email sign-in with good and bad credentials,
 * field validation, Facebook sign-in with its consent screen, skipping, and password recovery.
 * emailForm opens the hub with Screens.signIn and taps the sign-in button to show the email form;
 * tapping the same id again submits it. The startMain flag passed to Screens.signIn decides
 * whether leaving the hub opens MainActivity, which the skip test checks both ways.
 */
package com.belvadex.sportxp.app.signin;

import static com.belvadex.sportxp.app.signin.Screens.click;
import static com.belvadex.sportxp.app.signin.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belvadex.library.atlas.model.User;
import com.belvadex.library.utils.CurrentUser;
import com.belvadex.library.utils.RunMeOnce;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.main.MainActivity;
import com.belvadex.sportxp.app.signin.recoverypassword.RecoveryPasswordActivity;
import com.belvadex.sportxp.app.widget.AlertDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void server() {
        // Called only so the server is up before the tests.
        Harness.server();
    }

    @Before
    public void signedOut() {
        // Each test starts with no current user, so its assertNull checks reflect that test alone.
        CurrentUser.setUser(null);
    }

    private static SignInActivity emailForm(boolean startMain) {
        SignInActivity hub = Screens.signIn(startMain);
        // This first tap only swaps in the email form within the same activity; nothing is sent
        // yet.
        click(hub, R.id.buttonSignIn);
        return hub;
    }

    @Test
    public void emailSignInWithGoodCredentialsSignsInAndOpensMain() {
        SignInActivity hub = emailForm(true);
        // An account the local server already knows, whose first name is Mario.
        type(hub, R.id.etEmail, "mario.rossi@example.com");
        type(hub, R.id.etPassword, "forza1234");
        click(hub, R.id.buttonSignIn);

        Screens.started(MainActivity.class);
        assertEquals("Mario", CurrentUser.getUser().firstName);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void emailSignInWithAWrongPasswordShowsTheServerError() {
        SignInActivity hub = emailForm(true);
        type(hub, R.id.etEmail, "mario.rossi@example.com");
        type(hub, R.id.etPassword, "sbagliata");
        click(hub, R.id.buttonSignIn);

        // The dialog shows the server's own error text, not a string from the app's resources.
        assertEquals("Email o password non corretti", Screens.message(Harness.dialog(hub)));
        assertNull(CurrentUser.getUser());
        assertFalse(hub.isFinishing());

        // Back leads from the email form to the first sign-in screen, without skipping sign-in.
        Screens.ok(Harness.dialog(hub));
        // Back from the form must return to SignInFragment without finishing the hub or storing
        // SIGNIN_SKIPPED, so going back is not taken as a skip.
        hub.onBackPressed();
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SignInFragment);
        assertFalse(hub.isFinishing());
        assertFalse(RunMeOnce.isRunned(hub, SignInActivity.Companion.getSIGNIN_SKIPPED()));
    }

    @Test
    public void badEmailOrEmptyPasswordIsMarkedOnItsFieldAndNothingIsSent() {
        SignInActivity hub = emailForm(true);
        EditText email = hub.findViewById(R.id.etEmail);
        EditText password = hub.findViewById(R.id.etPassword);

        // The password is empty as well, yet only the email is marked, so only the first failing
        // field gets an error.
        type(hub, R.id.etEmail, "mario.rossi");
        click(hub, R.id.buttonSignIn);
        assertEquals(hub.getString(R.string.email_error), email.getError());
        assertNull(password.getError());

        // With a valid email, the empty password becomes the flagged field and the email error is
        // cleared.
        type(hub, R.id.etEmail, "mario.rossi@example.com");
        click(hub, R.id.buttonSignIn);
        assertNull(email.getError());
        assertEquals(hub.getString(R.string.password_error), password.getError());

        assertNull(CurrentUser.getUser());
        // No activity started and no user was set by either attempt.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void facebookSignInOfANewUserGoesThroughTheConsentScreen() {
        SignInActivity hub = Screens.signIn(true);
        click(hub, R.id.buttonSignInFb);

        // A new Facebook user is shown SignInCompleteFragment in the same hub rather than going
        // straight to main, and skipping is hidden there.
        Harness.waitUntil("the consent screen", () -> hub.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SignInCompleteFragment);
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.buttonSkip).getVisibility());

        click(hub, R.id.buttonDoSigninComplete);
        // Submitting with no consent is refused with the policy error, and no user is set.
        assertEquals(hub.getString(R.string.error_accept_policy), Screens.message(Harness.dialog(hub)));
        assertNull(CurrentUser.getUser());
        Screens.ok(Harness.dialog(hub));

        // Only the privacy and third-party profiling switches are turned on; the checks below
        // expect agreeTerms and agreeProfilingThirdParty true and every other consent false.
        click(hub, R.id.signupPrivacySwitch);
        click(hub, R.id.signupProfilingExtraSwitch);
        click(hub, R.id.buttonDoSigninComplete);

        Screens.started(MainActivity.class);
        User user = CurrentUser.getUser();
        assertTrue(user.agreeTerms && user.agreeProfilingThirdParty);
        assertFalse(user.agreeMarketing || user.agreeMarketingThirdParty || user.agreeProfiling || user.agreeNewsletter);
    }

    @Test
    public void skipOpensMainOnlyWhenSignInWasAskedToAndIsRemembered() {
        // Opened with startMain false: skip only finishes the hub, starts nothing, and records
        // SIGNIN_SKIPPED through RunMeOnce.
        SignInActivity fromInsideMain = Screens.signIn(false);
        click(fromInsideMain, R.id.buttonSkip);
        assertTrue(fromInsideMain.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(RunMeOnce.isRunned(fromInsideMain, SignInActivity.Companion.getSIGNIN_SKIPPED()));

        SignInActivity fromStart = Screens.signIn(true);
        // Opened with startMain true, back acts as a skip and opens MainActivity.
        fromStart.onBackPressed();
        Screens.started(MainActivity.class);
        assertTrue(fromStart.isFinishing());
    }

    @Test
    public void passwordRecoverySendsTheEmailAndConfirmsIt() {
        SignInActivity hub = emailForm(true);
        click(hub, R.id.buttonMissedPassword);
        // Recovery is a separate activity, launched from the intent the tap started.
        RecoveryPasswordActivity recovery = Harness.launch(Screens.started(RecoveryPasswordActivity.class));

        type(recovery, R.id.etMail, "giulia.bianchi@example.com");
        click(recovery, R.id.buttonRestorePassword);

        // The success text carries the typed email through the string's format argument.
        assertEquals(recovery.getString(R.string.restore_password_success, "giulia.bianchi@example.com"), Screens.message(Harness.dialog(recovery)));
    }

    @Test
    public void passwordRecoveryRefusesABadEmailAndShowsTheServerErrorForAnUnknownOne() {
        // Opened directly, without going through the hub.
        RecoveryPasswordActivity recovery = Harness.launch(new android.content.Intent(RuntimeEnvironment.getApplication(), RecoveryPasswordActivity.class));

        type(recovery, R.id.etMail, "giulia");
        click(recovery, R.id.buttonRestorePassword);
        AlertDialogFragment invalid = Harness.dialog(recovery);
        assertEquals(recovery.getString(R.string.email_error), Screens.message(invalid));
        Screens.ok(invalid);

        // An unknown address passes the local check, so this time the request reaches the server.
        type(recovery, R.id.etMail, "nessuno@example.com");
        click(recovery, R.id.buttonRestorePassword);
        // The invalid-email dialog may still be there, so the wait is for a different dialog,
        // which makes the message read next the server's answer.
        Harness.waitUntil("the server's answer", () -> Harness.dialog(recovery) != invalid);
        assertEquals("Nessun utente con questa email", Screens.message(Harness.dialog(recovery)));
    }
}

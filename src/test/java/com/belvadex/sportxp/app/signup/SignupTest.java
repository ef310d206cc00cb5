/*
 * Robolectric tests of the sign-up screen, run against the local API server. The first test
 * presses the sign-up button again and again and checks the order of the checks. The
 * privacy-policy dialog comes first. Then each empty or malformed field gets its error, one at a
 * time. Throughout, no user is stored and no activity is started. The second test reaches sign-up
 * from a sign-in screen opened from a plain host activity. A completed sign-up must finish without
 * starting anything new, and the sign-in screen must finish itself when it comes back to the
 * front.
 */
package com.belvadex.sportxp.app.signup;

import static com.belvadex.sportxp.app.signin.Screens.click;
import static com.belvadex.sportxp.app.signin.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.belvadex.library.utils.CurrentUser;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.signin.Screens;
import com.belvadex.sportxp.app.signin.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    @BeforeClass
    public static void server() {
        // The server is requested once, before any test, so the screens below have the local API
        // to talk to.
        Harness.server();
    }

    @Before
    public void signedOut() {
        // Each test starts signed out, so the second test's user can only come from its own
        // sign-up.
        CurrentUser.setUser(null);
    }

    @Test
    public void signUpChecksPrivacyThenEachRequiredFieldInTurn() {
        SignupActivity signup = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class));
        EditText first = signup.findViewById(R.id.etFirstName);
        EditText last = signup.findViewById(R.id.etLastName);
        EditText email = signup.findViewById(R.id.etEmail);
        EditText password = signup.findViewById(R.id.etPassword);

        click(signup, R.id.buttonDoSignup);
        // The policy check runs before any field check: with the switch off, the first press only
        // yields the accept-policy dialog.
        assertEquals(signup.getString(R.string.error_accept_policy), Screens.message(Harness.dialog(signup)));
        Screens.ok(Harness.dialog(signup));
        // The switch is flipped once, after the dialog is dismissed; every later press then passes
        // the policy check.
        click(signup, R.id.signupPrivacySwitch);

        click(signup, R.id.buttonDoSignup);
        assertEquals(signup.getString(R.string.firstname_error), first.getError());
        type(signup, R.id.etFirstName, "Carla");
        click(signup, R.id.buttonDoSignup);
        // Filling the first name clears its error and moves the error to the last name, so only
        // the first failing field is flagged on each press.
        assertNull(first.getError());
        assertEquals(signup.getString(R.string.lastname_error), last.getError());
        type(signup, R.id.etLastName, "Gialli");
        // "carla@" is not empty but has no domain, so the email check, not an empty-field check,
        // must reject it.
        type(signup, R.id.etEmail, "carla@");
        click(signup, R.id.buttonDoSignup);
        assertEquals(signup.getString(R.string.email_error), email.getError());
        type(signup, R.id.etEmail, "carla.gialli@example.com");
        click(signup, R.id.buttonDoSignup);
        // The password is left empty, giving the last error in the chain.
        assertEquals(signup.getString(R.string.password_error), password.getError());

        // Failed validation neither signs anyone in nor opens another screen.
        assertNull(CurrentUser.getUser());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signUpFromASignInOpenedInsideMainGoesBackWithoutRestartingMain() {
        SignInActivity.Companion.show(Robolectric.buildActivity(Activity.class).setup().get(), null, false);
        // SignInActivity is built from the intent that show() started, so it carries whatever
        // extras show() put there.
        ActivityController<SignInActivity> hub = Robolectric.buildActivity(SignInActivity.class, Harness.nextStartedActivity()).setup();
        click(hub.get(), R.id.buttonSignUp);
        Intent intent = Screens.started(SignupActivity.class);
        // The hub is paused and stopped, as it would be while sign-up covers it.
        hub.pause().stop();
        SignupActivity signup = Harness.launch(intent);

        type(signup, R.id.etFirstName, "Dario");
        type(signup, R.id.etLastName, "Gialli");
        // nanoTime makes the address differ on every run, so each run registers a fresh account.
        type(signup, R.id.etEmail, "dario." + System.nanoTime() + "@example.com");
        type(signup, R.id.etPassword, "segreta1");
        click(signup, R.id.signupPrivacySwitch);
        click(signup, R.id.buttonDoSignup);

        // Sign-up completes asynchronously, so the test polls until the activity finishes.
        Harness.waitUntil("sign-up to finish", signup::isFinishing);
        assertNotNull(CurrentUser.getUser());
        // No activity was started, so Main is not relaunched after sign-up.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Bringing the hub back to the front must make it finish itself, now that a user exists.
        hub.restart().start().resume();
        assertTrue(hub.get().isFinishing());
    }
}

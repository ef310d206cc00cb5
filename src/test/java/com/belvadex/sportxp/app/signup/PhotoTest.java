/*
 * Exercises sign-up and profile editing with a photo, from the tap on the photo view to what the
 * server saved. pickPhoto grants the permissions, taps the photo view and writes a 64×48 PNG to
 * the cache. It returns that file as the picker's result, runs the CropImageActivity the app then
 * starts, and hands the cropper's result back to the host screen. Each test then submits the
 * screen and checks on CurrentUser that the fields and a picture came back, or, when the cropped
 * file is deleted before upload, that the success message does not appear.
 */
package com.belvadex.sportxp.app.signup;

import static com.belvadex.sportxp.app.signin.Screens.click;
import static com.belvadex.sportxp.app.signin.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.belvadex.library.atlas.model.User;
import com.belvadex.library.utils.CurrentUser;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.main.MainActivity;
import com.belvadex.sportxp.app.profile.ProfileActivity;
import com.belvadex.sportxp.app.signin.Screens;
import com.belvadex.sportxp.app.signin.SignInActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

/**
 * The two screens that take a photo (sign-up and profile). ImageView.setImageURI decodes the
 * cropped file, which Robolectric's legacy graphics cannot, so these run with native graphics: a
 * sandbox of their own, with a Harness (and local server) of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    /**
     * Called only so this class's server is up before the tests.
     */
    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Before
    public void signedOut() {
        // Each test starts signed out; the tests that need an account create it.
        CurrentUser.setUser(null);
    }

    /** Taps the photo, picks a PNG in the picker and lets the cropper (stand-in) crop it; gives the cropped file. */
    private static File pickPhoto(Activity host, int photoView) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Granted first, so the tap goes straight to the picker instead of a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(host, photoView);
        Intent pick = Harness.nextStartedActivity();
        // The tap must lead to a content picker, whose result the test supplies below.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real PNG, so there is an image for the cropper and the ImageView to decode.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file URI as the picker's result, which makes the host start the cropper.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = Screens.started(CropImageActivity.class);
        // Runs the cropper on the exact intent the host sent, then forwards its result code and
        // intent to the host unchanged.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(host).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The path of the cropped file, read from the cropper's result, so a caller can delete it
        // before the upload.
        return new File(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri().getPath());
    }

    @Test
    public void signUpWithBirthdayAndPhotoCreatesTheAccountAndOpensMain() throws IOException {
        SignInActivity hub = Screens.signIn(true);
        click(hub, R.id.buttonSignUp);
        SignupActivity signup = Harness.launch(Screens.started(SignupActivity.class));

        String email = "carla." + System.nanoTime() + "@example.com";
        type(signup, R.id.etFirstName, "Carla");
        type(signup, R.id.etLastName, "Gialli");
        type(signup, R.id.etEmail, email);
        type(signup, R.id.etPassword, "segreta1");
        click(signup, R.id.signupPrivacySwitch);
        click(signup, R.id.signupNewsletterSwitch);
        click(signup, R.id.etDob);
        // Tapping the birthday field opened a DatePickerDialog, taken here as the latest dialog
        // shown.
        DatePickerDialog picker = (DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Months count from 0, so 2 is March and the saved birthday reads 1995-03-05.
        picker.updateDate(1995, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickPhoto(signup, R.id.ivProfile);
        click(signup, R.id.buttonDoSignup);

        Screens.started(MainActivity.class);
        User user = CurrentUser.getUser();
        assertEquals(email, user.email);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting in UTC keeps the expected day independent of the JVM's default zone.
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("1995-03-05", day.format(user.birthday));
        // Only the privacy and newsletter switches were tapped, so terms and newsletter are on and
        // marketing stays off.
        assertTrue(user.agreeTerms && user.agreeNewsletter && !user.agreeMarketing);
        assertNotNull("the photo reached the server", user.picture);
        assertTrue(signup.isFinishing());
    }

    @Test
    public void profileEditAndSaveWithANewPhotoUpdatesTheAccount() throws IOException {
        Screens.newUser("Elena");
        ProfileActivity profile = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        assertEquals("Elena", ((TextView) profile.findViewById(R.id.etFirstName)).getText().toString());
        // Screens.newUser signs up with 1990-05-01, which the profile shows day first as
        // 01-05-1990.
        assertEquals("01-05-1990", ((TextView) profile.findViewById(R.id.etDob)).getText().toString());
        // Save starts disabled on an unchanged profile.
        assertFalse(profile.findViewById(R.id.buttonSave).isEnabled());

        type(profile, R.id.etFirstName, "Elisa");
        pickPhoto(profile, R.id.ivProfile);
        click(profile, R.id.buttonSave);

        assertEquals(profile.getString(R.string.profile_update_success), Screens.message(Harness.dialog(profile)));
        User saved = CurrentUser.getUser();
        assertEquals("Elisa", saved.firstName);
        assertNotNull("the photo reached the server", saved.picture);
    }

    @Test
    public void aPhotoUploadThatFailsIsReportedInsteadOfTheSuccessMessage() throws IOException {
        Screens.newUser("Franca");
        ProfileActivity profile = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        type(profile, R.id.etFirstName, "Francesca");
        // The cropped file is gone by the time it is uploaded: the profile saves, the upload fails.
        assertTrue(pickPhoto(profile, R.id.ivProfile).delete());
        click(profile, R.id.buttonSave);

        // Compared as not equal to the success text, so any other message passes.
        assertNotEquals(profile.getString(R.string.profile_update_success), Screens.message(Harness.dialog(profile)));
        // The name change still reached the current user even though the photo upload failed.
        assertEquals("Francesca", CurrentUser.getUser().firstName);
    }
}

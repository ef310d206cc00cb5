/*
 * Drives the fan cam from sign-in to upload against the local API server and checks the uploaded
 * image's pixels. The test signs in, launches the activity, waits for two stickers and picks the
 * second one. It then acts as the camera: it writes a 90×90 blue JPEG to the URI the activity put
 * in EXTRA_OUTPUT and delivers RESULT_OK. After share it waits for the upload toast, reads the
 * server's last recorded picture through reflection, downloads that file and samples two pixels.
 * Native graphics mode makes the bitmaps hold and compress real pixels.
 */
package com.belvadex.stickercameraframework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.google.gson.JsonObject;

import localapi.LocalApiServer;
import okio.Okio;

/** The fan cam (sportxp://fancam) against the local API server; real pixels, so native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {


    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Test
    public void aCameraPictureIsUploadedWithTheChosenSticker() throws Exception {
        // The upload is later expected under user "u3", the id this account has on the local
        // server.
        Harness.signIn("luca.verdi@example.com");
        MainActivity activity = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView stickers = activity.findViewById(R.id.fancam_stickers);
        // The sticker list fills asynchronously; a click before both children exist would have no
        // second child to press.
        Harness.waitUntil("the stickers", () -> stickers.getChildCount() == 2);
        stickers.getChildAt(1).performClick(); // green.png

        activity.findViewById(R.id.fancam_take_photo).performClick();
        // Robolectric starts no camera; the shadow records the intent so the test can answer it
        // itself.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The photo must be written to the URI the activity chose, because the result below
        // carries no data.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // A null data intent matches a camera that saved to EXTRA_OUTPUT, so the activity has to
        // read the photo from that URI.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        View share = activity.findViewById(R.id.fancam_share);
        assertTrue(share.isEnabled());
        share.performClick();
        // The upload completes asynchronously, so the uploaded toast is the signal that the server
        // has the picture.
        Harness.waitUntil("the upload", () -> activity.getString(R.string.fancam_uploaded).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject picture = lastFanCamPicture(Harness.server());
        assertEquals("u3", picture.get("user").getAsString());
        // The base URL ends in "/v1/"; removing that suffix leaves the origin, and the picture
        // path stored by the server is appended to it.
        String origin = Harness.server().baseUrl().replace("/v1/", "");
        byte[] file;
        try (InputStream in = new URL(origin + picture.get("picture").getAsString()).openStream()) {
            file = Okio.buffer(Okio.source(in)).readByteArray();
        }
        Bitmap received = BitmapFactory.decodeByteArray(file, 0, file.length);
        // The point (10,10) lies outside the bottom-right third (x and y from 60 to 90), so it
        // should show the photo's blue.
        assertNear(Color.BLUE, received.getPixel(10, 10));
        // The sticker fills the bottom-right third.
        assertNear(Color.rgb(40, 160, 70), received.getPixel(80, 80));
    }

    /** The server keeps the fancampictures it received in a private list (no accessor). */
    @SuppressWarnings("unchecked")
    private static JsonObject lastFanCamPicture(LocalApiServer server) throws Exception {
        Field field = LocalApiServer.class.getDeclaredField("pictures");
        field.setAccessible(true);
        // Reads while holding the server's monitor. The last element is the newest upload, and an
        // empty list makes get fail with an index exception.
        synchronized (server) {
            List<JsonObject> pictures = (List<JsonObject>) field.get(server);
            return pictures.get(pictures.size() - 1);
        }
    }

    /**
     * Compares red, green and blue separately with a tolerance under 40, so JPEG loss does not
     * fail the test; alpha is ignored. Example: 0xff0000ff against 0xff0a05e0 gives differences of
     * 10, 5 and 31, so it passes.
     */
    private static void assertNear(int expected, int actual) {
        String message = Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 40);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) < 40);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }
}

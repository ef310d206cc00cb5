/*
 * Checks that choosing a sticker in the WhatsApp sticker screen sends WhatsApp an image share
 * whose stream holds exactly the bytes the server serves for that sticker. The screen is opened
 * through the companion's show from a plain activity, and the harness launches the intent that
 * show started. The test then waits for two stickers, clicks the second and compares the shared
 * content with the server's green.png.
 */
package com.belvadex.whatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;

import okio.Okio;

/** The WhatsApp stickers entry (sportxp://whatsapp) against the local API server. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    @Test
    public void theChosenStickerGoesToWhatsAppAsAnImageShare() throws Exception {
        // Opened from an activity, as the drawer, the home rows and push dialogs do.
        EntryActivity.Companion.show(Robolectric.buildActivity(Activity.class).setup().get());
        // show only starts the activity; the recorded intent is taken here and launched through
        // the harness.
        EntryActivity activity = Harness.launch(Harness.nextStartedActivity());
        RecyclerView stickers = activity.findViewById(R.id.whatsapp_stickers);
        Harness.waitUntil("the stickers", () -> stickers.getChildCount() == 2);

        stickers.getChildAt(1).performClick();

        // The share is addressed to the WhatsApp package as a generic image type.
        Intent send = Harness.nextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        byte[] sticker;
        // The expected bytes come from the server itself: "/v1/" in the base URL is replaced by
        // "/images/green.png".
        try (InputStream in = new URL(Harness.server().baseUrl().replace("/v1/", "/images/green.png")).openStream()) {
            sticker = Okio.buffer(Okio.source(in)).readByteArray();
        }
        // A byte-for-byte comparison, so the shared file must be the server's file unchanged, not
        // a re-encoded copy.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(sticker, Okio.buffer(Okio.source(in)).readByteArray());
        }
    }
}

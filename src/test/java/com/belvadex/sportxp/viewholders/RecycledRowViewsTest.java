/*
 * Checks that home-row view holders reset what an earlier bind changed when they are bound again
 * with different data, as happens when a list reuses a row. Each test builds a holder on a freshly
 * inflated row, binds it once, asserts one state, then binds new data and asserts the opposite
 * state. The push test first turns push on through the app's sport client and waits for the
 * callback, because the push block's visibility is checked with that setting on.
 */
package com.belvadex.sportxp.viewholders;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.belvadex.dafne.model.Block;
import com.belvadex.dafne.ui.AspectRatioView;
import com.belvadex.library.atlas.AtlasRestApiClient;
import com.belvadex.library.atlas.response.AtlasAPIResponse;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.SXApplication;
import com.belvadex.sportxp.model.Gallery;
import com.belvadex.sportxp.model.Media;
import com.belvadex.sportxp.model.PushResponse;

import retrofit2.Response;

/** Home row views that the list reuses for another row show what the new row needs. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowViewsTest {

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /**
     * The AspectRatioView is the parent the layout is inflated into, so it is the view the holder
     * receives as its itemView, with the layout's views as its children.
     */
    private static AspectRatioView row(int layout) {
        AspectRatioView row = new AspectRatioView(RuntimeEnvironment.getApplication());
        View.inflate(RuntimeEnvironment.getApplication(), layout, row);
        return row;
    }

    /**
     * Builds an image gallery with the given number of empty Media children; the counter test
     * varies only this child count.
     */
    private static Gallery gallery(int photos) {
        Gallery gallery = new Gallery();
        gallery.format = "image";
        for (int i = 0; i < photos; i++) {
            gallery.children.add(new Media());
        }
        return gallery;
    }

    /**
     * Goes through Gson from a JSON object that holds only "uri", so every other Block field keeps
     * whatever Gson leaves for absent properties.
     */
    private static Block block(String uri) {
        JsonObject block = new JsonObject();
        block.addProperty("uri", uri);
        return new Gson().fromJson(block, Block.class);
    }

    @Test
    public void aGalleryViewShowsTheCounterAgainForABiggerGallery() {
        GalleryViewHolder holder = new GalleryViewHolder(row(R.layout.view_gallery));
        TextView counter = holder.itemView.findViewById(R.id.tvMediaCounter);

        // With one photo the counter is hidden; binding three photos to the same holder must show
        // it again, with the text "+3".
        holder.bind(gallery(1), null);
        assertEquals(View.GONE, counter.getVisibility());
        holder.bind(gallery(3), null);
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("+3", counter.getText().toString());
    }

    @Test
    public void withPushOnThePushBlockIsHiddenAndItsViewShowsTheNextBlock() {
        // A one-element array lets the anonymous callback set the flag that the lambda in
        // waitUntil polls.
        boolean[] done = {false};
        SXApplication.getSportClient().setPush(true, "device-token", new AtlasRestApiClient.AtlasApiCallback<PushResponse>() {
            @Override
            public void onResult(PushResponse result, Throwable error, Response<AtlasAPIResponse<PushResponse>> response) {
                done[0] = true;
            }
        });
        // Binding before the push setting has been answered would not test the push-on case, so
        // the test waits for the callback first.
        Harness.waitUntil("push on", () -> done[0]);
        HomeBlockViewHolder holder = new HomeBlockViewHolder(row(R.layout.view_home_block));

        // The push block's row itself is hidden, not just its content, so the second bind must
        // make the whole itemView visible again.
        holder.bind(block("sportxp://push"), null);
        assertEquals(View.GONE, holder.itemView.getVisibility());
        holder.bind(block("sportxp://places/fanclub"), null);
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
    }
}

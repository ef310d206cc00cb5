/*
 * Loads the home rows through the app's client and checks that each row item's model comes back as
 * the class its data names. The test waits for the asynchronous callback, indexes every child of
 * every row by id, then compares each model's class, one header label and a split row's ratio. A
 * failed request stops the test on the error before any model is checked.
 */
package com.belvadex.dafne.gson;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.belvadex.dafne.model.Block;
import com.belvadex.dafne.model.Row;
import com.belvadex.dafne.model.RowItem;
import com.belvadex.library.atlas.AtlasRestApiClient;
import com.belvadex.library.atlas.response.AtlasAPIResponse;
import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.app.SXApplication;
import com.belvadex.sportxp.model.Article;
import com.belvadex.sportxp.model.Gallery;
import com.belvadex.sportxp.model.InstantWinContest;
import com.belvadex.sportxp.model.LiveAudienceSession;
import com.belvadex.sportxp.model.Match;
import com.belvadex.sportxp.model.Player;
import com.belvadex.sportxp.model.SurveyCampaign;
import com.belvadex.sportxp.model.facebook;
import com.belvadex.sportxp.model.instagram;
import com.belvadex.sportxp.model.titleHeader;
import com.belvadex.sportxp.model.twitter;
import com.belvadex.sportxp.model.welcome;

import retrofit2.Response;

/** The home rows (homeBlocks/mobileHome) as the app's client reads them from the local API server. */
@RunWith(RobolectricTestRunner.class)
public class RowItemDeserializerTest {

    @BeforeClass
    public static void server() {
        // Called once for the class, before any test runs.
        Harness.server();
    }

    @Test
    public void homeRowItemsBecomeTheModelClassTheirNameGives() {
        // Slot 0 receives the rows and slot 1 the outcome: an empty string on success, the
        // Throwable otherwise. Slot 1 stays null until the callback runs, which is what the wait
        // polls; an array is used because the anonymous callback can only write through a final
        // reference.
        Object[] result = new Object[2];
        SXApplication.getSportClient().getHome(new AtlasRestApiClient.AtlasApiCallback<List<Row>>() {
            @Override
            public void onResult(List<Row> data, Throwable error, Response<AtlasAPIResponse<List<Row>>> response) {
                result[0] = data;
                result[1] = error == null ? "" : error;
            }
        });
        Harness.waitUntil("the home rows", () -> result[1] != null);
        // Comparing with an empty string makes a failure print the error itself.
        assertEquals("", result[1]);

        // A repeated id would keep only the last item read.
        Map<String, RowItem> items = new HashMap<>();
        for (Row row : (List<Row>) result[0]) {
            for (RowItem item : row.getChildren()) {
                items.put(item.getId(), item);
            }
        }
        // resourceModel, then the resource's subtype ("base" is a plain Block), then its provider.
        assertEquals(welcome.class, items.get("hb1").getModel().getClass());
        assertEquals(titleHeader.class, items.get("hb2").getModel().getClass());
        // The title header keeps its Block label after being read as the subclass.
        assertEquals("Le partite", ((Block) items.get("hb2").getModel()).getLabel());
        assertEquals(Match.class, items.get("hb3").getModel().getClass());
        assertEquals(Article.class, items.get("hb5").getModel().getClass());
        assertEquals(Gallery.class, items.get("hb7").getModel().getClass());
        assertEquals(instagram.class, items.get("hb8").getModel().getClass());
        assertEquals(facebook.class, items.get("hb9").getModel().getClass());
        assertEquals(twitter.class, items.get("hb10").getModel().getClass());
        assertEquals(InstantWinContest.class, items.get("hb11").getModel().getClass());
        assertEquals(SurveyCampaign.class, items.get("hb12").getModel().getClass());
        assertEquals(Player.class, items.get("hb13").getModel().getClass());
        assertEquals(Block.class, items.get("hb14").getModel().getClass());
        assertEquals(LiveAudienceSession.class, items.get("hb16").getModel().getClass());
        // A split row gives each child the row's ratio times the number of children.
        assertEquals(1.2f, items.get("hb5").getRatio(), 1e-6);
    }
}

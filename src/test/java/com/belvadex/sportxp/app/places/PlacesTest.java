/*
 * Robolectric tests of the places screen for a category: its list, its map markers, text search,
 * the card of one place with call, mail and route actions, and the release of both maps. places
 * builds the screen as a link would, checks that it asks for fine and coarse location, and answers
 * that request; it keeps the controller in the static screen field so a test can end the activity
 * later. listed waits until the list holds exactly the given number of rows and returns their
 * names in order, and map waits for the MapView's asynchronously delivered GoogleMap.
 */
package com.belvadex.sportxp.app.places;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.belvadex.sportxp.app.shared.Ui.row;
import static com.belvadex.sportxp.app.shared.Ui.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.belvadex.sportxp.Harness;
import com.belvadex.sportxp.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    /**
     * Order matters: it must match the order the screen requests, and the same array is reused for
     * the grant and for the result delivered.
     */
    private static final String[] LOCATION = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /** The places screen the last places(...) opened. */
    private static ActivityController<PlacesActivity> screen;

    /** Opens the places screen as sportxp://places[/category] does and answers its location request. */
    private static PlacesActivity places(String category, boolean allow) {
        // setup() runs create, start and resume, so the location request has already been made
        // when it is read below.
        screen = Robolectric.buildActivity(PlacesActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlacesActivity.class).putExtra("CAT", category)).setup();
        PlacesActivity places = screen.get();
        ShadowActivity.PermissionsRequest ask = shadowOf(places).getLastRequestedPermission();
        assertArrayEquals(LOCATION, ask.requestedPermissions);
        // Both permissions get the same answer; granting them on the shadow application as well
        // keeps later permission checks consistent with the result handed to the screen.
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Robolectric records the request but never answers it, so the result is delivered by hand
        // with the request's own code.
        places.onRequestPermissionsResult(ask.requestCode, LOCATION, new int[]{answer, answer});
        return places;
    }

    private static List<String> listed(PlacesActivity places, int count) {
        RecyclerView list = places.findViewById(R.id.placesRecyclerView);
        // Waits for exactly count rows, then reads rows 0 to count - 1; a list that settles on
        // another size keeps the wait from ending.
        Harness.waitUntil(count + " places", () -> list.getAdapter().getItemCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) names.add(text(row(list, i), R.id.placeName));
        return names;
    }

    private static GoogleMap map(PlacesActivity places, int id) {
        // A one-element array lets the callback lambda store the map, since a lambda can only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) places.findViewById(id)).getMapAsync(m -> map[0] = m);
        Harness.waitUntil("the map", () -> map[0] != null);
        return map[0];
    }

    @Test
    public void placesAskForTheLocationAndListTheCategoryNearTheDeviceOnMapAndList() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A GPS fix with the current time is set as the last known location, with location and the
        // GPS provider switched on, so a granted screen has a position to search near.
        Location como = new Location(LocationManager.GPS_PROVIDER);
        como.setLatitude(45.80);
        como.setLongitude(9.08);
        como.setTime(System.currentTimeMillis());
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, como);

        PlacesActivity places = places("fanclub", true);

        // With a position, the list and the map markers show the same two places in the same
        // order.
        assertEquals(Arrays.asList("Fan club Lago", "Fan club Centro"), listed(places, 2));
        // The toolbar shows the category from the link upper-cased: fanclub becomes FANCLUB.
        assertEquals("FANCLUB", text(places.getWindow().getDecorView(), R.id.toolbar_title));
        List<String> markers = new ArrayList<>();
        for (Marker m : map(places, R.id.googleMapView).getMarkers()) markers.add(m.getTitle());
        assertEquals(Arrays.asList("Fan club Lago", "Fan club Centro"), markers);
    }

    @Test
    public void searchTextNarrowsTheCategoryWithoutThePositionWhenLocationIsDenied() {
        // With location denied the category still loads, only without a position.
        PlacesActivity places = places("store", false);
        assertEquals(Arrays.asList("Club Store Stadio", "Club Store Stazione"), listed(places, 2));

        EditText search = places.findViewById(R.id.placesSearchText);
        search.setText("Milano");
        // The keyboard's search action submits the text; the list then narrows from two places to
        // one.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals(Collections.singletonList("Club Store Stadio"), listed(places, 1));

        // In the right half of a split screen each raw (screen) x is 1000 px past the field's own x.
        tapUp(search, search.getWidth() / 2, 1000);
        assertEquals("Milano", search.getText().toString());
        tapUp(search, search.getWidth() - 2, 1000);
        assertEquals("", search.getText().toString());
    }

    /** A finger lifted at x in the view, whose window starts windowLeft px from the screen's left. */
    private static void tapUp(View view, int x, int windowLeft) {
        // The raw x is the screen position, windowLeft plus the view's left plus x; y is the
        // vertical middle of the view.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, windowLeft + view.getLeft() + x, view.getHeight() / 2f, 0);
        // Shifting only the local location makes getX() return x while getRawX() keeps the screen
        // position, so both kinds of code see a consistent tap; for windowLeft 1000, left 16 and x
        // 150, raw x is 1166 and getX() is 150.
        up.offsetLocation(-windowLeft - view.getLeft(), 0);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void placeCardCallsMailsAndShowsTheRoute() {
        // Location is denied, so the list order differs from the located test and row 1 here is
        // the place the card checks.
        PlacesActivity places = places("fanclub", false);
        listed(places, 2);
        row(places.findViewById(R.id.placesRecyclerView), 1).performClick();
        // The card counts as shown once its call button exists in the activity's views.
        Harness.waitUntil("the place card", () -> places.findViewById(R.id.placeActionCall) != null);
        View card = places.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("Fan club Lago", text(card, R.id.placeName));
        assertEquals("Lungolago 5, Como", text(card, R.id.placeAddress));

        places.findViewById(R.id.placeActionCall).performClick();
        Intent call = Harness.nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Built from the scheme and the decoded scheme-specific part, so the number is compared
        // without any percent-encoding of its spaces.
        assertEquals("tel:+39 031 0000002", call.getData().getScheme() + ":" + call.getData().getSchemeSpecificPart());

        places.findViewById(R.id.placeActionEmail).performClick();
        Intent mail = Harness.nextStartedActivity();
        // The mail intent is typed message/rfc822 and carries the place's address as a one-element
        // EXTRA_EMAIL array.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"lago@fanclub.example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        places.findViewById(R.id.placeActionRoute).performClick();
        // The route is a geo URI with the place's latitude and longitude.
        assertEquals(Uri.parse("geo:45.811,9.085"), Harness.nextStartedActivity().getData());
    }

    @Test
    public void leavingThePlaceCardAndThenThePlacesReleasesBothMaps() {
        PlacesActivity places = places("fanclub", false);
        listed(places, 2);
        row(places.findViewById(R.id.placesRecyclerView), 0).performClick();
        Harness.waitUntil("the place card", () -> places.findViewById(R.id.placeGoogleMapView) != null);
        // Both maps are taken while the card is open, because the card's map leaves the view tree
        // when the card is closed.
        MapView cardMap = places.findViewById(R.id.placeGoogleMapView);
        MapView map = places.findViewById(R.id.googleMapView);

        // Back closes only the card: its map is destroyed while the list's map stays alive until
        // the activity itself is destroyed.
        places.onBackPressed();
        Harness.waitUntil("the list again", () -> places.findViewById(R.id.placeGoogleMapView) == null);
        assertTrue(cardMap.isDestroyed());
        assertFalse(map.isDestroyed());

        // Ends the activity through the controller kept by places, which must release the
        // remaining map.
        screen.pause().stop().destroy();
        assertTrue(map.isDestroyed());
    }
}

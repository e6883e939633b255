/*
 * Drives MapActivity under Robolectric, opening it for one shop the way a caller activity would.
 * Markers are found as the children of the SupportMapFragment's view, each tagged with its Marker,
 * and clicked to check the address panel and a deal's addresses. The my-location button is checked
 * to move the camera to the position given in the gotoshop.stub.location system property. noFix
 * resets that property and GlobalIntent's static location around every test, so no test sees
 * another's position.
 */
package com.brarovel.gotoshop.app.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.Screens;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The map: a shop's addresses as markers, a marker's address panel, my position. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /**
     * The camera starts on this city's coordinates, which is why myPositionCentresTheMap first
     * expects latitude 50.4501.
     */
    private static final City KYIV = City.create(1, "Киев", 50.4501, 30.5234);

    /**
     * Runs both before and after each test. Reflection is needed because the location field is
     * private and static.
     */
    @Before
    @After
    public void noFix() throws Exception {
        System.clearProperty("gotoshop.stub.location");
        java.lang.reflect.Field fix = GlobalIntent.class.getDeclaredField("location");
        fix.setAccessible(true);
        fix.set(null, null); // an earlier test's fix outlives its App; setLocation(null) keeps it
    }

    /** The map as a shop's deal list opens it (ProductListFragment.openMap). */
    private static Activity map(Shop shop, int discountId) {
        // The city is stored globally as well as passed to start below.
        GlobalIntent.setCity(KYIV, App.get());
        // The list holds only the given shop. A discountId of -1 marks the shop's own addresses
        // and a deal id marks that deal's addresses, as the tests use it.
        List<Shop> shops = new ArrayList<>(Collections.singletonList(shop));
        // A bare set-up Activity serves only as the caller of start and is not checked afterwards.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MapActivity.start(caller, shop.getName(), discountId, KYIV, shops, shop);
        // settle returns the intent that start queued, and follow turns it into the running
        // activity.
        return Screens.follow(Screens.settle());
    }

    /**
     * The map fragment sits inside the activity's first fragment, so it is looked up in that
     * fragment's child manager. Another fragment added ahead of it would break this lookup.
     */
    private static SupportMapFragment mapView(Activity screen) {
        return (SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.mapView);
    }

    private static ViewGroup frame(Activity screen) {
        return (ViewGroup) mapView(screen).getView();
    }

    /**
     * Latitudes are compared with exact double equality after parsing, so the string must match
     * the marker's value exactly; "50.438" matches 50.438 but not 50.4380001. A child with no tag
     * fails with a NullPointerException on getPosition, and a child tagged with something other
     * than a Marker fails the cast.
     */
    private static View marker(ViewGroup frame, String latitude) {
        for (int i = 0; i < frame.getChildCount(); i++) {
            Marker m = (Marker) frame.getChildAt(i).getTag();
            if (m.getPosition().latitude == Double.parseDouble(latitude)) return frame.getChildAt(i);
        }
        throw new AssertionError("no marker at " + latitude);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void shopAddressesAreMarkedAndATappedOneShowsItsPanel() {
        Activity screen = map(Shop.create(1, "АТБ"), -1);
        assertEquals("АТБ", screen.getTitle().toString());
        ViewGroup frame = frame(screen);
        // The markers come from a server reply, so the test waits until both of shop 1's addresses
        // are drawn before it looks for one.
        TestServer.await(() -> frame.getChildCount() == 2);

        // The first tap shows the panel fully opaque, filled with the tapped address and the
        // shop's name.
        marker(frame, "50.4478").performClick();
        Screens.idle();
        assertEquals("ул. Крещатик, 10", text(screen, R.id.textAdress));
        assertEquals("АТБ", text(screen, R.id.textName));
        assertEquals(1f, screen.findViewById(R.id.addressPanel).getAlpha(), 0.01);

        // A second tap on the same marker hides the panel again, bringing its alpha back to 0.
        marker(frame, "50.4478").performClick();
        Screens.idle();
        assertEquals(0f, screen.findViewById(R.id.addressPanel).getAlpha(), 0.01);
    }

    @Test
    public void aDealsAddressesAreMarked() {
        // Deal id 4 instead of -1, so the markers are the deal's addresses. Only the one at
        // latitude 50.438 is checked.
        Activity screen = map(Shop.create(4, "Фокстрот"), 4);
        ViewGroup frame = frame(screen);
        TestServer.await(() -> frame.getChildCount() > 0);
        marker(frame, "50.438").performClick();
        Screens.idle();
        assertTrue(text(screen, R.id.textAdress).contains("Гулливер"));
    }

    @Test
    public void myPositionCentresTheMap() {
        // Both location permissions are granted before the screen opens.
        shadowOf(App.get()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity screen = map(Shop.create(1, "АТБ"), -1);
        ViewGroup frame = frame(screen);
        TestServer.await(() -> frame.getChildCount() == 2);

        // The one-element array lets the callback lambda hand the GoogleMap out to the test.
        GoogleMap[] map = new GoogleMap[1];
        mapView(screen).getMapAsync(m -> map[0] = m);
        Screens.idle();
        assertEquals(50.4501, map[0].getCameraPosition().target.latitude, 1e-6); // the city first

        // The property is set only after the first camera check, so the map starts on KYIV. The
        // button then reads "latitude,longitude" from it.
        System.setProperty("gotoshop.stub.location", "50.40,30.60");
        screen.findViewById(R.id.myMapLocationButton).performClick();
        Screens.idle();
        assertEquals(50.40, map[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(30.60, map[0].getCameraPosition().target.longitude, 1e-6);
        assertTrue(screen.findViewById(R.id.myMapLocationButton).isEnabled()); // ready for the next tap
    }
}

/*
 * Robolectric tests that drive the catalogue screens against the test server and read what they
 * show. The first test starts the catalogue activity from a bare host with the global shop list
 * and waits for its rows. It then pages one row's slider and opens and closes that row's
 * full-screen pager. The second test opens a shop's deals screen, switches to its second tab and
 * checks that only that shop's catalogue is listed. Both start from the guest-in-one-city state
 * that the @Before method sets.
 */
package com.brarovel.gotoshop.app.activity.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.Screens;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersHelper;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.app.fragment.product.ProductListFlags;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;

/** Catalogues: all of the city's catalogues with their page sliders, and a shop's catalogues tab. */
@RunWith(RobolectricTestRunner.class)
public class CatalogsActivityTest {

    /**
     * Runs before each test. It resets the global site id and token and sets city id 1 with its
     * coordinates, so each test starts as a guest in the same city whatever an earlier test left
     * behind.
     */
    @Before
    public void kyiv() {
        GlobalIntent.setSiteId("");
        GlobalIntent.setTokenSite("");
        GlobalIntent.setCity(City.create(1, "Киев", 50.4501, 30.5234), App.get());
    }

    /**
     * Blocks until the adapter counts more than one row, then idles so the rows are bound before
     * they are read. The count includes an end-of-list row, as the shop test's own assertion
     * shows, so more than one means at least one catalogue has arrived. It returns the same list
     * so the call can wrap findViewById.
     */
    private static RecyclerView loaded(RecyclerView list) {
        TestServer.await(() -> list.getAdapter().getItemCount() > 1);
        Screens.idle();
        return list;
    }

    @Test
    public void cityCataloguesArePagedThroughAndShownFullScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle data = new Bundle();
        // putSerializable takes a Serializable, so the shop list is cast. The cast fails at
        // runtime if the list's concrete type does not implement it.
        data.putSerializable("shops", (Serializable) GlobalShops.getShops());
        CatalogsActivity.start(caller, data);
        // start only fires an intent. Settling and following it turn that intent into the running
        // catalogue activity the test inspects.
        Activity screen = Screens.follow(Screens.settle());
        RecyclerView list = loaded(screen.findViewById(R.id.recyclerView_catalogs));

        String rows = Screens.rowText(list, 0) + " ; " + Screens.rowText(list, 1);
        // The first catalogue's slider counter reads "1 | /3": page one of three.
        assertTrue(rows, rows.contains("Экономия недели") && rows.contains("1 | /3"));
        assertTrue(rows, rows.contains("Чёрная пятница"));

        list.scrollToPosition(0);
        Screens.idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ViewPager slider = row.findViewById(R.id.viewPager);
        // The pager index is zero-based and the counter is one-based, so moving to index 1 shows
        // "2".
        slider.setCurrentItem(1);
        Screens.idle();
        assertEquals("2", ((android.widget.TextView) row.findViewById(R.id.text_current_position)).getText().toString());

        row.findViewById(R.id.ibFullScreen).performClick();
        Screens.idle();
        ViewPager full = screen.findViewById(R.id.full_screen_pager);
        // The full-screen pager holds the same three pages the counter reported.
        assertEquals(3, full.getAdapter().getCount());
        // Back closes only the full-screen pager view, which is then gone from the still-open
        // activity.
        screen.onBackPressed();
        assertTrue(screen.findViewById(R.id.full_screen_pager) == null);
    }

    @Test
    public void shopTabShowsOnlyItsCatalogues() {
        Activity home = Screens.launch();
        Shop shop = null;
        // Keeps the last shop with that name. If none matches, shop stays null and is passed on as
        // null.
        for (Shop s : GlobalShops.getShops()) if ("Фокстрот".equals(s.getName())) shop = s;
        GlobalShops.setShop(shop);
        Bundle args = ProductListFragmentHelper.newBundle(ProductListFlags.MODE_DEFAULT, -1, GlobalIntent.getCity(), shop, GlobalShops.getShops());
        args.putBoolean("isShop", true); // as a shop's tile on the home opens its deals
        ProductFiltersHelper.start(home, ProductListFlags.MODE_DEFAULT, args);
        Activity deals = Screens.follow(Screens.settle());
        TabLayout tabs = deals.findViewById(R.id.tabs);
        // Tab index 1 is the shop's catalogues tab.
        tabs.getTabAt(1).select();
        Screens.idle();

        RecyclerView list = loaded(deals.findViewById(R.id.recyclerView_catalogs));
        assertEquals(2, list.getAdapter().getItemCount()); // its one catalogue and the end of the list
        assertTrue(Screens.rowText(list, 0).contains("Чёрная пятница"));
    }
}

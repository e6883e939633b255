/*
 * Drives the deal list screen from the shops home and checks its contents, search box,
 * catalogue-period header, column switch, ads, map icon and full-screen image. The screen is
 * reached either by tapping a shop's icon or through the drawer's deals item. Besides its tests,
 * the class holds static helpers that ProductFiltersTest reuses: reset() for the shared statics
 * and settings, the two openers, readers of the list fragment's items and rows, and returnResult
 * for handing a picker's answer back. Each opener returns the activity followed from the intent
 * that the last click started.
 */
package com.brarovel.gotoshop.app.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.Screens;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.app.activity.map.MapActivity;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersActivity;
import com.brarovel.gotoshop.app.fragment.action.DiscountItem;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragment;
import com.brarovel.gotoshop.app.fragment.product.Sort;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.FavoriteShopsUtils;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The deal lists: a shop's deals and all deals of the city, reached from the shops home. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    @Before
    public void kyivGuest() {
        // Static so ProductFiltersTest can call the same reset from its own @Before.
        reset();
    }

    @After
    public void noAds() {
        // Clears the stub-ads switch set by adsShowInTheListWhenTheyLoad, so later tests run
        // without ads.
        System.clearProperty("gotoshop.stub.ads");
    }

    /** What an earlier test could have left in the app's statics and settings; the city saved as Kyiv. */
    static void reset() {
        GlobalIntent.clearCity();
        GlobalIntent.setSiteId("");
        GlobalIntent.setTokenSite("");
        GlobalIntent.social = "";
        // Cleared in place: the category filter's tags are read from this same list, as
        // ProductFiltersTest's assertion on getTags() shows.
        GlobalIntent.getTags().clear();
        GlobalIntent.filtrDateStr = "";
        GlobalIntent.Filter.setSort(Sort.NONE);
        // This switch is stored through the app context rather than a static, so it would outlive
        // a test unless set back here.
        FavoriteShopsUtils.setShopTypeFavorite(App.get(), false);
        GlobalIntent.setCity(City.create(1, "Киев", 50.4501, 30.5234), App.get());
    }

    /** The shops home, then the tap on a shop's icon in its category's strip. */
    static Activity openShop(String name) {
        Activity home = Screens.launch();
        // Passing inList as false means only RecyclerViews inside another RecyclerView are
        // searched, that is the per-category strips and not the outer home list.
        for (RecyclerView strip : nested(home.getWindow().getDecorView(), false, new ArrayList<>())) {
            for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
                // Matches by containment, and the first strip row whose text contains the name is
                // the one tapped.
                if (!Screens.rowText(strip, i).contains(name)) continue;
                // The holder exists only for a row that is laid out;
                // findViewHolderForAdapterPosition returns null otherwise.
                strip.findViewHolderForAdapterPosition(i).itemView.performClick();
                return Screens.follow(Screens.settle());
            }
        }
        throw new AssertionError("no shop icon " + name);
    }

    /**
     * Collects, depth first, each RecyclerView that has a RecyclerView ancestor; inList carries
     * whether any ancestor was one. For an outer list holding two strips, the outer list is not
     * added, but it passes true to its children, so both strips are.
     */
    private static List<RecyclerView> nested(View view, boolean inList, List<RecyclerView> found) {
        if (inList && view instanceof RecyclerView) found.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                nested(((ViewGroup) view).getChildAt(i), inList || view instanceof RecyclerView, found);
            }
        }
        return found;
    }

    /** The shops home, then the drawer's "deals" item. */
    static Activity openAllDeals() {
        return allDeals(Screens.launch());
    }

    static Activity allDeals(Activity home) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation so the menu action can run at once.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Runs the deals item's action as the navigation menu would on a tap.
        nav.getMenu().performIdentifierAction(R.id.nav_action, 0);
        drawer.closeDrawer(GravityCompat.START, false); // the drawer's slide ends (no frames are drawn here)
        return Screens.follow(Screens.settle());
    }

    static ProductListFragment list(Activity screen) {
        // The list fragment sits in the R.id.content container; the cast needs the screen to be a
        // FragmentActivity.
        return (ProductListFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The names of the deals the list shows, in order. */
    static List<String> deals(Activity screen) {
        List<String> names = new ArrayList<>();
        for (DiscountItem item : list(screen).getProductItems()) {
            // Only rows whose data is a Product count, so any other rows are left out of the
            // names.
            if (item.getData() instanceof Product) names.add(((Product) item.getData()).getName());
        }
        return names;
    }

    static String rows(Activity screen) {
        // Unlike deals(), this reads the text of every adapter row, not only deals, joined by
        // newlines.
        RecyclerView list = list(screen).getView().findViewById(R.id.actionListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(Screens.rowText(list, i));
        return String.join("\n", rows);
    }

    /** The shown row (laid out in the list) whose texts contain {@code text}. */
    static View row(Activity screen, String text) {
        for (RecyclerView list : Screens.lists(screen)) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (!Screens.rowText(list, i).contains(text)) continue;
                // Scrolls the match into view and lets the layout run, because a view holder
                // exists only for a row that is laid out.
                list.scrollToPosition(i);
                Screens.idle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Hands the result of {@code picker}, started from {@code screen}, back to it, as Android does on finish (its extras copied). */
    static void returnResult(Activity screen, Intent started, Activity picker) {
        // The picker must have finished before its result is read.
        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        // A null result intent is passed on as null rather than parcelled.
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), data == null ? null : Screens.parcelled(data));
        Screens.settle();
    }

    @Test
    public void shopDealsShowCataloguePeriodAndTabs() {
        // Opens the shop's list by its icon in the home strips.
        Activity screen = openShop("АТБ");

        assertTrue(screen instanceof ProductFiltersActivity);
        assertEquals("АТБ", screen.getTitle().toString());
        assertEquals(java.util.Arrays.asList("Молоко 2,5% 900 г", "Сыр Голландский 100 г", "Куриное филе 1 кг", "Йогурт клубничный 300 г"),
                deals(screen));
        String rows = rows(screen);
        // The list opens with the header row that discountHeaderFiltersByCataloguePeriod finds by
        // the same text.
        assertTrue(rows, rows.startsWith("1 "));
        assertTrue(rows, rows.contains("27.50шт"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tabs).getVisibility()); // products/catalogs
        // Every adapter row is checked by view type, not only the deal rows.
        for (int i = 0; i < list(screen).getAdapter().getItemCount(); i++) {
            assertTrue(list(screen).getAdapter().getItemViewType(i) != 455); // no ad without a loaded ad
        }
    }

    @Test
    public void searchBoxListsTheDealsWhoseNameHoldsTheText() {
        Activity screen = openShop("АТБ");
        EditText search = screen.findViewById(R.id.search_input);
        // The typed text is lower case while the deal name is capitalised, so the match ignores
        // case.
        search.setText("сыр");
        Screens.settle();
        assertEquals(java.util.Arrays.asList("Сыр Голландский 100 г"), deals(screen));

        search.setText("");
        Screens.settle();
        // Clearing the box brings back all four deals.
        assertEquals(4, deals(screen).size());
    }

    @Test
    public void discountHeaderFiltersByCataloguePeriod() {
        Activity screen = openShop("АТБ");
        View header = row(screen, "1 ");
        header.performClick(); // expands the shop's catalogue periods
        Screens.idle();
        // The expanded header holds its own nested list of periods; this shop has one.
        RecyclerView periods = header.findViewById(R.id.expandle_layout);
        assertEquals(1, periods.getAdapter().getItemCount());
        periods.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.settle();

        // The tapped period becomes the selected one, and with only one period all four deals
        // still show.
        assertEquals(1, list(screen).getSelectedDiscount());
        assertEquals(4, deals(screen).size());
        // Looked up again after the reload, since the earlier row view may have been rebound.
        View selected = row(screen, "Экономия недели");
        Screens.idle();
        View showAll = selected.findViewById(R.id.button);
        assertEquals(View.VISIBLE, showAll.getVisibility());
        showAll.performClick();
        Screens.settle();
        // The button clears the choice, and the selected index drops below zero.
        assertTrue(list(screen).getSelectedDiscount() < 0);
    }

    @Test
    public void allDealsOfTheCityFromTheDrawer() {
        Activity screen = openAllDeals();

        assertTrue(screen instanceof ProductFiltersActivity);
        List<String> deals = deals(screen);
        assertTrue(deals.toString(), deals.contains("Смартфон Galaxy A 128 ГБ"));
        assertTrue(deals.toString(), deals.contains("Молоко 2,5% 900 г"));
        assertFalse(deals.toString(), deals.contains("Колбаса Докторская 400 г")); // not shown on the home lists
        assertFalse(deals.toString(), deals.contains("Кефир 1% 900 г")); // its period is over
    }

    @Test
    public void viewTypeSwitchesColumns() {
        Activity screen = openShop("АТБ");
        RecyclerView list = screen.findViewById(R.id.actionListView);
        // A shop's list starts with one column.
        assertEquals(1, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());

        shadowOf(screen).clickMenuItem(R.id.action_view_type);
        Screens.settle();

        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(4, deals(screen).size());
        // Reopening from the home still gives two columns, so the choice outlives the activity.
        Activity again = openShop("АТБ"); // the choice is kept
        assertEquals(2, ((StaggeredGridLayoutManager) ((RecyclerView) again.findViewById(R.id.actionListView))
                .getLayoutManager()).getSpanCount());
        // Switched back so later tests start from one column again.
        shadowOf(again).clickMenuItem(R.id.action_view_type);
    }

    @Test
    public void adsShowInTheListWhenTheyLoad() {
        // Turned on before the list opens so its first load includes the ad; noAds() clears it.
        System.setProperty("gotoshop.stub.ads", "test");
        Activity screen = openShop("АТБ");

        String rows = rows(screen);
        assertTrue(rows, rows.contains("Test ad"));
    }

    @Test
    public void mapIconOpensTheShopMapOrTheOnlineShop() {
        Activity screen = openAllDeals();
        // For a shop's deal the map icon starts the map screen, with the shop's name as an extra.
        row(screen, "Молоко").findViewById(R.id.iconMap).performClick();
        Intent map = Screens.settle();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("АТБ", map.getStringExtra("extra.shop.name"));

        // Registers an activity that handles this view intent, so the package manager can resolve
        // the online deal's address.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://foxtrot.example/phones/a128"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.browser";
        info.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(browser, info);
        row(screen, "Смартфон").findViewById(R.id.iconMap).performClick();
        Intent shop = Screens.settle();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://foxtrot.example/phones/a128", shop.getDataString());
    }

    @Test
    public void dealImageFullScreenAndBack() {
        Activity screen = openShop("АТБ");
        // A long press on the image opens the full-screen pager with one page for this deal.
        row(screen, "Молоко").findViewById(R.id.tImage).performLongClick();
        Screens.idle();
        View pager = screen.findViewById(R.id.full_screen_pager);
        assertNotNull(pager);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) pager).getAdapter().getCount());

        screen.onBackPressed(); // closes the image, stays on the list
        // Back removes the pager from the view tree.
        assertNull(screen.findViewById(R.id.full_screen_pager));
        assertFalse(screen.isFinishing());
    }
}

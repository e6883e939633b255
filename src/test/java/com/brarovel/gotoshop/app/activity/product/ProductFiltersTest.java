/*
 * Checks how the list of all the city's deals reacts to each filter: a date picked in the date
 * screen, a sub-category checked in the category tree, the favourite-shops menu switch, and the
 * bottom bar's rating sort. The last test also covers the sort bar coming back after a failed
 * reload. Each test opens the list through ProductListTest's helpers and starts a picker by a menu
 * click. It then drives the picker's views, hands the result back with returnResult, and reads the
 * shown deal names or ratings. The choices are also read back from GlobalIntent statics, so the
 * @Before reset clears what an earlier test left there.
 */
package com.brarovel.gotoshop.app.activity.product;

import static com.brarovel.gotoshop.app.activity.product.ProductListTest.deals;
import static com.brarovel.gotoshop.app.activity.product.ProductListTest.openAllDeals;
import static com.brarovel.gotoshop.app.activity.product.ProductListTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.Screens;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.app.activity.filter.category.FilterCategoryActivity;
import com.brarovel.gotoshop.app.activity.filter.date.FilterDateActivity;
import com.brarovel.gotoshop.app.fragment.action.DiscountItem;
import com.brarovel.gotoshop.app.fragment.product.Sort;
import com.brarovel.gotoshop.app.view.behaviour.BottomNavigationBehavior;
import com.brarovel.gotoshop.app.view.expandable.ExpandableCheckedView;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.FavoriteShopsUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The deal lists' filters: product categories, date, sort and my favourite shops, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class ProductFiltersTest {

    @Before
    public void kyivGuest() {
        // Shared with ProductListTest, so both classes start from the same statics, settings and
        // saved city.
        ProductListTest.reset();
    }

    @Test
    public void dateFilterKeepsDealsRunningThatDay() {
        Activity screen = openAllDeals();
        assertTrue(deals(screen).contains("Минеральная вода 1,5 л")); // its period starts in two days

        shadowOf(screen).clickMenuItem(R.id.action_filter_date);
        // The intent the menu click started, kept so the picker's result can be routed back to the
        // list as the answer to it.
        Intent started = Screens.settle();
        Activity picker = Screens.follow(started);
        assertTrue(picker instanceof FilterDateActivity);
        ((android.widget.RadioGroup) picker.findViewById(R.id.date_filter_group)).check(R.id.date_yesterday);
        picker.findViewById(R.id.saveButton).performClick();
        returnResult(screen, started, picker);

        // The saved choice also lands in a global static, not only in the result intent.
        assertEquals("yesterday", GlobalIntent.filtrDateStr);
        List<String> deals = deals(screen);
        // A deal whose period has not begun by the chosen day drops out, while one already running
        // then stays.
        assertFalse(deals.toString(), deals.contains("Минеральная вода 1,5 л"));
        assertTrue(deals.toString(), deals.contains("Сок апельсиновый 1 л"));
    }

    @Test
    public void categoryFilterKeepsDealsOfTheCheckedCategory() {
        Activity screen = openAllDeals();
        shadowOf(screen).clickMenuItem(R.id.action_filter_category);
        Intent started = Screens.settle();
        // Unlike the date picker's intent, this one is first passed through parcelled, so its
        // extras reach the picker copied as Android would deliver them.
        Activity picker = Screens.follow(Screens.parcelled(started));
        assertTrue(picker instanceof FilterCategoryActivity);

        category(picker, "Продукты").performClick(); // expands it: its sub-categories load
        // Lets the sub-category rows requested by the expansion arrive; without this the row
        // looked up next would not be found.
        Screens.settle();
        // The click goes to the row's check box, since a click on the row itself expands it
        // instead.
        category(picker, "Напитки").findViewById(R.id.checkBox).performClick();
        picker.findViewById(R.id.saveButton).performClick();
        returnResult(screen, started, picker);

        // Only the checked sub-category becomes a tag, with id 4, and not its parent.
        assertEquals(Collections.singletonList(new Tag<>(4, "Напитки")), GlobalIntent.getTags());
        // Compared as sets, so only the two deals of that sub-category must remain, in whatever
        // order the list gives.
        assertEquals(new HashSet<>(Arrays.asList("Сок апельсиновый 1 л", "Минеральная вода 1,5 л")), new HashSet<>(deals(screen)));
    }

    /** The row of the category tree that shows {@code name}. */
    private static ExpandableCheckedView category(Activity picker, String name) {
        // Matches on the exact title text, so a row whose title only contains the name is not
        // picked.
        return (ExpandableCheckedView) Screens.find(picker, "category " + name, view -> view instanceof ExpandableCheckedView
                && name.equals(((ExpandableCheckedView) view).getTvTitle().getText().toString()));
    }

    @Test
    public void favouriteShopsSwitchKeepsTheirDeals() throws Exception {
        Activity home = FavoriteProductActivityTest.signedIn("Shops");
        // The favourite is added through the service with the user's token before the list opens.
        assertTrue(API.INSTANCE.getServiceApi().addFavoriteShop(1, 2, GlobalIntent.getAuthToken()).execute().isSuccessful());
        Activity screen = ProductListTest.allDeals(home);
        // The unfiltered names, kept to check that switching back restores the same list in the
        // same order.
        List<String> all = deals(screen);
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.action_shop_type).isVisible());

        shadowOf(screen).clickMenuItem(R.id.action_shop_type_favorite);
        Screens.settle();
        // The switch is persisted in the favourite-shops setting, which reset() puts back to false
        // for the next test.
        assertTrue(FavoriteShopsUtils.isShopTypeFavorite(screen));
        // Only the favourite shop's deals remain.
        assertEquals(new HashSet<>(Arrays.asList("Сок апельсиновый 1 л", "Йогурт клубничный 300 г")),
                new HashSet<>(deals(screen)));

        shadowOf(screen).clickMenuItem(R.id.action_shop_type_all);
        Screens.settle();
        assertEquals(all, deals(screen));
        // Keeps the earlier equality from passing trivially: the full list holds a deal that the
        // favourite filter dropped.
        assertTrue(all.toString(), all.contains("Молоко 2,5% 900 г"));
    }

    @Test
    public void bottomNavigationSortsDeals() {
        Activity screen = openAllDeals();
        BottomNavigationView sort = screen.findViewById(R.id.bottomNavigation);

        // Selects the item as a tap on the bar would; the chosen sort is then read from
        // GlobalIntent.Filter.
        sort.setSelectedItemId(R.id.sort_rating_high);
        Screens.settle();
        assertEquals(Sort.RATING_HIGH, GlobalIntent.Filter.getSort());
        List<Integer> high = ratings(screen);
        sort.setSelectedItemId(R.id.sort_rating_low);
        Screens.settle();
        List<Integer> low = ratings(screen);
        // expected is high sorted from largest to smallest; equality means the high-rating sort
        // already lists ratings that way, e.g. [5, 2, 0].
        List<Integer> expected = new ArrayList<>(high);
        expected.sort(Collections.reverseOrder());
        assertEquals(expected, high);
        // Rules out a list of equal ratings, which any order would pass.
        assertTrue(high.toString(), high.get(0) > high.get(high.size() - 1));
        // Turned to ascending, e.g. [0, 2, 5], which the low-rating list must match; ties do not
        // matter since only the values are compared.
        Collections.reverse(expected);
        assertEquals(expected, low);
    }

    @Test
    public void sortBarComesBackWhenTheDealsLoadAgain() {
        Activity screen = openAllDeals();
        BottomNavigationView sort = screen.findViewById(R.id.bottomNavigation);
        // Product requests fail only inside this block, so the reload that the sort change starts
        // ends in the no-internet snackbar.
        TestServer.broken("apiv3/products!", () -> {
            sort.setSelectedItemId(R.id.sort_rating_high);
            Screens.settle();
        });
        assertTrue(BottomNavigationBehavior.from(sort).isHidden()); // under the no-internet snackbar

        // The snackbar's repeat button, matched by its text with case ignored.
        Screens.find(screen, "repeat", v -> v instanceof Button && screen.getString(R.string.repeat)
                .equalsIgnoreCase(((Button) v).getText().toString())).performClick();
        Screens.settle();
        // Once the repeated load succeeds, the bar is no longer hidden.
        assertFalse(BottomNavigationBehavior.from(sort).isHidden());
    }

    /** Each listed deal's rating (likes less dislikes), in the list's order. */
    private static List<Integer> ratings(Activity screen) {
        List<Integer> ratings = new ArrayList<>();
        for (DiscountItem item : ProductListTest.list(screen).getProductItems()) {
            // Rows whose data is not a Product are skipped, as in ProductListTest.deals.
            if (item.getData() instanceof Product) {
                ratings.add(((Product) item.getData()).getCountPlus() - ((Product) item.getData()).getCountMinus());
            }
        }
        return ratings;
    }
}

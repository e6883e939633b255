package com.brarovel.gotoshop.api.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.model.catalog.Catalog;
import com.brarovel.gotoshop.api.model.catalog.Catalogs;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.products.filter.FilterCategory;
import com.brarovel.gotoshop.api.model.shop.Shop;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Catalogues of the city or of a shop, the product-category filter, and an error reply reaching the handlers. */
@RunWith(RobolectricTestRunner.class)
public class CatalogsAndFiltersTest {

    private static final City KYIV = CategoriesAndShopsTest.KYIV;

    /**
     * called marks that setCatalogs ran. The catalogues error test shows that the handler does not
     * call it on an error.
     */
    static class CatalogsResult implements CatalogsHandler.OnActionsInCatalogListener {
        Catalogs catalogs;
        boolean called;

        @Override
        public void setCatalogs(Catalogs c) {
            catalogs = c;
            called = true;
        }

        List<String> names() {
            List<String> out = new ArrayList<>();
            for (Catalog c : catalogs.getCatalogs()) out.add(c.getDiscount_name());
            return out;
        }
    }

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    @Test
    public void runningCataloguesOfTheCityOrOfOneShop() {
        CatalogsResult city = new CatalogsResult();
        // City id 1, which is KYIV. A null shop means every shop of the city.
        new CatalogsHandler(null).getCatalogList(1, null, city, 0);
        TestServer.await(() -> city.called);

        // last week's catalogue has ended
        assertEquals(Arrays.asList("Экономия недели", "Чёрная пятница", "Месяц здоровья"), city.names());
        // The total count comes back as a string.
        assertEquals("3", city.catalogs.getTotalCount());
        Catalog first = city.catalogs.getCatalogs().get(0);
        assertEquals(3, first.getCatalogimages().size());
        assertEquals("АТБ", first.getShops().get(0).getName());

        CatalogsResult foxtrot = new CatalogsResult();
        // With shop 4 given, only the catalogue that lists that shop is returned.
        new CatalogsHandler(null).getCatalogList(1, Shop.create(4), foxtrot, 0);
        TestServer.await(() -> foxtrot.called);
        assertEquals(Collections.singletonList("Чёрная пятница"), foxtrot.names());
    }

    private static List<String> filter(String search, String parent) {
        CategoriesAndShopsTest.Loaded<FilterCategory> loaded = new CategoriesAndShopsTest.Loaded<>();
        // Parent "0" gives top-level categories. An empty parent searches every level.
        new FilterCategoryHandler(null).update(KYIV, null, search, parent, -1, loaded);
        TestServer.await(loaded::done);
        // Each category becomes "name/parent/children", for example "Продукты/0/3".
        return loaded.map(c -> c.getName() + "/" + c.getParent() + "/" + c.getChildrenCount());
    }

    @Test
    public void categoryFilterListsTopLevelWithDealsOrSearchesEveryLevel() {
        // as FilterCategoryFragment: parent "0" for the list and short searches, "" for 3 letters or more
        assertEquals("shoes have no deals", Arrays.asList("Продукты/0/3", "Электроника/0/2", "Здоровье/0/1"), filter("", "0"));
        assertEquals(Collections.singletonList("Молочные продукты/1/0"), filter("молоч", ""));
    }

    @Test
    public void notFoundReplyIsToastedAndReportedToTheListener() {
        // City 99 is not in the seed, so the stub answers not found.
        City gone = City.create(99, "Атлантида", 0.0, 0.0);
        CategoriesAndShopsTest.Loaded<CategoryShops> categories = new CategoriesAndShopsTest.Loaded<>();
        new CategoryHandler(null).updateCategory(gone, () -> null, categories);
        TestServer.await(categories::done);

        assertEquals("not_found", categories.error);
        assertEquals("City 99 not found", ShadowToast.getTextOfLatestToast());

        // the catalogues screen only gets the toast
        ShadowToast.reset();
        CatalogsResult catalogs = new CatalogsResult();
        new CatalogsHandler(null).getCatalogList(99, null, catalogs, 0);
        // No listener call is made on this error, so the wait is for the toast. The reset above
        // keeps the earlier toast from ending the wait at once.
        TestServer.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("City 99 not found", ShadowToast.getTextOfLatestToast());
        // The listener was never given catalogues.
        assertNull(catalogs.catalogs);
    }
}

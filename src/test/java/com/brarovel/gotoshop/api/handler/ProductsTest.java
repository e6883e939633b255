package com.brarovel.gotoshop.api.handler;

import static com.brarovel.gotoshop.app.fragment.product.ProductListFlags.MODE_ALL;
import static com.brarovel.gotoshop.app.fragment.product.ProductListFlags.MODE_DEFAULT;
import static org.junit.Assert.assertEquals;

import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.app.fragment.product.Sort;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.data.provider.ShopProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The deals list of a shop (ProductListFragment's calls): category filter, sort, other shops' deals, home list, discounts. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    /** The last refresh / setDiscounts call, as product ids. */
    static class Listener implements ProductsHandler.OnActionsInShopListener {
        /**
         * Only the last call's lists are kept. calls counts every call, so await(n) can wait for
         * the n-th.
         */
        List<Long> shop, other;
        int shopTotal, otherTotal, calls;
        List<String> discounts;

        @Override
        public void refresh(List<Product> s, int st, List<Product> o, int ot) {
            shop = ids(s);
            other = ids(o);
            shopTotal = st;
            otherTotal = ot;
            calls++;
        }

        @Override
        public void setDiscounts(List<Discount> d, List<Product> s, int st, List<Product> o, int ot) {
            discounts = new ArrayList<>();
            for (Discount x : d) discounts.add(x.getName());
            // A setDiscounts call also counts as a refresh.
            refresh(s, st, o, ot);
        }

        void await(int n) {
            TestServer.await(() -> calls >= n);
        }
    }

    static List<Long> ids(List<Product> products) {
        List<Long> out = new ArrayList<>();
        for (Product p : products) out.add(p.getId());
        return out;
    }

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    @Test
    public void categoryFilterAndSortReachTheShopsDealsThenTheOtherShopsDeals() {
        ProductsHandler handler = new ProductsHandler(null);
        // as ProductListFragment.newShopProvider: the shop's id, none once the other shops are loaded
        ShopProvider atb = () -> handler.isLoadToAnotherShopForce() ? null : "1";
        List<Tag> food = Collections.<Tag>singletonList(new Tag<Void>(1, "Продукты")); // with its subcategories
        Listener l = new Listener();

        handler.updateProducts(null, 0, MODE_DEFAULT, food, CategoriesAndShopsTest.KYIV, atb, "", Sort.NEW, null, l);
        l.await(1);
        assertEquals("newest first, then higher id", Arrays.asList(11L, 3L, 2L, 1L), l.shop);
        assertEquals(4, l.shopTotal);
        assertEquals("the shop's running discounts with food deals", Collections.singletonList("Экономия недели"), l.discounts);

        // scrolled past the shop's deals: the same category in every shop, without the ones already shown
        handler.updateProducts(null, 4, MODE_DEFAULT, food, CategoriesAndShopsTest.KYIV, atb, "", Sort.NEW, null, l);
        l.await(2);
        assertEquals("a deal starting in 2 days is the newest", Arrays.asList(6L, 5L, 4L), l.other);
        assertEquals(7, l.otherTotal);
        // The shop's deals are handed back unchanged along with the other shops' deals.
        assertEquals(Arrays.asList(11L, 3L, 2L, 1L), l.shop);
    }

    @Test
    public void homeListOfADiscountShowsItsHomeDealsOnly() {
        Listener l = new Listener();
        // Discount "2", every mode, no shop.
        new ProductsHandler(null).updateProducts("2", 0, MODE_ALL, null, CategoriesAndShopsTest.KYIV, () -> null, "", Sort.NONE, null, l);
        l.await(1);

        assertEquals("the sausage of discount 2 is not for the home list", Collections.singletonList(4L), l.other);
        assertEquals(1, l.otherTotal);
    }

    /** 5 running or coming discounts in Kyiv: 3 pages of 2 */
    private static ProductInShopHandler pagesOf2() throws Exception {
        ProductInShopHandler handler = new ProductInShopHandler(null);
        Field limit = ProductInShopHandler.class.getDeclaredField("limit");
        limit.setAccessible(true);
        // An instance field, so only this handler pages by 2.
        limit.setInt(handler, 2);
        return handler;
    }

    @Test
    public void discountsOfTheCityAreCollectedPageByPage() throws Exception {
        ProductInShopHandler handler = pagesOf2();
        CategoriesAndShopsTest.Loaded<Discount> loaded = new CategoriesAndShopsTest.Loaded<>();

        handler.update(1, () -> null, null, loaded);
        TestServer.await(loaded::done);

        assertEquals(Arrays.asList(1, 2, 3, 4, 5), loaded.map(Discount::getId));
        assertEquals(5, loaded.total);
    }

    @Test
    public void discountsOfTheCityAfterAShopsOnesAreDelivered() throws Exception {
        ProductInShopHandler handler = pagesOf2();
        CategoriesAndShopsTest.Loaded<Discount> fora = new CategoriesAndShopsTest.Loaded<>(), city = new CategoriesAndShopsTest.Loaded<>();
        // Restricted to shop 3's discounts first.
        handler.update(1, () -> "3", null, fora);
        TestServer.await(fora::done);

        // kept: Фора's discount; the city's last page then brings nothing new
        handler.update(1, () -> null, null, city);
        TestServer.await(city::done);
        // The total stays 5 even though the last page added nothing new.
        assertEquals(5, city.total);
    }
}

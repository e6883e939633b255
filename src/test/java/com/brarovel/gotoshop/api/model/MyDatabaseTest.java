/*
 * Tests the app's Room database under Robolectric. Three tests write rows through the product,
 * bonus card and category DAOs and read them back. A fourth writes a schema version 1 file by
 * hand, then lets the app open it through its migrations. Every DAO call goes through io(), which
 * runs it on one background thread and blocks until it returns. Each test keeps the instance it
 * opened in db so that tearDown can close it. open() hands back the instance App already built,
 * and Room opens the file only at the first query, so the migration test writes its file before
 * any query.
 */
package com.brarovel.gotoshop.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard;
import com.brarovel.gotoshop.api.model.category.Category;
import com.brarovel.gotoshop.api.model.products.ImageFull;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.data.db.IntList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's database: DAO round trips and an old database opened through the app's migrations. */
@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {

    /**
     * This is the file name the app opens, so the migration test writes its old schema to the
     * exact path Room will read.
     */
    private static final String NAME = MyDatabase.DATABASE_NAME;

    /**
     * A single worker thread runs the DAO calls one after another, so an insert submitted before a
     * query has finished by the time the query runs.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private Context context;
    /**
     * Each test assigns this and tearDown closes it. It stays null when a test fails before
     * opening.
     */
    private MyDatabase db;

    /** The database App.onCreate built; Room opens it on the first query. */
    private MyDatabase open() {
        return App.get().getDb();
    }

    /** Room refuses the main thread, as the app does (its DAO calls run in AsyncTask / doAsync). */
    private <T> T io(Callable<T> call) throws Exception {
        // get() blocks the test thread until the call ends. A DAO failure comes back wrapped in an
        // ExecutionException, which fails the test.
        return io.submit(call).get();
    }

    @Before
    public void setUp() {
        // Only the migration test uses the context, to find where the database file lives.
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The null check covers a test that failed before open() was reached.
        if (db != null) db.close();
        io.shutdown();
    }

    /**
     * The id also names the image path and the second shop id, so the assertions can tell rows
     * apart. A noted value of 1 marks a favourite: getAllFavorite returns products 1 and 3 but not
     * 2.
     */
    private static Product product(long id, int noted, int order) {
        Product p = new Product();
        p.setId(id);
        p.setName("p" + id);
        p.setNoted(noted);
        p.setOrder(order);
        p.setImage336(new ImageFull(336, "/img/" + id + ".jpg", 300));
        // For id 4 this stores [3, 4], which the favourite test expects to read back unchanged.
        p.setShopsIds(Arrays.asList(3, (int) id));
        return p;
    }

    @Test
    public void favouriteProductsKeepTheirOrder() throws Exception {
        db = open();
        Product.DaoHelper dao = db.productDao();
        // The three rows have orders 0, 1 and 2. Products 1 and 3 are favourites and product 2 is
        // not.
        io(() -> { dao.insert(Arrays.asList(product(1, 1, 0), product(2, 0, 1), product(3, 1, 2))); return null; });

        // a new favourite comes first (ProductViewAdapter.onAdded): order -1, sort, renumber, store again
        List<Product> products = new ArrayList<>();
        // Order -1 sorts the new product ahead of the stored ones. Renumbering then gives 4→0,
        // 1→1, 2→2 and 3→3.
        products.add(product(4, 1, -1));
        products.addAll(io(dao::getAll));
        Collections.sort(products);
        for (int i = 0; i < products.size(); i++) products.get(i).setOrder(i);
        // Deleting first and inserting again rewrites every row with its new order.
        io(() -> { dao.deleteAll(); dao.insert(products); return null; });

        // The query's row order is not relied on. After sorting, the list is 4, 1, 3, and product
        // 2 is left out because it is not noted.
        List<Product> favourites = io(dao::getAllFavorite);
        Collections.sort(favourites);
        assertEquals(Arrays.asList(4L, 1L, 3L), ids(favourites));
        Product first = favourites.get(0);
        // The order was renumbered from -1 to 0 and persisted.
        assertEquals(0, first.getOrder());
        assertEquals(Arrays.asList(3, 4), first.getShopsIds());
        assertEquals("/img/4.jpg", first.getImage336().getSrc());
        // imagefull was never set, so it reads back as null.
        assertNull(first.getImagefull());

        // The object passed has order 0, while stored product 1 now has order 1. The row still
        // goes, so the delete matches on id alone.
        io(() -> { dao.deleteProduct(product(1, 1, 0)); return null; });
        List<Product> left = io(dao::getAllFavorite);
        Collections.sort(left);
        assertEquals(Arrays.asList(4L, 3L), ids(left));
    }

    /**
     * Mapping products to their ids lets one list comparison check both membership and order.
     */
    private static List<Long> ids(List<Product> products) {
        List<Long> ids = new ArrayList<>();
        for (Product p : products) ids.add(p.getId());
        return ids;
    }

    @Test
    public void bonusCardNotesAndBarcodeUpdates() throws Exception {
        db = open();
        BonusCard.DaoHelper dao = db.bonusCardDao();
        io(() -> {
            // The updates below change card 7's notes, number and barcode type. Card 8 must keep
            // its own notes.
            dao.insert(Arrays.asList(new BonusCard(7, "111", null, null, "5", "Shop", null, "org.iso.Code128"),
                    new BonusCard(8, "222", null, null, null, "Other", "keep", "org.iso.Aztec")));
            dao.updateNotes(7, "at the till");
            dao.updateBarcode(7, "4820000000000", "org.gs1.EAN-13");
            return null;
        });
        // This read follows the single io() block, so all three writes have already run.
        BonusCard card = io(() -> dao.getCard(7));
        assertEquals("at the till", card.getNotes());
        assertEquals("4820000000000", card.getNumber());
        assertEquals("org.gs1.EAN-13", card.getBarcodeType());
        // A field the updates did not touch keeps its inserted value.
        assertEquals("Shop", card.getCardShopName());
        assertEquals("keep", io(() -> dao.getCard(8)).getNotes());
        // The updates added no rows.
        assertEquals(2, io(dao::getAll).size());
    }

    @Test
    public void categoriesAreReplacedAndCleared() throws Exception {
        db = open();
        Category.DaoHelper dao = db.categoryDao();
        io(() -> {
            // Category 2 has null discounts, which is checked after the read.
            dao.insert(Arrays.asList(new Category(1, "Food", 12, 2), new Category(2, "Home", null, 3)));
            // Inserting id 1 a second time replaces the row rather than failing or adding a
            // duplicate. Two rows remain, carrying the new name and order.
            dao.insert(Collections.singletonList(new Category(1, "Food & drinks", 14, 4)));
            return null;
        });
        List<Category> all = io(dao::getAll);
        // The assertions below rely on this sorted order: Home first, then the replaced category
        // with order 4.
        Collections.sort(all);
        assertEquals(2, all.size());
        assertEquals("Home", all.get(0).getName());
        assertNull(all.get(0).getDiscounts());
        assertEquals("Food & drinks", all.get(1).getName());
        assertEquals(4, all.get(1).getOrder());
        // deleteAll empties the table, and the next read returns an empty list.
        io(() -> { dao.deleteAll(); return null; });
        assertEquals(0, io(dao::getAll).size());
    }

    /** A database of schema version 1 (tables Product, Shop, City, UserWrapper, Settings; no Category yet). */
    @Test
    public void versionOneDatabaseOpensThroughTheMigrations() throws Exception {
        // Same path Room opens, so the app finds this hand-written file; mkdirs creates the
        // database directory if it is missing.
        File file = context.getDatabasePath(NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Product has no order column in schema 1. The migrated favourite reads back with order 0
        // once the migrations have run.
        old.execSQL("CREATE TABLE IF NOT EXISTS `Product` (`id` INTEGER NOT NULL, `color` INTEGER, `comments` INTEGER NOT NULL, `countPlus` INTEGER NOT NULL, `countMinus` INTEGER NOT NULL, `date` TEXT, `daysTitle` TEXT, `discountName` TEXT, `discountsId` INTEGER, `image336` TEXT, `imagefull` TEXT, `liked` INTEGER NOT NULL, `name` TEXT, `notAllAddr` INTEGER, `noted` INTEGER, `priceBefore` TEXT, `priceAfter` TEXT, `units` TEXT, `url` TEXT, `shopsIds` TEXT, `externalUrl` TEXT, PRIMARY KEY(`id`))");
        // Shop has no image column here. After migrating, the old row's getImage is null.
        old.execSQL("CREATE TABLE IF NOT EXISTS `Shop` (`id` INTEGER, `name` TEXT, `categoriesId` INTEGER, `urlIcon` TEXT, `discounts` INTEGER, `distance` TEXT, `isNear` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE IF NOT EXISTS `UserWrapper` (`id` INTEGER NOT NULL, `accessToken` TEXT, `tokenType` TEXT, `user_userId` INTEGER, `user_name` TEXT, `user_email` TEXT, `user_photoUrl` TEXT, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE IF NOT EXISTS `City` (`id` INTEGER NOT NULL, `name` TEXT, `name2` TEXT, `name3` TEXT, `state` TEXT, `region` TEXT, `latitude` REAL, `longitude` REAL, `diff` TEXT, PRIMARY KEY(`id`))");
        old.execSQL("CREATE TABLE IF NOT EXISTS `Settings` (`commentsGuest` INTEGER NOT NULL, PRIMARY KEY(`commentsGuest`))");
        // Room keeps a schema hash in room_master_table. The row is written the way Room would
        // have written it.
        old.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        old.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'version-1-hash')");
        // This is a favourite (noted 1) in shop 9, with its shop ids stored as the text [9].
        old.execSQL("INSERT INTO `Product` (`id`,`comments`,`countPlus`,`countMinus`,`liked`,`name`,`noted`,`shopsIds`) VALUES (5,2,1,0,0,'old favourite',1,'[9]')");
        old.execSQL("INSERT INTO `Shop` (`id`,`name`,`isNear`) VALUES (9,'Corner shop',0)");
        // User version 1 makes Room run the migrations from version 1 up when it opens the file.
        old.setVersion(1);
        old.close();

        db = open();
        // This first query opens the file and runs the migrations.
        List<Product> favourites = io(db.productDao()::getAllFavorite);
        assertEquals(1, favourites.size());
        assertEquals("old favourite", favourites.get(0).getName());
        assertEquals(0, favourites.get(0).getOrder());
        assertEquals(Collections.singletonList(9), favourites.get(0).getShopsIds());
        assertNull(io(db.shopDao()::getAll).get(0).getImage());
        io(() -> {
            // The category and bonus card tables do not exist in schema 1. Inserting into them
            // shows the migrations created them.
            db.categoryDao().insert(Collections.singletonList(new Category(1, "Food", 3, 0)));
            db.bonusCardDao().insert(Collections.singletonList(BonusCard.create()));
            return null;
        });
        assertEquals(1, io(db.categoryDao()::getAll).size());
        // The notes lists table exists after migrating and starts out empty.
        assertEquals(0, io(db.notesListsDao()::getAll).size());
        // The migrations bring the file up to version 7.
        assertEquals(7, (int) io(() -> db.getOpenHelper().getReadableDatabase().getVersion()));
    }
}

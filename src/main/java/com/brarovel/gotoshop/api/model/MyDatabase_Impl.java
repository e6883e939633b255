/*
 * Opens the app's SQLite database through Room at schema version 7 and hands out one data-access
 * object per table. On a fresh file, createAllTables builds the eight entity tables. When a file
 * is checked against the entities, onValidateSchema compares the real layout of each table with
 * the expected columns. Every time the database opens, onOpen stores the connection and prepares
 * change tracking. The DAO getters build each helper lazily around this same instance, so every
 * helper runs its SQL against the connection opened here. clearAllTables empties all eight tables
 * in one transaction and then compacts the file.
 */
package com.brarovel.gotoshop.api.model;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardDaoHelper_Impl;
import com.brarovel.gotoshop.api.model.category.Category;
import com.brarovel.gotoshop.api.model.category.CategoryDaoHelper_Impl;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.cities.CityDaoHelper_Impl;
import com.brarovel.gotoshop.api.model.noteslists.NotesList;
import com.brarovel.gotoshop.api.model.noteslists.NotesListDaoHelper_Impl;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductDaoHelper_Impl;
import com.brarovel.gotoshop.api.model.setting.Settings;
import com.brarovel.gotoshop.api.model.setting.SettingsDaoHelper_Impl;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.shop.ShopDaoHelper_Impl;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.api.model.user.UserWrapperDaoHelper_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room's generated database (room-compiler 2.2.5 form), written by hand: the project has no Room annotations.
 * Schema version 7 = the tables of the DAO impls as MyDatabase.MIGRATION_1_2 .. MIGRATION_6_7 leave them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MyDatabase_Impl extends MyDatabase {
  // Each DAO field starts null and is set once by its getter below. Being volatile lets a getter's
  // unlocked first read see an instance that another thread built under the lock.
  private volatile Category.DaoHelper _categoryDao;

  private volatile Product.DaoHelper _productDao;

  private volatile Shop.DaoHelper _shopDao;

  private volatile UserWrapper.DaoHelper _userDao;

  private volatile City.DaoHelper _cityDao;

  private volatile BonusCard.DaoHelper _bonusCardDao;

  private volatile NotesList.DaoHelper _notesListsDao;

  private volatile Settings.DaoHelper _settingDao;

  // Room calls this while building the database. The returned helper does not open the file yet:
  // that happens on the first getWritableDatabase or getReadableDatabase call, and that open goes
  // through the callback built here.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 7 given to the delegate is the version the file is opened at. A file with a lower stored
    // version goes through the upgrade path taken from the configuration before it is validated.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      // Runs only when the file has no tables yet. Every column and NOT NULL flag here must agree
      // with the TableInfo entries in onValidateSchema, or a freshly created file would fail its
      // own check. Category, Shop, BonusCard and NotesList declare a nullable INTEGER primary key,
      // so SQLite assigns a new rowid when such a row is inserted with a null id.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Category` (`id` INTEGER, `name` TEXT, `discounts` INTEGER, `order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Product has 22 columns, which is the capacity its validation map is sized to. `order` is
        // back-quoted here and in other tables because ORDER is an SQL keyword and would not parse
        // as a bare column name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Product` (`id` INTEGER NOT NULL, `color` INTEGER, `comments` INTEGER NOT NULL, `countPlus` INTEGER NOT NULL, `countMinus` INTEGER NOT NULL, `date` TEXT, `daysTitle` TEXT, `discountName` TEXT, `discountsId` INTEGER, `image336` TEXT, `imagefull` TEXT, `liked` INTEGER NOT NULL, `name` TEXT, `notAllAddr` INTEGER, `noted` INTEGER, `priceBefore` TEXT, `priceAfter` TEXT, `units` TEXT, `url` TEXT, `shopsIds` TEXT, `externalUrl` TEXT, `order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Shop` (`id` INTEGER, `name` TEXT, `categoriesId` INTEGER, `urlIcon` TEXT, `discounts` INTEGER, `distance` TEXT, `isNear` INTEGER NOT NULL, `image` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserWrapper` (`id` INTEGER NOT NULL, `accessToken` TEXT, `tokenType` TEXT, `user_userId` INTEGER, `user_name` TEXT, `user_email` TEXT, `user_photoUrl` TEXT, PRIMARY KEY(`id`))");
        // latitude and longitude are REAL and nullable, which matches the Double values that
        // CityDaoHelper_Impl binds and reads.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `City` (`id` INTEGER NOT NULL, `name` TEXT, `name2` TEXT, `name3` TEXT, `state` TEXT, `region` TEXT, `latitude` REAL, `longitude` REAL, `diff` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BonusCard` (`id` INTEGER, `number` TEXT, `photo_back` TEXT, `photo_front` TEXT, `card_shop_id` TEXT, `card_shop_name` TEXT, `notes` TEXT, `barcode_type` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotesList` (`id` INTEGER, `name` TEXT, `users_id` INTEGER, `status` INTEGER, `main` INTEGER, `url` TEXT, PRIMARY KEY(`id`))");
        // The single NOT NULL column is also the primary key, so no two rows can hold the same
        // commentsGuest value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Settings` (`commentsGuest` INTEGER NOT NULL, PRIMARY KEY(`commentsGuest`))");
        // room_master_table keeps one row with id 42 that stores the identity hash. This value
        // must equal the first hash string passed to RoomOpenHelper at the end of this delegate.
        // If the two differ, a later open treats the stored schema as unknown and validates it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b735ff4747d408548a51f783b0dfbb64')");
      }

      // Used when the upgrade path drops and rebuilds the schema. Only the eight entity tables are
      // dropped; room_master_table stays, and the INSERT OR REPLACE in createAllTables overwrites
      // its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Category`");
        _db.execSQL("DROP TABLE IF EXISTS `Product`");
        _db.execSQL("DROP TABLE IF EXISTS `Shop`");
        _db.execSQL("DROP TABLE IF EXISTS `UserWrapper`");
        _db.execSQL("DROP TABLE IF EXISTS `City`");
        _db.execSQL("DROP TABLE IF EXISTS `BonusCard`");
        _db.execSQL("DROP TABLE IF EXISTS `NotesList`");
        _db.execSQL("DROP TABLE IF EXISTS `Settings`");
      }

      // Runs after createAllTables on a new file. It forwards the event to each callback
      // registered on the builder, in the order they were added. The null check covers a database
      // built with no callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker is set up and before user callbacks run, so
        // any database call they make finds an open connection. internalInitInvalidationTracker
        // prepares change tracking for the tables listed in createInvalidationTracker.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations. DBUtil.dropFtsSyncTriggers removes Room's full-text sync triggers
      // so that migration SQL can alter tables without them firing.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because this schema defines no full-text tables or views whose triggers would
      // need rebuilding after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes a name, an SQL type, a notNull flag, its position in the primary key
        // (0 for none, 1 for the first key column), a default value and a source marker. The map
        // capacity 4 equals Category's column count.
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(4);
        // id is nullable yet holds key position 1, which mirrors the `id` INTEGER column with no
        // NOT NULL in createAllTables.
        _columnsCategory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategory.put("discounts", new TableInfo.Column("discounts", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is true here because `order` is declared NOT NULL when the table is created.
        // Setting it to false would make every file built by createAllTables fail this check.
        _columnsCategory.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty foreign-key and index sets mean the table is expected to carry neither, so an
        // index added only by SQL elsewhere would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategory = new TableInfo("Category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        // TableInfo.read returns whatever the open file actually holds, which can be a layout left
        // behind by an older schema after a migration.
        final TableInfo _existingCategory = TableInfo.read(_db, "Category");
        if (! _infoCategory.equals(_existingCategory)) {
          // A false result carries the entity class name and both layouts side by side. Room
          // raises it as an error, which stops the open instead of running queries against a
          // mismatched table.
          return new RoomOpenHelper.ValidationResult(false, "Category(com.brarovel.gotoshop.api.model.category.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsProduct = new HashMap<String, TableInfo.Column>(22);
        // Unlike Category, Product's id is NOT NULL, so its DAO has to supply an id for every
        // insert.
        _columnsProduct.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("color", new TableInfo.Column("color", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("comments", new TableInfo.Column("comments", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("countPlus", new TableInfo.Column("countPlus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("countMinus", new TableInfo.Column("countMinus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("daysTitle", new TableInfo.Column("daysTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("discountName", new TableInfo.Column("discountName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("discountsId", new TableInfo.Column("discountsId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("image336", new TableInfo.Column("image336", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("imagefull", new TableInfo.Column("imagefull", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("liked", new TableInfo.Column("liked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("notAllAddr", new TableInfo.Column("notAllAddr", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("noted", new TableInfo.Column("noted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("priceBefore", new TableInfo.Column("priceBefore", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("priceAfter", new TableInfo.Column("priceAfter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("units", new TableInfo.Column("units", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("shopsIds", new TableInfo.Column("shopsIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("externalUrl", new TableInfo.Column("externalUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProduct.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProduct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProduct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProduct = new TableInfo("Product", _columnsProduct, _foreignKeysProduct, _indicesProduct);
        final TableInfo _existingProduct = TableInfo.read(_db, "Product");
        if (! _infoProduct.equals(_existingProduct)) {
          return new RoomOpenHelper.ValidationResult(false, "Product(com.brarovel.gotoshop.api.model.products.Product).\n"
                  + " Expected:\n" + _infoProduct + "\n"
                  + " Found:\n" + _existingProduct);
        }
        final HashMap<String, TableInfo.Column> _columnsShop = new HashMap<String, TableInfo.Column>(8);
        _columnsShop.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShop.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShop.put("categoriesId", new TableInfo.Column("categoriesId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShop.put("urlIcon", new TableInfo.Column("urlIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShop.put("discounts", new TableInfo.Column("discounts", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShop.put("distance", new TableInfo.Column("distance", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isNear is Shop's only NOT NULL column. All other Shop columns, including the id key,
        // accept NULL.
        _columnsShop.put("isNear", new TableInfo.Column("isNear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsShop.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShop = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShop = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShop = new TableInfo("Shop", _columnsShop, _foreignKeysShop, _indicesShop);
        final TableInfo _existingShop = TableInfo.read(_db, "Shop");
        if (! _infoShop.equals(_existingShop)) {
          return new RoomOpenHelper.ValidationResult(false, "Shop(com.brarovel.gotoshop.api.model.shop.Shop).\n"
                  + " Expected:\n" + _infoShop + "\n"
                  + " Found:\n" + _existingShop);
        }
        final HashMap<String, TableInfo.Column> _columnsUserWrapper = new HashMap<String, TableInfo.Column>(7);
        // The UserWrapper key is a NOT NULL id. The other six columns are nullable, as declared in
        // createAllTables.
        _columnsUserWrapper.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWrapper.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWrapper.put("tokenType", new TableInfo.Column("tokenType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWrapper.put("user_userId", new TableInfo.Column("user_userId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWrapper.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWrapper.put("user_email", new TableInfo.Column("user_email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserWrapper.put("user_photoUrl", new TableInfo.Column("user_photoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserWrapper = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserWrapper = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserWrapper = new TableInfo("UserWrapper", _columnsUserWrapper, _foreignKeysUserWrapper, _indicesUserWrapper);
        final TableInfo _existingUserWrapper = TableInfo.read(_db, "UserWrapper");
        if (! _infoUserWrapper.equals(_existingUserWrapper)) {
          return new RoomOpenHelper.ValidationResult(false, "UserWrapper(com.brarovel.gotoshop.api.model.user.UserWrapper).\n"
                  + " Expected:\n" + _infoUserWrapper + "\n"
                  + " Found:\n" + _existingUserWrapper);
        }
        final HashMap<String, TableInfo.Column> _columnsCity = new HashMap<String, TableInfo.Column>(9);
        // City's id is NOT NULL with key position 1. This is why CityDaoHelper_Impl binds it with
        // no null check.
        _columnsCity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("name2", new TableInfo.Column("name2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("name3", new TableInfo.Column("name3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected type is REAL. A column created as INTEGER or TEXT would fail validation
        // even when the values it holds are compatible.
        _columnsCity.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCity.put("diff", new TableInfo.Column("diff", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCity = new TableInfo("City", _columnsCity, _foreignKeysCity, _indicesCity);
        final TableInfo _existingCity = TableInfo.read(_db, "City");
        if (! _infoCity.equals(_existingCity)) {
          return new RoomOpenHelper.ValidationResult(false, "City(com.brarovel.gotoshop.api.model.cities.City).\n"
                  + " Expected:\n" + _infoCity + "\n"
                  + " Found:\n" + _existingCity);
        }
        final HashMap<String, TableInfo.Column> _columnsBonusCard = new HashMap<String, TableInfo.Column>(8);
        _columnsBonusCard.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBonusCard.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBonusCard.put("photo_back", new TableInfo.Column("photo_back", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBonusCard.put("photo_front", new TableInfo.Column("photo_front", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBonusCard.put("card_shop_id", new TableInfo.Column("card_shop_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBonusCard.put("card_shop_name", new TableInfo.Column("card_shop_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBonusCard.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBonusCard.put("barcode_type", new TableInfo.Column("barcode_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBonusCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBonusCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBonusCard = new TableInfo("BonusCard", _columnsBonusCard, _foreignKeysBonusCard, _indicesBonusCard);
        final TableInfo _existingBonusCard = TableInfo.read(_db, "BonusCard");
        if (! _infoBonusCard.equals(_existingBonusCard)) {
          return new RoomOpenHelper.ValidationResult(false, "BonusCard(com.brarovel.gotoshop.api.model.bonus_cards.BonusCard).\n"
                  + " Expected:\n" + _infoBonusCard + "\n"
                  + " Found:\n" + _existingBonusCard);
        }
        final HashMap<String, TableInfo.Column> _columnsNotesList = new HashMap<String, TableInfo.Column>(6);
        _columnsNotesList.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesList.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesList.put("users_id", new TableInfo.Column("users_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesList.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesList.put("main", new TableInfo.Column("main", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesList.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotesList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotesList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotesList = new TableInfo("NotesList", _columnsNotesList, _foreignKeysNotesList, _indicesNotesList);
        final TableInfo _existingNotesList = TableInfo.read(_db, "NotesList");
        if (! _infoNotesList.equals(_existingNotesList)) {
          return new RoomOpenHelper.ValidationResult(false, "NotesList(com.brarovel.gotoshop.api.model.noteslists.NotesList).\n"
                  + " Expected:\n" + _infoNotesList + "\n"
                  + " Found:\n" + _existingNotesList);
        }
        final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<String, TableInfo.Column>(1);
        // The only column is both NOT NULL and key position 1, matching the one-column primary key
        // in createAllTables.
        _columnsSettings.put("commentsGuest", new TableInfo.Column("commentsGuest", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSettings = new TableInfo("Settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
        final TableInfo _existingSettings = TableInfo.read(_db, "Settings");
        if (! _infoSettings.equals(_existingSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "Settings(com.brarovel.gotoshop.api.model.setting.Settings).\n"
                  + " Expected:\n" + _infoSettings + "\n"
                  + " Found:\n" + _existingSettings);
        }
        // Reached only after all eight tables matched, so the open goes on and Room stores the
        // identity hash.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b735ff4747d408548a51f783b0dfbb64", "23b629cfd2e6b85d8ac39160b9122aa1");
    // Only the file name and the callback are set. A null configuration.name gives an in-memory
    // database that is lost when it is closed.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the same callback runs whichever
    // open-helper implementation that factory provides.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the eight tables whose changes observers can follow. The shadow-table and view maps are
  // empty because this schema has no full-text tables or views.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Category","Product","Shop","UserWrapper","City","BonusCard","NotesList","Settings");
  }

  // Removes every row from all eight tables in one transaction, so either all tables are emptied
  // or none are. assertNotMainThread throws on the main thread unless the builder allowed
  // main-thread queries.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Category`");
      _db.execSQL("DELETE FROM `Product`");
      _db.execSQL("DELETE FROM `Shop`");
      _db.execSQL("DELETE FROM `UserWrapper`");
      _db.execSQL("DELETE FROM `City`");
      _db.execSQL("DELETE FROM `BonusCard`");
      _db.execSQL("DELETE FROM `NotesList`");
      _db.execSQL("DELETE FROM `Settings`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run in finally, even when a DELETE threw. The full WAL checkpoint copies
      // logged pages back into the main file, and VACUUM then shrinks it. VACUUM cannot run inside
      // a transaction, so it is skipped when the caller had already opened an outer transaction
      // that is still active here.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // The built helper is returned without locking. On a first call the field is checked again under
  // the instance lock, so concurrent first calls create only one CategoryDaoHelper_Impl, bound to
  // this database. The other seven getters below follow the same pattern, each with its own field
  // and helper class.
  @Override
  public Category.DaoHelper categoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDaoHelper_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  @Override
  public Product.DaoHelper productDao() {
    if (_productDao != null) {
      return _productDao;
    } else {
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new ProductDaoHelper_Impl(this);
        }
        return _productDao;
      }
    }
  }

  @Override
  public Shop.DaoHelper shopDao() {
    if (_shopDao != null) {
      return _shopDao;
    } else {
      synchronized(this) {
        if(_shopDao == null) {
          _shopDao = new ShopDaoHelper_Impl(this);
        }
        return _shopDao;
      }
    }
  }

  @Override
  public UserWrapper.DaoHelper userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserWrapperDaoHelper_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public City.DaoHelper cityDao() {
    if (_cityDao != null) {
      return _cityDao;
    } else {
      synchronized(this) {
        if(_cityDao == null) {
          _cityDao = new CityDaoHelper_Impl(this);
        }
        return _cityDao;
      }
    }
  }

  @Override
  public BonusCard.DaoHelper bonusCardDao() {
    if (_bonusCardDao != null) {
      return _bonusCardDao;
    } else {
      synchronized(this) {
        if(_bonusCardDao == null) {
          _bonusCardDao = new BonusCardDaoHelper_Impl(this);
        }
        return _bonusCardDao;
      }
    }
  }

  @Override
  public NotesList.DaoHelper notesListsDao() {
    if (_notesListsDao != null) {
      return _notesListsDao;
    } else {
      synchronized(this) {
        if(_notesListsDao == null) {
          _notesListsDao = new NotesListDaoHelper_Impl(this);
        }
        return _notesListsDao;
      }
    }
  }

  @Override
  public Settings.DaoHelper settingDao() {
    if (_settingDao != null) {
      return _settingDao;
    } else {
      synchronized(this) {
        if(_settingDao == null) {
          _settingDao = new SettingsDaoHelper_Impl(this);
        }
        return _settingDao;
      }
    }
  }
}

/*
 * Room database that exposes one DAO per entity, with hand-written migrations that step the schema
 * from version 1 to 7. Each migration changes only what differs at that step. Once passed to
 * Room's builder, they run in order, so a version-3 database goes through 3→4, 4→5, 5→6 and 6→7.
 */
package com.brarovel.gotoshop.api.model

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard
import com.brarovel.gotoshop.api.model.category.Category
import com.brarovel.gotoshop.api.model.cities.City
import com.brarovel.gotoshop.api.model.noteslists.NotesList
import com.brarovel.gotoshop.api.model.products.Product
import com.brarovel.gotoshop.api.model.setting.Settings
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.api.model.user.UserWrapper

abstract class MyDatabase : RoomDatabase() {
    abstract fun categoryDao(): Category.DaoHelper
    abstract fun productDao(): Product.DaoHelper
    abstract fun shopDao(): Shop.DaoHelper
    abstract fun userDao(): UserWrapper.DaoHelper
    abstract fun cityDao(): City.DaoHelper
    abstract fun bonusCardDao(): BonusCard.DaoHelper
    abstract fun notesListsDao(): NotesList.DaoHelper

    abstract fun settingDao(): Settings.DaoHelper

    companion object {
        /**
         * Renaming this opens a different, empty database file instead of migrating the existing
         * one.
         */
        const val DATABASE_NAME = "go_to_shop_db_231"

        @JvmField
        var MIGRATION_1_2: Migration = object : Migration(1, 2) {
            // Room checks the resulting tables against the entities after migrating and fails on
            // any mismatch.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE `Category` (`id` INTEGER, `name` TEXT, `discounts` INTEGER, PRIMARY KEY(`id`))")
            }
        }

        @JvmField
        var MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite needs a default when adding a NOT NULL column, so existing categories get
                // order 0.
                database.execSQL("ALTER TABLE `Category` ADD `order` INTEGER NOT NULL DEFAULT 0")
            }
        }

        @JvmField
        var MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Requires that the Product table already exists at version 3; existing rows get
                // order 0.
                database.execSQL("ALTER TABLE `Product` ADD `order` INTEGER NOT NULL DEFAULT 0")
            }
        }

        @JvmField
        var MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // All columns are nullable, including the primary key id.
                database.execSQL("CREATE TABLE `BonusCard` (`id` INTEGER NULL, `number` TEXT NULL, `photo_back` TEXT NULL, `photo_front` TEXT NULL, `card_shop_id` TEXT NULL, `card_shop_name` TEXT NULL, `notes` TEXT NULL, `barcode_type` TEXT NULL,PRIMARY KEY(`id`))")
            }
        }

        @JvmField
        var MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column is nullable, so existing shops get a null image.
                database.execSQL("ALTER TABLE `Shop` ADD `image` TEXT")
            }
        }

        @JvmField
        var MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE `NotesList` (`id` INTEGER NULL, `name` TEXT NULL, `users_id` INTEGER NULL, `status` INTEGER NULL, `main` INTEGER NULL, `url` TEXT NULL,PRIMARY KEY(`id`))")
            }
        }

    }

}

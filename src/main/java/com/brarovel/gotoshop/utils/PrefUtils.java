/*
 * Reads and writes single values in the app's private SharedPreferences files. Each method that
 * takes resource ids turns its category and key ids into strings with Context.getString, then
 * opens the file in MODE_PRIVATE through the two private getPreferences overloads. The String
 * overload of getString skips that lookup and takes raw names. Writes go through edit() and
 * apply(), so a later read sees the value at once while the disk write happens in the background.
 * The key-only forms exist only for strings and booleans, and they pass
 * R.string.pref_category_main on.
 */
package com.brarovel.gotoshop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.StringRes;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;

import java.util.Set;

/**
 * SharedPreferences helpers. {@code category} names the preference file and {@code key} the entry, both as string
 * resources ({@code R.string.pref_category_*}, {@code R.string.pref_key_*}); the forms without a category use the
 * main file {@link R.string#pref_category_main}.
 */
public class PrefUtils {

    /**
     * Uses the application from App.get() rather than a caller's context, so it works where no
     * context is at hand. It opens the same file as the key-only forms.
     */
    public static SharedPreferences getMainSharedPreferences() {
        return getPreferences(App.get(), R.string.pref_category_main);
    }

    /**
     * Resolves the category resource to its text, which becomes the file name, so two ids whose
     * text is equal share one file.
     */
    private static SharedPreferences getPreferences(Context context, @StringRes int category) {
        return getPreferences(context, context.getString(category));
    }

    private static SharedPreferences getPreferences(Context context, String category) {
        return context.getSharedPreferences(category, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, @StringRes int category, @StringRes int key, String def) {
        return getPreferences(context, category).getString(context.getString(key), def);
    }

    public static String getString(Context context, @StringRes int key, String def) {
        return getString(context, R.string.pref_category_main, key, def);
    }

    /**
     * Takes the file and entry names as they are, with no resource lookup. It returns def when the
     * entry is absent.
     */
    public static String getString(Context context, String category, String key, String def) {
        return getPreferences(context, category).getString(key, def);
    }

    public static void saveString(Context context, @StringRes int category, @StringRes int key, String value) {
        getPreferences(context, category).edit().putString(context.getString(key), value).apply();
    }

    public static void saveString(Context context, @StringRes int key, String value) {
        saveString(context, R.string.pref_category_main, key, value);
    }

    public static boolean getBoolean(Context context, @StringRes int category, @StringRes int key, boolean def) {
        return getPreferences(context, category).getBoolean(context.getString(key), def);
    }

    public static boolean getBoolean(Context context, @StringRes int key, boolean def) {
        return getBoolean(context, R.string.pref_category_main, key, def);
    }

    public static void saveBoolean(Context context, @StringRes int category, @StringRes int key, boolean value) {
        getPreferences(context, category).edit().putBoolean(context.getString(key), value).apply();
    }

    public static void saveBoolean(Context context, @StringRes int key, boolean value) {
        saveBoolean(context, R.string.pref_category_main, key, value);
    }

    public static int getInt(Context context, @StringRes int category, @StringRes int key, int def) {
        return getPreferences(context, category).getInt(context.getString(key), def);
    }

    public static void saveInt(Context context, @StringRes int category, @StringRes int key, int value) {
        getPreferences(context, category).edit().putInt(context.getString(key), value).apply();
    }

    public static Set<String> getStringSet(Context context, @StringRes int category, @StringRes int key, Set<String> def) {
        return getPreferences(context, category).getStringSet(context.getString(key), def);
    }

    public static void saveStringSet(Context context, @StringRes int category, @StringRes int key, Set<String> value) {
        getPreferences(context, category).edit().putStringSet(context.getString(key), value).apply();
    }

    /**
     * Deletes the entry, so later getters return their def argument again.
     */
    public static void remove(Context context, @StringRes int category, @StringRes int key) {
        getPreferences(context, category).edit().remove(context.getString(key)).apply();
    }
}

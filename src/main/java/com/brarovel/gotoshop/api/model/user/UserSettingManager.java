/*
 * Keeps one UserSetting instance loaded from stored preferences through PrefUtils and writes
 * changes back. getInstance builds it once from the stored language, delete-old-notes value and
 * do-not-disturb window. setUserSetting merges another UserSetting into it. save compares each
 * field with storage, writing and notifying the listener only for valid changed values. clear
 * removes those keys and drops the instance, so the next getInstance reloads. Resolving the system
 * language also pushes the loaded locale into the Context's resource configuration.
 */
package com.brarovel.gotoshop.api.model.user;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.brarovel.gotoshop.Config;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.SimpleTimeKt;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.PrefUtils;

import java.util.Locale;

/**
 * Общие настройки пользователя
 */
public class UserSettingManager {
    private static final String TAG = UserSettingManager.class.getSimpleName();

    /**
     * Applies the loaded locale to the resources if it differs from the current one.
     * @return {@link UserSetting#LANG_UK} if supported and matching the loaded locale; otherwise {@link UserSetting#LANG_RU}
     */
    public static String getSystemDefaultLanguage(Context context) {
        Locale loadedLocale = GlobalIntent.loadLocale(context);
        Locale systemLocale = context.getResources().getConfiguration().locale;

        final String lang = loadedLocale.getLanguage();
        // Only language codes are compared, so a country difference alone does not trigger a
        // configuration update.
        if(!systemLocale.getLanguage().equals(loadedLocale.getLanguage())) {
            Configuration config = new Configuration();
            config.locale = loadedLocale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }

        // For example, a loaded "uk" with the flag on gives "UK". A loaded "en", or any language
        // while the flag is off, gives "RU".
        return (Config.isDifferentLangSupported && lang.equalsIgnoreCase(UserSetting.LANG_UK)) ? UserSetting.LANG_UK : UserSetting.LANG_RU;
    }

    /**
     * Set by getInstance under the class lock and reset to null by clear.
     */
    private static UserSettingManager userSettingManager;

    private void throw_BeforeInitCalled() {
    }

    /**
     * A fresh UserSetting has a null language, so the constructor always loads it from storage.
     */
    private volatile UserSetting userSetting = new UserSetting();

    private UserSettingManager(Context context) {
        super();

        if(userSetting.getLang() == null) userSetting.setLang(loadLang(context));
        // When nothing is stored, the value defaults to NOT_DELETE_OLD_NOTES.
        userSetting.setDeleteOldNotes(PrefUtils.getInt(context, R.string.pref_category_user_setting, R.string.pref_key_delete_old_notes, UserSetting.NOT_DELETE_OLD_NOTES));

        // If the stored time is absent and the parsed value is null, setAppDontNotifyFrom falls
        // back to 22:00. The next line does the same for 9:00.
        userSetting.setAppDontNotifyFrom(SimpleTimeKt.toSimpleTime(PrefUtils.getString(context, R.string.pref_category_user_setting, R.string.pref_key_setup_notification_not_disturb_from, null)));
        userSetting.setAppDontNotifyTo(SimpleTimeKt.toSimpleTime(PrefUtils.getString(context, R.string.pref_category_user_setting, R.string.pref_key_setup_notification_not_disturb_to, null)));
    }

    /**
     * Only the Context from the first call is used to load values. Contexts from later calls are
     * ignored until clear resets the instance.
     */
    public static UserSettingManager getInstance(Context context) {
        synchronized (UserSettingManager.class) {
            if (userSettingManager == null) {
                userSettingManager = new UserSettingManager(context);
            }
        }
        return userSettingManager;
    }

    private static void saveLang(Context context, String lang) {
        PrefUtils.saveString(context, R.string.pref_category_main, R.string.pref_key_language, lang);
    }

    private static String loadLang(Context context) {
        // The fallback argument is evaluated before the lookup, so getSystemDefaultLanguage, and
        // its locale update, runs on every call even when a value is stored.
        String lang = PrefUtils.getString(context, R.string.pref_category_main, R.string.pref_key_language, getSystemDefaultLanguage(context));
        // "default" resolves to the system language. Any other stored value is uppercased, so "uk"
        // becomes "UK". The result therefore matches what getLang returns.
        if ("default".equals(lang)) {
            lang = getSystemDefaultLanguage(context);
        } else lang = lang.toUpperCase();
        return lang;
    }

    public static String getLowCaseLang(Context context) {
        if (Config.isDifferentLangSupported) {
            // Creates the singleton if needed. The result is lowercased, for example "UK" becomes
            // "uk". It returns null when multiple languages are off or no language is set.
            final String lang = UserSettingManager.getInstance(context).getUserSetting().getLang();
            if (lang != null) {
                return lang.toLowerCase();
            }
        }
        return null;
    }

    public UserSetting getUserSetting() {
        // Returns the live instance. Changes made to it are persisted by the next save.
        return userSetting;
    }

    /**
     * Merge rules: a null or empty language keeps the current one, and a negative delete-old-notes
     * value is ignored. Both window ends are always copied. The new-answers flag is left as it is.
     */
    public void setUserSetting(UserSetting userSetting) {
        final String newLang = userSetting.getLang();
        if (!TextUtils.isEmpty(newLang)) {
            this.userSetting.setLang(newLang);
        }

        final int setting_delete_old_notes = userSetting.getDeleteOldNotes();
        if (setting_delete_old_notes >= 0) {
            this.userSetting.setDeleteOldNotes(setting_delete_old_notes);
        }

        this.userSetting.setAppDontNotifyFrom(userSetting.getAppDontNotifyFrom());
        this.userSetting.setAppDontNotifyTo(userSetting.getAppDontNotifyTo());
    }

    public void save(Context context, OnSettingChangedListener listener) {
        throw_BeforeInitCalled();

        if (context == null || userSetting == null) return;

        final String newLang = userSetting.getLang();
        // loadLang resolves "default" to the system language first. So if the stored value is
        // "default" and the chosen language equals the system one, nothing is written and the
        // listener is not called.
        if (newLang != null && !loadLang(context).equals(newLang)) {
            saveLang(context, newLang);
            if (listener != null) {
                listener.onChanged(R.string.pref_key_language, newLang);
            }
        }

        // Negative values fail the predicate and are not saved.
        checkSettingValue(context, userSetting.getDeleteOldNotes(), R.string.pref_category_user_setting, R.string.pref_key_delete_old_notes, listener, o -> o >= 0);

        // Both times are saved as SimpleTime.toString() text, the same form the constructor parses
        // on load.
        checkSettingValue(context, userSetting.getAppDontNotifyFrom().toString(), R.string.pref_category_user_setting, R.string.pref_key_setup_notification_not_disturb_from, listener, o -> o != null);
        checkSettingValue(context, userSetting.getAppDontNotifyTo().toString(), R.string.pref_category_user_setting, R.string.pref_key_setup_notification_not_disturb_to, listener, o -> o != null);
    }

    public void clear(Context context) {
        // The language lives in the main category. The other keys live in the user-setting
        // category.
        PrefUtils.remove(context, R.string.pref_category_main, R.string.pref_key_language);

        PrefUtils.remove(context, R.string.pref_category_user_setting, R.string.pref_key_delete_old_notes);

        PrefUtils.remove(context, R.string.pref_category_user_setting, R.string.pref_key_setup_notification_not_disturb_from);
        PrefUtils.remove(context, R.string.pref_category_user_setting, R.string.pref_key_setup_notification_not_disturb_to);
        
        // The next getInstance rebuilds the settings from storage, which now gives defaults. Code
        // still holding the old instance keeps its stale values.
        userSettingManager = null;
    }


    private void checkSettingValue(Context context, int newValue, int category, @SuppressWarnings("SameParameterValue") int key, OnSettingChangedListener listener, Predicate<Integer> condition) {
        if (condition.isValid(newValue)) {
            // Integer.MIN_VALUE stands in for an absent key, so any valid value counts as changed
            // the first time and is saved.
            if (PrefUtils.getInt(context, category, key, Integer.MIN_VALUE) != newValue) {
                PrefUtils.saveInt(context, category, key, newValue);
                if (listener != null) {
                    listener.onChanged(key, newValue);
                }
            }
        }
    }

    private void checkSettingValue(Context context, String newValue, int category, int key, OnSettingChangedListener listener, Predicate<String> condition) {
        if (condition.isValid(newValue)) {
            String oldValue = PrefUtils.getString(context, category, key, null);
            // An absent stored value is treated as changed.
            if (oldValue == null || !oldValue.equals(newValue)) {
                PrefUtils.saveString(context, category, key, newValue);
                if (listener != null) {
                    listener.onChanged(key, newValue);
                }
            }
        }
    }

    private void checkSettingValue(Context context, boolean newValue, int category, int key, OnSettingChangedListener listener) {
        // An absent key reads as false, so saving false over a missing key writes nothing and does
        // not notify.
        boolean oldValue = PrefUtils.getBoolean(context, category, key, false);
        if (oldValue != newValue) {
            PrefUtils.saveBoolean(context, category, key, newValue);
            if (listener != null) {
                listener.onChanged(key, newValue);
            }
        }
    }

    private boolean isPositive(int value) {
        return value > 0;
    }

    /**
     * Single-method interface, so lambdas such as o -> o >= 0 can be passed as the condition.
     */
    public interface Predicate<T> {
        boolean isValid(T value);
    }

    /**
     * The listener is used raw in this class, so newValue arrives as Object: a String for language
     * and times, an Integer for the notes flag. key is the string resource id of the preference
     * key, not the key text.
     */
    public interface OnSettingChangedListener<T> {
        void onChanged(int key, T newValue);
    }
}

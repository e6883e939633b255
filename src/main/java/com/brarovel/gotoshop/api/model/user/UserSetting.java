/*
 * Holds user preferences in memory: language code, delete-old-notes flag, a do-not-disturb window
 * and a new-answers notification flag. The window ends are stored as text and converted with
 * SimpleTimeKt on each get. The setters turn a null SimpleTime into the 22:00 or 9:00 default. The
 * @StringDef and @IntDef annotations only guide lint about which constants to pass.
 */
package com.brarovel.gotoshop.api.model.user;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.brarovel.gotoshop.app.SimpleTime;
import com.brarovel.gotoshop.app.SimpleTimeKt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserSetting {
    public static final String LANG_UK = "UK";
    public static final String LANG_RU = "RU";
    static final String DEFAULT_DONT_NOTIFY_FROM = "22:00";
    static final String DEFAULT_DONT_NOTIFY_TO = "9:00";

    private String lang;
    /**
     * Starts at 0, meaning old notes are not deleted.
     */
    private int delete_old_notes = NOT_DELETE_OLD_NOTES;

    private String app_dont_notify_from = DEFAULT_DONT_NOTIFY_FROM;
    private String app_dont_notify_to = DEFAULT_DONT_NOTIFY_TO;

    /**
     * Starts at 1, which equals NOTIFY_NEW_ANSWERS.
     */
    private int app_notify_new_answers = 1;

    /**
     * SOURCE retention means nothing is checked at runtime, so any string can still reach setLang.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({LANG_UK, LANG_RU})
    public @interface SupportedLanguage {}

    public SimpleTime getAppDontNotifyFrom() {
        // A null field is reset to the 22:00 default before parsing, and the default is kept in
        // the field.
        if(app_dont_notify_from == null) app_dont_notify_from = DEFAULT_DONT_NOTIFY_FROM;
        return SimpleTimeKt.toSimpleTime(app_dont_notify_from);
    }

    public void setAppDontNotifyFrom(SimpleTime simpleTime) {
        // Stores SimpleTime.toString(), which the getters later parse back with toSimpleTime. The
        // two forms must therefore round-trip.
        app_dont_notify_from = (simpleTime == null) ? DEFAULT_DONT_NOTIFY_FROM : simpleTime.toString();
    }

    public SimpleTime getAppDontNotifyTo() {
        return SimpleTimeKt.toSimpleTime(app_dont_notify_to);
    }

    public void setAppDontNotifyTo(SimpleTime simpleTime) {
        app_dont_notify_to = (simpleTime == null) ? DEFAULT_DONT_NOTIFY_TO : simpleTime.toString();
    }

    public int getAppNotifyNewAnswers() {
        return app_notify_new_answers;
    }

    public void setAppNotifyNewAnswers(int app_notify_new_answers) {
        this.app_notify_new_answers = app_notify_new_answers;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DELETE_OLD_NOTES, NOT_DELETE_OLD_NOTES})
    public @interface DeleteOldNotes {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NOTIFY_NEW_ANSWERS, NOT_NOTIFY_NEW_ANSWERS})
    public @interface NotifyNewAnswers {}


    /**
     * These are compile-time constants, so the field initializer above can use them even though
     * they are declared later.
     */
    public static final int DELETE_OLD_NOTES = 1;
    public static final int NOT_DELETE_OLD_NOTES = 0;

    public static final int NOTIFY_NEW_ANSWERS = 1;
    public static final int NOT_NOTIFY_NEW_ANSWERS = 0;


    public int getDeleteOldNotes() {
        return delete_old_notes;
    }

    public void setDeleteOldNotes(int delete_old_notes) {
        this.delete_old_notes = delete_old_notes;
    }

    public String getLang() {
        // Uppercases on read, so a stored "uk" returns "UK" while the field keeps "uk". A null
        // language stays null.
        return (lang == null) ? null : lang.toUpperCase();
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public String toString() {
        return "UserSettings{" +
                "lang='" + lang + '\'' +
                ", delete_old_notes=" + delete_old_notes +
                '}';
    }
}

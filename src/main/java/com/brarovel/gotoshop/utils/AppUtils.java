package com.brarovel.gotoshop.utils;

import android.text.TextUtils;

import com.brarovel.gotoshop.data.Tag;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /** the category ids, comma-separated (the {@code pcategories_ids} query of the discount lists) */
    public static final int CATEGORIES_IDS = 197;
    /** the category names, for display */
    public static final int CATEGORIES_NAMES = 218;

    /**
     * Joins the selected categories: their ids for {@link #CATEGORIES_IDS} ("3,7"), their names for
     * {@link #CATEGORIES_NAMES} ("Milk, Bread").
     */
    public static String categoriesToString(List<Tag> tags, int key) {
        List<String> parts = new ArrayList<>();
        if (tags != null) {
            for (Tag tag : tags) {
                // Any key other than CATEGORIES_NAMES gives ids.
                parts.add(key == CATEGORIES_NAMES ? tag.getName() : String.valueOf(tag.getId()));
            }
        }
        // Names join with ", " and ids with ",". A null or empty list gives "".
        return TextUtils.join(key == CATEGORIES_NAMES ? ", " : ",", parts);
    }
}

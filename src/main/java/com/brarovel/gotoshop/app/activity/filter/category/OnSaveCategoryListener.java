/*
 * Callback a host activity implements to receive the selected category tags on save.
 */
package com.brarovel.gotoshop.app.activity.filter.category;

import com.brarovel.gotoshop.data.Tag;

import java.util.List;

public interface OnSaveCategoryListener {
    void onSaved(List<Tag> tags);
}

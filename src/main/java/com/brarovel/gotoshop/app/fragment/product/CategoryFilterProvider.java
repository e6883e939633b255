/*
 * Supplies the category tags that a product list uses as its filter.
 */
package com.brarovel.gotoshop.app.fragment.product;

import com.brarovel.gotoshop.data.Tag;

import java.util.List;

public interface CategoryFilterProvider {
    List<Tag> getCategories();
}

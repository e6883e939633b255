/*
 * A category model whose every getter and setter skips the inherited fields and reads or writes
 * process-wide state in GlobalIntent and GlobalCategories, so all instances share one city, total
 * and category list.
 */
package com.brarovel.gotoshop.app.mvp.model.category;

import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.List;

public class DefaultCategoryModel  extends BaseCategoryModel {
    public DefaultCategoryModel() {
        // The inherited city stays null, because getCity reads the global city instead.
        super(null);
    }

    @Override
    public City getCity() {
        return GlobalIntent.getCity();
    }

    @Override
    public int getTotal() {
        return GlobalCategories.total;
    }

    @Override
    public void setTotal(int total) {
        GlobalCategories.total = total;
    }

    @Override
    public List<CategoryShops> getCategories() {
        return GlobalCategories.getCategoriesList();
    }

    @Override
    public void setCategories(List<CategoryShops> categories) {
        // Unlike the base class, nothing is cleared here before the list is handed over.
        GlobalCategories.addAllCategory(categories);
    }

}

/*
 * Holds a category list, a total count and a city for a category screen; the city is fixed at
 * construction, while the total and list can be replaced through setters.
 */
package com.brarovel.gotoshop.app.mvp.model.category;

import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.app.mvp.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCategoryModel implements BaseModel {
    private int total;
    /**
     * Never reassigned, because setCategories copies into this same list.
     */
    private List<CategoryShops> categories = new ArrayList<>();
    private City city;

    public BaseCategoryModel(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CategoryShops> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryShops> categories) {
        // The list is cleared before addAll, so passing the list that getCategories returned
        // leaves it empty.
        this.categories.clear();
        this.categories.addAll(categories);
    }
}

/*
 * A category model that keeps its state in the inherited fields and takes the city at
 * construction.
 */
package com.brarovel.gotoshop.app.mvp.model.category;

import com.brarovel.gotoshop.api.model.cities.City;

public class ChooseShopsCategoryModel  extends BaseCategoryModel {

    public ChooseShopsCategoryModel(City city) {
        super(city);
    }
}

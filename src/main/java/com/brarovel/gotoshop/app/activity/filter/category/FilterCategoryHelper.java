/*
 * Creates FilterCategoryFragment instances with their argument bundle and assigns layout views to
 * fragment fields. The EXTRA keys are the ones FilterCategoryFragment reads in onViewCreated, so
 * newBundle and the fragment must use the same keys. The two bind overloads look up the same view
 * ids and assign them to package-private fields.
 */
package com.brarovel.gotoshop.app.activity.filter.category;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.data.Tag;

import java.io.Serializable;
import java.util.List;

public class FilterCategoryHelper {

    public static final String EXTRA_KEY_SELECTED_CATEGORIES = "extra.key.selected.cat";
    public static final String EXTRA_KEY_CITY = "extra.city";
    public static final String EXTRA_KEY_SHOP = "extra.shop";
    public static final String EXTRA_KEY_DISCOUNT = "extra.discount.id";


    /**
     * With empty arguments the fragment reads discount 0 and null city, shop and selection, and
     * keeps its own empty tag list.
     */
    public static Fragment newInstance() {
        Fragment fragment = new FilterCategoryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static Fragment newInstance(City city, Shop shop, int discountId, List<Tag> preSelectCategories) {

        Fragment fragment = new FilterCategoryFragment();
        fragment.setArguments(newBundle(city, shop, discountId, preSelectCategories));
        return fragment;
    }

    /**
     * The tag list is cast to Serializable, so the List passed must be a serializable
     * implementation such as ArrayList, or the cast throws.
     */
    public static Bundle newBundle(City city, Shop shop, int discountId, List<Tag> preSelectCategories) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FilterCategoryHelper.EXTRA_KEY_CITY, city);
        bundle.putSerializable(FilterCategoryHelper.EXTRA_KEY_SHOP, shop);
        bundle.putInt(FilterCategoryHelper.EXTRA_KEY_DISCOUNT, discountId);
        bundle.putSerializable(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES, (Serializable) preSelectCategories);
        return bundle;
    }

    public static void bind(TaggedFilterCategoryFragment fragment, View view) {
        fragment.selectedRecyclerView = view.findViewById(R.id.tagContainer);
        fragment.notFound = view.findViewById(R.id.not_found);
        fragment.recyclerView = view.findViewById(R.id.expandable_recycler_view);
        fragment.etSearch = view.findViewById(R.id.search);
        fragment.saveButton = view.findViewById(R.id.saveButton);
    }

    /**
     * Must run after inflation and before these fields are used; the fragment calls it in
     * onViewCreated right after initActionBar. An id absent from the layout leaves its field null.
     */
    public static void bind(FilterCategoryFragment fragment, View view) {
        fragment.selectedRecyclerView = view.findViewById(R.id.tagContainer);
        fragment.notFound = view.findViewById(R.id.not_found);
        fragment.recyclerView = view.findViewById(R.id.expandable_recycler_view);
        fragment.etSearch = view.findViewById(R.id.search);
        fragment.saveButton = view.findViewById(R.id.saveButton);
    }
}

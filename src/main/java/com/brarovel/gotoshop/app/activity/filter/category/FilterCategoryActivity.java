/*
 * Opens a category-filter screen for a result and passes the chosen tags back. The caller's city,
 * shop, discount id, action and current selection travel in the intent, and onCreate unpacks them
 * into the fragment from FilterCategoryHelper.newInstance. When onSaved gets tags, the activity
 * keeps them for getCategories, returns them under the same selected-categories key with RESULT_OK
 * and finishes. isValid lets a caller match the reply.
 */
package com.brarovel.gotoshop.app.activity.filter.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseProgressActivity;
import com.brarovel.gotoshop.app.fragment.product.CategoryFilterProvider;
import com.brarovel.gotoshop.data.Tag;

import java.io.Serializable;
import java.util.List;

public class FilterCategoryActivity extends BaseProgressActivity implements OnSaveCategoryListener, CategoryFilterProvider {
    public static int REQUEST_ID = 1897;
    private static final String TAG = "FilterCategoryActivity";
    private List<Tag> mSelectedCategory;

    /**
     * True only for REQUEST_ID, so onActivityResult can tell this screen's reply from others.
     */
    public static boolean isValid(int requestId){
        return requestId == REQUEST_ID;
    }

    private static Intent prepareIntent(Context context, City currentCity, Shop filter, int discountId, List<Tag> selectedCategory, String action) {
        final Intent intent = new Intent(context, FilterCategoryActivity.class);
        intent.setAction(action);
        intent.putExtra(FilterCategoryHelper.EXTRA_KEY_CITY, currentCity);
        intent.putExtra(FilterCategoryHelper.EXTRA_KEY_SHOP, filter);
        intent.putExtra(FilterCategoryHelper.EXTRA_KEY_DISCOUNT, discountId);
        // The list is cast to Serializable, so it must be a serializable implementation such as
        // ArrayList, or null; otherwise the cast throws ClassCastException.
        intent.putExtra(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES, (Serializable) selectedCategory);
        return intent;
    }

    public static void start(Fragment fragment, City currentCity, Shop filter, int discountId, List<Tag> selectedCategory, String action) {
        fragment.startActivityForResult(prepareIntent(fragment.getActivity(), currentCity, filter, discountId, selectedCategory, action), REQUEST_ID);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_container);
        Intent intent = getIntent();
        List<Tag> selectedCat = (List<Tag>) intent.getSerializableExtra(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES);
        // A missing discount id reads as -1.
        int discountId = intent.getIntExtra(FilterCategoryHelper.EXTRA_KEY_DISCOUNT,-1);
        City city = (City) intent.getSerializableExtra(FilterCategoryHelper.EXTRA_KEY_CITY);
        Shop shop = (Shop) intent.getSerializableExtra(FilterCategoryHelper.EXTRA_KEY_SHOP);
        // On recreation the fragment manager restores the fragment itself, so adding it only on
        // first creation stops a new copy from replacing it and losing its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, FilterCategoryHelper.newInstance(city, shop, discountId, selectedCat)).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Every item counts as handled; only home has an effect, acting as back.
        return true;
    }

    @Override
    public void onSaved(List<Tag> tags) {
        // Kept for getCategories, which returns null until this method has run.
        mSelectedCategory = tags;
        Intent intent = new Intent();
        intent.putExtra(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES, (Serializable) tags);
        // The caller reads the tags from the result under EXTRA_KEY_SELECTED_CATEGORIES.
        setResult(Activity.RESULT_OK,intent);
        finish();

    }

    @Override
    public List<Tag> getCategories() {
        return mSelectedCategory;
    }
}

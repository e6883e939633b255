/*
 * Builds the deal list screen from the intent that ProductFiltersHelper made. The helper supplies
 * the title and, on first creation, the list fragment, which is tagged with ProductListFlags.TAG
 * followed by the mode number. The bottom navigation shows the sort held in GlobalIntent.Filter.
 * When the user picks a different sort, the screen asks the ProductListFragment in R.id.content to
 * reload with it.
 */
package com.brarovel.gotoshop.app.activity.product.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.product.BaseProductActivity;
import com.brarovel.gotoshop.app.fragment.product.ProductListFlags;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragment;
import com.brarovel.gotoshop.app.fragment.product.Sort;
import com.brarovel.gotoshop.app.view.navigation.SelectableBottomNavigationView;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.List;

/**
 * The deal list of one shop or of all shops, started by {@link ProductFiltersHelper}; its bottom navigation sorts
 * the list.
 */
public class ProductFiltersActivity extends BaseProductActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_filters);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle(ProductFiltersHelper.getTitle(this));
        initMenuHeader();
        initSortNavigation();

        // Runs only on first creation, because the manager restores the fragment after recreation
        // and another add would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, ProductFiltersHelper.newFragment(getIntent()),
                            ProductListFlags.TAG + ProductFiltersHelper.getMode(getIntent()))
                    .commit();
        }
    }

    private void initSortNavigation() {
        SelectableBottomNavigationView bottomNavigation = findViewById(R.id.bottomNavigation);
        // Reselection goes to the same handler, and that handler compares the tapped sort with the
        // global one, so tapping the item that is already current reloads nothing.
        bottomNavigation.setOnNavigationItemSelectedListener(this::onSortSelected);
        bottomNavigation.setOnNavigationItemReselectedListener(this::onSortSelected);
        Sort sort = GlobalIntent.Filter.getSort();
        // With Sort.NONE the view keeps its default item. When the selection is set here and
        // reaches onSortSelected, the sort equals the global one, so no reload happens; on first
        // creation there is no fragment in R.id.content yet in any case.
        if (sort != Sort.NONE) {
            bottomNavigation.setSelectedItemId(ProductFiltersHelper.getItemId(sort));
        }
    }

    private boolean onSortSelected(MenuItem item) {
        Sort sort = ProductFiltersHelper.getSort(item.getItemId());
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // The list reloads only when the sort differs from GlobalIntent.Filter's and the content
        // is a ProductListFragment; with an empty container nothing happens.
        if (sort != GlobalIntent.Filter.getSort() && fragment instanceof ProductListFragment) {
            ((ProductListFragment) fragment).updateWithFilter(sort);
        }
        // Returning true keeps the tapped item shown as selected, even when no reload took place.
        return true;
    }

    /**
     * The list starts with the categories of {@code GlobalIntent.getTags()}; the category filter hands its result
     * to the list itself.
     */
    @Override
    public List<Tag> getCategories() {
        return null;
    }
}

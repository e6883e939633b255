/*
 * Reads from the intent whether one category is shown and titles the screen with the category's
 * name or the shops title. On first creation it puts a fragment into R.id.container for
 * GlobalIntent's city: a ShopListFragment with the category's shops, or a CategoryShopFragment for
 * the whole city. The category stays in a field so that fragments can read it through
 * CategoryShopsProvider. Only the home case creates a BackPressedExitManager, and onBackPressed
 * uses that manager only while the drawer is closed.
 */
package com.brarovel.gotoshop.app.activity.shops;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.app.BackPressedExitManager;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.fragment.CategoryShopFragment;
import com.brarovel.gotoshop.app.fragment.ShopListFragment;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.ArrayList;

/** The shops home (all categories) or the shop list of one category, started by {@link ShopsActivityHelper}. */
public class ShopsActivity extends NavigationActivity implements CategoryShopsProvider {

    /**
     * Null when the intent carries no category; getCategoryShops returns it as it is.
     */
    private CategoryShops category;
    /**
     * Created only in the home case, so in onBackPressed a non-null value is what marks the home
     * screen.
     */
    private BackPressedExitManager backPressedExitManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shops);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        initMenuHeader();

        Intent intent = getIntent();
        boolean isCategory = intent.getBooleanExtra(ShopsActivityHelper.EXTRA_IS_CATEGORY, false);
        category = (CategoryShops) intent.getSerializableExtra(ShopsActivityHelper.EXTRA_CATEGORY);

        // A category title needs both the flag and a category. With isCategory true and a null
        // category, the screen gets the shops title and an exit manager, yet it still builds a
        // ShopListFragment with an empty shop list.
        if (isCategory && category != null) {
            setTitle(category.getName());
        } else {
            setTitle(R.string.nav_shops);
            backPressedExitManager = new BackPressedExitManager(this);
        }

        if (savedInstanceState == null) {
            City city = GlobalIntent.getCity();
            // The category's getShopsAll is copied into a new ArrayList, and a missing category
            // gives an empty list. The location flag and the search text are passed on exactly as
            // the helper put them in.
            Fragment fragment = isCategory
                    ? ShopListFragment.newInstance(city,
                    category != null ? new ArrayList<>(category.getShopsAll()) : new ArrayList<>(),
                    intent.getBooleanExtra(ShopsActivityHelper.EXTRA_WITH_LOCATION, false),
                    intent.getStringExtra(ShopsActivityHelper.EXTRA_SEARCH))
                    : CategoryShopFragment.newInstance(city, null);
            // Runs only when there is no saved state, because the manager restores the fragment on
            // recreation.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public CategoryShops getCategoryShops() {
        return category;
    }

    /** On the home screen a second back press closes the app (the first one only warns). */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer, or a screen with no exit manager, takes the plain back path. A null
        // drawer counts as closed. super::onBackPressed is passed as a callback, so the manager
        // decides when the real back action runs.
        if (backPressedExitManager != null && (drawer == null || !drawer.isDrawerOpen(GravityCompat.START))) {
            backPressedExitManager.onBackPressed(super::onBackPressed);
        } else {
            super.onBackPressed();
        }
    }
}

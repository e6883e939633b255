/*
 * Base screen with a navigation drawer shared by the app's main screens. On each start it applies
 * the saved locale and refreshes the drawer's counters. The favourites count is read from the
 * local database, and for a signed-in user with a chosen city the server's favourite and
 * unread-notification counts are fetched too. A local broadcast lets any code ask started screens
 * to recount favourites; the receiver is registered only between onStart and onStop. A drawer tap
 * is not handled at once: the drawer closes first and the tapped item runs when closing finishes,
 * with a static last-selected id suppressing repeat taps on the same item.
 */
package com.brarovel.gotoshop.app.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.notification.NotificationInfo;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.user.UserInfoResponse;
import com.brarovel.gotoshop.app.activity.auth.LoginActivity;
import com.brarovel.gotoshop.app.activity.auth.profile.ProfileActivity;
import com.brarovel.gotoshop.app.activity.bonus_cards.BonusCardsActivity;
import com.brarovel.gotoshop.app.activity.catalog.CatalogsActivity;
import com.brarovel.gotoshop.app.activity.chooser.ChooseForAppCityActivity;
import com.brarovel.gotoshop.app.activity.notif.NotificationActivity;
import com.brarovel.gotoshop.app.activity.pref.SettingsActivity;
import com.brarovel.gotoshop.app.activity.product.FavoriteProductActivity;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersHelper;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivityHelper;
import com.brarovel.gotoshop.app.fragment.product.ProductListFlags;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.app.fragment.product.Sort;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.menuitem.MenuCityItem;
import com.brarovel.gotoshop.utils.ImageUtils;
import com.brarovel.gotoshop.utils.ShareUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class NavigationActivity extends BaseProgressActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The local broadcast action, shared by updateFavoriteCounter and the receiver's filter.
     */
    private static String ACTION_UPDATE_FAVORITE_COUNTER = "action.load.favoriteCount";
    /**
     * Static, so it is shared by every screen of this type. It holds the id of the last handled
     * drawer item, with -1 meaning none, and a tap on that same id is ignored until it is reset.
     */
    private static int lastSelected = -1;
    /**
     * Uses the runtime class name, so a subclass named ShopsActivity logs as "ShopsActivity_".
     */
    private final String TAG = getClass().getSimpleName() + "_";
    TextView notificationCount;
    protected Toolbar mToolbar;
    protected TextView tvCity = null;
    protected TextView favoriteCount = null;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private DrawerLayout drawerLayout;
    private IntentFilter updateFavoriteCounterIntentFilter = new IntentFilter(ACTION_UPDATE_FAVORITE_COUNTER);
    /**
     * On the update action it counts the stored favourites on a background thread and writes the
     * number to the drawer's counter on the UI thread. The counter is read into a local first, so
     * a null counter before init is skipped.
     */
    private BroadcastReceiver updateFavoriteCounterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_UPDATE_FAVORITE_COUNTER.equals(intent.getAction())) {
                AsyncTask.execute(() -> {
                    int size = App.get().getDb().productDao().getAll().size();
                    runOnUiThread(() -> {
                        TextView counter;
                        if ((counter = favoriteCount) != null)
                            counter.post(() -> counter.setText(String.valueOf(size)));
                    });
                });
            }
        }
    };

    /**
     * Asks started navigation screens to refresh the favorite counter from the local database.
     */
    public static void updateFavoriteCounter(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UPDATE_FAVORITE_COUNTER));
    }

    public static void resetLastSelected() {
        lastSelected = -1;
    }

    /**
     * Binds the counter and city labels from the action views of the drawer menu items. It returns
     * false, leaving them unset, when the layout has no nav_view, and initializeCountDrawer then
     * does nothing.
     */
    protected boolean init() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            MenuCityItem city = (MenuCityItem) navigationView.getMenu().findItem(R.id.nav_city).getActionView();
            favoriteCount = navigationView.getMenu().findItem(R.id.nav_favorite).getActionView().findViewById(R.id.text);
            notificationCount = navigationView.getMenu().findItem(R.id.nav_notification).getActionView().findViewById(R.id.text);
            tvCity = city.findViewById(R.id.text);
            return true;
        }
        return false;
    }

    private void initializeCountDrawer() {
        Log.d(TAG, "initializeCountDrawer: ");
        if (init()) {
            AsyncTask.execute(() -> {
                // A guest gets 0 without a database read. The later block uses the real count to
                // decide whether to ask the server.
                int count = GlobalIntent.isAuth() ? App.get().getDb().productDao().getAll().size() : 0;
                runOnUiThread(() -> {
                    favoriteCount.setTextColor(ContextCompat.getColor(this, R.color.white));
                    // Counts above 99 are capped for display: 150 shows as "99+", 42 as "42".
                    favoriteCount.setText(count > 99 ? "99+" : String.valueOf(count));

                    City cityPref = GlobalIntent.getCity();

                    // The server is asked only when no favourites are stored locally or a new
                    // favourite session was flagged. The flag is cleared first so later opens in
                    // the same session skip the call.
                    if (count <= 0 || App.isNewFavoriteSession()) {
                        App.setNewFavoriteSession(false);
                        if (GlobalIntent.isAuth() && cityPref != null) {
                            API.INSTANCE.getServiceApi()
                                    .getUserInfo("id,countnotes", cityPref.getId(), GlobalIntent.getAuthToken())
                                    .enqueue(new SnackBarNoInternetCallback<UserInfoResponse>(NavigationActivity.this) {
                                        @Override
                                        public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                                            super.onResponse(call, response);
                                            if (response.isSuccessful()) {
                                                // This local shadows the database count. The server
                                                // value is shown uncapped.
                                                int count = response.body().getUsercityinfo().getCountnotes();
                                                if (favoriteCount != null)
                                                    favoriteCount.setText(String.valueOf(count));

                                                // When the server reports favourites, they are
                                                // loaded and both image sizes of each are prefetched
                                                // so the favourites screen has them cached.
                                                if (count > 0) {
                                                    new FavoriteProductsHandler(NavigationActivity.this).loadFavorites(false, new BaseHandler.OnLoadListListener<Product>() {
                                                        @Override
                                                        public void onLoaded(List<Product> products, int start) {
                                                            for (Product p : products) {
                                                                ImageUtils.prefetch(p.getImage336().getSrc());
                                                                ImageUtils.prefetch(p.getImagefull().getSrc());
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(String message) {
                                                            // If loading fails, the label falls back to the
                                                            // locally stored count, and the stored products are
                                                            // appended to the handler's shared favourites list.
                                                            AsyncTask.execute(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    List<Product> products = App.get().getDb().productDao().getAll();
                                                                    NavigationActivity.this.runOnUiThread(() -> {
                                                                        if (favoriteCount != null)
                                                                            favoriteCount.setText(String.valueOf(products.size()));
                                                                    });
                                                                    FavoriteProductsHandler.getFavorites().addAll(products);
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            } else {
                                                ErrorHandler.handleErrors(response);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                                            super.onFailure(call, t);
                                            // A network failure follows the same local-database
                                            // fallback as a failed favourites load.
                                            AsyncTask.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    List<Product> products = App.get().getDb().productDao().getAll();
                                                    NavigationActivity.this.runOnUiThread(() -> {
                                                        if (favoriteCount != null)
                                                            favoriteCount.setText(String.valueOf(products.size()));
                                                    });
                                                    FavoriteProductsHandler.getFavorites().addAll(products);
                                                }
                                            });
                                        }
                                    });
                        }
                    }

                    // The notification badge is refreshed on every call for a signed-in user with
                    // a city, not only when the favourite count is re-fetched. With no onFailure
                    // override, failures get only the base callback's handling.
                    if (GlobalIntent.isAuth() && cityPref != null) {
                        API.INSTANCE.getServiceApi().checkNotifications(GlobalIntent.getAuthToken())
                                .enqueue(new SnackBarNoInternetCallback<NotificationInfo>(NavigationActivity.this) {
                                    @Override
                                    public void onResponse(Call<NotificationInfo> call, Response<NotificationInfo> response) {
                                        super.onResponse(call, response);
                                        if (response.isSuccessful()) {
                                            int count = response.body().getNotifications().getCountnew();
                                            if (notificationCount != null)
                                                notificationCount.setText(count > 99 ? "99+" : String.valueOf(count));
                                        } else {
                                            ErrorHandler.handleErrors(response);
                                        }
                                    }
                                });
                    }

                    tvCity.setGravity(Gravity.CENTER_VERTICAL);
                    tvCity.setTextColor(ContextCompat.getColor(NavigationActivity.this, R.color.white));
                    // With no city chosen the label is blank.
                    tvCity.setText(cityPref != null ? cityPref.getName() : "");
                });
            });
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // If the drawer reopens before it finishes closing, the counters are refreshed
                    // again.
                    initializeCountDrawer();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // The listener removes itself, so each tap is handled once, on the first close
                    // after it.
                    drawerLayout.removeDrawerListener(this);
                    handleNavigationClicked(menuItem);
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }

            });
        }
        return true;
    }

    private void handleNavigationClicked(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // A repeat tap on the last handled item does nothing. The cases that call
        // resetLastSelected keep their item selectable again right away.
        if (lastSelected != id) {
            lastSelected = id;
            switch (id) {

                case android.R.id.home:
                    onBackPressed();
                    break;

                case R.id.nav_bonus_cards:
                    resetLastSelected();
                    BonusCardsActivity.Companion.start(NavigationActivity.this);
                    break;

                case R.id.nav_catalogs:
                    Bundle data = new Bundle();
                    // The shop list is cast to Serializable to fit the bundle, so GlobalShops must
                    // return a serializable list.
                    data.putSerializable("shops", (Serializable) GlobalShops.getShops());
                    CatalogsActivity.start(NavigationActivity.this, data);
                    break;

                case R.id.nav_shops:
                    // Sort and category filters are reset before the shops screen opens, and this
                    // screen finishes so it does not stay below.
                    GlobalIntent.Filter.setSort(Sort.NONE);
                    GlobalCategories.categoryId = -1;
                    ShopsActivityHelper.start(NavigationActivity.this, false, null, null);
                    GlobalIntent.getTags().clear();
                    finish();
                    break;

                case R.id.nav_favorite:
                    GlobalCategories.categoryId = -1;
                    GlobalIntent.Filter.setSort(Sort.NONE);
                    // The tags are cleared after the start call, so the new screen's own onCreate
                    // has not read them yet.
                    FavoriteProductActivity.start(NavigationActivity.this, GlobalIntent.getCity());
                    GlobalIntent.getTags().clear();
                    break;

                case R.id.nav_notification:
                    NotificationActivity.start(this);
                    break;

                case R.id.nav_city:
                    GlobalCategories.categoryId = -1;
                    resetLastSelected();
                    ChooseForAppCityActivity.start(NavigationActivity.this, false);
                    break;

                case R.id.nav_profile:
                    if (GlobalIntent.isAuth()) {
                        ProfileActivity.start(NavigationActivity.this);
                    } else {
                        LoginActivity.start(NavigationActivity.this);
                    }
                    resetLastSelected();
                    break;

                case R.id.nav_action:
                    GlobalCategories.categoryId = -1;
                    GlobalIntent.Filter.setSort(Sort.NONE);
                    ProductFiltersHelper.start(this, ProductListFlags.MODE_ALL, ProductListFragmentHelper.newBundle(ProductListFlags.MODE_ALL, -1, GlobalIntent.getCity(), null, GlobalShops.getShops()));
                    resetLastSelected();
                    GlobalIntent.getTags().clear();
                    break;

                case R.id.nav_feedback:
                    resetLastSelected();
                    // Feedback is sent by email through ShareUtil rather than by opening a screen.
                    ShareUtil.sendEmail(this);
                    break;

                case R.id.nav_settings:
                    resetLastSelected();
                    startActivity(new Intent(NavigationActivity.this, SettingsActivity.class));
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Locale is applied before counters are drawn so the labels use the saved language.
        setLocale();
        initializeCountDrawer();
        // Registered on every start and removed in onStop, so only started screens react to
        // updateFavoriteCounter.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateFavoriteCounterReceiver, updateFavoriteCounterIntentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateFavoriteCounterReceiver);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                forceBackPressed();
            }
        } else {
            forceBackPressed();
        }
    }

    private void setLocale() {
        // Changes the process default locale and the base context's resources. Strings already
        // inflated keep their old text until they are reloaded.
        Locale newLocale = GlobalIntent.loadLocale(getBaseContext());
        Locale.setDefault(newLocale);
        Configuration config = new Configuration();
        config.locale = newLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    private void forceBackPressed() {
        try {
            // Leaving the screen clears the last-selected item, so the same drawer entry works
            // again from the previous screen.
            resetLastSelected();
            super.onBackPressed();
        } catch (Exception e) {
            Log.e(TAG, "onBackPressed: ", e);
        }
    }

    /**
     * Subclasses must assign mToolbar before calling this; without a toolbar or a drawer_layout
     * the hamburger toggle is not created.
     */
    protected void initMenuHeader() {
        if (mToolbar != null) {
            drawerLayout = findViewById(R.id.drawer_layout);
            if (drawerLayout != null) {
                actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

                drawerLayout.addDrawerListener(actionBarDrawerToggle);
                // syncState matches the toggle icon to the drawer's current open or closed state.
                actionBarDrawerToggle.syncState();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the toggle added in initMenuHeader is removed here. Listeners from a drawer tap
        // remove themselves on close.
        if (drawerLayout != null && actionBarDrawerToggle != null)
            drawerLayout.removeDrawerListener(actionBarDrawerToggle);
    }
}

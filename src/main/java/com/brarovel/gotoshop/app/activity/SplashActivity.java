/*
 * Startup screen that applies the locale and restores saved login state. It then signs in or
 * fetches app settings before routing to the first working screen. onResume picks social login,
 * hash-then-password login or a settings fetch, depending on the stored site id. The login
 * callbacks from the base class update the global auth fields and continue to navigateToApp.
 * navigateToApp sends users without a city to city selection; otherwise it loads the city,
 * categories, shops and note lists, opens the shops, notifications or product detail screen, and
 * separately caches favourites in the database.
 */
package com.brarovel.gotoshop.app.activity;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.NoInternetSnackbarManager;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.ProductsHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.category.Category;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.noteslists.NotesList;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.products.ProductWrapper;
import com.brarovel.gotoshop.api.model.products.ProductsWrapper;
import com.brarovel.gotoshop.api.model.setting.Settings;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.shop.ShopWrapper;
import com.brarovel.gotoshop.api.model.user.LoginHash;
import com.brarovel.gotoshop.api.model.user.UserSettingManager;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.app.activity.auth.BaseAuthActivity;
import com.brarovel.gotoshop.app.activity.chooser.ChooseForAppCityActivity;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailActivityHelper;
import com.brarovel.gotoshop.app.activity.notif.NotificationActivity;
import com.brarovel.gotoshop.app.activity.shops.ShopsActivityHelper;
import com.brarovel.gotoshop.app.notif.view.BaseNotificationView;
import com.brarovel.gotoshop.app.notif.view.CommentFeedbackNotificationView;
import com.brarovel.gotoshop.data.core.ErrorCode;
import com.brarovel.gotoshop.data.core.IBaseError;
import com.brarovel.gotoshop.data.core.IDataCallback;
import com.brarovel.gotoshop.data.core.IDataCancelable;
import com.brarovel.gotoshop.data.core.NoCancelable;
import com.brarovel.gotoshop.data.settings.SettingsRequestData;
import com.brarovel.gotoshop.globals.GlobalCategories;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalNotesLists;
import com.brarovel.gotoshop.globals.GlobalShops;
import com.brarovel.gotoshop.utils.ImageUtils;
import com.brarovel.gotoshop.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends BaseAuthActivity {

    private static final String TAG = "SplashActivity_";

    /**
     * Comma-separated product fields requested with the favourites list, used only by that call.
     */
    private String FIELDS = "id,name,image336,imagefull,countPlus,countMinus,discounts_id,shops_ids,comments,daystitle,noted,date,discount_name,color,url,notalladdr,liked,priceafter,pricebefore,units";

    @Override
    protected void handleLoginError(ErrorData errorData) {
        // Stored credentials are cleared only when error details are present, but navigation runs
        // in either case.
        if (errorData != null) {
            GlobalIntent.setSiteId("");
            GlobalIntent.setTokenSite("");
            GlobalIntent.setAuth(false);
        }
        navigateToApp();
    }

    @Override
    protected void handleLoginSuccess(Response<UserWrapper> response) {
        UserWrapper user = response.body();
        // A response without a body, or with an empty access token, counts as failure and wipes
        // the site id, the token and the auth flag.
        if (user == null || TextUtils.isEmpty(user.getAccessToken())) {
            GlobalIntent.setSiteId("");
            GlobalIntent.setTokenSite("");
            GlobalIntent.setAuth(false);
        } else {
            Log.d(TAG, "handleLoginSuccess: ");
            GlobalIntent.setAuth(true);
        }
        navigateToApp();
    }

    @Override
    protected void handleSocialLoginError(ErrorData errorData) {
        // Only the user_not_found message clears the stored identity; other social errors keep it
        // and still continue to the app.
        if (errorData != null && errorData.getMessage().equals("user_not_found")) {
            GlobalIntent.setAuth(false);
            GlobalIntent.setSiteId("");
            GlobalIntent.setTokenSite("");
        }
        navigateToApp();
    }

    @Override
    protected void handleSocialLoginSuccess(Response<UserWrapper> response) {
        // Any social login response is treated as authenticated, without inspecting the body.
        GlobalIntent.setAuth(true);
        navigateToApp();
    }

    @Override
    protected void handleSocialRegisterError(ErrorData errorData) {
        navigateToApp();
    }

    @Override
    protected void handleSocialRegisterSuccess(Response<UserWrapper> response) {
        navigateToApp();
    }

    @Override
    protected void handleLoginHashSuccess(Response<LoginHash> response) {
        LoginHash loginHash = response.body();
        if (loginHash != null) {
            String hash = loginHash.getHash();
            // Second step: the server-issued hash is combined with the saved email and password to
            // perform the real login.
            login(GlobalIntent.getUser().getEmail(), GlobalIntent.getPassword(), hash);
        } else {
            // With no hash, the stored identity is cleared and the splash closes without routing
            // to any screen.
            GlobalIntent.setSiteId("");
            GlobalIntent.setTokenSite("");
            GlobalIntent.setAuth(false);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseNotificationView.hide(getApplicationContext());
        App.setExit(false);
        // A saved locale wins. Otherwise the user setting's language code, lowercased, becomes the
        // locale and is saved so later launches reuse it.
        Locale locale = GlobalIntent.loadLocale(getBaseContext());
        Log.d(TAG, "onCreate: " + locale);
        if (locale == null) {
            locale = new Locale(UserSettingManager.getInstance(App.get()).getUserSetting().getLang().toLowerCase());
            GlobalIntent.saveLocale(getBaseContext(), locale);
        }
        // The locale is applied to the JVM default and to the base context's resources before
        // setContentView, so the splash layout and later string lookups use it.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                null);
        setContentView(R.layout.activity_splash);
        GlobalIntent.loadData(getBaseContext());
        App.setNewFavoriteSession(true);
    }

    /**
     * Fetches settings from the repository and passes whether the device is online. On success the
     * settings are stored on App and navigation continues.
     */
    private void updateAppSettings(){
        boolean isConnected = NetworkUtils.isConnected(getApplicationContext());
        SettingsRequestData settingsRequestData = new SettingsRequestData(isConnected);
        NoInternetSnackbarManager manager = new NoInternetSnackbarManager(this);

        IDataCancelable cancelable = App.get().settingsRepository.get(settingsRequestData, new IDataCallback<Settings, String>() {
            @Override
            public void onSuccess(Settings data) {
                manager.onSuccess();
                App.get().setAppSettings(data);
                navigateToApp();
            }

            @Override
            public void onError(IBaseError<? extends String> error) {
                Integer code = error.getCode();

                // -1 means no internet connection
                if (code != null && code == ErrorCode.REQUEST_FAILED) {
                    manager.onFailure(error.getT());
                } else {
                    navigateToApp();
                }
                // Runs on both error branches, after the routing decision.
                ErrorHandler.handleErrorData(error.getData());
            }
        });
        // Only a real cancelable is registered with the manager; a NoCancelable result is skipped.
        if (!(cancelable instanceof NoCancelable)) {
            manager.setCancelable(cancelable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. A non-empty site id means a previous sign-in is stored: a social
        // provider name selects social login, otherwise the hash login path is used. With no site
        // id, only the settings are fetched.
        if (!GlobalIntent.getSiteId().isEmpty()) {
            if (!TextUtils.isEmpty(GlobalIntent.social) && !TextUtils.isEmpty(GlobalIntent.getSiteId())) {
                loginSocial();
            } else {
                loginHash();
            }
        } else {
            updateAppSettings();
        }

    }

    private void navigateToApp(){
        // Wrapped in runOnUiThread so that network, repository and login callbacks on any thread
        // can call it.
        runOnUiThread(() -> {
            // With no chosen city, the city picker opens and the splash closes, and neither data
            // nor favourites are loaded.
            if (GlobalIntent.getCity() == null) {
                ChooseForAppCityActivity.start(this, true);
                closeSplash();
            } else {
                // Loads chain through callbacks: the city, then the categories, then shops and
                // note lists side by side.
                GlobalIntent.loadCity(SplashActivity.this, () -> {
                    GlobalCategories.loadCategory(SplashActivity.this, new BaseHandler.OnLoadListListener<CategoryShops>() {
                        @Override
                        public void onLoaded(List<CategoryShops> categories, int total) {
                            Log.d(TAG, "onLoaded() called with: loadCity = [" + categories + "], total = [" + total + "]");
                            // notification type 4 opens the product detail screen
                            if (BaseNotificationView.ACTION_NOTIFICATION_CLICK.equals(getIntent().getAction()) &&
                                    getIntent().getIntExtra(BaseNotificationView.EXTRA_NOTIFICATION_TYPE, -1) == CommentFeedbackNotificationView.ID &&
                                    GlobalIntent.isAuth()) {
                                // This branch skips the shop load entirely and goes straight to
                                // the product behind the notification.
                                startDetailActivity();
                            } else {
                                GlobalShops.loadAll(SplashActivity.this, new BaseHandler.OnLoadListListener<Shop>() {
                                    @Override
                                    public void onLoaded(List<Shop> loadShops, int total) {
                                        Log.d(TAG, "onLoaded() called with: loadShops = [" + loadShops + "], total = [" + total + "]");
                                        // Shop icons are prefetched before the list is stored,
                                        // warming the image cache for the next screen.
                                        for(Shop shop : loadShops){
                                            ImageUtils.prefetch(shop.getUrlIcon());
                                        }
                                        GlobalShops.setShops(loadShops);
                                        // A notification click that misses the detail conditions
                                        // opens the notifications list; anything else opens the
                                        // shops screen.
                                        if (BaseNotificationView.ACTION_NOTIFICATION_CLICK.equals(getIntent().getAction())) {
                                            NotificationActivity.start(SplashActivity.this);
                                        } else {
                                            ShopsActivityHelper.start(SplashActivity.this, false, null, true, null, true);
                                        }
                                        closeSplash();
                                    }

                                    @Override
                                    public void onError(String error) {
                                        Log.d(TAG, "onError() called with: error = [" + error + "]");
                                        // A failed shop load still opens the same target screen,
                                        // only without updating GlobalShops.
                                        if (BaseNotificationView.ACTION_NOTIFICATION_CLICK.equals(getIntent().getAction())) {
                                            NotificationActivity.start(SplashActivity.this);
                                        } else {
                                            ShopsActivityHelper.start(SplashActivity.this, false, null, true, null, true);
                                        }
                                        closeSplash();
                                    }
                                });
                                // Note lists load alongside the shops and do not hold up
                                // navigation; their errors are ignored.
                                GlobalNotesLists.loadLists(SplashActivity.this, new BaseHandler.OnLoadListListener<NotesList>() {
                                    @Override
                                    public void onLoaded(List<NotesList> notesLists, int total) {
                                        GlobalNotesLists.setNotesLists(notesLists);
                                    }

                                    @Override
                                    public void onError(String error) {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // When categories fail to load, it falls back to the categories stored
                            // in the local database. The read runs on a background thread through
                            // AsyncTask.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<CategoryShops> cats = new ArrayList<>();
                                    List<CategoryShops> catMemory = GlobalCategories.getCategoriesList();
                                    List<Category> catsFromDb = App.get().getDb().categoryDao().getAll();
                                    for (Category cat : catsFromDb) {
                                        CategoryShops catShop = new CategoryShops(cat);
                                        // contains relies on CategoryShops equality, so categories
                                        // already held in memory are not added twice.
                                        if (!catMemory.contains(catShop)) {
                                            cats.add(catShop);
                                        }
                                    }

                                    GlobalCategories.addAllCategory(cats);
                                    // Navigation moves back to the UI thread after the database
                                    // read.
                                    SplashActivity.this.runOnUiThread(() -> {
                                        ShopsActivityHelper.start(SplashActivity.this, false, null, true, null, true);
                                        closeSplash();
                                    });
                                }
                            });
                            Log.d(TAG, "onError() called with: error = [" + error + "]");
                        }
                    });
                });
                // Reached right after loadCity is called, without waiting for its callback, so the
                // favourites fetch runs alongside the city and category chain.
                Integer city = GlobalIntent.getCity().getId();
                String siteId = GlobalIntent.getSiteId();
                // Favourites are fetched with the FIELDS projection only when a site id is saved.
                if (!TextUtils.isEmpty(siteId)) {
                    API.INSTANCE.getServiceApi().getFavorites(siteId, 100, 0, city, "favorite", FIELDS, GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<ProductsWrapper>(this) {
                        @Override
                        public void onResponse(Call<ProductsWrapper> call, Response<ProductsWrapper> response) {
                            super.onResponse(call, response);
                            if (response.isSuccessful()) {
                                ProductsWrapper favorite = response.body();
                                // Nothing is cached for a missing body, a null or empty product
                                // list, or a total count of zero.
                                if (favorite != null &&
                                        favorite.getProducts() != null &&
                                        !favorite.getProducts().isEmpty() &&
                                        favorite.getTotalCount() != 0
                                ) {
                                    AsyncTask.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<Product> data = favorite.getProducts();
                                            List<Product> newData = new ArrayList<>();
                                            // Each product's order is set to its index in the
                                            // response, e.g. the third product gets order 2, so
                                            // the database keeps the server's order.
                                            for (int i = 0; i < data.size(); i++) {
                                                Product p = data.get(i);
                                                p.setOrder(i);
                                                newData.add(p);
                                            }
                                            // The database insert runs inside the AsyncTask
                                            // runnable, away from the main thread.
                                            App.get().getDb().productDao().insert(newData);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Makes two chained requests: first the product from the notification's product id, then the
     * shop of that product. After that the detail screen opens with the notification's comment id.
     * A missing extra yields -1 for either id.
     */
    private void startDetailActivity() {
        long id = getIntent().getLongExtra(BaseNotificationView.EXTRA_NOTIFICATION_PRODUCT_ID, -1);
        long comment = getIntent().getLongExtra(BaseNotificationView.EXTRA_NOTIFICATION_COMMENT_ID, -1);
        API.INSTANCE.getServiceApi().getProductBy(id, ProductsHandler.ALL_FIELDS, GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<ProductWrapper>(this) {
            @Override
            public void onResponse(Call<ProductWrapper> call, Response<ProductWrapper> response) {
                super.onResponse(call, response);
                Log.d(TAG, "getProductBy: onResponse: " );
                if (response.isSuccessful()) {
                    Product product = response.body().getProduct();
                    // The first entry in the product's shop ids decides which shop is shown.
                    API.INSTANCE.getServiceApi().getShopBy(product.getShopsIds().get(0), ShopsHandler.ALL_FIELDS).enqueue(new SnackBarNoInternetCallback<ShopWrapper>(SplashActivity.this) {
                        @Override
                        public void onResponse(Call<ShopWrapper> call, Response<ShopWrapper> response) {
                            super.onResponse(call, response);
                            Log.d(TAG, "getShopBy: onResponse: " );
                            if (response.isSuccessful()) {
                                ProductDetailActivityHelper.startForResult(SplashActivity.this, product, response.body().getShop(), comment, false);
                            } else {
                                ErrorHandler.handleErrors(response);
                            }
                            // The splash finishes after the shop response, whether the detail
                            // screen opened or the error was handled.
                            closeSplash();
                        }
                    });
                } else {
                    // An unsuccessful product response reports the error and closes the splash
                    // without opening any screen.
                    ErrorHandler.handleErrors(response);
                    closeSplash();
                }
            }
        });
    }

    /**
     * The shared exit point for the routed paths; it only finishes this activity.
     */
    private void closeSplash() {
        finish();
    }
}

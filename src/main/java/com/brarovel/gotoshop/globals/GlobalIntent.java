/*
 * Holds app-wide session state in static fields: credentials, the user, the chosen city, locale,
 * location, shop filters and sort order. Most values are mirrored in the main shared preferences.
 * loadData and saveConfig read and write the same keys in bulk, while several getters load lazily
 * on first use. City changes go through setCity, which also clears GlobalShops when the city id
 * changes, and logout blanks the credentials and then persists them through saveConfig.
 */
package com.brarovel.gotoshop.globals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.cities.CityWrapper;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.user.User;
import com.brarovel.gotoshop.app.activity.NoInternetActivity;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.fragment.product.Sort;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class GlobalIntent {

    private static final String TAG = "GlobalIntent_";

    public static String error = "";

    private static Integer pcategoriesShopId = null;
    public static Integer pcategoriesCityId = null;

    private static String siteId;
    public static String secret = "", social = "";
    private static String socialId = "";
    private static User user;
    private static List<Tag> tags = new ArrayList<>();
    private static boolean auth;
    private static Product productData;
    private static String password = "";


    public static Boolean settingsNew, settingsOld;
    private static String tokenSite = "";
    private static City city = null;


    /**
     * <b>Filtr</b>
     */
    public static boolean filtrToday, filtrTomorow, filtrYersterday, filtrDate;
    public static String filtrDateStr = "";

    public static boolean filtrNowAndFuture = true;

    private static Location location;

    /**
     * Integer copies of the comma-separated shop ids stored under "shops_filtr" and "shop_subs",
     * rebuilt by getFilterShops and getSubscribe.
     */
    private static List<Integer> shops_filtr = new ArrayList<>(), shops_subs = new ArrayList<>();

    /**
     * Login state is derived only from the stored site token being non-empty; the auth flag set by
     * setAuth does not affect this result.
     */
    public static boolean isAuth() {
        return !getTokenSite().isEmpty();
    }

    public static void setAuth(boolean newAuth) {
        auth = newAuth;
    }

    public static boolean isSiteIdEmpty() {
        return TextUtils.isEmpty(getSiteId());
    }

    public static String getSocialId() {
        return socialId;
    }

    public static void setSocialId(String socialId) {
        GlobalIntent.socialId = socialId;
    }

    /**
     * The id is read from preferences only while the cached value is null or empty, so after one
     * non-empty read the cached value is served.
     */
    public static String getSiteId() {
        if (TextUtils.isEmpty(siteId))
            siteId = PrefUtils.getString(App.get(), R.string.pref_category_main, R.string.pref_key_site_id, "");

        return siteId;
    }

    public static void setSiteId(String siteId) {
        // Skips the preference write when the value is unchanged; a null id always passes this
        // check and is written.
        if (siteId != null && siteId.equals(GlobalIntent.siteId)) {
            return;
        }

        PrefUtils.saveString(App.get(), R.string.pref_category_main, R.string.pref_key_site_id, siteId);
        GlobalIntent.siteId = siteId;
    }

    public static String getTokenSite() {
        // Reads the token from preferences on every call, passing the in-memory copy as the value
        // to use when nothing is stored.
        return PrefUtils.getString(App.get(), R.string.pref_key_site_token, tokenSite);
    }

    public static void setTokenSite(String tokenSite) {
        PrefUtils.saveString(App.get(), R.string.pref_key_site_token, tokenSite);
        GlobalIntent.tokenSite = tokenSite;
    }

    public static void clearCity() {
        city = null;
    }

    /**
     * Lazily restores the city from preferences; this can still return null when no numeric city
     * id has been saved.
     */
    public static City getCity() {
        if (city == null) {
            loadCityFromPref(App.get());
        }
        return city;
    }


    public static List<String> getFilterShops(Context context) {
        SharedPreferences p = context.getSharedPreferences(context.getString(R.string.pref_category_main), Context.MODE_PRIVATE);
        String s = p.getString("shops_filtr", "");
        // Splitting an empty string yields one empty entry, so the emptiness check below skips it.
        // For example, "3,,7" fills shops_filtr with 3 and 7, while the returned list keeps the
        // raw strings "3", "", "7".
        List<String> myList = new ArrayList<>(Arrays.asList(s.split(",")));
        shops_filtr = new ArrayList<>();
        for (String item : myList) {
            if (!item.equals("")) {
                // Each non-empty entry must be a decimal integer or Integer.valueOf throws
                // NumberFormatException.
                shops_filtr.add(Integer.valueOf(item));
            }
        }

        return myList;
    }

    public static List<String> getSubscribe(Context context) {
        SharedPreferences p = context.getSharedPreferences(context.getString(R.string.pref_category_main), Context.MODE_PRIVATE);
        String s = p.getString("shop_subs", "");
        // Same parsing as getFilterShops, applied to the "shop_subs" key and filling shops_subs.
        List<String> myList = new ArrayList<>(Arrays.asList(s.split(",")));
        shops_subs = new ArrayList<>();
        for (String item : myList) {
            if (!item.equals("")) {
                shops_subs.add(Integer.valueOf(item));
            }
        }

        return myList;
    }

    public static void loadCity(BaseActivity activity, final Runnable runnable) {
        // With no stored city the method returns without calling the runnable at all.
        if (getCity() == null) return;

        final Context context = activity.getApplicationContext();
        // getCity above has just ensured that the city field is set, so its id is used directly.
        API.INSTANCE.getServiceApi().getCityById(city.getId()).enqueue(new SnackBarNoInternetCallback<CityWrapper>(activity) {
            @Override
            public void onResponse(Call<CityWrapper> call, Response<CityWrapper> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    City city = response.body().getCity();
                    City myCity = GlobalIntent.getCity();
                    // Only the name from the server is copied onto the stored city; id and
                    // coordinates stay as saved. Because the id is unchanged, setCity keeps the
                    // GlobalShops list.
                    myCity.setName(city.getName());
                    GlobalIntent.setCity(myCity, context);
                } else {
                    ErrorHandler.handleErrors(response);
                }
                // The runnable runs after success and after an unsuccessful response alike, and
                // onFailure also runs it, so callers can continue on every path.
                runnable.run();
            }

            @Override
            public void onFailure(final Call<CityWrapper> call, Throwable t) {
                super.onFailure(call, t);
                runnable.run();
            }
        });
    }

    /**
     * Load all global data from sharepref
     * @param context
     */
    public static void loadData(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.pref_category_main), Context.MODE_PRIVATE);
        // settingsNew defaults to true and settingsOld to false when no value is stored; the other
        // fields fall back to their current in-memory values.
        settingsNew = pref.getBoolean("settingsNew", true);
        settingsOld = pref.getBoolean("settingsOld", false);
        auth = pref.getBoolean("auth", auth);
        tokenSite = pref.getString("tokenSite", tokenSite);
        social = pref.getString("social", social);
        socialId = pref.getString("socialId", socialId);
        secret = pref.getString("secret", secret);
        loadUser(pref);
        password = pref.getString("password", password);

        loadCityFromPref(context);
        // Both calls are made only to rebuild the integer lists; their returned string lists are
        // discarded.
        getSubscribe(context);
        getFilterShops(context);

    }

    private static void loadUser(SharedPreferences pref) {
        // Keeps the existing User and overwrites only email and name; any stored value for another
        // field is not restored here.
        if (user == null) {
            user = new User();
        }
        user.setEmail(pref.getString("email", user.getEmail()));
        user.setName(pref.getString("name", user.getName()));
    }

    private static void loadCityFromPref(Context ctx) {
        String cityId = PrefUtils.getString(ctx, ctx.getString(R.string.pref_category_main), "cityId", null);
        String cityName = PrefUtils.getString(ctx, ctx.getString(R.string.pref_category_main), "cityName", null);
        String cityLat = PrefUtils.getString(ctx, ctx.getString(R.string.pref_category_main), "cityLat", null);
        String cityLng = PrefUtils.getString(ctx, ctx.getString(R.string.pref_category_main), "cityLng", null);
        // The city is rebuilt only when the stored id is a non-empty string of digits; otherwise
        // the city field stays as it was.
        if (!TextUtils.isEmpty(cityId) && TextUtils.isDigitsOnly(cityId)) {
            city = City.create(Integer.parseInt(cityId), cityName, Double.parseDouble(cityLat), Double.parseDouble(cityLng));
        }
    }

    public static void runNoConnect(Context context, boolean isConnetcion) {
        if (context == null) {
            Log.e(TAG, "runNoConnect: error");
            return;
        }

        NoInternetActivity.start(context, isConnetcion);
    }

    //Сохранение данных в shared pref
    public static void saveConfig(Context context) {
        // Any context that is not the Application is swapped for App.get(); the writes themselves
        // go to the main shared preferences returned by PrefUtils.
        if (context == null || !(context instanceof Application))
            context = App.get();
        if (context == null) return;
        SharedPreferences.Editor editor = PrefUtils.getMainSharedPreferences().edit();
        // Null setting flags are saved as false.
        editor.putBoolean("settingsNew", settingsNew != null && settingsNew);
        editor.putBoolean("settingsOld", settingsOld != null && settingsOld);
        editor.putBoolean("auth", auth);
        editor.putString("tokenSite", tokenSite);
        editor.putString("social", social);
        editor.putString("socialId", socialId);
        editor.putString("secret", secret);
        // User fields are written only when a user exists, and the single apply at the end commits
        // everything together.
        saveUser(editor);
        editor.putString("password", password);
        editor.apply();
    }

    private static void saveUser(SharedPreferences.Editor editor) {
        if (user != null) {
            editor.putString("email", user.getEmail());
            editor.putString("name", user.getName());
            editor.putString("photo", user.getPhotoUrl());
        }
    }

    public static void setCity(City cityData, Context context) {
        // The shop list is cleared when there was no city before or the id differs, so shops from
        // one city are not shown for another; re-saving the same city keeps them.
        if (GlobalIntent.city == null || GlobalIntent.city.getId() != cityData.getId())
            GlobalShops.getShops().clear();
        saveCityToPref(cityData, context);
        GlobalIntent.city = cityData;
    }

    private static void saveCityToPref(City cityData, Context ctx) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(ctx.getString(R.string.pref_category_main), Context.MODE_PRIVATE).edit();
        // Id and coordinates are stored as strings, in the form that loadCityFromPref parses back
        // with Integer.parseInt and Double.parseDouble.
        editor.putString("cityId", String.valueOf(cityData.getId()));
        editor.putString("cityName", cityData.getName());
        editor.putString("cityLat", String.valueOf(cityData.getLatitude()));
        editor.putString("cityLng", String.valueOf(cityData.getLongitude()));
        editor.apply();
    }

    public static String getAuthToken() {
        // With no token this yields "Bearer " followed by nothing.
        return "Bearer " + getTokenSite();
    }


    private static Locale locale;

    /**
     * Only the language code is persisted, so a country or variant in loc is not kept across
     * restarts.
     */
    public static void saveLocale(Context context, Locale loc) {
        PrefUtils.saveString(context, R.string.pref_category_main, R.string.pref_key_locale, loc.getLanguage());
        locale = loc;
    }

    public static Locale loadLocale(Context context) {
        if (locale == null) {
            // The cached locale, or the device default on first use, supplies the fallback
            // language when nothing is saved.
            locale = Locale.getDefault();
        }
        String loc = PrefUtils.getString(context, R.string.pref_category_main, R.string.pref_key_locale, locale.getLanguage());
        if (loc == null) {
            // Falls back to the language of the current resources configuration when the
            // preference read returns null.
            loc = context.getResources().getConfiguration().locale.getLanguage();
        }
        // Always replaces the cached locale with a new language-only Locale built from the
        // resolved code.
        return locale = new Locale(loc);

    }

    public static Integer getPcategoriesShopId() {
        return pcategoriesShopId;
    }

    public static void setPcategoriesShopId(Integer pcategoriesShopId) {
        GlobalIntent.pcategoriesShopId = pcategoriesShopId;
    }

    public static Product getProductData() {
        return productData;
    }

    public static void setProductData(Product productData) {
        GlobalIntent.productData = productData;
    }

    public static User getUser() {
        if (user == null) {
            user = new User();
            // Fills the new User from the main preferences; loadUser sees a non-null user and only
            // sets email and name.
            loadUser(PrefUtils.getMainSharedPreferences());
        }
        return user;
    }

    public static void setUser(User user) {
        GlobalIntent.user = user;
    }

    public static void clearUser() {
        setUser(new User());
    }


    public static List<Tag> getTags() {
        return tags;
    }

    public static void setTags(List<Tag> tags) {
        GlobalIntent.tags = tags;
    }

    public static Location getLocation() {
        return location;
    }

    public static void setLocation(Location location) {
        // Null values and locations equal to the stored one are ignored; otherwise a copy is
        // stored, so later changes to the caller's object do not reach the shared field.
        if (location == null || location.equals(GlobalIntent.location)) return;
        GlobalIntent.location = new Location(location);
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        GlobalIntent.password = password;
    }

    /**
     * Holds the product sort order for the session in a static field, starting at Sort.NONE; it is
     * not persisted by saveConfig.
     */
    public static class Filter {
        private static Sort sort = Sort.NONE;

        public static Sort getSort() {
            return sort;
        }

        public static void setSort(Sort sort) {
            Filter.sort = sort;
        }
    }

    public static void logout(Context context) {
        GlobalIntent.setAuth(false);
        // An empty token makes isAuth return false from here on, and setTokenSite also writes the
        // empty token to preferences.
        GlobalIntent.setTokenSite("");
        GlobalIntent.setSiteId("");
        GlobalIntent.setSocialId("");
        GlobalIntent.social = "";
        GlobalIntent.secret = "";
        GlobalIntent.setPassword("");
        // Replaces the user with a fresh User rather than null, so getUser does not reload the old
        // email and name from preferences.
        GlobalIntent.clearUser();
        
        // Persists the blanked fields last, so the cleared values overwrite the saved credentials
        // and user details.
        saveConfig(context);
    }
}

/*
 * Sets up process-wide services when the Android application starts and exposes them through a
 * static instance returned by get(). onCreate records that instance first. It then builds the Room
 * database with its migration chain, starts the logging, analytics, network and ads helpers,
 * configures Fresco's image pipeline, initialises the VK SDK and finally wires the repository
 * fields through the injection helpers. The class also holds shared state for the rest of the app:
 * static exit and favorite-session flags, a foreground flag, cached settings, a lazily created
 * Gson and a main-thread Handler.
 */
package com.brarovel.gotoshop;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import androidx.multidex.MultiDexApplication;
import androidx.room.Room;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brarovel.gotoshop.api.model.MyDatabase;
import com.brarovel.gotoshop.api.model.setting.Settings;
import com.brarovel.gotoshop.app.ads.AdsManager;
import com.brarovel.gotoshop.app.analytics.FirebaseEventSender;
import com.brarovel.gotoshop.app.analytics.IEventSender;
import com.brarovel.gotoshop.app.cache.AppCache;
import com.brarovel.gotoshop.data.city.CitiesDataSource;
import com.brarovel.gotoshop.data.city.CitiesDependencyInjections;
import com.brarovel.gotoshop.data.city.FavoriteProductDependencyInjections;
import com.brarovel.gotoshop.data.city.ShopsDataSource;
import com.brarovel.gotoshop.data.city.ShopsDependencyInjections;
import com.brarovel.gotoshop.data.favorite.FavoriteDataSource;
import com.brarovel.gotoshop.data.settings.SettingsDataSource;
import com.brarovel.gotoshop.data.user.SettingsDependencyInjections;
import com.brarovel.gotoshop.data.user.UserDataSource;
import com.brarovel.gotoshop.data.user.UserDependencyInjections;
import com.brarovel.gotoshop.utils.L;
import com.brarovel.gotoshop.utils.NetworkUtils;
import com.vk.sdk.VKSdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public class App extends MultiDexApplication {

    private static final String TAG = "Application_LOG";

    public static final boolean TRACE_ENABLED = true;

    private IEventSender eventSender;
    /**
     * Set in onCreate; until then get() returns null, so code that runs before the Application
     * object is created cannot reach it.
     */
    private static App app;
    private boolean inForeground;

    /**
     * Stays null until setAppSettings is called; nothing in onCreate fills it.
     */
    private Settings appSettings;

    /**
     * Static flags last only as long as the process and go back to their defaults when it
     * restarts.
     */
    private static boolean exit;

    private MyDatabase db;

    /**
     * This class's own code never assigns these fields. updateInjections hands this instance to
     * the injection helpers so they can be set from outside, and they read null before that.
     */
    public UserDataSource userRepository;
    public SettingsDataSource settingsRepository;
    public ShopsDataSource shopsRepository;
    public CitiesDataSource citiesRepository;
    public FavoriteDataSource favoriteProductRepository;

    /**
     * Hashes the first signing certificate of the package with SHA, which is SHA-1 in standard
     * Java providers, and Base64-encodes the digest. The 20 digest bytes become 28 characters, and
     * Base64.DEFAULT adds a line break at the end. Failures come back as descriptive text instead
     * of exceptions, so a caller must tell a hash from an error message by its content.
     */
    public static String printHashKey(Context ctx) {

        try {

            PackageInfo info = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            Signature[] signatures = info.signatures;

            // An empty signatures array returns an error string instead of indexing past the end.
            if (signatures.length > 0) {
                Signature signature = signatures[0];

                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());

                String hashKeyString = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);

                return hashKeyString;

            }else {
                return "SHA-1 generation: epic failed";
            }

        } catch (PackageManager.NameNotFoundException ex) {
            return "SHA-1 generation: the key count not be generated: NameNotFoundException thrown";
        } catch (NoSuchAlgorithmException ex2) {
            return "SHA-1 generation: the key count not be generated: NoSuchAlgorithmException thrown";
        }

    }

    public static boolean isExit() {
        return exit;
    }

    public static void setExit(boolean exit) {
        Log.d(TAG, "setExit: " + exit);
        App.exit = exit;
    }

    public static boolean isNewFavoriteSession() {
        return newFavoriteSession;
    }

    public static void setNewFavoriteSession(boolean newFavoriteSession) {
        App.newFavoriteSession = newFavoriteSession;
    }

    /**
     * Defaults to true, so the first favorites session after process start counts as new until
     * setNewFavoriteSession(false) is called.
     */
    private static boolean newFavoriteSession = true;

    public static App get() {
        return app;
    }

    public MyDatabase getDb() {
        return db;
    }

    private boolean PRINT_FINGER = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so that the helpers initialised below can already reach
        // this instance through App.get().
        app = this;

        // Initialised here, ahead of any getCache() call, since getCache just returns
        // AppCache.getInstance().
        AppCache.init();

        // Migrations are registered for each step from version 1 up to 7. An upgrade from a
        // version with no path through this chain makes Room throw when the database is opened.
        // build() does not open the file; that happens on first access.
        db = Room.databaseBuilder(getApplicationContext(),
                MyDatabase.class, MyDatabase.DATABASE_NAME)
                .addMigrations(MyDatabase.MIGRATION_1_2, MyDatabase.MIGRATION_2_3, MyDatabase.MIGRATION_3_4,
                        MyDatabase.MIGRATION_4_5, MyDatabase.MIGRATION_5_6, MyDatabase.MIGRATION_6_7)
                .build();

        L.init(false);
        eventSender = new FirebaseEventSender(this);
        NetworkUtils.init(this);
        AdsManager.init(this);

        // Fresco must be initialised before any view that loads images through it is inflated,
        // hence its place in onCreate.
        initFresco();

        VKSdk.initialize(this);

        if (PRINT_FINGER)
            printFingerPrint();

        // Runs last, so the injection helpers see an application whose database and other services
        // above already exist.
        updateInjections();
    }

    private static void logNetworkChange(NetworkInfo info) {
        L.d(TAG, "onNetworkChanger: " + NetworkUtils.isConnected(info));
    }

    private void initFresco() {

        // The listener only logs failed requests, with their source URI, and leaves every other
        // callback to the base class.
        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new BaseRequestListener() {
            @Override
            public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
                super.onRequestFailure(request, requestId, throwable, isPrefetch);

                L.e(TAG, "Fresco download error! " + request.getSourceUri(), throwable);
            }
        });

        // Downsampling lets Fresco decode large images at a reduced size, and BUFFER_MEMORY
        // selects its buffer-backed memory chunk implementation.
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(this)
                .setRequestListeners(requestListeners)
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build();

        Fresco.initialize(this, imagePipelineConfig);
    }

    public void updateInjections() {
        // Order matters for the last call. userRepository is read when
        // FavoriteProductDependencyInjections is invoked, after the earlier helpers have run, so
        // it receives whatever value they left there.
        new UserDependencyInjections().inject(this);
        new SettingsDependencyInjections().inject(this);
        new CitiesDependencyInjections().inject(this);
        new ShopsDependencyInjections().inject(this);
        new FavoriteProductDependencyInjections().inject(this, userRepository);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A plain flag that callers must update themselves; this class never changes it on its own.
     */
    public void setForeground(boolean foreground) {
        inForeground = foreground;
    }

    public boolean inForeground() {
        return inForeground;
    }

    //region Cache
    public Settings getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(Settings appSettings) {
        this.appSettings = appSettings;
    }

    public AppCache getCache() {
        return AppCache.getInstance();
    }
    //endregion

    //region Gson
    private Gson gson;

    /**
     * Synchronized so that two threads calling this for the first time together share one Gson
     * instead of each building their own. Later calls return the cached instance.
     */
    public synchronized Gson gson() {
        if (gson == null)
            gson = new GsonBuilder().create();
        return gson;
    }
    //endregion

    public IEventSender getEventSender() {
        return eventSender;
    }

    /**
     * Created when the App object is constructed and bound to the main looper, so anything posted
     * to it runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return handler;
    }

    private void printFingerPrint() {
    }
}

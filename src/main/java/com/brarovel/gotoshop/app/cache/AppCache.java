/*
 * Holds a single process-wide instance that owns the favorite-shops cache. init() must run before
 * getInstance(), which otherwise throws IllegalStateException. init() also creates the cache at
 * once, so later getFavoriteShops() calls return that same object.
 */
package com.brarovel.gotoshop.app.cache;

import com.brarovel.gotoshop.app.cache.favoriteshops.FavoriteShopsCache;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AppCache {

    private static AppCache instance;

    private ICache favoriteShopsCache;

    private AppCache() {
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new AppCache();
            instance.getFavoriteShops();
        }
    }

    public static AppCache getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Please call onCreated() method!");
        }
        return instance;
    }

    public FavoriteShopsCache getFavoriteShops() {
        if (favoriteShopsCache == null) {
            favoriteShopsCache = new FavoriteShopsCache();
        }
        return (FavoriteShopsCache) favoriteShopsCache;
    }
}

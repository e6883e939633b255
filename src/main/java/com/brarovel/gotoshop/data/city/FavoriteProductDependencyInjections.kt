/*
 * Builds the favorite-products repository from a local source and a remote source, then stores it
 * on App. The remote source also needs the caller's UserDataSource, so that source must be ready
 * before inject runs.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.service.FavoriteProductsApi
import com.brarovel.gotoshop.data.favorite.FavoriteDataSource
import com.brarovel.gotoshop.data.favorite.FavoriteProductRepository
import com.brarovel.gotoshop.data.favorite.LocalFavoriteDataSource
import com.brarovel.gotoshop.data.favorite.RemoteFavoriteDataSource
import com.brarovel.gotoshop.data.user.UserDataSource

class FavoriteProductDependencyInjections {
    /**
     * The lazy block reads local and remote on first access, so both must already be assigned or
     * lateinit throws. A later inject does not rebuild the repository.
     */
    private val productRepository: FavoriteDataSource by lazy {
        FavoriteProductRepository(local, remote)
    }
    private lateinit var local: FavoriteDataSource
    private lateinit var remote: FavoriteDataSource

    /**
     * The order matters: both sources are created before productRepository is first read on the
     * last line.
     */
    fun inject(app: App, userDataSource: UserDataSource) {
        createLocalProductDataSource()
        createRemoteProductDataSource(userDataSource, API.favoriteApi)
        app.favoriteProductRepository = productRepository
    }

    private fun createLocalProductDataSource() {
        local = LocalFavoriteDataSource()
    }

    private fun createRemoteProductDataSource(userDataSource: UserDataSource, api: FavoriteProductsApi) {
        remote = RemoteFavoriteDataSource(userDataSource, api)
    }

}

/*
 * Wires the shop data sources: inject creates the local and the remote source, then hands the app
 * a repository that combines them.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.service.ServiceApi
import com.brarovel.gotoshop.data.shop.LocalShopsDataSource
import com.brarovel.gotoshop.data.shop.RemoteShopsDataSource
import com.brarovel.gotoshop.data.shop.ShopsRepository

class ShopsDependencyInjections {

    private lateinit var local: ShopsDataSource
    private lateinit var remote: ShopsDataSource
    /**
     * Built on first access, which must come after both lateinit sources are assigned or reading
     * them throws. inject keeps that order.
     */
    private val shopsRepository: ShopsDataSource by lazy {
        ShopsRepository(local, remote)
    }

    fun inject(app: App) {
        createLocalShopsDataSource()
        createRemoteShopsDataSource(API.serviceApi)
        app.shopsRepository = shopsRepository
    }

    private fun createLocalShopsDataSource() {
        local = LocalShopsDataSource()
    }

    private fun createRemoteShopsDataSource(api: ServiceApi) {
        remote = RemoteShopsDataSource(api)
    }
}

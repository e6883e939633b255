/*
 * Builds the cities repository from a local source and a ServiceApi-backed remote source, then
 * stores it on App.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.service.ServiceApi

class CitiesDependencyInjections {
    /**
     * The lazy block reads local and remote on first access, so both must already be assigned or
     * lateinit throws. A second inject reassigns them but keeps the repository built the first
     * time.
     */
    private val citiesRepository: CitiesDataSource by lazy {
        CitiesRepository(local, remote)
    }
    private lateinit var local: CitiesDataSource
    private lateinit var remote: CitiesDataSource

    fun inject(app: App) {
        createLocalCitiesDataSource()
        createRemoteCitiesDataSource(API.serviceApi)
        app.citiesRepository = citiesRepository
    }

    private fun createLocalCitiesDataSource() {
        local = LocalCitiesDataSource()
    }

    private fun createRemoteCitiesDataSource(api: ServiceApi) {
        remote = RemoteCitiesDataSource(api)
    }

}

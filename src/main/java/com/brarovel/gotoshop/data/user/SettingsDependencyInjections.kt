/*
 * Builds the settings repository from a local and a remote settings source and assigns it to the
 * App. inject sets both lateinit sources before the lazy repository is first read. Reading the
 * repository earlier would throw UninitializedPropertyAccessException.
 */
package com.brarovel.gotoshop.data.user

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.service.ServiceApi
import com.brarovel.gotoshop.data.settings.LocalSettingsDataSources
import com.brarovel.gotoshop.data.settings.RemoteSettingsDataSource
import com.brarovel.gotoshop.data.settings.SettingsDataSource
import com.brarovel.gotoshop.data.settings.SettingsRepository

class SettingsDependencyInjections {

    private lateinit var local: SettingsDataSource

    private lateinit var remote: SettingsDataSource

    /**
     * Created once, on first access. A later inject replaces local and remote but keeps this first
     * repository.
     */
    private val settingsRepository: SettingsDataSource by lazy { SettingsRepository(local, remote) }

    fun inject(app: App) {
        createLocalSettingsDataSource()
        createRemoteSettingsDataSource(API.serviceApi)
        app.settingsRepository = settingsRepository
    }

    private fun createLocalSettingsDataSource() {
        local = LocalSettingsDataSources()
    }

    private fun createRemoteSettingsDataSource(api: ServiceApi) {
        remote = RemoteSettingsDataSource(api)
    }
}

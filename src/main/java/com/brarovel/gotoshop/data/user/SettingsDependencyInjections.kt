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

    private val userRepository by lazy { SettingsRepository(local, remote) as SettingsDataSource}

    fun inject(app: App) {
        createLocalUserDataSource()
        createRemoteUserDataSource(API.serviceApi)
        app.settingsRepository = userRepository
    }

    private fun createLocalUserDataSource() {
        local = LocalSettingsDataSources()
    }

    private fun createRemoteUserDataSource(api: ServiceApi) {
        remote = RemoteSettingsDataSource(api)
    }
}

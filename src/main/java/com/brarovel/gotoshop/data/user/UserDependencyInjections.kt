/*
 * Wires a LocalUserDataSource and a RemoteUserDataSource into a UserRepository and assigns it to
 * App.userRepository. Both create calls in inject must come before the lazy repository is read,
 * since it needs both lateinit sources.
 */
package com.brarovel.gotoshop.data.user

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.service.ServiceApi

class UserDependencyInjections {

    private lateinit var local: UserDataSource

    private lateinit var remote: UserDataSource

    /**
     * Built once, on first access. A second inject replaces local and remote but keeps this first
     * repository.
     */
    private val userRepository: UserDataSource by lazy { UserRepository(local, remote) }

    fun inject(app: App) {
        createLocalUserDataSource()
        createRemoteUserDataSource(API.serviceApi)
        app.userRepository = userRepository
    }

    private fun createLocalUserDataSource() {
        local = LocalUserDataSource()
    }

    private fun createRemoteUserDataSource(api: ServiceApi) {
        remote = RemoteUserDataSource(api)
    }
}

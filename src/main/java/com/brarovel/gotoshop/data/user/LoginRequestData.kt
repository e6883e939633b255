/*
 * Holds login inputs; RemoteUserDataSource sends every field but provider to the API.
 */
package com.brarovel.gotoshop.data.user

class LoginRequestData(
        val provider: LoginProvider,
        val userName: String? = null,
        val password: String? = null,
        val commentsIds: String? = null
)

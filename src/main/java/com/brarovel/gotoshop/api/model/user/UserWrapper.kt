package com.brarovel.gotoshop.api.model.user

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped login result pairing an access token and its type with its User.
 */
data class UserWrapper(
    @SerializedName("id")
    var id: Long,
    @SerializedName("access_token")
    var accessToken: String?,
    @SerializedName("token_type")
    var tokenType: String?,
    @SerializedName("user")
    var user: User?
) {
    /**
     * Storage contract for wrappers: read all, insert one, clear all.
     */
    interface DaoHelper {
        fun getAll(): List<UserWrapper>
        fun insert(user: UserWrapper)
        fun deleteAll()
    }
}

package com.brarovel.gotoshop.api.model.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable Gson user profile; the username key fills email, photourl fills photoUrl, and
 * userId stays -1 unless set.
 */
data class User(
    @SerializedName("id")
    var userId: Long = -1,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("username")
    var email: String? = null,
    @SerializedName("photourl")
    var photoUrl: String? = null) : Serializable

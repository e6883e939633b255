/*
 * Server settings parsed by Gson, with a contract for storing, reading and clearing them.
 */
package com.brarovel.gotoshop.api.model.setting

import com.google.gson.annotations.SerializedName
import com.brarovel.gotoshop.api.model.base.ISuccessResponse
import java.io.Serializable

class Settings : Serializable, ISuccessResponse {

    override val success = 0

    @SerializedName("commentsguest")
    var commentsGuest: Int = 0


    interface DaoHelper {

        fun getAll(): List<Settings>

        fun insert(settings: Settings)

        fun deleteAll()
    }
}

/**
 * Only exactly 1 counts as enabled, so the default 0 reads as disabled.
 */
fun Settings.isCommentsGuestEnabled() = commentsGuest == 1

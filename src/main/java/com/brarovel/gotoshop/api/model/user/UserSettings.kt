package com.brarovel.gotoshop.api.model.user

import com.google.gson.annotations.SerializedName

/**
 * Wrapper whose settings key carries one nullable UserSetting.
 */
class UserSettings(
    @SerializedName("settings")
    val settings: UserSetting?
)

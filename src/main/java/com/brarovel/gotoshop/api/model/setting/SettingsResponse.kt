/*
 * Wraps the "settings" JSON object; settings is null when the response lacks it.
 */
package com.brarovel.gotoshop.api.model.setting

import com.google.gson.annotations.SerializedName

class SettingsResponse(
        @SerializedName("settings") val settings: Settings? = null
)

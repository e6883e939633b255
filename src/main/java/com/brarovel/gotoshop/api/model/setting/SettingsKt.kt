@file:JvmName("SettingsKt")

package com.brarovel.gotoshop.api.model.setting

fun Settings.isCommentsGuestEnabled() = commentsGuest == 1

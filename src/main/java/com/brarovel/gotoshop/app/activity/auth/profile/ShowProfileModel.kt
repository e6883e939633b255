/*
 * Holds the profile screen's bindable state: the user, which may be null, and whether loading is
 * in progress.
 */
package com.brarovel.gotoshop.app.activity.auth.profile

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.brarovel.gotoshop.api.model.user.User

class ShowProfileModel(
    val user: ObservableField<User?> = ObservableField(),
    val progress: ObservableBoolean = ObservableBoolean()
)

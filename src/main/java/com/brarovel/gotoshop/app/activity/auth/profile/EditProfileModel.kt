/*
 * Groups the form's observable state (user, password, password error and a progress flag) so the
 * data-bound layout updates whenever one is set.
 */
package com.brarovel.gotoshop.app.activity.auth.profile

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.brarovel.gotoshop.api.model.user.User

class EditProfileModel(
    val user: ObservableField<User> = ObservableField(),
    val password: ObservableField<String> = ObservableField(),
    val passwordError: ObservableField<String> = ObservableField(),
    val progress: ObservableBoolean = ObservableBoolean()
)

/*
 * Save callback that EditProfileFragment implements and passes to its binding as actions.
 */
package com.brarovel.gotoshop.app.activity.auth.profile

interface EditProfileActions {
    fun save()
}

/*
 * Navigation targets for the profile flow, implemented by ProfileActivity.
 */
package com.brarovel.gotoshop.app.activity.auth.profile

interface ProfileRouter {
    fun showScreen()
    fun editScreen()
    fun loginScreen()
    fun resetPasswordScreen()
    fun registerScreen()
}

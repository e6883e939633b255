/*
 * Declares the logout action that a profile screen exposes.
 */
package com.brarovel.gotoshop.app.activity.auth.profile

interface  ShowProfileActions {
    fun logout()
}

/*
 * Lists the two login kinds a LoginRequestData can carry as its provider.
 */
package com.brarovel.gotoshop.data.user

enum class LoginProvider { PASSWORD, SOCIAL }

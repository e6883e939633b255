/*
 * Supplies the bearer token that requests send in their Authorization header.
 */
package com.brarovel.gotoshop.api

interface ITokenProvider {
    val token: String
}

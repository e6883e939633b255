/*
 * Holds a fixed token string, given to withToken before requests run.
 */
package com.brarovel.gotoshop.api

class TokenProvider(override val token: String) : ITokenProvider

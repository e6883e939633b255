/*
 * Zero and negative codes for errors raised inside the app, stored in BaseError.code where no HTTP
 * status applies. Because HTTP statuses are positive, these never collide with a server status
 * code.
 */
package com.brarovel.gotoshop.data.core

internal object ErrorCode {
        const val NO_INTERNET = 0
        const val REQUEST_FAILED = -1
        const val RESPONSE_EMPTY = -2
        const val USER_NOT_FOUND = -3
        const val REQUEST_ERROR = -4
        const val SETTINGS_ERROR = -5

        const val CITIES_MEMORY_INVALID_TOTAL_SIZE = -6

        const val CITIES_STORAGE_INVALID_TOTAL_SIZE = -7
        const val SHOPS_STORAGE_EMPTY_CACHE = -8
        const val SHOPS_STORAGE_BAD_CACHED_SIZE = -9

        const val SHOPS_MEMORY_BAD_CACHED_SIZE = -10
        const val EMPTY_BODY_ERROR = -11
    }

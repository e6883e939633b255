/*
 * Contract for responses that carry an integer success code, where 1 means OK.
 */
package com.brarovel.gotoshop.api.model.base

interface ISuccessResponse {

    companion object {
        const val STATUS_OK = 1
    }

    val success : Int
}

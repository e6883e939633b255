/*
 * Error payload parsed from server JSON, generic in its description type; toErrorData puts a plain
 * string in the description slot, with a fixed message and no URL.
 */
package com.brarovel.gotoshop.api.model.base

import com.google.gson.annotations.SerializedName

open class ErrorData<out T>(
        @SerializedName("error") val message: String,
        @SerializedName("error_description") val description: T,
        @SerializedName("description_url") val descriptionUrl: String?
) {

    /**
     * descriptionUrl is left out of this text.
     */
    override fun toString(): String {
        return "ErrorData(message='$message', description=$description)"
    }
}

/**
 *  wraps a user defined error message into an ErrorData object
 */
fun String.toErrorData(): ErrorData<String> {
    return ErrorData("Custom user error data", this, null)
}

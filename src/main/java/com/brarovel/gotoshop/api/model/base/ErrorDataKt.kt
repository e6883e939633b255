@file:JvmName("ErrorDataKt")

package com.brarovel.gotoshop.api.model.base

/**
 *  wraps a user defined error message into an ErrorData object
 */
fun String.toErrorData(): ErrorData<String> {
    return ErrorData("Custom user error data", this, null)
}

/*
 * Builds the default IBaseError from a failed Response: its HTTP code plus the error data parsed
 * by ErrorHandler.
 */
package com.brarovel.gotoshop.data.core

import com.brarovel.gotoshop.api.ErrorHandler
import retrofit2.Response

fun <T, E> defaultErrorConverter(it: Response<T>): IBaseError<E> =
    BaseError(
        it.code(),
        ErrorHandler.handleErrors<T, E>(it)
    )

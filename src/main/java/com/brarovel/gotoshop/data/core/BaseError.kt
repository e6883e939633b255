/*
 * Immutable error value with an optional code, parsed error data and cause, each defaulting to
 * null.
 */
package com.brarovel.gotoshop.data.core

import com.brarovel.gotoshop.api.model.base.ErrorData

data class BaseError<T>(
    override val code: Int? = null,
    override val data: ErrorData<T>? = null,
    override val t: Throwable? = null
): IBaseError<T>

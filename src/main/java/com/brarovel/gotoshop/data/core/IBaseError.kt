/*
 * Common shape of an error: an optional code, parsed error data and a cause.
 */
package com.brarovel.gotoshop.data.core

import com.brarovel.gotoshop.api.model.base.ErrorData

interface IBaseError<T> {
    val code: Int?
    val data: ErrorData<T>?
    val t: Throwable?
}

/*
 * Receives errors. The out E lets it accept errors typed with any subtype of E.
 */
package com.brarovel.gotoshop.data.core

interface IDataErrorCallback<E> {
    fun onError(error: IBaseError<out E>)
}

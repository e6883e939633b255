/*
 * Result callback that adds onSuccess to the error callback it extends.
 */
package com.brarovel.gotoshop.data.core

interface IDataCallback<T, E>: IDataErrorCallback<E> {
    fun onSuccess(result: T)
}

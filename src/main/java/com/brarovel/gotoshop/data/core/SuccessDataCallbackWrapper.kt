/*
 * Builds an IDataCallback from an existing error callback and a success lambda. Errors are passed
 * unchanged to errorCallback.
 */
package com.brarovel.gotoshop.data.core

class SuccessDataCallbackWrapper<T, E>(
        private val errorCallback: IDataErrorCallback<E>,
        private val success: ((T)->Unit)
): IDataCallback<T,E> {
    override fun onError(error: IBaseError<out E>) { errorCallback.onError(error) }
    override fun onSuccess(result: T) { success.invoke(result) }
}

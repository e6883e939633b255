/*
 * Lets two lambdas act as an IDataCallback. onError and onSuccess simply forward to the stored
 * functions error and success.
 */
package com.brarovel.gotoshop.data.core

class DataCallbackAdapter<T, E>(
    onError: (IBaseError<out E>) -> Unit,
    onSuccess: (T) -> Unit
) : IDataCallback<T, E> {
    val error = onError
    val success = onSuccess

    override fun onError(error: IBaseError<out E>) {
        this.error.invoke(error)
    }

    override fun onSuccess(result: T) {
        this.success.invoke(result)
    }
}

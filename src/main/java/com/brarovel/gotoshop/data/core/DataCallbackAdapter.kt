package com.brarovel.gotoshop.data.core

class DataCallbackAdapter<T, E>(
    val error: (IBaseError<out E>) -> Unit,
    val success: (T) -> Unit
) : IDataCallback<T, E> {
    override fun onError(error: IBaseError<out E>) {
        this.error.invoke(error)
    }

    override fun onSuccess(result: T) {
        this.success.invoke(result)
    }
}

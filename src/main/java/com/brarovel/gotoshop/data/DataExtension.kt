/*
 * Extensions on Retrofit Call that enqueue a request through a wrapper, which converts the body
 * and errors for an IDataCallback, and return a cancelable handle. One variant first loads the
 * user from UserDataSource and attaches the access token. Both variants build the same wrapper.
 * Helpers build messages for unsupported functions, and notSupported throws
 * NonSupportedFunctionException.
 */
package com.brarovel.gotoshop.data

import com.brarovel.gotoshop.api.model.user.UserWrapper
import com.brarovel.gotoshop.api.TokenProvider
import com.brarovel.gotoshop.api.withToken
import com.brarovel.gotoshop.data.core.BaseError
import com.brarovel.gotoshop.data.core.CallDataCallbackWrapper
import com.brarovel.gotoshop.data.core.CallDataCancelable
import com.brarovel.gotoshop.data.core.DataCallbackAdapter
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.defaultErrorConverter
import com.brarovel.gotoshop.data.user.UserDataSource
import retrofit2.Call

fun <R, T, E> Call<T>.enqueueWith(userDataSource: UserDataSource, callback: IDataCallback<R, E>, converter: ((T) -> R)? = null) : IDataCancelable {
    // With no converter, the response body is cast to R as it is.
    val wrapper = CallDataCallbackWrapper(callback, converter?: { it as R }, { defaultErrorConverter(it) })
    // The request is enqueued only after the user loads. On a user error, the callback gets a
    // BaseError with the same code and cause, and the request is never sent.
    userDataSource.get(DataCallbackAdapter<UserWrapper, String>(onError = { err ->
        callback.onError(BaseError(err.code, t = err.t))
    }, onSuccess = { userInfo ->
        this.withToken(TokenProvider(userInfo?.accessToken!!)).enqueue(wrapper)
    }))
    // The handle is returned at once, before the user lookup finishes.
    return CallDataCancelable(this, wrapper)
}

fun <R, T, E> Call<T>.enqueueWith(callback: IDataCallback<R, E>, converter: ((T) -> R)? = null) : IDataCancelable {
    val wrapper = CallDataCallbackWrapper(callback, converter?: { it as R }, { defaultErrorConverter(it) })
    this.enqueue(wrapper)
    return CallDataCancelable(this, wrapper)
}

fun getNonSupportedMessage(clazz: String, function: String): String =
    "This function not supported, use class : $clazz for invoke function : $function."

fun notSupported(clazz: Class<*>, function: String) : Nothing {
    throw NonSupportedFunctionException(
            "Please don't use this function : $function(...) from class : ${clazz.simpleName}, it's not supported."
    )
}

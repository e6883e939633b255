/*
 * Turns each Retrofit result into a call on the app's IDataCallback. Successful responses with a
 * body go through converter. Unsuccessful responses go through errorConverter. Null responses,
 * empty bodies, thrown exceptions and transport failures each become a BaseError carrying a
 * matching ErrorCode.
 */
package com.brarovel.gotoshop.data.core

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CallDataCallbackWrapper<R, T, E>(
    private val callback: IDataCallback<in R, E>,
    private val converter: (T) -> R,
    private val errorConverter: (Response<T>) -> IBaseError<out E>
) : Callback<T> {
    override fun onResponse(call: Call<T>?, response: Response<T>?) {
        try {
            if (response == null) {
                callback.onError(
                    BaseError(
                        ErrorCode.RESPONSE_EMPTY
                    )
                )
            } else if (response.isSuccessful) {
                val body = response.body()
                // A 2xx response may still have no body (for example 204). It is reported as
                // EMPTY_BODY_ERROR rather than passing null to converter.
                if (body == null) {
                    callback.onError(
                        BaseError(
                            ErrorCode.EMPTY_BODY_ERROR
                        )
                    )
                } else {
                    callback.onSuccess(converter.invoke(body))
                }
            } else {
                callback.onError(errorConverter.invoke(response))
            }
        } catch (e: Exception) {
            callback.onError(
                BaseError(
                    ErrorCode.REQUEST_ERROR,
                    t = e
                )
            )
        }
    }

    /**
     * Network or transport failure. The throwable is kept on the error so callers can inspect the
     * cause.
     */
    override fun onFailure(call: Call<T>?, t: Throwable?) {
        callback.onError(
            BaseError(
                ErrorCode.REQUEST_FAILED,
                t = t
            )
        )
    }
}

/*
 * Keeps a Retrofit Call with its callback so the request can be cancelled or sent again. A
 * Retrofit Call runs only once, so repeat swaps in a clone and enqueues that instead.
 */
package com.brarovel.gotoshop.data.core

import android.util.Log
import retrofit2.Call
import retrofit2.Callback

open class CallDataCancelable<T>(private var call: Call<T>?, private val callback: Callback<T>) :
    IDataCancelable {

    val TAG = "CallDataCancelable"

    override fun repeat() {
        Log.d(TAG, "repeat: call: ${call}, canceled: ${call?.isCanceled}, executed: ${call?.isExecuted}")
        // After cancel() has run, repeat does nothing. Otherwise the old call is cancelled before
        // its clone is enqueued.
        if (call?.isCanceled != true) {
            call?.cancel()
            call = call?.clone()
            call?.enqueue(callback)
        }
    }

    override fun cancel() {
        if (call?.isCanceled != true) {
            call?.cancel()
        }
    }
}

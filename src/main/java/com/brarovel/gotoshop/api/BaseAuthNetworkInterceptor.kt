package com.brarovel.gotoshop.api

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * interceptor for adding auth token for every request that is done via Retrofit
 * */
internal class BaseAuthNetworkInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Read once so one request sees a single provider even if it changes concurrently.
        val provider = API.provider
        val proceed: Response

        if (provider != null) {
            val request: Request = chain.request().newBuilder().addHeader("Authorization", "Bearer ${provider.token}").build()
            proceed = chain.proceed(request)
        } else {
            // With no provider the request is sent unchanged.
            proceed = chain.proceed(chain.request())
        }

        return proceed
    }
}

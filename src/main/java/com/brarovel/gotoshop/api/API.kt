package com.brarovel.gotoshop.api

import retrofit2.Call

fun <T> Call<T>.withToken(provider: ITokenProvider): Call<T> {
    API.provider = provider
    return this
}

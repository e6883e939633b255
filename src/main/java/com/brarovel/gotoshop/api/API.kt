package com.brarovel.gotoshop.api

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.service.FavoriteProductsApi
import com.brarovel.gotoshop.api.service.ServiceApi
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Retrofit singleton; the system property `gotoshop.api.url` overrides the [UrlProvider] base URL. */
object API {

    /** Token of the next requests, added as `Authorization: Bearer` by [BaseAuthNetworkInterceptor]. */
    @Volatile
    var provider: ITokenProvider? = null

    /**
     * Built on first use of API; Retrofit requires a base URL that ends in "/".
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("gotoshop.api.url") ?: UrlProvider().url)
        .client(OkHttpClient.Builder().addInterceptor(BaseAuthNetworkInterceptor()).build())
        .addConverterFactory(GsonConverterFactory.create(App.get().gson()))
        .build()

    val serviceApi: ServiceApi = retrofit.create(ServiceApi::class.java)

    val favoriteApi: FavoriteProductsApi = retrofit.create(FavoriteProductsApi::class.java)
}

/**
 * Sets the global provider for every later request, not only this call, until replaced.
 */
fun <T> Call<T>.withToken(provider: ITokenProvider): Call<T> {
    API.provider = provider
    return this
}

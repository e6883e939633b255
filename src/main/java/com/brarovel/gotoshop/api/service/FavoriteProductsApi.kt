package com.brarovel.gotoshop.api.service

import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.brarovel.gotoshop.api.model.products.ProductsWrapper
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit calls for a user's saved products in a city: add posts one, getAll lists them, delete
 * removes one. Each sends a Platform: Android header and returns a Call the caller executes or
 * enqueues.
 */
interface FavoriteProductsApi {

    @Headers("Platform: Android")
    @FormUrlEncoded
    @POST("apiv3/users/{user_id}/notes/")
    fun add(
        @Path("user_id") userId: Long,
        @Field("city_id") cityId: Int,
        @Field("product_id") productId: Long
    ): Call<SuccessResponse>


    @Headers("Platform: Android")
    @GET("apiv3/users/{user_id}/notes/")
    fun getAll(
        @Path("user_id") userId: Long,
        @Query("city_id") cityId: Int,
        @Query("shop_id") shopId: Int?,
        @Query("limit") limit: Int?,
        @Query("offset") offset: Int?,
        @Query("fields") fields: String?
    ): Call<ProductsWrapper>


    @Headers("Platform: Android")
    @HTTP(method = "DELETE", path = "apiv3/users/{user_id}/notes/", hasBody = true)
    @FormUrlEncoded
    fun delete(
        @Path("user_id") userId: Long,
        @Field("city_id") cityId: Int,
        @Field("product_id") productId: Long
    ): Call<SuccessResponse>
}

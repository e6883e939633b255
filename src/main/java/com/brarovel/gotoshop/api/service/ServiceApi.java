/*
 * Declares the app's remote HTTP API for Retrofit. Each method binds one relative endpoint path,
 * an HTTP verb and the way its arguments are encoded (query string, form fields, multipart parts,
 * raw body, path segments or headers), and returns a Call that the caller must execute or enqueue
 * to send the request. Every method adds the fixed header Platform: Android, and calls made for a
 * signed-in user also take the Authorization header value as an argument. Paths resolve against
 * the base URL of the Retrofit instance that creates the implementation and mix the api, apiv2 and
 * apiv3 prefixes per resource. Null query, form and header arguments are dropped from the request,
 * while primitive ones are always sent.
 */
package com.brarovel.gotoshop.api.service;

import com.brarovel.gotoshop.api.model.adress.Addresses;
import com.brarovel.gotoshop.api.model.base.Like;
import com.brarovel.gotoshop.api.model.base.MessageResponse;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardResponse;
import com.brarovel.gotoshop.api.model.bonus_cards.DiscountCards;
import com.brarovel.gotoshop.api.model.catalog.Catalogs;
import com.brarovel.gotoshop.api.model.category.Categories;
import com.brarovel.gotoshop.api.model.cities.CitiesWrapper;
import com.brarovel.gotoshop.api.model.cities.CityWrapper;
import com.brarovel.gotoshop.api.model.comment.Comments;
import com.brarovel.gotoshop.api.model.comment.NewComment;
import com.brarovel.gotoshop.api.model.comments.CommentsLikeResponse;
import com.brarovel.gotoshop.api.model.discount.Discounts;
import com.brarovel.gotoshop.api.model.noteslists.NotesListsWrapper;
import com.brarovel.gotoshop.api.model.notification.NotificationInfo;
import com.brarovel.gotoshop.api.model.notification.Notifications;
import com.brarovel.gotoshop.api.model.products.ProductWrapper;
import com.brarovel.gotoshop.api.model.products.ProductsWrapper;
import com.brarovel.gotoshop.api.model.products.filter.FilterCategories;
import com.brarovel.gotoshop.api.model.setting.SettingsResponse;
import com.brarovel.gotoshop.api.model.shop.ShopWrapper;
import com.brarovel.gotoshop.api.model.shop.ShopsWrapper;
import com.brarovel.gotoshop.api.model.subscr.NewSubscriptions;
import com.brarovel.gotoshop.api.model.subscr.Subscriptions;
import com.brarovel.gotoshop.api.model.user.LoginHash;
import com.brarovel.gotoshop.api.model.user.RegisterResponse;
import com.brarovel.gotoshop.api.model.user.UserInfoResponse;
import com.brarovel.gotoshop.api.model.user.UserSettings;
import com.brarovel.gotoshop.api.model.user.UserWrapper;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ServiceApi {

    @GET("api/settings/")
    @Headers("Platform: Android")
    Call<SettingsResponse> getAppSettings();

    /**
     * Sends token and v as form fields. With regular null only token is sent, and a null
     * authorization omits the Authorization header entirely.
     */
    @Headers("Platform: Android")
    @POST("api/androidregtokens/")
    @FormUrlEncoded
    Call<SuccessResponse> setPushToken(@Field("token") String token,
                                       @Field("v") Integer regular,
                                       @Header("Authorization") String authorization);

    @Headers("Platform: Android")
    @HTTP(method = "DELETE", path = "api/androidregtokens/", hasBody = true)
    @FormUrlEncoded
    Call<SuccessResponse> deleteToken(@Field("token") String token);

    /**
     * Only limit is a primitive and so always appears; every other null argument is left out. For
     * example, limit 20 and city_id 5 with the rest null yields api/addresses/?limit=20&city_id=5,
     * with the parameters in declaration order.
     */
    @GET("api/addresses/")
    @Headers("Platform: Android")
    Call<Addresses> getAddresses(@Query("limit") int limit,
                                 @Query("name") String name,
                                 @Query("offset") Integer offset,
                                 @Query("orderby") String orderby,
                                 @Query("lat") String lat,
                                 @Query("lng") String lng,
                                 @Query("shop_id") String shops_ids,
                                 @Query("category_id") Integer category_id,
                                 @Query("city_id") Integer city_id,
                                 @Query("fields") String fields);

    /**
     * discount_id fills the path segment and is URL-encoded there. The query arguments follow the
     * same omit-on-null rule as getAddresses, but without the shop and category filters.
     */
    @GET("api/discounts/{discount_id}/addresses/")
    @Headers("Platform: Android")
    Call<Addresses> getAddressesByDiscount(@Path("discount_id") int discount_id,
                                           @Query("limit") int limit,
                                           @Query("name") String name,
                                           @Query("offset") Integer offset,
                                           @Query("orderby") String orderby,
                                           @Query("lat") String lat,
                                           @Query("lng") String lng,
                                           @Query("city_id") Integer city_id,
                                           @Query("fields") String fields);

    /**
     * offset is a String here, unlike the Integer offsets elsewhere, so its value is sent exactly
     * as given.
     */
    @GET("api/categories/")
    @Headers("Platform: Android")
    Call<Categories> getCategories(@Query("limit") int limit,
                                   @Query("offset") String offset,
                                   @Query("city_id") Integer city_id,
                                   @Query("shop_id") String shops,
                                   @Query("fields") String fields);

    /**
     * shop_id is a primitive int placed in the path, so a shop id must always be supplied; fields
     * is omitted when null.
     */
    @GET("api/shops/{shop_id}/")
    @Headers("Platform: Android")
    Call<ShopWrapper> getShopBy(@Path("shop_id") int shop_id,
                                @Query("fields") String fields);

    /**
     * limit and offset are primitives, so both are always sent. For example, limit 10 and offset 0
     * add limit=10&offset=0 even when the city and shop filters are null.
     */
    @GET("apiv2/catalogs/")
    @Headers("Platform: Android")
    Call<Catalogs> getShopCatalogs(@Query("city_id") Integer city_id,
                                   @Query("shop_id") String shops_ids,
                                   @Query("limit") int limit,
                                   @Query("offset") int offset);

    @GET("api/shops/")
    @Headers("Platform: Android")
    Call<ShopsWrapper> getShops(@Query("limit") int limit,
                                @Query("name") String name,
                                @Query("lat") String lat,
                                @Query("lng") String lng,
                                @Query("category_id") Integer category_id,
                                @Query("city_id") Integer city_id,
                                @Query("fields") String fields,
                                @Query("offset") Integer offset);

    /**
     * Uses the apiv3 shops endpoint with only limit and status; a null status leaves just limit in
     * the query.
     */
    @GET("apiv3/shops/")
    @Headers("Platform: Android")
    Call<ShopsWrapper> getCardShops(@Query("limit") int limit,
                                @Query("status") String status);

    /**
     * limit and offset are both primitives and always sent, while the String filters are sent as
     * given or dropped when null.
     */
    @GET("api/discounts/")
    @Headers("Platform: Android")
    Call<Discounts> getDiscounts(@Query("city_id") Integer city_id,
                                 @Query("shop_id") String shops_ids,
                                 @Query("limit") int limit,
                                 @Query("offset") int offset,
                                 @Query("pcategories_ids") String pcategories_ids,
                                 @Query("fields") String fields);

    /**
     * Takes the most filters of any call in this interface. showonhome is boxed, so passing null
     * drops the flag instead of sending 0, and a null authorization sends the request without the
     * Authorization header.
     */
    @GET("apiv3/products/")
    @Headers("Platform: Android")
    Call<ProductsWrapper> getProducts(@Query("limit") int limit,
                                      @Query("offset") Integer offset,
                                      @Query("orderby") String orderby,
                                      @Query("date") String date,
                                      @Query("pcategories_ids") String pcategories_ids,
                                      @Query("city_id") Integer city_id,
                                      @Query("shop_id") String shops_ids,
                                      @Query("discount_id") String discount_id,
                                      @Query("name") String name,
                                      @Query("fields") String fields,
                                      @Query("showonhome") Integer showonhome,
                                      @Header("Authorization") String authorization);

    /**
     * Every parameter is boxed, so a call with all nulls requests apiv2/pcategories/ with no query
     * string at all.
     */
    @GET("apiv2/pcategories/")
    @Headers("Platform: Android")
    Call<FilterCategories> getFilterCategories(@Query("limit") Integer limit,
                                               @Query("offset") Integer offset,
                                               @Query("parent") String parent,
                                               @Query("name") String name,
                                               @Query("city_id") Integer city_id,
                                               @Query("shop_id") Integer shop_id,
                                               @Query("date") String date,
                                               @Query("category_id") Integer category_id,
                                               @Query("discount_id") Integer discount_id);

    /**
     * product_id is a primitive long here, while the comment calls below take a boxed Long; a null
     * Long there makes Retrofit throw when it builds the request, because path values may not be
     * null.
     */
    @GET("apiv3/products/{product_id}/")
    @Headers("Platform: Android")
    Call<ProductWrapper> getProductBy(@Path("product_id") long product_id,
                                      @Query("fields") String fields,
                                      @Header("Authorization") String authorization);

    /**
     * A product's comments are paged by limit and offset, and each is omitted when null.
     */
    @GET("apiv3/products/{product_id}/comments/")
    @Headers("Platform: Android")
    Call<Comments> getComments(@Path("product_id") Long product_id,
                               @Query("limit") Integer limit,
                               @Query("offset") Integer offset,
                               @Query("fields") String fields,
                               @Header("Authorization") String authorization);

    /**
     * Sent as a form-encoded POST. The comment text is URL-encoded into the body, and null fields
     * such as parent or comments_ids are left out of it.
     */
    @FormUrlEncoded
    @Headers("Platform: Android")
    @POST("apiv2/products/{product_id}/comments/")
    Call<NewComment> addComment(@Path("product_id") Long product_id,
                                @Field("city_id") Integer city_id,
                                @Field("comment") String comment,
                                @Field("username") String username,
                                @Field("comments_ids") String comments_ids,
                                @Field("parent") Long parent,
                                @Header("Authorization") String authorization);


    /**
     * Like and dislike of a product post an empty body; only the path id and the Authorization
     * header identify the request.
     */
    @Headers("Platform: Android")
    @POST("apiv2/products/{product_id}/like/")
    Call<Like> like(@Path("product_id") Long product_id,
                    @Header("Authorization") String authorization);

    @Headers("Platform: Android")
    @POST("apiv2/products/{product_id}/dislike/")
    Call<Like> dislike(@Path("product_id") Long product_id,
                       @Header("Authorization") String authorization);

    /**
     * Comment likes put the comment id in the path and return CommentsLikeResponse rather than
     * Like.
     */
    @Headers("Platform: Android")
    @POST("apiv2/comments/{comment_id}/like/")
    Call<CommentsLikeResponse> likeComment(@Path("comment_id") Long comment_id,
                                           @Header("Authorization") String authorization);

    @Headers("Platform: Android")
    @POST("apiv2/comments/{comment_id}/dislike/")
    Call<CommentsLikeResponse> dislikeComment(@Path("comment_id") Long comment_id,
                                              @Header("Authorization") String authorization);

    /**
     * The reported comment id goes in the form body, not in the path as in deleteComment and
     * editComment.
     */
    @FormUrlEncoded
    @Headers("Platform: Android")
    @POST("api/reportcomment/")
    Call<SuccessResponse> reportComment(@Field("comment_id") Long comment_id, @Header("Authorization") String authorization);

    @DELETE("api/comments/{comment_id}/")
    @Headers("Platform: Android")
    Call<SuccessResponse> deleteComment(@Path("comment_id") Long comment_id, @Header("Authorization") String authorization);

    @FormUrlEncoded
    @HTTP(method = "PUT", path = "apiv2/comments/{comment_id}/", hasBody = true)
    @Headers("Platform: Android")
    Call<SuccessResponse> editComment(@Path("comment_id") Long comment_id,
                                      @Field("comment") String comment,
                                      @Header("Authorization") String authorization);

    /**
     * haveshops and limit are primitives and always sent; name, offset and fields drop out when
     * null.
     */
    @GET("api/cities/")
    @Headers("Platform: Android")
    Call<CitiesWrapper> getCities(@Query("name") String name,
                                  @Query("haveshops") int haveshops,
                                  @Query("offset") Integer offset,
                                  @Query("limit") int limit,
                                  @Query("fields") String fields);

    /**
     * Fetches one city by a primitive id in the path, with no query string and no Authorization
     * header.
     */
    @GET("api/cities/{id}/")
    @Headers("Platform: Android")
    Call<CityWrapper> getCityById(@Path("id") int city_id);

    /**
     * Returns a UserWrapper, the same type that login, loginSocial and registerSocial return and
     * that UserWrapperDaoHelper_Impl stores in its table.
     */
    @GET("api/users/{site_id}/")
    @Headers("Platform: Android")
    Call<UserWrapper> getUser(@Path("site_id") String siteId,
                              @Header("Authorization") String authorization);

    /**
     * In this multipart overload each RequestBody becomes one named part, and a null part is
     * omitted, so only the non-null parts are sent.
     */
    @Multipart
    @Headers("Platform: Android")
    @POST("apiv3/discountCards/{card_id}/")
    Call<BonusCardResponse> updateBonusCard(@Path("card_id") Integer card_id,
                                            @Part("number") RequestBody number,
                                            @Part("barcode_type") RequestBody barcode_type,
                                            @Part("card_shop_id") RequestBody card_shop_id,
                                            @Part("card_shop_name") RequestBody card_shop_name,
                                            @Part("notes") RequestBody notes,
                                            @Part("photo_back") RequestBody photoBack,
                                            @Part("photo_front") RequestBody photoFront,
                                            @Header("Authorization") String authorization);

    /**
     * Posts to the same path as the multipart overload but sends one caller-built body as is, with
     * the content type taken from that RequestBody.
     */
    @Headers("Platform: Android")
    @POST("apiv3/discountCards/{card_id}/")
    Call<BonusCardResponse> updateBonusCard(@Path("card_id") Integer card_id,
                                            @Body RequestBody body,
                                            @Header("Authorization") String authorization);

    /**
     * limit is always sent; offset is sent only when non-null.
     */
    @GET("apiv3/discountCards/")
    @Headers("Platform: Android")
    Call<DiscountCards> getDiscountCards(@Query("limit") int limit,
                                         @Query("offset") Integer offset,
                                         @Header("Authorization") String authorization);

    /**
     * Creating a card sends four form fields to the collection path, while updates post to
     * apiv3/discountCards/{card_id}/.
     */
    @FormUrlEncoded
    @Headers("Platform: Android")
    @POST("apiv3/discountCards/")
    Call<BonusCardResponse> addBonusCard(@Field("number") String number,
                                         @Field("barcode_type") String barcode_type,
                                         @Field("card_shop_id") String card_shop_id,
                                         @Field("card_shop_name") String card_shop_name,
                                         @Header("Authorization") String authorization);

    @HTTP(method = "DELETE", path = "apiv3/discountCards/{card_id}/")
    @Headers("Platform: Android")
    Call<SuccessResponse> deleteBonusCard(@Path("card_id") Integer card_id,
                                          @Header("Authorization") String authorization);

    /**
     * Takes only the username and sends no Authorization header.
     */
    @FormUrlEncoded
    @Headers("Platform: Android")
    @POST("api/resetpassword/")
    Call<MessageResponse> resetPassword(@Field("username") String username);

    /**
     * A POST with no parameters, so Retrofit sends it with an empty body.
     */
    @POST("api/loginhash/")
    @Headers("Platform: Android")
    Call<LoginHash> loadLoginHash();

    /**
     * site_id goes into the path and the product into the form body; a null list_id is left out of
     * the body.
     */
    @FormUrlEncoded
    @Headers("Platform: Android")
    @POST("apiv3/users/{site_id}/notes/")      //Добавление в Избранное
    Call<SuccessResponse> addFavorites(@Path("site_id") String site_id,
                                       @Field("city_id") Integer city_id,
                                       @Field("product_id") Long product_id,
                                       @Field("list_id") Integer list_id,
                                       @Header("Authorization") String authorization);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "apiv3/users/{site_id}/notes/", hasBody = true)
    @Headers("Platform: Android")
    Call<SuccessResponse> deleteFavorites(@Path("site_id") String site_id,
                                          @Field("city_id") Integer city_id,
                                          @Field("product_id") Long product_id,
                                          @Field("shop_id") String shop_id,
                                          @Header("Authorization") String authorization);

    /**
     * Shop favourites are keyed by the city and shop form fields, with no user id in the path.
     */
    @FormUrlEncoded
    @Headers("Platform: Android")
    @POST("apiv2/favoriteshops/")      //Добавление в Избранное
    Call<SuccessResponse> addFavoriteShop(@Field("city_id") Integer city_id,
                                          @Field("shop_id") Integer shop_id,
                                          @Header("Authorization") String authorization);

    /**
     * Mirrors addFavoriteShop on the same path, as a DELETE that carries the same two form fields.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "apiv2/favoriteshops/", hasBody = true)
    @Headers("Platform: Android")
    Call<SuccessResponse> deleteFavoriteShop(@Field("city_id") Integer city_id,
                                             @Field("shop_id") Integer shop_id,
                                             @Header("Authorization") String authorization);

    /**
     * limit and offset are primitives here, so the paging values are always sent.
     */
    @GET("apiv3/users/{site_id}/notes/")   //Загрузка Избранных продуктов
    @Headers("Platform: Android")
    Call<ProductsWrapper> getFavorites(@Path("site_id") String site_id,
                                       @Query("limit") int limit,
                                       @Query("offset") int offset,
                                       @Query("city_id") Integer city_id,
                                       @Query("shop_id") String shop_id,
                                       @Query("fields") String fields,
                                       @Header("Authorization") String authorization);

    @GET("apiv2/favoriteshops/")   //Загрузка Избранных магазинов
    @Headers("Platform: Android")
    Call<ShopsWrapper> getFavoriteShops(@Query("city_id") Integer city_id,
                                        @Query("limit") int limit,
                                        @Query("offset") Integer offset,
                                        @Header("Authorization") String authorization);

    @GET("apiv3/users/{site_id}/noteslists/")   //Загрузка списков заметок
    @Headers("Platform: Android")
    Call<NotesListsWrapper> getNotesLists(@Path("site_id") String site_id,
                                          @Header("Authorization") String authorization);

    /**
     * user_id is a boxed Long in the path, so it must be non-null or building the request throws.
     */
    @GET("apiv2/users/{user_id}/notifications/")   //Загрузка пуш-сообщений пользователя
    @Headers("Platform: Android")
    Call<Notifications> getNotifications(@Path("user_id") Long user_id,
                                         @Query("limit") Integer limit,
                                         @Query("offset") Integer offset,
                                         @Query("fields") String fields,
                                         @Header("Authorization") String authorization);

    @GET("api/checknewnotifications/")
    @Headers("Platform: Android")
    Call<NotificationInfo> checkNotifications(@Header("Authorization") String authorization);

    @GET("apiv2/deleteusernotifications/{notification_id}/")
    @Headers("Platform: Android")
    Call<SuccessResponse> deleteNotification(@Path("notification_id") Integer notification_id,
                                             @Header("Authorization") String authorization);

    /**
     * A PUT whose only argument is the Authorization header, so the request has no form fields or
     * query.
     */
    @PUT("api/markallreadnotifications/")   //Пометить все Пуш-сообщения пользователя прочитанными
    @Headers("Platform: Android")
    Call<SuccessResponse> readAllNotifications(@Header("Authorization") String authorization);

    @GET("api/subscribersapp/")
    @Headers("Platform: Android")
    Call<Subscriptions> getSubscriptions(@Header("Authorization") String authorization);

    /**
     * Creating a subscription posts city_id and subscribe_shops to the collection, while
     * changeSubscription sends the same two fields by PUT to the item path.
     */
    @FormUrlEncoded
    @Headers("Platform: Android")
    @POST("api/subscribersapp/")
    Call<NewSubscriptions> createSubscription(@Field("city_id") Integer city_id,
                                              @Field("subscribe_shops") String shops_ids,
                                              @Header("Authorization") String authorization);

    @FormUrlEncoded
    @HTTP(method = "PUT", path = "api/subscribersapp/{subscribersapp_id}/", hasBody = true)
    @Headers("Platform: Android")
    Call<SuccessResponse> changeSubscription(@Path("subscribersapp_id") Integer subscribersapp_id,
                                             @Field("city_id") Integer city_id,
                                             @Field("subscribe_shops") String shops_ids,
                                             @Header("Authorization") String authorization);

    @DELETE("api/subscribersapp/{subscribersapp_id}/")
    @Headers("Platform: Android")
    Call<SuccessResponse> deleteSubscription(@Path("subscribersapp_id") Integer subscribersapp_id,
                                             @Header("Authorization") String authorization);

    /**
     * Takes no Authorization header; the email argument is sent under the form key username.
     */
    @FormUrlEncoded
    @Headers("Platform: Android")
    @POST("api/register/")
    Call<RegisterResponse> register(@Field("name") String name,
                                    @Field("username")  String email,
                                    @Field("password") String password,
                                    @Field("lang") String lang);

    /**
     * grant_type, username and password go as form fields, and a null comments_ids is left out of
     * the body.
     */
    @POST("api/login/")
    @Headers("Platform: Android")
    @FormUrlEncoded
    Call<UserWrapper> login(@Field("grant_type") String grantType,
                            @Field("username") String email,
                            @Field("password") String password,
                            @Field("comments_ids") String comments_ids);

    @POST("api/sociallogin/")
    @Headers("Platform: Android")
    @FormUrlEncoded
    Call<UserWrapper> loginSocial(@Field("provider") String provider,
                                  @Field("user_id") String userId,
                                  @Field("comments_ids") String comments_ids);

    /**
     * Sends the token as a form field and, separately, the authorization value as a header.
     */
    @POST("api/logout/")
    @Headers("Platform: Android")
    @FormUrlEncoded
    Call<SuccessResponse> logout(@Field("token") String token,
                                 @Header("Authorization") String authorization);

    @POST("api/socialregister/")
    @Headers("Platform: Android")
    @FormUrlEncoded
    Call<UserWrapper> registerSocial(@Field("provider") String provider,
                                     @Field("user_id") String userId,
                                     @Field("name") String name,
                                     @Field("photourl") String photourl,
                                     @Field("username") String username,
                                     @Field("lang") String lang,
                                     @Field("comments_ids") String comments_ids);

    /**
     * Any null among name, username, password and oldpassword is left out of the form body, so a
     * call sends only the fields it sets.
     */
    @HTTP(method="PUT", path = "api/users/{site_id}/",  hasBody=true)
    @Headers("Platform: Android")
    @FormUrlEncoded
    Call<MessageResponse> updateUser(@Path("site_id") String site_id,
                                     @Field("name") String name,
                                     @Field("username") String username,
                                     @Field("password") String password,
                                     @Field("oldpassword") String oldpassword,
                                     @Header("Authorization") String authorization);

    @GET("api/usercityinfo/")
    @Headers("Platform: Android")
    Call<UserInfoResponse> getUserInfo(@Query("fields") String fields,
                                       @Query("city_id") Integer city_id,
                                       @Header("Authorization") String authorization);

    @GET("api/users/{user_id}/settings/")
    @Headers("Platform: Android")
    Call<UserSettings> getUserSettings(@Path("user_id") Long user_id,
                                       @Header("Authorization") String authorization);
    /**
     * Settings changes go as a form-encoded PUT. delete_old_notes and app_notify_new_answers are
     * boxed Integers, so null omits them rather than sending 0.
     */
    @HTTP(method = "PUT", path = "api/users/{user_id}/settings/", hasBody = true)
    @Headers("Platform: Android")
    @FormUrlEncoded
    Call<SuccessResponse> changeUserSettings(@Path("user_id") Long user_id,
                                             @Field("lang") String lang,
                                             @Field("delete_old_notes") Integer delete_old_notes,
                                             @Field("app_notify_new_answers") Integer app_notify_new_answers,
                                             @Field("app_dont_notify_from") String app_dont_notify_from,
                                             @Field("app_dont_notify_to") String app_dont_notify_to,
                                             @Header("Authorization") String authorization);
}

/*
 * Handles the reply to fetching the comment list again: a successful response goes to the
 * activity's handleUpdateCommentResponse, any other to ErrorHandler.
 */
package com.brarovel.gotoshop.app.activity.detail

import com.brarovel.gotoshop.api.ErrorHandler
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.model.comment.Comments

import retrofit2.Call
import retrofit2.Response

class ProductDetailActivityReloadCommentsClosure(private val activity: ProductDetailActivity) :
    SnackBarNoInternetCallback<Comments?>(activity) {
    override fun onResponse(call: Call<Comments?>, response: Response<Comments?>) {
        super.onResponse(call, response)
        if (response.isSuccessful) {
            activity.handleUpdateCommentResponse(response)
        } else {
            ErrorHandler.handleErrors<Comments?, Any>(response)
        }
    }

    /**
     * Only delegates to the base callback's failure handling and adds nothing of its own.
     */
    override fun onFailure(call: Call<Comments?>, t: Throwable) {
        super.onFailure(call, t)
    }
}

/*
 * Handles the server reply to editing a comment whose new text was captured when the request was
 * made. The progress indicator is always hidden. Only on success is the text applied, the comment
 * stored at the given position and that row redrawn.
 */
package com.brarovel.gotoshop.app.activity.detail

import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.brarovel.gotoshop.api.model.comment.Comment

import retrofit2.Call
import retrofit2.Response

class ProductDetailActivityOnEditCommentClosure(
    private val activity: ProductDetailActivity,
    private val comment: Comment,
    private val text: String,
    private val position: Int,
    private val completion: CommentCompletionHandler
) :
    SnackBarNoInternetCallback<SuccessResponse?>(activity) {
    override fun onResponse(call: Call<SuccessResponse?>, response: Response<SuccessResponse?>) {

        super.onResponse(call, response)
        //hide progress
        activity.showProgress(false)
        if (response.isSuccessful) {
            comment.comment = text
            activity.commentItemsList[position].comment = comment
            activity.expandableCommentsAdapter.notifyItemChanged(position)

            //notify the caller
            completion.handle(comment, position)
        }
    }
}

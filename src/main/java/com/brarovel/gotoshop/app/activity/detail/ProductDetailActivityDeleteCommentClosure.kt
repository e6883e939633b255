/*
 * Handles the server reply to deleting a comment. On success it finds the first list entry whose
 * comment id matches the deleted comment and removes it from the activity's shared
 * commentItemsList. It then notifies the adapter at the position passed in when the request was
 * made and asks the activity to reload every comment. A failed reply is passed to ErrorHandler.
 */
package com.brarovel.gotoshop.app.activity.detail

import com.brarovel.gotoshop.api.ErrorHandler
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.brarovel.gotoshop.api.model.comment.Comment
import com.brarovel.gotoshop.app.activity.detail.expandable.ExpandableCommentsAdapter

import retrofit2.Call
import retrofit2.Response

class ProductDetailActivityDeleteCommentClosure(private val activity: ProductDetailActivity, private val position: Int, private val comment: Comment) :
    SnackBarNoInternetCallback<SuccessResponse?>(activity) {
    override fun onResponse(call: Call<SuccessResponse?>, response: Response<SuccessResponse?>) {
        super.onResponse(call, response)
        if (response.isSuccessful) {
            // Stays -1 when no entry holds this comment's id. Then nothing is removed and the
            // adapter is not notified, but the reload below still runs.
            var indexToDelete = -1
            val iterator = activity.commentItemsList.iterator()
            var item: ExpandableCommentsAdapter.CommentListItem
            var i = 0
            while (iterator.hasNext()) {
                item = iterator.next()
                if (item.comment != null && item.comment!!.id == comment.id) {
                    indexToDelete = i
                    break
                }
                i++
            }

            if (indexToDelete != -1) {
                activity.commentItemsList.removeAt(indexToDelete)

                activity.expandableCommentsAdapter.notifyItemRemoved(position)
            }


            activity.reloadComments()
        } else {
            ErrorHandler.handleErrors<SuccessResponse?, Any>(response)
        }
    }
}

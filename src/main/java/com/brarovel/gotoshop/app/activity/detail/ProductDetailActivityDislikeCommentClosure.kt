/*
 * Handles the server reply to a dislike vote on a comment. On success it copies the new plus and
 * minus counts and the liked state from the body into the Comment given to the constructor. It
 * then writes that comment back into the matching entry of the activity's commentItemsList and
 * asks the adapter to redraw the given position. Any unsuccessful reply shows a short toast with
 * the you_cannot_like_your_comments text.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.widget.Toast

import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.model.comment.Comment
import com.brarovel.gotoshop.api.model.comments.CommentsLikeResponse
import com.brarovel.gotoshop.app.activity.detail.expandable.ExpandableCommentsAdapter

import retrofit2.Call
import retrofit2.Response

class ProductDetailActivityDislikeCommentClosure(
    private val comment: Comment,
    private val activity: ProductDetailActivity,
    private val position: Int
) :
    SnackBarNoInternetCallback<CommentsLikeResponse?>(activity) {
    override fun onResponse(
        call: Call<CommentsLikeResponse?>,
        response: Response<CommentsLikeResponse?>
    ) {
        super.onResponse(call, response)
        if (response.isSuccessful) {
            // The !! throws if the body or either count is null; only liked has a fallback, 0.
            comment.upvotes = response.body()?.countPlus!!
            comment.downvotes = response.body()?.countMinus!!
            comment.liked = response.body()?.liked ?: 0
            // Linear search for the first entry whose comment id equals this comment's id; entries
            // without a comment are skipped.
            var index = -1
            val iterator: Iterator<ExpandableCommentsAdapter.CommentListItem> = activity.commentItemsList.iterator()
            var item: ExpandableCommentsAdapter.CommentListItem
            var i = 0
            while (iterator.hasNext()) {
                item = iterator.next()
                if (item.comment != null && item.comment!!.id == comment.id) {
                    index = i
                    break
                }
                i++
            }
            val editedCommentItem = activity.commentItemsList[index]
            editedCommentItem.comment = comment
            activity.commentItemsList[index] = editedCommentItem
            activity.expandableCommentsAdapter.notifyItemChanged(position)
        } else {
            Toast.makeText(
                activity.baseContext,
                activity.getString(R.string.you_cannot_like_your_comments),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

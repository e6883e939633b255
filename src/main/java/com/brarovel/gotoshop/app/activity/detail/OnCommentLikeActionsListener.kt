/*
 * Receives like and dislike actions, each for a Comment at a given position.
 */
package com.brarovel.gotoshop.app.activity.detail

import com.brarovel.gotoshop.api.model.comment.Comment

interface OnCommentLikeActionsListener {
    fun likeComment(comment: Comment, position: Int)
    fun dislikeComment(comment: Comment, position: Int)
}

/*
 * Handles a click by position, and an edit that carries the comment, new text and a completion
 * handler.
 */
package com.brarovel.gotoshop.app.activity.detail

import com.brarovel.gotoshop.api.model.comment.Comment

interface OnCommentListener {
    fun onCommentClick(position: Int)
    fun onEditComment(position: Int, comment: Comment, text: String, completion: CommentCompletionHandler)
}

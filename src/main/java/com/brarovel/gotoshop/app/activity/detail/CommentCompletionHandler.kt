/*
 * Callback that receives a Comment together with an Int position.
 */
package com.brarovel.gotoshop.app.activity.detail

import com.brarovel.gotoshop.api.model.comment.Comment

interface CommentCompletionHandler {
    fun handle(comment: Comment, position: Int)
}

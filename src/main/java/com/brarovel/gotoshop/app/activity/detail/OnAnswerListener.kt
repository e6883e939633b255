/*
 * Sends answer text with an optional parent id and user name, passing a completion handler along.
 */
package com.brarovel.gotoshop.app.activity.detail

interface OnAnswerListener {
    fun sendAnswer(text: String, parent: Long?, userName: String?, completion: CommentCompletionHandler)
}

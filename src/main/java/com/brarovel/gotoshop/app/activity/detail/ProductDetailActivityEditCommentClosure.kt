/*
 * Handles the server reply to saving an edited comment typed into the myComment field. Whatever
 * the outcome, it hides the progress indicator and shows the send button again. Only on success
 * does it set the comment's text, store the comment at the given position and redraw that row. If
 * editing mode is on, it also empties and unfocuses the field and clears the editing state.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.view.View

import com.google.android.material.textfield.TextInputEditText
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.brarovel.gotoshop.api.model.comment.Comment

import retrofit2.Call
import retrofit2.Response

class ProductDetailActivityEditCommentClosure(
    private val activity: ProductDetailActivity,
    private val comment: Comment,
    private val position: Int
) :
    SnackBarNoInternetCallback<SuccessResponse?>(activity) {
    override fun onResponse(call: Call<SuccessResponse?>, response: Response<SuccessResponse?>) {

        super.onResponse(call, response)
        //hide progress
        activity.showProgress(false)
        //show send button
        activity.findViewById<View>(R.id.sendComment).visibility = View.VISIBLE
        if (response.isSuccessful) {
            //appending comment to view
            comment.comment =
                activity.findViewById<TextInputEditText>(R.id.myComment).text.toString()
            activity.commentItemsList[position].comment = comment
            activity.expandableCommentsAdapter.notifyItemChanged(position)
            if (activity.enabledEditingMode) {
                activity.findViewById<TextInputEditText>(R.id.myComment).setText("")
                activity.findViewById<TextInputEditText>(R.id.myComment).clearFocus()
                activity.enabledEditingMode = false
                activity.editingComment = null
            }
        }
    }
}

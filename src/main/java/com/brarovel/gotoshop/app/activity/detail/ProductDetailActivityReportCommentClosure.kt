/*
 * Handles the server reply to reporting a comment. On success it shows a thank-you dialog. The
 * reported comment is removed from the activity's commentItemsList only when the user presses OK.
 * After that the adapter is told of the removal at the given position and is handed the list
 * again. A failed reply goes to ErrorHandler, and nothing changes on screen.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.app.AlertDialog
import android.content.DialogInterface

import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.ErrorHandler
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.brarovel.gotoshop.api.model.comment.Comment
import com.brarovel.gotoshop.app.activity.detail.expandable.ExpandableCommentsAdapter

import retrofit2.Call
import retrofit2.Response

class ProductDetailActivityReportCommentClosure(private val activity: ProductDetailActivity, private val position: Int, private val comment: Comment) :
    SnackBarNoInternetCallback<SuccessResponse?>(activity) {
    override fun onResponse(call: Call<SuccessResponse?>, response: Response<SuccessResponse?>) {
        super.onResponse(call, response)
        if (response.isSuccessful) {


            val dialog = AlertDialog.Builder(activity).create()
            dialog.setButton(
                AlertDialog.BUTTON_NEUTRAL, "OK"
            ) { dialog1: DialogInterface, _: Int ->
                var indexToDelete  = -1
                var i = 0
                val iterator = activity.commentItemsList.iterator()
                var item: ExpandableCommentsAdapter.CommentListItem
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
                activity.expandableCommentsAdapter.items = activity.commentItemsList
                dialog1.dismiss()

            }
            dialog.setMessage(activity.resources.getText(R.string.your_report_received))
            dialog.setTitle(activity.resources.getText(R.string.thanks))
            dialog.show()


        } else {
            ErrorHandler.handleErrors<SuccessResponse?, Any>(response)
        }
    }
}

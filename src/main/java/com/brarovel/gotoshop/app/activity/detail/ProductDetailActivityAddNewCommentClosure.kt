/*
 * Handles the server reply to posting a new comment on the product detail screen. A successful
 * reply goes unchanged to the activity's handleNewCommentResponse. A failure hides the progress
 * indicator. Only when the parsed error's message is error_adding_comment does it show the error
 * description, rendered as HTML, in a dialog with a single OK button. Any other error, or an error
 * body that is not ErrorData, ends with nothing more shown.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Build
import android.text.Html

import com.brarovel.gotoshop.api.ErrorHandler
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.model.base.ErrorData
import com.brarovel.gotoshop.api.model.comment.NewComment

import retrofit2.Call
import retrofit2.Response

class ProductDetailActivityAddNewCommentClosure(private val activity: ProductDetailActivity) :
    SnackBarNoInternetCallback<NewComment?>(activity) {
    override fun onResponse(call: Call<NewComment?>, response: Response<NewComment?>) {
        super.onResponse(call, response)
        if (response.isSuccessful) {
            activity.handleNewCommentResponse(response)
        } else {
            activity.showProgress(false)
            // The as? cast yields null when the parsed error is not ErrorData, and that skips the
            // dialog entirely.
            val errorData = ErrorHandler.getError(response) as? ErrorData
            if (errorData != null) {
                if ("error_adding_comment" == errorData.message) {
                    val text = errorData.description as String
                    val dialog = AlertDialog.Builder(activity).create()
                    dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK") { dialog1: DialogInterface, _: Int -> dialog1.dismiss() }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            dialog.setMessage(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT))
                        } else {
                            @Suppress("DEPRECATION")
                            dialog.setMessage(Html.fromHtml(text))
                        }
                    dialog.show()
                }
            }
        }
    }
}

/*
 * Handles the server's reply to posting an answer from ProductDetailActivity, after the base
 * callback's onResponse has run. A successful reply hides progress, records guest comment ids and
 * possibly the guest name, sets total to -1, asks the activity to reload comments, and leaves
 * answer mode. An error reply hides progress and, only for the "error_adding_comment" message,
 * shows the server's HTML description in a dialog.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.app.AlertDialog
import android.os.Build
import android.text.Html
import android.text.TextUtils
import com.google.android.material.textfield.TextInputEditText
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.ErrorHandler
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.model.base.ErrorData
import com.brarovel.gotoshop.api.model.base.isSuccess
import com.brarovel.gotoshop.api.model.comment.NewComment
import com.brarovel.gotoshop.utils.PrefUtils
import retrofit2.Call
import retrofit2.Response

class ProductDetailActivitySendAnswerClosure(private val activity: ProductDetailActivity) : SnackBarNoInternetCallback<NewComment>(activity) {

    override fun onResponse(call: Call<NewComment>, response: Response<NewComment>) {
        super.onResponse(call, response)

        if (response.isSuccessful) {
            activity.showProgress(false)
            val item = response.body()
            if (item != null && item.isSuccess) {
                val comment = item.newcomment
                if (comment.isGuest) {
                    // Guest comment ids are kept as strings: the stored list is read, the new id
                    // is appended, and the whole list is written back.
                    val list = ProductDetailActivityHelper.getGuestCommentIds(activity.baseContext)
                    list.add(comment.id.toString())
                    ProductDetailActivityHelper.saveGuestCommentIds(activity.baseContext, list)

                    // The name the server returned is saved and put into the guest name field only
                    // when guest mode is on and there is no initial user name.
                    if (ProductDetailActivityHelper.isGuestModeEnabled() && TextUtils.isEmpty(activity.initUserName)) {
                        val name = comment.username
                        PrefUtils.saveString(activity.baseContext, R.string.pref_key_guest_comment_name, name)

                        activity.findViewById<TextInputEditText>(R.id.tvGuestName).setText(name)
                    }
                }

                activity.total = -1
                activity.updateComments()
            }

            // Runs for any 2xx reply, even when the body is null or not a success.
            activity.setAnswerMode(false)
        } else {
            activity.showProgress(false)

            val error = ErrorHandler.getError(response)
            // A null error, or one that is not ErrorData, ends handling here with no message.
            val item = error as? ErrorData ?: return

            if ("error_adding_comment" == item.message) {
                // The cast throws if description is null or not a String.
                val description: String = item.description as String

                val alert = AlertDialog.Builder(activity).create()
                alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK") { dialog, which -> dialog.dismiss() }
                // API 24 and above take the mode flag; older versions use the one-argument
                // fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    alert.setMessage(Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT))
                } else {
                    alert.setMessage(Html.fromHtml(description))
                }
                alert.show()
            }
        }
    }
}

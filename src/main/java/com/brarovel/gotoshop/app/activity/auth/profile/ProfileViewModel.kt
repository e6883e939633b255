/*
 * Backs the profile screen: it loads the stored user into userLiveData, logs the user out, and
 * sends name, email and password edits to the server. onCreated must run first, because it stores
 * the router, data source and snackbar controller that later calls reach through nullable fields.
 * onDestroyed clears those fields, so callbacks that arrive later skip routing and data writes.
 * progressLiveData acts as a busy guard: logout and update start no request while it is true, and
 * they reset it when the call ends. Background work runs in doAsync, and results return through
 * postValue or onUI.
 */
package com.brarovel.gotoshop.app.activity.auth.profile

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.onUI
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.ErrorHandler
import com.brarovel.gotoshop.api.NoInternetSnackBarController
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler
import com.brarovel.gotoshop.api.model.base.MessageResponse
import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.brarovel.gotoshop.api.model.base.isSuccess
import com.brarovel.gotoshop.api.model.user.User
import com.brarovel.gotoshop.app.notif.NotificationUtil
import com.brarovel.gotoshop.data.core.DataCallbackAdapter
import com.brarovel.gotoshop.data.user.UserDataSource
import com.brarovel.gotoshop.globals.GlobalIntent
import com.brarovel.gotoshop.utils.Hash
import com.brarovel.gotoshop.utils.PrefUtils

import retrofit2.Call
import retrofit2.Response

class ProfileViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * These fields are nullable so onDestroyed can drop them, and every use goes through ?. so
     * late callbacks do nothing with them.
     */
    private var router: ProfileRouter? = null
    private var userDataSource: UserDataSource? = null
    private var snackBarController: NoInternetSnackBarController? = null

    var userLiveData: MutableLiveData<User> = MutableLiveData()
    var errorLiveData: MutableLiveData<String> = MutableLiveData()
    var progressLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun onCreated(router: ProfileRouter, userDataSource: UserDataSource,
                  snackBarController: NoInternetSnackBarController) {
        this.router = router
        this.userDataSource = userDataSource
        this.snackBarController = snackBarController
        // The stored user is read in the background, so results are posted rather than set
        // directly.
        doAsync {
            userDataSource.get(DataCallbackAdapter(onError = {
                errorLiveData.postValue("User not found!")
            }, onSuccess = {
                userLiveData.postValue(it?.user)
            }))
        }
    }

    fun onDestroyed() {
        router = null
        userDataSource = null
        snackBarController = null
    }

    fun logout() {
        // The cached user is removed off the main thread, and then tryLogout runs on the UI thread
        // because it reads and sets progressLiveData.value.
        doAsync {
            userDataSource?.remove()
            onUI {
                tryLogout()
            }
        }
    }

    internal fun tryLogout() {
        // This guard keeps a second logout request from starting while one is still running.
        if (progressLiveData.value != true) {
            progressLiveData.value = true
            val call = API.serviceApi.logout(NotificationUtil.getPushToken(), GlobalIntent.getAuthToken())
            call.enqueue(object : SnackBarNoInternetCallback<SuccessResponse>(snackBarController) {
                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    super.onResponse(call, response)
                    logout()
                }

                // A failed request still clears the local session and leaves the screen for login.
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    super.onFailure(call, t)
                    //logout anyway
                    logout()
                }

                // Both outcomes share this step: clear local state, release the busy guard, then
                // route to the login screen.
                private fun logout() {
                    doLogout(getApplication<Application>())
                    progressLiveData.value = false
                    router?.loginScreen()
                }
            })
        }
    }

    /**
     * The session, the stored password preference, the local favorites and the push token are all
     * cleared here.
     */
    private fun doLogout(context: Context) {
        GlobalIntent.logout(context)
        PrefUtils.remove(context, R.string.pref_category_main, R.string.pref_key_password)
        FavoriteProductsHandler.clearFavorite(context)
        NotificationUtil.tryDeleteToken()
    }

    fun update(name: String, email: String, newPassword: String?) {
        // An empty new password means the current one is kept, so only a non-empty one is checked;
        // for example, "abc12" is rejected and "abc123" is accepted.
        if (!TextUtils.isEmpty(newPassword) && !isPasswordValid(newPassword) ) {
            errorLiveData.value = (getApplication<App>().getString(R.string.error_invalid_password))
        } else {
            // Until the load started in onCreated has posted a user there is nothing to compare
            // against, so the method returns silently.
            val oldUser = userLiveData.value ?: return
            if (isUserChanged(oldUser, name, email, newPassword)) {
                if (progressLiveData.value != true) {
                    progressLiveData.value = true
                    val hasNewPass = !TextUtils.isEmpty(newPassword)
                    // Both hashes are built only when a new password is given; otherwise
                    // newPassMd5 is null and the old password is sent as "".
                    val newPassMd5 = getHashOrNull(newPassword) { hasNewPass }
                    val oldPassMd5 = getHashOrNull(GlobalIntent.getPassword()) { hasNewPass }

                    val call = API.serviceApi.updateUser(GlobalIntent.getSiteId(),
                            name, email, newPassMd5, oldPassMd5 ?: "",
                            GlobalIntent.getAuthToken())
                    call.enqueue(object : SnackBarNoInternetCallback<MessageResponse>(snackBarController) {
                        override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                            super.onResponse(call, response)
                            if (response.isSuccessful) {
                                val successResponse = response.body()
                                val message = successResponse?.message
                                if (successResponse != null && successResponse.isSuccess)
                                    // On success the stored user is read again and patched with
                                    // the submitted values, rather than taken from the response.
                                    userDataSource?.get(DataCallbackAdapter(onError = {
                                        TODO("Handle me!!!")
                                    }, onSuccess = { userWrapper ->
                                        val user = updateUserData(name, email, newPassword)
                                        userWrapper?.user = user

                                        doAsync {
                                            userDataSource?.set(userWrapper!!)
                                            GlobalIntent.saveConfig(getApplication<App>())
                                            userLiveData.postValue(userWrapper?.user)
                                            onUI {
                                                progressLiveData.value = false
                                                Toast.makeText(getApplication(),
                                                        message,
                                                        Toast.LENGTH_SHORT).show()
                                                router?.showScreen()
                                            }
                                        }
                                    }))
                                else
                                    Toast.makeText(getApplication(),
                                            message,
                                            Toast.LENGTH_SHORT).show()
                            } else
                                ErrorHandler.handleErrors<MessageResponse, Any>(response)

                            // This reset runs on every response path, and the success path resets
                            // the guard again after it has saved.
                            progressLiveData.value = false
                        }

                        override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                            // Reporting is left to the base callback; here only the busy guard is
                            // released.
                            super.onFailure(call, t)
                            progressLiveData.value = false
                        }
                    })
                }
            }
        }
    }

    /**
     * Changes the user held by GlobalIntent in place and stores a non-empty new password there;
     * persisting both is left to the caller.
     */
    internal fun updateUserData(name: String, email: String, newPassword: String?): User {
        val user = GlobalIntent.getUser()
        user.name = name
        user.email = email
        if (!TextUtils.isEmpty(newPassword)) {
            GlobalIntent.setPassword(newPassword)
        }

        return user
    }

    // MD5 of the source when the predicate holds and the source is not empty, else null
    private fun getHashOrNull(source: String?, predicate: () -> Boolean): String? {
        // The predicate lets callers skip hashing entirely; with no new password, even a stored
        // old password gives null.
        return if (predicate()) {
            if (source.isNullOrEmpty()) null
            else Hash.md5(source)
        } else null
    }

    private fun isPasswordValid(password: String?): Boolean {
        // The check length > 5 means at least six characters are required.
        return password != null && password.length > 5
    }

    /**
     * Any non-empty newPassword counts as a change, even if it matches the current password.
     */
    private fun isUserChanged(user: User, name: String, email: String, newPassword: String?) =
            user.name != name || user.email != email || !TextUtils.isEmpty(newPassword)
}

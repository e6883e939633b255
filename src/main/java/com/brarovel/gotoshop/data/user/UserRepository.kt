/*
 * Combines the two user sources. get, set and remove go straight to the local one, while login,
 * signup and logout go to the remote one. On success, login and signup save the returned user
 * locally and logout clears local users, in each case before the caller's onSuccess runs.
 */
package com.brarovel.gotoshop.data.user

import com.google.gson.internal.LinkedTreeMap
import com.brarovel.gotoshop.api.model.user.UserWrapper
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.SuccessDataCallbackWrapper

class UserRepository(
        private val local: UserDataSource,
        private val remote: UserDataSource
) : UserDataSource {

    override fun get(callback: IDataCallback<UserWrapper, String>): IDataCancelable = local.get(callback)

    override fun set(data: UserWrapper) = local.set(data)

    override fun remove() = local.remove()

    override fun login(data: LoginRequestData, callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>?>): IDataCancelable {
        return remote.login(data,
                SuccessDataCallbackWrapper(callback) {
                    // A null user skips both the save and the caller's onSuccess, so in that case
                    // this lambda reports nothing to the caller.
                    it?.let { set(it); callback.onSuccess(it) }
                }
        )
    }

    override fun signup(data: SignupRequestData, callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>?>): IDataCancelable {
        return remote.signup(data,
                SuccessDataCallbackWrapper(callback) {
                    it?.let { set(it); callback.onSuccess(it) }
                }
        )
    }

    override fun logout(callback: IDataCallback<Unit, String>): IDataCancelable {
        // Local user rows are deleted before the caller learns that logout succeeded.
        return remote.logout(
                SuccessDataCallbackWrapper(callback) { remove(); callback.onSuccess(it) }
        )
    }
}

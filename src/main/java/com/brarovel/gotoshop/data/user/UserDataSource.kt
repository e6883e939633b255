/*
 * Implemented by the local store, the remote API source and the repository that combines them.
 * Each source covers a different part and routes the rest to notSupported.
 */
package com.brarovel.gotoshop.data.user

import com.google.gson.internal.LinkedTreeMap
import com.brarovel.gotoshop.api.model.user.UserWrapper
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable

interface UserDataSource {

    fun get(callback: IDataCallback<UserWrapper, String>): IDataCancelable

    fun set(data: UserWrapper)

    fun remove()

    /**
     * Failures arrive as a possibly null LinkedTreeMap of strings, unlike get and logout, whose
     * errors are plain strings.
     */
    fun login(data: LoginRequestData, callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>?>): IDataCancelable

    fun signup(data: SignupRequestData, callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>?>): IDataCancelable

    fun logout(callback: IDataCallback<Unit, String>): IDataCancelable
}

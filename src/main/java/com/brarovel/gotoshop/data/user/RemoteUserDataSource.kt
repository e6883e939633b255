/*
 * Performs only login over ServiceApi and sends signup, logout, get, set and remove to
 * notSupported. Login enqueues an asynchronous call whose response reaches the caller through
 * CallDataCallbackWrapper.
 */
package com.brarovel.gotoshop.data.user

import com.google.gson.internal.LinkedTreeMap
import com.brarovel.gotoshop.api.model.user.UserWrapper
import com.brarovel.gotoshop.api.service.ServiceApi
import com.brarovel.gotoshop.data.core.CallDataCallbackWrapper
import com.brarovel.gotoshop.data.core.CallDataCancelable
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.defaultErrorConverter
import com.brarovel.gotoshop.data.notSupported

class RemoteUserDataSource(private val api: ServiceApi) : UserDataSource {

    override fun login(data: LoginRequestData, callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>?>): IDataCancelable {
        // The grant type is always the literal "password", whatever data.provider holds, so a
        // SOCIAL request is sent the same way.
        val call = api.login("password", data.userName, data.password, data.commentsIds)
        // The success converter passes the UserWrapper through unchanged. Errors pass through
        // defaultErrorConverter into the LinkedTreeMap error type, which may be null.
        val wrapper = CallDataCallbackWrapper<UserWrapper, UserWrapper, LinkedTreeMap<String, String>?>(callback, { it }, { defaultErrorConverter(it) })
        call.enqueue(wrapper)
        // The returned handle holds both the call and the wrapper, and the caller cancels through
        // it.
        return CallDataCancelable(call, wrapper)
    }

    override fun signup(data: SignupRequestData, callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>?>): IDataCancelable = notSupported(javaClass, "signup")

    override fun logout(callback: IDataCallback<Unit, String>): IDataCancelable = notSupported(javaClass, "logout")

    override fun get(callback: IDataCallback<UserWrapper, String>): IDataCancelable = notSupported(javaClass, "get")

    override fun set(data: UserWrapper) = notSupported(javaClass, "set")

    override fun remove() = notSupported(javaClass, "remove")
}

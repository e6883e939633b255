/*
 * Serves the signed-in user from local state. get builds a UserWrapper from the user and site
 * token held by GlobalIntent and answers at once, while set and remove write to and clear the app
 * database's user DAO. Login, signup and logout go to notSupported, so network auth is left to the
 * remote source.
 */
package com.brarovel.gotoshop.data.user

import com.google.gson.internal.LinkedTreeMap
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.model.user.UserWrapper
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.NoCancelable
import com.brarovel.gotoshop.data.notSupported
import com.brarovel.gotoshop.globals.GlobalIntent

class LocalUserDataSource : UserDataSource {

    override fun get(callback: IDataCallback<UserWrapper, String>): IDataCancelable {
        // The callback fires before this method returns, with the token type fixed to "Bearer".
        // getUser is read twice, once for the id and once for the whole user.
        callback.onSuccess(UserWrapper(
                GlobalIntent.getUser().userId,
                GlobalIntent.getTokenSite(),
                "Bearer",
                GlobalIntent.getUser()))
        // Nothing is pending once the callback has run, so there is nothing to cancel.
        return NoCancelable
    }

    override fun set(data: UserWrapper) {
        App.get().db.userDao().insert(data)
    }

    override fun remove() {
        App.get().db.userDao().deleteAll()
    }

    override fun login(data: LoginRequestData, callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>?>): IDataCancelable = notSupported(javaClass, "login")

    override fun signup(data: SignupRequestData, callback: IDataCallback<UserWrapper, LinkedTreeMap<String, String>?>): IDataCancelable = notSupported(javaClass, "signup")

    override fun logout(callback: IDataCallback<Unit, String>): IDataCancelable = notSupported(javaClass, "logout")
}

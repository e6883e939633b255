/*
 * Fetches settings from the server through ServiceApi and hands the response's settings to the
 * callback; writing and removing are refused.
 */
package com.brarovel.gotoshop.data.settings

import com.brarovel.gotoshop.api.model.setting.Settings
import com.brarovel.gotoshop.api.service.ServiceApi
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.enqueueWith
import com.brarovel.gotoshop.data.notSupported

class RemoteSettingsDataSource(private val api: ServiceApi) : SettingsDataSource {

    override fun get(
            data: SettingsRequestData,
            callback: IDataCallback<Settings, String>
    ): IDataCancelable {
        val call = api.getAppSettings()

        // The lambda maps the server response to the Settings given to the callback; a null
        // settings field makes `!!` throw.
        return call.enqueueWith(callback) {
            it.settings!!
        }
    }

    /**
     * notSupported returns Nothing, so set never returns normally.
     */
    override fun set(data: Settings, callback: IDataCallback<Unit, String>): Nothing =
            notSupported(javaClass, "set")

    override fun remove(callback: IDataCallback<Unit, String>): IDataCancelable =
            notSupported(javaClass, "remove")

}

/*
 * Common contract for the local source, the remote source and the repository that combines them:
 * each call reports through its callback and returns a handle for cancelling.
 */
package com.brarovel.gotoshop.data.settings

import com.brarovel.gotoshop.api.model.setting.Settings
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable

interface SettingsDataSource {

    fun get(data: SettingsRequestData, callback: IDataCallback<Settings, String>): IDataCancelable

    fun set(data: Settings, callback: IDataCallback<Unit, String>): IDataCancelable

    fun remove(callback: IDataCallback<Unit, String>): IDataCancelable

}

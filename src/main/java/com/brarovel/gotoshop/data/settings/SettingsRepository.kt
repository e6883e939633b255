/*
 * Combines a local and a remote settings source. Reads try the local source first unless forced,
 * and fall back to the remote source. Any remote result is written to the local source before the
 * caller hears of it. Writes and removals go only to the local source.
 */
package com.brarovel.gotoshop.data.settings

import com.brarovel.gotoshop.api.model.setting.Settings
import com.brarovel.gotoshop.data.core.DataCallbackAdapter
import com.brarovel.gotoshop.data.core.DataCancelableProvider
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable

class SettingsRepository(private val local: SettingsDataSource,
                         private val remote: SettingsDataSource) : SettingsDataSource {

    override fun get(data: SettingsRequestData, callback: IDataCallback<Settings, String>): IDataCancelable {

        // Forced reads skip the local source entirely.
        return if (data.force) {
            remote.get(data, getLocalSaveDataCallback(callback))
        } else {
            // On a local error, the remote call's handle is stored in the provider returned here,
            // so cancelling it reaches the fallback request.
            DataCancelableProvider().also { cancelableProvider ->
                local.get(data, DataCallbackAdapter(
                        onError = {
                            cancelableProvider.cancelable = remote.get(data, getLocalSaveDataCallback(callback))
                        },
                        onSuccess = {
                            callback.onSuccess(it)
                        }
                ))
            }
        }

    }

    /**
     * Wraps the caller's callback so a remote success is saved through set first; if that save
     * reports an error, the caller receives neither success nor error.
     */
    private fun getLocalSaveDataCallback(callback: IDataCallback<Settings, String>): IDataCallback<Settings, String> {
        return DataCallbackAdapter(
                onError = { callback.onError(it) },
                onSuccess = { settings ->
                    set(settings!!, DataCallbackAdapter(
                            onError = {
                            },
                            onSuccess = {
                                callback.onSuccess(settings)
                            }
                    ))
                }
        )
    }

    override fun set(data: Settings, callback: IDataCallback<Unit, String>): IDataCancelable {
        return local.set(data, callback)
    }

    override fun remove(callback: IDataCallback<Unit, String>): IDataCancelable {
        return local.remove(callback)
    }

}

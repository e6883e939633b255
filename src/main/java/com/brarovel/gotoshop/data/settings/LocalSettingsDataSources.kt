package com.brarovel.gotoshop.data.settings

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.model.base.toErrorData
import com.brarovel.gotoshop.api.model.setting.Settings
import com.brarovel.gotoshop.data.core.BaseError
import com.brarovel.gotoshop.data.core.ErrorCode
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.NoCancelable
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.onUI

class LocalSettingsDataSources : SettingsDataSource {

    /**
     * The cache lives in the companion object, so every instance shares one value for the whole
     * process.
     */
    private companion object Cache {
        private var settingsCache: Settings? = null
    }

    override fun get(data: SettingsRequestData, callback: IDataCallback<Settings, String>): IDataCancelable {
        // We copy the cache in a local variable
        val cache = settingsCache

        // Try from the cache
        if (cache != null) {
            // On a cache hit the callback runs synchronously on the calling thread, before get
            // returns; a miss answers later on the UI thread.
            callback.onSuccess(cache)
        } else { // Fetch from DB.
            // May take some time due to the database being accessed.
            // By doing it in an async task we don't block the calling thread
            // After the task is finished it will resume on the UI thread with the code defined in `onUI`
            doAsync {
                // try from the DB
                val settings = App.get().db.settingDao().getAll().firstOrNull()

                onUI {
                    // Settings read from the DB are not put in the cache; only set fills it.
                    if (settings == null) {
                        callback.onError(BaseError(ErrorCode.SETTINGS_ERROR, "Settings not found".toErrorData()))
                    } else {
                        callback.onSuccess(settings)
                    }
                }
            }
        }

        return NoCancelable
    }

    override fun set(data: Settings, callback: IDataCallback<Unit, String>): IDataCancelable {
        doAsync {
            App.get().db.settingDao().insert(data)
        }
        // The cache is updated and success reported before the DB insert finishes, so an insert
        // failure never reaches the callback.
        settingsCache = data
        callback.onSuccess(Unit)

        return NoCancelable
    }

    override fun remove(callback: IDataCallback<Unit, String>): IDataCancelable {
        doAsync {
            App.get().db.settingDao().deleteAll()
        }
        // As with set, the cache clears and success is reported without waiting for deleteAll.
        settingsCache = null
        callback.onSuccess(Unit)

        return NoCancelable
    }

}

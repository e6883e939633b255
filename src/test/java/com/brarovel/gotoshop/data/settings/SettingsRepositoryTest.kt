package com.brarovel.gotoshop.data.settings

import com.brarovel.gotoshop.api.model.setting.Settings
import com.brarovel.gotoshop.data.core.BaseError
import com.brarovel.gotoshop.data.core.IBaseError
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.NoCancelable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/** A4: the app settings come from the local store (memory/Room) when present, otherwise from the server, which is then stored. */
class SettingsRepositoryTest {

    /** Answers get() with [stored] or an error; counts calls and remembers what was set. */
    private class FakeSource(var stored: Settings?, private val errorCode: Int) : SettingsDataSource {
        var gets = 0
        var saved: Settings? = null
        override fun get(data: SettingsRequestData, callback: IDataCallback<Settings, String>): IDataCancelable {
            gets++
            stored?.let { callback.onSuccess(it) } ?: callback.onError(BaseError(errorCode))
            return NoCancelable
        }
        override fun set(data: Settings, callback: IDataCallback<Unit, String>): IDataCancelable {
            saved = data; stored = data; callback.onSuccess(Unit); return NoCancelable
        }
        override fun remove(callback: IDataCallback<Unit, String>): IDataCancelable {
            stored = null; callback.onSuccess(Unit); return NoCancelable
        }
    }

    private class Result : IDataCallback<Settings, String> {
        var settings: Settings? = null
        var error: IBaseError<out String>? = null
        override fun onSuccess(result: Settings) { settings = result }
        override fun onError(error: IBaseError<out String>) { this.error = error }
    }

    private fun settings(guest: Int) = Settings().apply { commentsGuest = guest }

    @Test
    fun offlineUsesStoredSettingsWithoutAskingServer() {
        val local = FakeSource(settings(1), -5)
        val remote = FakeSource(null, -1) // no network
        val result = Result()

        SettingsRepository(local, remote).get(SettingsRequestData(false), result)

        assertEquals(1, result.settings!!.commentsGuest)
        assertEquals(0, remote.gets)
        assertNull(result.error)
    }

    @Test
    fun missingLocalOrForcedLoadFetchesFromServerAndStoresIt() {
        for (force in listOf(false, true)) {
            val local = FakeSource(if (force) settings(0) else null, -5)
            val server = settings(1)
            val remote = FakeSource(server, -1)
            val result = Result()

            SettingsRepository(local, remote).get(SettingsRequestData(force), result)

            assertSame("force=$force", server, result.settings)
            assertSame("force=$force", server, local.saved)
            assertEquals("force=$force", 1, remote.gets)
        }
    }

    @Test
    fun nothingStoredAndNoNetworkReportsTheServerError() {
        val local = FakeSource(null, -5)
        val remote = FakeSource(null, -1)
        val result = Result()

        SettingsRepository(local, remote).get(SettingsRequestData(false), result)

        assertNull(result.settings)
        assertEquals(-1, result.error!!.code) // REQUEST_FAILED: the snackbar offers "repeat"
        assertNull(local.saved)
    }
}

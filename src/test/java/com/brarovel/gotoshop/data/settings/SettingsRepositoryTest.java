/*
 * Tests SettingsRepository's choice between two SettingsDataSource fakes with no Android runtime
 * or network: local stands for memory and Room, remote for the server. FakeSource answers
 * synchronously, so the outcome is already in Result when get() returns and no waiting is needed.
 * The fakes count get calls and record what was set. That lets each test tell which source
 * answered and whether the server's settings were written back locally.
 */
package com.brarovel.gotoshop.data.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brarovel.gotoshop.api.model.setting.Settings;
import com.brarovel.gotoshop.data.core.BaseError;
import com.brarovel.gotoshop.data.core.IBaseError;
import com.brarovel.gotoshop.data.core.IDataCallback;
import com.brarovel.gotoshop.data.core.IDataCancelable;
import com.brarovel.gotoshop.data.core.NoCancelable;

import org.junit.Test;

import kotlin.Unit;

/** App settings come from the local store (memory/Room) when present, else from the server, which is then stored. */
public class SettingsRepositoryTest {

    /** Answers get() with the stored settings or an error; counts calls and remembers what was set. */
    private static class FakeSource implements SettingsDataSource {
        /**
         * get() answers with stored. saved changes only through set(), so a test can tell a
         * write-back from the initial value. remove() clears stored but leaves saved.
         */
        Settings stored;
        Settings saved;
        int gets;
        /**
         * The code reported when stored is null. Tests use -5 for local and -1 for remote, so the
         * error that reaches the caller shows which source failed.
         */
        private final int errorCode;

        FakeSource(Settings stored, int errorCode) {
            this.stored = stored;
            this.errorCode = errorCode;
        }

        @Override
        public IDataCancelable get(SettingsRequestData data, IDataCallback<Settings, String> callback) {
            gets++;
            if (stored != null) callback.onSuccess(stored);
            else callback.onError(new BaseError<String>(errorCode, null, null));
            // The answer has already been delivered, so there is nothing left to cancel.
            return NoCancelable.INSTANCE;
        }

        @Override
        public IDataCancelable set(Settings data, IDataCallback<Unit, String> callback) {
            // Updates both fields, so a later get() returns the newly set settings.
            saved = stored = data;
            callback.onSuccess(Unit.INSTANCE);
            return NoCancelable.INSTANCE;
        }

        @Override
        public IDataCancelable remove(IDataCallback<Unit, String> callback) {
            stored = null;
            callback.onSuccess(Unit.INSTANCE);
            return NoCancelable.INSTANCE;
        }
    }

    private static class Result implements IDataCallback<Settings, String> {
        Settings settings;
        IBaseError<? extends String> error;

        @Override
        public void onSuccess(Settings result) {
            settings = result;
        }

        @Override
        public void onError(IBaseError<? extends String> error) {
            this.error = error;
        }
    }

    private static Settings settings(int commentsGuest) {
        Settings s = new Settings();
        s.setCommentsGuest(commentsGuest);
        return s;
    }

    @Test
    public void offlineUsesStoredSettingsWithoutAskingTheServer() {
        // The local store has settings, while the remote one would fail with -1 if asked.
        FakeSource local = new FakeSource(settings(1), -5);
        FakeSource remote = new FakeSource(null, -1); // no network
        Result result = new Result();

        new SettingsRepository(local, remote).get(new SettingsRequestData(false), result);

        assertEquals(1, result.settings.getCommentsGuest());
        // A count of 0 shows the server was never asked.
        assertEquals(0, remote.gets);
        assertNull(result.error);
    }

    @Test
    public void nothingStoredOrForcedLoadFetchesFromTheServerAndStoresIt() {
        // Covers two cases: nothing stored without force, and stored settings (commentsGuest 0)
        // with force. In both, the server's object must reach the caller.
        for (boolean force : new boolean[]{false, true}) {
            FakeSource local = new FakeSource(force ? settings(0) : null, -5);
            Settings server = settings(1);
            FakeSource remote = new FakeSource(server, -1);
            Result result = new Result();

            new SettingsRepository(local, remote).get(new SettingsRequestData(force), result);

            // assertSame checks identity, so the repository must hand on the very object the
            // remote returned and pass that same object to local.set().
            assertSame("force=" + force, server, result.settings);
            assertSame("force=" + force, server, local.saved);
            assertEquals("force=" + force, 1, remote.gets);
        }
    }

    @Test
    public void nothingStoredAndNoNetworkReportsTheServerError() {
        // Both sources fail, with different codes, so the reported code shows the repository
        // passes on the remote's error rather than the local one.
        FakeSource local = new FakeSource(null, -5);
        FakeSource remote = new FakeSource(null, -1);
        Result result = new Result();

        new SettingsRepository(local, remote).get(new SettingsRequestData(false), result);

        assertNull(result.settings);
        assertEquals(Integer.valueOf(-1), result.error.getCode()); // REQUEST_FAILED: the snackbar offers "repeat"
        // A failed fetch stores nothing locally.
        assertNull(local.saved);
    }
}

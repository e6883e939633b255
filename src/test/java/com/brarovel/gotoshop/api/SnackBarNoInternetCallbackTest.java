/*
 * Checks SnackBarNoInternetCallback against a fake controller and fake calls that all write to one
 * events list, so each test compares the exact order of snackbar and call actions. Network changes
 * are simulated by broadcasting CONNECTIVITY_ACTION and draining the main looper.
 * NetworkUtils.init runs first in the tests that rely on those broadcasts.
 */
package com.brarovel.gotoshop.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.utils.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A failed request shows the no-internet snackbar and is sent again when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class SnackBarNoInternetCallbackTest {

    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final NoInternetSnackBarController controller = new NoInternetSnackBarController() {
        @Override
        public void show(Function0<Unit> repeat, int message) {
            // Any message other than R.string.no_server is recorded as the no-internet one.
            events.add(message == R.string.no_server ? "show no_server" : "show no_internet");
        }

        @Override
        public void hide() {
            events.add("hide");
        }
    };

    /** Records enqueue/cancel/clone; never talks to a server. */
    private class FakeCall implements Call<String> {
        @Override public void enqueue(Callback<String> callback) { events.add("enqueue"); }
        @Override public void cancel() { events.add("cancel"); }
        /**
         * The copy is another FakeCall, so whatever is done to the clone is recorded too.
         */
        @Override public Call<String> clone() { events.add("clone"); return new FakeCall(); }
        /**
         * Any synchronous call would throw and fail the test, since only enqueue is expected.
         */
        @Override public Response<String> execute() { throw new UnsupportedOperationException(); }
        @Override public boolean isExecuted() { return false; }
        @Override public boolean isCanceled() { return false; }
        @Override public Request request() { return new Request.Builder().url("http://127.0.0.1/").build(); }
        @Override public Timeout timeout() { return Timeout.NONE; }
    }

    private void networkChanged() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Under Robolectric, broadcast receivers run on the main looper, so the looper is idled
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedRequestIsRepeatedOnceWhenTheNetworkIsBack() {
        NetworkUtils.init(RuntimeEnvironment.getApplication());
        SnackBarNoInternetCallback<String> callback = new SnackBarNoInternetCallback<String>(controller) {};

        callback.onFailure(new FakeCall(), new IOException("offline"));
        networkChanged(); // Robolectric's default network is connected
        networkChanged(); // the listener removed itself: nothing more

        // Expected order: the snackbar is shown on the failure; on reconnection it is hidden, the
        // old call is cancelled and cloned, and the clone is enqueued. The second broadcast adds
        // nothing.
        assertEquals(Arrays.asList("show no_internet", "hide", "cancel", "clone", "enqueue"), events);
    }

    @Test
    public void requestThatFailsAgainAfterItsRepeatIsSentOnceWhenTheNetworkIsBack() {
        NetworkUtils.init(RuntimeEnvironment.getApplication());
        SnackBarNoInternetCallback<String> callback = new SnackBarNoInternetCallback<String>(controller) {};

        callback.onFailure(new FakeCall(), new IOException("offline"));
        callback.onFailure(new FakeCall(), new IOException("still offline")); // the repeated request failed too
        // Only what the reconnection triggers is compared.
        events.clear();
        networkChanged();

        // One hide and one repeat, although two failures happened.
        assertEquals(Arrays.asList("hide", "cancel", "clone", "enqueue"), events);
    }

    @Test
    public void timeoutShowsNoServerAndASuccessfulReplyHidesTheSnackbar() {
        // NetworkUtils.init is not called here, as no network change is simulated.
        SnackBarNoInternetCallback<String> callback = new SnackBarNoInternetCallback<String>(controller) {};

        callback.onFailure(new FakeCall(), new SocketTimeoutException());
        callback.onResponse(new FakeCall(), Response.success("ok"));

        // A SocketTimeoutException yields the no-server message rather than the no-internet one,
        // and the successful reply then hides the snackbar.
        assertEquals(Arrays.asList("show no_server", "hide"), events);
    }
}

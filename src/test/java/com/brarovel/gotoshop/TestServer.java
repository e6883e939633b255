package com.brarovel.gotoshop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.brarovel.gotoshop.utils.NetworkUtils;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The stub backend for the whole test run (the app's API object reads its URL once), and a wait for replies. */
public final class TestServer {

    /**
     * Set before Retrofit's class is loaded, so a failed load is not tried again. Only read and
     * written under url()'s lock.
     */
    private static boolean androidRetrofit;

    private TestServer() {
    }

    public static synchronized String url() {
        androidRetrofit();
        // A system property outlives each test's app, so the stub starts once per JVM. Port 0 lets
        // the system pick a free port.
        String url = System.getProperty("gotoshop.api.url");
        if (url == null) {
            url = StubServer.start(0).baseUrl();
            System.setProperty("gotoshop.api.url", url);
        }
        return url;
    }

    /**
     * Retrofit chooses its callback thread once per class loader, from java.vm.name: on a JVM it calls back on
     * OkHttp's threads, on Android on the main looper. The app is written for the latter (toasts, Room off the
     * main thread), so Retrofit is made to see Android while it starts.
     */
    private static void androidRetrofit() {
        if (androidRetrofit) return;
        // Set before the attempt, so a failed load is not retried either.
        androidRetrofit = true;
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // initialize = true runs Platform's static setup now, while the VM name still reads
            // "Dalvik".
            Class.forName("retrofit2.Platform", true, TestServer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // Restored even when loading fails, so code that runs later sees the real VM name.
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Runs before each test's App is created (registered in META-INF/services), so that the API object, which
     * App.onCreate() builds, gets the stub's URL whichever test class comes first. Each test's app is a new process:
     * what a process keeps in statics is emptied (network listeners of an earlier test's failed calls, FileProvider's
     * folders of an earlier test's app).
     */
    public static final class Plugin implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            // Called before App.onCreate() builds the API object from the stub's URL.
            url();
            try {
                // These are private static fields found by name. A rename ends every test with an
                // IllegalStateException.
                Field listeners = NetworkUtils.class.getDeclaredField("listeners");
                listeners.setAccessible(true);
                ((List<?>) listeners.get(null)).clear();
                Field folders = FileProvider.class.getDeclaredField("sCache");
                folders.setAccessible(true);
                ((Map<?, ?>) folders.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs {@code steps} while the stub answers {@code path} with 500, or, ending in "!", drops it (StubServer). */
    public static void broken(String path, Runnable steps) {
        // StubServer reads this for each request. It is cleared in finally, so a failing step
        // leaves later requests answered normally.
        System.setProperty("gotoshop.server.broken", path);
        try {
            steps.run();
        } finally {
            System.clearProperty("gotoshop.server.broken");
        }
    }

    /** Runs the main looper, where Retrofit delivers its callbacks, until {@code done} holds. */
    public static void await(BooleanSupplier done) {
        // The deadline uses wall-clock time, so a reply that never comes fails the test after 10 s
        // instead of hanging it.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply within 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The reply arrives on OkHttp's threads. The short sleep gives it time to post to
                // the looper before the next idle.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

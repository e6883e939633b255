package com.brarovel.gotoshop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubserver.StubServer;

/** The stub backend for the whole test run (the app's API object reads its URL once), and a wait for replies. */
public final class TestServer {

    private TestServer() {
    }

    /** Surefire's run listener (pom.xml): the server and the properties are in place before any test creates the App, which touches API. */
    public static class Start extends RunListener {
        @Override
        public void testRunStarted(Description description) {
            url();
        }
    }

    public static synchronized String url() {
        // Retrofit picks its Android platform, which delivers callbacks on the main looper (as on a device), by this name
        System.setProperty("java.vm.name", "Dalvik");
        String url = System.getProperty("gotoshop.api.url");
        if (url == null) {
            url = StubServer.start(0).baseUrl();
            System.setProperty("gotoshop.api.url", url);
        }
        return url;
    }

    /** Runs the main looper, where Retrofit delivers its callbacks, until {@code done} holds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply within 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

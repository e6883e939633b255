package com.brarovel.gotoshop.start;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.Screens;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the host's part of running the app, with Robolectric as the host (README). Robolectric creates App from
 * the manifest; before that, the stub backend starts on 127.0.0.1 and gotoshop.api.url points at it (TestServer's
 * Robolectric plugin, as for the tests). The launcher intent then starts SplashActivity and the app goes on to the
 * screen where it lands (Screens); that screen's title and list rows are printed. Given a city's name, the row that
 * shows it is tapped and the screen that follows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * System property through which main passes the city to the test.
     */
    private static final String CITY = "gotoshop.start.city";

    public static void main(String[] args) {
        // Arguments are joined, so a city name of several words can be passed unquoted; it must be
        // set before JUnit runs the test.
        if (args.length > 0 && !args[0].isEmpty()) System.setProperty(CITY, String.join(" ", args));
        // Run through JUnit so RobolectricTestRunner hosts the app in the JVM.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // Exit code 0 only when the run passed; System.exit also ends any threads still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Activity screen = Screens.launch();
        print(screen);
        String city = System.getProperty(CITY);
        // Without a city only the landing screen is printed.
        if (city != null) print(Screens.tapRow(screen, city));
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getTitle() + " (" + screen.getClass().getSimpleName() + ")");
        for (RecyclerView list : Screens.lists(screen)) {
            for (int row = 0; row < list.getAdapter().getItemCount(); row++) System.out.println("  " + Screens.rowText(list, row));
        }
    }
}

package com.brarovel.gotoshop.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the host's part of running the app, with Robolectric as the host (README). Robolectric creates App from
 * the manifest; before that, the stub backend starts on 127.0.0.1 and gotoshop.api.url points at it (TestServer's
 * Robolectric plugin, as for the tests). The launcher intent then starts SplashActivity, and each activity that a
 * screen starts is created in its turn until the app settles; the screen where it lands is printed: its title and the
 * rows of its list. Given a city's name, the row that shows it is tapped and the screen that follows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final String CITY = "gotoshop.start.city";

    public static void main(String[] args) {
        if (args.length > 0 && !args[0].isEmpty()) System.setProperty(CITY, String.join(" ", args));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        print(screen);
        String city = System.getProperty(CITY);
        if (city == null) return;
        RecyclerView list = null;
        int row = -1;
        for (RecyclerView rv : lists(screen.getWindow().getDecorView())) {
            for (int i = 0; i < rv.getAdapter().getItemCount() && row < 0; i++) {
                if (rowText(rv, i).contains(city)) row = i;
            }
            if (row >= 0) {
                list = rv;
                break;
            }
        }
        if (list == null) throw new AssertionError("no row shows " + city);
        list.scrollToPosition(row);
        idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        print(follow(settle()));
    }

    /** Creates the activity that {@code intent} starts, then each one that it starts in turn; returns the last. */
    private static Activity follow(Intent intent) {
        Activity screen = null;
        while (intent != null) {
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            intent = settle();
        }
        return screen;
    }

    /** Runs the main looper while the app works (replies of the backend come there); the next activity started, if any. */
    private static Intent settle() {
        long quiet = System.currentTimeMillis() + 2_000;
        while (System.currentTimeMillis() < quiet) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getTitle() + " (" + screen.getClass().getSimpleName() + ")");
        for (RecyclerView rv : lists(screen.getWindow().getDecorView())) {
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) System.out.println("  " + rowText(rv, i));
        }
    }

    /** The lists shown on the screen, the drawer's menu left out. */
    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> found = new ArrayList<>();
        if (!view.isShown() || view instanceof NavigationView) return found;
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(lists(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** The texts of one row, as the list's adapter binds it. */
    @SuppressWarnings("unchecked")
    private static String rowText(RecyclerView rv, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        idle();
        List<String> texts = new ArrayList<>();
        texts(holder.itemView, texts);
        return String.join(" | ", texts);
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < ((RecyclerView) view).getAdapter().getItemCount(); i++) rows.add(rowText((RecyclerView) view, i));
            texts.add("[" + String.join("; ", rows) + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}

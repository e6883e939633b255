package com.brarovel.gotoshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The host's part of running the app's screens, as Android does: the launcher intent, then each activity that a
 * screen starts, created in its turn until the app settles (used by the tests and by the start, src/start).
 */
public final class Screens {

    private Screens() {
    }

    /** Starts the app from its launcher intent; the screen where it lands. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent from the manifest, as the home screen sends it.
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates the activity that {@code intent} starts, then each one that it starts in turn; returns the last. */
    public static Activity follow(Intent intent) {
        Activity screen = null;
        while (intent != null) {
            try {
                // Only explicit intents can be followed: the class comes from the intent's
                // component.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() runs the activity up to resumed and visible.
                screen = Robolectric.buildActivity(type, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // The loop ends when a screen starts no other one within the quiet window.
            intent = settle();
        }
        return screen;
    }

    /** Runs the main looper while the app works (the backend's replies come there); the next activity started, if any. */
    public static Intent settle() {
        // Two seconds of real time; the first started activity ends the wait early.
        long quiet = System.currentTimeMillis() + 2_000;
        while (System.currentTimeMillis() < quiet) {
            // Each round moves the looper's clock 50 ms, so posted delays run, then sleeps 10 ms
            // so background replies can post; up to about 200 rounds.
            idle();
            // Taking the intent removes it, so each started activity is followed once.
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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** {@code intent} as another process gets it: its extras are copies. */
    public static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Back to the start, or reading would begin after the written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy no longer needs the parcel, so it goes back to the pool.
        parcel.recycle();
        return copy;
    }

    /** The first view on the screen, nested lists included, that {@code which} accepts. */
    public static View find(Activity screen, String what, Predicate<View> which) {
        List<View> views = new ArrayList<>();
        views.add(screen.getWindow().getDecorView());
        // Breadth first: views nearer the root are found first; a list's rows count only while
        // laid out.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (which.test(view)) return view;
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        throw new AssertionError("no " + what);
    }

    /** Taps the row that shows {@code text} in the screen's lists, as a user would; the screen that follows. */
    public static Activity tapRow(Activity screen, String text) {
        for (RecyclerView list : lists(screen)) {
            for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
                if (!rowText(list, row).contains(text)) continue;
                // Scrolled and idled first so the row has a laid-out holder to click.
                list.scrollToPosition(row);
                idle();
                list.findViewHolderForAdapterPosition(row).itemView.performClick();
                // The activity the tap starts is followed like the launch.
                return follow(settle());
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The lists shown on the screen, the drawer's menu left out. */
    public static List<RecyclerView> lists(Activity screen) {
        return lists(screen.getWindow().getDecorView());
    }

    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> found = new ArrayList<>();
        // Hidden views and the drawer's menu, itself a RecyclerView, are skipped.
        if (!view.isShown() || view instanceof NavigationView) return found;
        // Rows are not searched here; nested lists are read through rowText.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(lists(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** The texts of one row, as the list's adapter binds it (a nested list's rows in brackets). */
    @SuppressWarnings("unchecked")
    public static String rowText(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A fresh holder bound off-screen, so rows not laid out can still be read.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // Lets work the binding posted run before the texts are read.
        idle();
        List<String> texts = new ArrayList<>();
        texts(holder.itemView, texts);
        return String.join(" | ", texts);
    }

    private static void texts(View view, List<String> texts) {
        // Invisible and gone views are left out with all they contain.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped so they add no empty separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            List<String> rows = new ArrayList<>();
            // Each nested row is read the same way, to any depth.
            for (int i = 0; i < ((RecyclerView) view).getAdapter().getItemCount(); i++) rows.add(rowText((RecyclerView) view, i));
            texts.add("[" + String.join("; ", rows) + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}

package com.brarovel.gotoshop.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brarovel.gotoshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackPressedExitManagerTest {

    @Test
    public void exitsOnSecondBackWithinTheDelayOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BackPressedExitManager manager = new BackPressedExitManager(activity);
        AtomicInteger exits = new AtomicInteger();

        manager.onBackPressed(exits::incrementAndGet);
        assertEquals(0, exits.get());
        assertEquals(activity.getString(R.string.app_message_exit), ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        manager.onBackPressed(exits::incrementAndGet);
        assertEquals("the counter resets after the delay", 0, exits.get());

        manager.onBackPressed(exits::incrementAndGet);
        assertEquals(1, exits.get());
    }
}

/*
 * Tests NotificationActivity against TestServer. In the first test, two fresh accounts are signed
 * up, one comments and the other answers through ServiceApi, and the inbox is checked to list the
 * answer, mark it read and delete it on the server. In the second test, the drawer's feedback item
 * is expected to yield a chooser wrapping a mailto SENDTO intent. loggedOut clears the global
 * session after each test.
 */
package com.brarovel.gotoshop.app.activity.notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.Accounts;
import com.brarovel.gotoshop.Screens;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.service.ServiceApi;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** The notification inbox: an answer to my comment is listed, read on opening, and deleted; feedback. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /**
     * Clears the static session on GlobalIntent so that the next test starts logged out.
     */
    @After
    public void loggedOut() {
        GlobalIntent.setSiteId("");
        GlobalIntent.setTokenSite("");
        GlobalIntent.setAuth(false);
    }

    /**
     * Reads the server's count of new notifications synchronously for the given bearer header. An
     * IOException fails the test instead of yielding a count.
     */
    private static int unread(String auth) {
        try {
            return API.INSTANCE.getServiceApi().checkNotifications(auth).execute().body().getNotifications().getCountnew();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The account's session is loaded and the auth flag set before the activity is built, so it
     * starts as logged in.
     */
    private static NotificationActivity inboxOf(UserWrapper w) {
        Accounts.use(w);
        GlobalIntent.setAuth(true);
        return Robolectric.buildActivity(NotificationActivity.class).setup().get();
    }

    @Test
    public void answerIsListedReadAndDeleted() throws IOException {
        ServiceApi api = API.INSTANCE.getServiceApi();
        UserWrapper me = Accounts.signUp("Аня", "secret-me"), other = Accounts.signUp("Боря", "secret-other");
        // The new comment's id is kept and passed as the parent on the next call, which turns that
        // second comment into an answer to this one.
        long mine = api.addComment(1L, 2, "Где купить?", null, null, null, "Bearer " + me.getAccessToken())
                .execute().body().getNewcomment().getId();
        api.addComment(1L, 2, "В центре", null, null, mine, "Bearer " + other.getAccessToken()).execute();
        String auth = "Bearer " + me.getAccessToken();
        // Before the inbox is opened, the answer is still unread.
        assertEquals(1, unread(auth));

        NotificationActivity screen = inboxOf(me);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(Screens.rowText(list, 0), Screens.rowText(list, 0).contains("Боря answered your comment"));
        // Only opening the list is needed: the unread count falls to 0 without any tap on the row.
        TestServer.await(() -> unread(auth) == 0);

        // Lets the list lay out so that row 0's view holder exists before its delete button is
        // clicked.
        Screens.idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();

        TestServer.await(() -> list.getAdapter().getItemCount() == 0);
        // Checks the deletion on the server too, not only in the adapter.
        assertEquals(0, api.getNotifications(me.getUser().getUserId(), 20, 0, null, auth).execute().body().getNotifications().size());
    }

    @Test
    public void feedbackFromDrawerWritesMail() {
        NotificationActivity screen = inboxOf(Accounts.signUp("Вика", "secret-feedback"));
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, and the selection handler is then called
        // directly rather than through a tap on the menu.
        drawer.openDrawer(GravityCompat.START, false);
        MenuItem feedback = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_feedback);

        screen.onNavigationItemSelected(feedback);
        drawer.closeDrawer(GravityCompat.START, false); // the closing slide ends

        Intent chooser = Screens.settle();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The mail's address is the app's feedback_email string.
        assertEquals(screen.getString(R.string.feedback_email), mail.getData().getSchemeSpecificPart());
    }
}

package com.brarovel.gotoshop.api.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brarovel.gotoshop.Accounts;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.notification.Notification;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.api.service.ServiceApi;
import com.brarovel.gotoshop.globals.GlobalIntent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** An answer to a user's comment becomes a notification: listed by NotificationHandler, counted as new, marked read. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Keeps the handler's list as given, without copying it.
     */
    static class Listed implements BaseHandler.OnLoadListListener<Notification> {
        List<Notification> list;
        String error;

        @Override public void onLoaded(List<Notification> l, int total) { list = l; }
        @Override public void onError(String message) { error = message; }
        Listed await() { TestServer.await(() -> list != null || error != null); return this; }
    }

    private final ServiceApi api = API.INSTANCE.getServiceApi();

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    private int countNew() throws Exception {
        // A synchronous call on the test thread, so no looper needs to run.
        return api.checkNotifications(GlobalIntent.getAuthToken()).execute().body().getNotifications().getCountnew();
    }

    @Test
    public void answerToMyCommentIsNotifiedCountedAndMarkedRead() throws Exception {
        Accounts.logIn("Asker");
        // The id of my comment, given below as the parent of the answer.
        long mine = api.addComment(3L, 1, "Is it fresh?", null, null, null, GlobalIntent.getAuthToken())
                .execute().body().getNewcomment().getId();
        UserWrapper other = Accounts.signUp("Answerer", "secret5");
        // The other account's raw access token gets the "Bearer " prefix here. GlobalIntent's
        // token is passed as it is.
        api.addComment(3L, 1, "Yes, it is", null, null, mine, "Bearer " + other.getAccessToken()).execute();

        Listed listed = new Listed();
        new NotificationHandler(null).load(0, listed);
        Notification n = listed.await().list.get(0);
        assertEquals(1, listed.list.size());
        assertEquals(4, n.getType());
        assertEquals("Yes, it is", n.getComment());
        assertEquals(3, n.getProductId());
        assertFalse(n.getViewed());
        // Unread until the call below marks everything read.
        assertEquals(1, countNew());

        api.readAllNotifications(GlobalIntent.getAuthToken()).execute();
        assertEquals(0, countNew());
    }

    @Test
    public void pageAfterTheLastIsEmpty() throws Exception {
        Accounts.logIn("Paged");
        long mine = api.addComment(3L, 1, "Any left?", null, null, null, GlobalIntent.getAuthToken())
                .execute().body().getNewcomment().getId();
        api.addComment(3L, 1, "Some", null, null, mine, "Bearer " + Accounts.signUp("Seller", "secret6").getAccessToken()).execute();
        NotificationHandler handler = new NotificationHandler(null);
        Listed first = new Listed(), next = new Listed();

        handler.load(0, first);
        assertEquals(1, first.await().list.size());
        // Page 1 after the only page gives an empty list, not an error.
        handler.load(1, next);
        assertEquals(0, next.await().list.size());
    }

    @Test
    public void anotherUsersNotificationsAreRefused() {
        Accounts.logIn("Me");
        // A user id that does not match the token. The stub refuses the pair.
        GlobalIntent.setUser(Accounts.signUp("Someone", "secret4").getUser()); // a stale user beside my token

        Listed listed = new Listed();
        new NotificationHandler(null).load(0, listed);

        assertEquals("unauthorized", listed.await().error);
    }
}

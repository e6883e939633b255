/*
 * Tests MyFirebaseMessagingService and what a tapped push opens. setUp creates the service through
 * Robolectric with a per-test token published in the gotoshop.stub.fcm.token property, and the
 * tests call onNewToken and onMessageReceived directly, then inspect the shadow
 * NotificationManager. Pushes are built with RemoteMessage.Builder from a type, title, body and
 * JSON content. A tap is replayed by starting the notification's saved intent, which goes to
 * SplashActivity and restores the session that savedSession stored. loggedOut clears the property,
 * city and session.
 */
package com.brarovel.gotoshop.app.activity.notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.Accounts;
import com.brarovel.gotoshop.Screens;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.app.activity.SplashActivity;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailActivity;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailActivityHelper;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.app.notif.MyFirebaseMessagingService;
import com.brarovel.gotoshop.app.notif.view.BaseNotificationView;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.PrefUtils;
import com.brarovel.gotoshop.BuildConfig;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Pushes on the Firebase stand-in and a push tapped, through SplashActivity to the deal of a comment reply or to the inbox. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The nanoTime suffix keeps each test's token distinct on the shared server, so one test's
     * registration cannot make another test's delete succeed.
     */
    private final String token = "fcm-push-" + System.nanoTime();
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        // The property must be set before the service is created.
        System.setProperty("gotoshop.stub.fcm.token", token);
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @After
    public void loggedOut() {
        System.clearProperty("gotoshop.stub.fcm.token");
        GlobalIntent.clearCity();
        GlobalIntent.setPassword("");
        GlobalIntent.setSiteId("");
        GlobalIntent.setTokenSite("");
        GlobalIntent.setAuth(false);
    }

    private static boolean deleted(String token) {
        try { // the delete answers success 1 only for a registered token
            return API.INSTANCE.getServiceApi().deleteToken(token).execute().body().getSuccess() == 1;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static NotificationManager notifications() {
        return (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A fresh account's session saved in the city, as a login leaves it, for the splash to restore. */
    private static void savedSession(String prefix, City city) {
        // A unique name gives each call a fresh account on the shared server.
        String name = prefix + "-" + System.nanoTime();
        Accounts.logIn(name);
        GlobalIntent.setPassword("secret-" + name);
        GlobalIntent.setCity(city, App.get());
        // The session is persisted so that SplashActivity can restore it from storage.
        GlobalIntent.saveConfig(App.get());
    }

    /**
     * Push of type "2". The test expects the notification's number to be 5, taken from the
     * discounts count in its content.
     */
    private static RemoteMessage manyDiscounts() {
        return new RemoteMessage.Builder("app").addData("type", "2").addData("title", "Новые скидки")
                .addData("body", "5 скидок в вашем городе").addData("content", "{\"discounts\":5}").build();
    }

    @Test
    public void newTokenIsDroppedWhenLoggedOutAndRegisteredWhenLoggedIn() throws IOException {
        UserWrapper w = Accounts.signUp("Кира", "secret-push");
        // The token is first registered to the account, so a false result from deleted later shows
        // that the logged-out onNewToken removed it from the server.
        API.INSTANCE.getServiceApi().setPushToken(token, BuildConfig.VERSION_CODE, "Bearer " + w.getAccessToken()).execute();
        service.onNewToken(token); // a first token on a logged-out install
        // Waits for the first-token preference, which defaults to true, to turn false, which marks
        // the service as done with the token.
        TestServer.await(() -> !PrefUtils.getBoolean(App.get(), R.string.pref_category_main, R.string.pref_key_first_token, true));
        assertFalse(deleted(token));

        // Once the account is in use, onNewToken registers the token again, and the test polls
        // deleted until the server knows it.
        Accounts.use(w);
        service.onNewToken(token);
        TestServer.await(() -> deleted(token));
    }

    @Test
    public void pushShownInBackgroundOnlyAndOpensInbox() {
        savedSession("Лида", City.create(2, "Харьков", 49.9935, 36.2304));

        // While the app is in the foreground the push shows nothing; the same push sent in the
        // background is shown.
        App.get().setForeground(true);
        service.onMessageReceived(manyDiscounts());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        App.get().setForeground(false);
        service.onMessageReceived(manyDiscounts());

        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Новые скидки", shadowOf(shown).getContentTitle().toString());
        assertEquals(5, shown.number);
        // The PendingIntent's saved intent is what a tap would send: SplashActivity with
        // ACTION_NOTIFICATION_CLICK.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(BaseNotificationView.ACTION_NOTIFICATION_CLICK, tap.getAction());

        // Following it runs the splash, which restores the saved session, opens the inbox and
        // clears the shown notification.
        Activity screen = Screens.follow(tap);
        assertTrue(String.valueOf(screen), screen instanceof NotificationActivity);
        assertTrue(GlobalIntent.isAuth());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    /** A deal push, with no type yet, with the shop's picture and the stub's image {@code product} as the product's. */
    private static RemoteMessage.Builder dealPush(String product) {
        // Image URLs point at TestServer so that the service can fetch them;
        // "products/missing.png" gives a product picture that cannot be loaded.
        String images = TestServer.url() + "images/";
        return new RemoteMessage.Builder("app").addData("title", "Скидка").addData("body", "Молоко")
                .addData("content", "{\"discount_id\":1,\"shop_img_url\":\"" + images + "shops/1.png\",\"product_img\":{\"src\":\""
                        + images + product + "\",\"w\":16,\"h\":16}}");
    }

    /** The notification shown once the push's pictures are fetched. */
    private Notification shown(RemoteMessage push) {
        // Each call saves a fresh session and sends the app to the background so that the push is
        // shown.
        savedSession("Ося", City.create(1, "Киев", 50.4501, 30.5234));
        App.get().setForeground(false);
        service.onMessageReceived(push);
        // The pictures are fetched asynchronously before the notification appears, so the test
        // waits for it.
        TestServer.await(() -> !shadowOf(notifications()).getAllNotifications().isEmpty());
        return shadowOf(notifications()).getAllNotifications().get(0);
    }

    @Test
    public void dealPushIsShownWithItsPicturesAndOpensInbox() {
        Notification shown = shown(dealPush("products/1-full.png").addData("type", "1").build());
        assertNotNull(shown.getLargeIcon());
        assertTrue(Screens.follow(shadowOf(shown.contentIntent).getSavedIntent()) instanceof NotificationActivity);
    }

    @Test
    public void dealPushIsShownWithoutItsMissingProductPicture() {
        // A large icon is still expected even though the product picture is missing.
        assertNotNull(shown(dealPush("products/missing.png").addData("type", "1").build()).getLargeIcon());
    }

    @Test
    public void pushWithoutATypeIsShownAsADeal() {
        // A push with no type is still shown with a large icon, like a type "1" deal.
        assertNotNull(shown(dealPush("products/1-full.png").build()).getLargeIcon());
    }

    /** A push of an answer to a comment on deal {@code product}, tapped: the splash it opens. */
    private Activity replyPushTapped(String name, long product) {
        savedSession(name, City.create(1, "Киев", 50.4501, 30.5234));
        App.get().setForeground(false);
        // Push of type "4" whose content names the product and comment id 2.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "4").addData("title", "Ответ")
                .addData("body", "Вам ответили").addData("content", "{\"product_id\":" + product + ",\"comment_id\":2}").build());

        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        // The splash is built directly from the saved intent rather than followed, so that the
        // caller can inspect the splash itself.
        return Robolectric.buildActivity(SplashActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
    }

    @Test
    public void commentReplyPushOpensItsDeal() {
        replyPushTapped("Нина", 1);
        Intent opened = Screens.settle(); // the deal's screen, told which comment to show
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The product extra carries product 1's name as the server gives it.
        assertEquals("Молоко 2,5% 900 г", ((Product) opened.getSerializableExtra(ProductDetailActivityHelper.EXTRA_KEY_PRODUCT)).getName());
        // The default of -1 would expose a missing comment id extra.
        assertEquals(2L, opened.getLongExtra(ProductDetailActivityHelper.EXTRA_KEY_COMMENT_ID, -1));
        assertTrue(Screens.follow(opened) instanceof ProductDetailActivity);
    }

    @Test
    public void replyPushOfARemovedDealClosesTheSplash() {
        // The server has no product with this id, so the splash is expected to finish and show a
        // toast naming the id.
        Activity splash = replyPushTapped("Оля", 999_999);
        TestServer.await(splash::isFinishing);
        assertEquals("Product 999999 not found", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests for the deal detail screen and its comments, run against the stub backend
 * through the same ServiceApi the app uses. Each test opens the screen as the push path does: it
 * fetches the product and its first shop, then starts the activity through the helper. The test
 * then drives comments (post, edit, delete, reply, copy, report, like), favourites and sharing,
 * and checks both the screen and the server. Accounts.logIn changes the global auth, so API calls
 * made after it in a test run as that user. Helpers find rows by their text, open a row's popup by
 * long press and answer the latest alert dialog.
 */
package com.brarovel.gotoshop.app.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.Accounts;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.Screens;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.ProductsHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.comment.Comment;
import com.brarovel.gotoshop.api.model.products.Product;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.api.service.ServiceApi;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalNotesLists;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The deal detail and its comments, opened as its callers open it, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
    /**
     * The app's own service singleton, so the test's direct calls reach the same server and
     * session the screen uses.
     */
    private final ServiceApi api = API.INSTANCE.getServiceApi();

    @Before
    public void guestInKyiv() {
        GlobalIntent.setSiteId("");
        GlobalIntent.setTokenSite("");
        GlobalIntent.setCity(City.create(1, "Киев", 50.45, 30.52), App.get());
    }

    /** As the push path (SplashActivity/NotificationActivity) does: the product, its first shop, then the helper. */
    private ProductDetailActivity open(Activity host, long productId, long commentId) throws IOException {
        // Runs synchronously on the test thread. A failed response has a null body, and the
        // chained getProduct then throws.
        Product p = api.getProductBy(productId, ProductsHandler.ALL_FIELDS, GlobalIntent.getAuthToken()).execute().body().getProduct();
        // Only the first of the product's shops is used. A product with no shop ids throws here.
        Shop s = api.getShopBy(p.getShopsIds().get(0), ShopsHandler.ALL_FIELDS).execute().body().getShop();
        // Without a host, a bare activity stands in. The guest-comment test passes the launched
        // home screen instead so that the app settings are loaded.
        if (host == null) host = Robolectric.buildActivity(Activity.class).setup().get();
        // Started for a result, so the favourite test can later read the result the detail screen
        // sets on back.
        ProductDetailActivityHelper.startForResult(host, p, s, commentId, false);
        // getNextStartedActivity consumes the helper's intent, and Screens.follow turns it into
        // the running activity.
        return (ProductDetailActivity) Screens.follow(shadowOf(host).getNextStartedActivity());
    }

    private List<Comment> serverComments(long productId) throws IOException {
        // Asks for up to 1000 comments so every comment comes back in one page. The tests use this
        // server list as the truth to compare the screen against.
        return api.getComments(productId, 1000, null, null, GlobalIntent.getAuthToken()).execute().body().getComments();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * findViewById searches depth-first under in. The decor view therefore reaches the main
     * comment input, while a list row reaches that row's own input.
     */
    private static void type(Activity screen, View in, String text) {
        ((EditText) in.findViewById(R.id.myComment)).setText(text);
    }

    /** The shown comment row with {@code text}, laid out. */
    private static View row(Activity screen, String text) {
        // Idles first so rows from the latest change are in the adapter before it is scanned.
        RecyclerView list = screen.findViewById(R.id.commentsRecyclerView);
        Screens.idle();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (!Screens.rowText(list, i).contains(text)) continue;
            // Idles again after rowText so layout completes and the view holder for position i
            // exists when it is fetched.
            Screens.idle();
            return list.findViewHolderForAdapterPosition(i).itemView;
        }
        // No row matched. The tests use null to assert that a comment is gone.
        return null;
    }

    /**
     * All row texts, one per line, used as assertion messages. A list without an adapter yields an
     * empty string.
     */
    private static String rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.commentsRecyclerView);
        StringBuilder b = new StringBuilder();
        if (list.getAdapter() != null)
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) b.append(Screens.rowText(list, i)).append('\n');
        return b.toString();
    }

    /** Long-presses the comment and picks {@code action} in its popup menu. */
    private static void popup(Activity screen, String comment, int action) {
        // The long press opens the row's popup menu as a popup window. The latest one the
        // application shadow recorded is read, and its item list is found inside it.
        row(screen, comment).findViewById(R.id.container).performLongClick();
        ListView menu = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        String title = screen.getString(action);
        // Items are matched by title, with the resource resolved through the screen so the text
        // compares exactly.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.contentEquals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) {
                // Clicks by position and id only, with no item view, which is enough for the
                // menu's click listener.
                menu.performItemClick(null, i, i);
                Screens.settle();
                return;
            }
        }
        // Fails loudly rather than letting the test go on without the action having run.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search that returns the first ListView. The loop guard ends at once for views
     * that are not groups.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /**
     * Clicks the given button on the most recently shown alert dialog, then settles whatever
     * requests it started.
     */
    private static void answerDialog(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        Screens.settle();
    }

    /**
     * Signs up a fresh user on each call and posts the comment with that user's bearer token
     * straight through the API. The global login is not touched. Returns the new comment's id.
     */
    private long othersComment(long productId, String text) throws IOException {
        UserWrapper other = Accounts.signUp("Other", "secret-other");
        return api.addComment(productId, 1, text, null, null, null, "Bearer " + other.getAccessToken())
                .execute().body().getNewcomment().getId();
    }

    /** The deal with {@code text} commented by another user, opened by the newly logged-in {@code me}. */
    private ProductDetailActivity othersCommentSeenBy(long productId, String text, String me) throws IOException {
        // The comment is posted before the login and the opening, so it is already on the server
        // when the screen loads.
        othersComment(productId, text);
        Accounts.logIn(me);
        return open(null, productId, -1);
    }

    @Test
    public void opensDealWithItsCommentsAndAnswers() throws IOException {
        // Deal 1, opened with comment id 3 passed to the helper.
        ProductDetailActivity screen = open(null, 1, 3);

        // The title joins shop, catalogue and the date shown on the screen, so the date is read
        // back rather than fixed.
        assertEquals("АТБ, Экономия недели, " + text(screen, R.id.dateView), screen.getTitle().toString());
        assertEquals("Молоко 2,5% 900 г", text(screen, R.id.titleProduct));
        // The count says 3 but only 2 rows show, because the answer under one comment stays folded
        // until its answers link is tapped below.
        assertEquals("3", text(screen, R.id.numComments));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.commentsRecyclerView)).getAdapter().getItemCount());
        assertTrue(rows(screen), rows(screen).contains("Гость Вася (guest)"));
        assertEquals(0.8f, row(screen, "А на Оболони").findViewById(R.id.text).getAlpha(), 0f); // downvoted comments fade

        row(screen, "Отличная цена").findViewById(R.id.answers).performClick(); // "1 answer" unfolds the answers
        Screens.settle();
        assertTrue(rows(screen), row(screen, "Согласна, в центре тоже есть") != null);
    }

    @Test
    public void postsEditsAndDeletesOwnComment() throws IOException {
        // A user with no comments on deal 2, so the empty-comments view is visible.
        Accounts.logIn("Poster");
        ProductDetailActivity screen = open(null, 2, -1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.commentsEmpty).getVisibility());

        // Sending an empty input only raises a toast.
        screen.findViewById(R.id.sendComment).performClick();
        assertEquals(screen.getString(R.string.app_product_detail_toast_empty_message), ShadowToast.getTextOfLatestToast());

        type(screen, screen.getWindow().getDecorView(), "Свежий сыр");
        screen.findViewById(R.id.sendComment).performClick();
        Screens.settle();
        assertEquals("1", text(screen, R.id.numComments));
        assertTrue(rows(screen), row(screen, "Poster") != null && row(screen, "Свежий сыр") != null);
        // Checks the server too, not just the list, so a row added only locally would fail.
        assertEquals("Свежий сыр", serverComments(2).get(0).getComment());

        // Edit copies the comment's text into the main input, where saveButton stores the change.
        popup(screen, "Свежий сыр", R.string.menu_edit);
        assertEquals("Свежий сыр", text(screen, R.id.myComment));
        type(screen, screen.getWindow().getDecorView(), "Сыр уже не свежий");
        screen.findViewById(R.id.saveButton).performClick();
        Screens.settle();
        assertTrue(rows(screen), row(screen, "Сыр уже не свежий") != null);
        assertEquals("Сыр уже не свежий", serverComments(2).get(0).getComment());

        popup(screen, "Сыр уже не свежий", R.string.menu_delete);
        // Confirming the delete dialog removes the comment from both the list and the server.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(rows(screen), row(screen, "Сыр уже не свежий") == null);
        assertTrue(serverComments(2).isEmpty());
    }

    @Test
    public void repliesToComment() throws IOException {
        long asked = othersComment(4, "Есть ли без мякоти?");
        Accounts.logIn("Replier");
        ProductDetailActivity screen = open(null, 4, -1);

        // Answering puts an input row at the end of the list, prefilled with the author's name and
        // a comma.
        row(screen, "Есть ли без мякоти?").findViewById(R.id.btn_answer).performClick();
        Screens.settle();
        RecyclerView list = screen.findViewById(R.id.commentsRecyclerView);
        View input = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        assertEquals("Other, ", ((EditText) input.findViewById(R.id.myComment)).getText().toString());
        type(screen, input, "Other, есть");
        input.findViewById(R.id.sendComment).performClick();
        Screens.settle();

        // The reply is stored as a child of the asked comment, not as a new top-level comment.
        Comment parent = serverComments(4).get(0);
        assertEquals(asked, parent.getId());
        assertEquals("Other, есть", parent.getComments().get(0).getComment());
        assertTrue(rows(screen), row(screen, "1 answer") != null);

        row(screen, "1 answer").findViewById(R.id.answers).performClick(); // an answer is edited in the list's input
        Screens.settle();
        popup(screen, "Other, есть", R.string.menu_edit);
        // With the parent row at 0 and its unfolded answer at 1, the answer's edit input is the
        // row at 2.
        input = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Other, есть", ((EditText) input.findViewById(R.id.myComment)).getText().toString());
        type(screen, input, "Other, есть без мякоти");
        // An input inside the list saves through its own inner button, not the main saveButton.
        input.findViewById(R.id.saveInnerButton).performClick();
        Screens.settle();
        assertTrue(rows(screen), row(screen, "Other, есть без мякоти") != null);
        assertEquals("Other, есть без мякоти", serverComments(4).get(0).getComments().get(0).getComment());
    }

    @Test
    public void copiesAndReportsComment() throws IOException {
        ProductDetailActivity screen = othersCommentSeenBy(5, "Колбаса просрочена", "Reporter");

        popup(screen, "Колбаса просрочена", R.string.menu_copy);
        // Copy puts the exact comment text on the system clipboard and confirms with a toast.
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Колбаса просрочена", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.app_copied_to_clip_board), ShadowToast.getTextOfLatestToast());

        popup(screen, "Колбаса просрочена", R.string.menu_report);
        // Confirms the report, which shows a "thanks" dialog. Its neutral button closes it, and
        // the reported comment leaves the list.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.thanks), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answerDialog(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(rows(screen), row(screen, "Колбаса просрочена") == null);
    }

    @Test
    public void reportConfirmedByADoubleTapRemovesTheCommentOnce() throws IOException {
        ProductDetailActivity screen = othersCommentSeenBy(7, "Смартфон б/у", "Reporter2");

        popup(screen, "Смартфон б/у", R.string.menu_report);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Both clicks land before settling, so two requests are in flight and two "thanks" dialogs
        // can show.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "yes" tapped twice: two "thanks"
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // Iterates over a copy because clicking a dialog's button can change the shown-dialogs
        // list. Dialogs already closed are skipped.
        for (Dialog thanks : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (!thanks.isShowing()) continue;
            ((AlertDialog) thanks).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            Screens.settle();
        }
        assertTrue(rows(screen), row(screen, "Смартфон б/у") == null);
    }

    @Test
    public void likesCommentsAndTheDeal() throws IOException {
        // The other user's comment goes first, then Liker posts one of their own through the API
        // with the global token.
        othersComment(6, "Вода как вода");
        Accounts.logIn("Liker");
        api.addComment(6L, 1, "Моя вода", null, null, null, GlobalIntent.getAuthToken()).execute();
        ProductDetailActivity screen = open(null, 6, -1);

        row(screen, "Вода как вода").findViewById(R.id.textCommentLikes).performClick();
        Screens.settle();
        assertEquals("1", ((TextView) row(screen, "Вода как вода").findViewById(R.id.textCommentLikes)).getText().toString());
        // The like is stored on the server, not only shown on the row.
        assertEquals(1, serverComments(6).get(0).getUpvotes());

        row(screen, "Моя вода").findViewById(R.id.textCommentDislikes).performClick();
        Screens.settle();
        // Disliking one's own comment is refused with a toast.
        assertEquals(screen.getString(R.string.you_cannot_like_your_comments), ShadowToast.getTextOfLatestToast());

        View deal = screen.findViewById(R.id.likeDislike);
        // Reads the deal's current like count so the check holds whatever count the stub starts
        // with. For example, 4 shown before must become 5.
        int before = Integer.parseInt(((TextView) deal.findViewById(R.id.textLikes)).getText().toString());
        deal.findViewById(R.id.textLikes).performClick();
        Screens.settle();
        assertEquals(String.valueOf(before + 1), ((TextView) deal.findViewById(R.id.textLikes)).getText().toString());
        assertEquals(before + 1, api.getProductBy(6, null, GlobalIntent.getAuthToken()).execute().body().getProduct().getCountPlus());

        // With the site id reset, the screen treats the user as logged out, so a like asks for
        // login instead.
        GlobalIntent.setSiteId("");
        row(screen, "Вода как вода").findViewById(R.id.textCommentLikes).performClick();
        assertEquals(screen.getString(R.string.need_auth), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteNeedsLoginThenTogglesAndShares() throws IOException {
        ProductDetailActivity screen = open(null, 9, -1);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.favorite));
        assertEquals(screen.getString(R.string.need_auth), ShadowToast.getTextOfLatestToast());

        // Sharing starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent carrying the
        // deal's link.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("products/9/"));

        // Reopened after login so the new screen runs as the logged-in user.
        Accounts.logIn("Saver");
        screen = open(null, 9, -1);
        // Loads the user's note lists into GlobalNotesLists before favouriting. The await ends on
        // success or error alike; only success stores the lists.
        List<Boolean> loaded = new ArrayList<>();
        GlobalNotesLists.loadLists(screen, new BaseHandler.OnLoadListListener<com.brarovel.gotoshop.api.model.noteslists.NotesList>() {
            @Override public void onLoaded(List<com.brarovel.gotoshop.api.model.noteslists.NotesList> lists, int total) {
                GlobalNotesLists.setNotesLists(lists);
                loaded.add(true);
            }
            @Override public void onError(String error) { loaded.add(false); }
        });
        TestServer.await(() -> !loaded.isEmpty());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.favorite));
        Screens.settle();
        List<Product> saved = api.getFavorites(GlobalIntent.getSiteId(), 20, 0, 1, null, null, GlobalIntent.getAuthToken())
                .execute().body().getProducts();
        // The first toggle saves deal 9, and it is the first favourite the server returns.
        assertEquals(9, saved.get(0).getId());
        // The second toggle removes it again, leaving no favourites.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.favorite));
        Screens.settle();
        assertTrue(api.getFavorites(GlobalIntent.getSiteId(), 20, 0, 1, null, null, GlobalIntent.getAuthToken())
                .execute().body().getProducts().isEmpty());

        // Back sets RESULT_OK with the updated product. After saving and removing, its
        // getNotedClean is 0.
        screen.onBackPressed(); // the list that opened the deal learns of the change
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Product result = (Product) shadowOf(screen).getResultIntent().getSerializableExtra(ProductDetailKeys.EXTRA_KEY_RESULT_PRODUCT);
        assertEquals(Integer.valueOf(0), result.getNotedClean());
    }

    @Test
    public void guestCommentsWhenTheSettingsAllowThem() throws IOException {
        Activity home = Screens.launch(); // a guest start loads the app settings (commentsguest = 1)
        // Opened over the home screen that loaded the settings, unlike the other tests' bare host.
        ProductDetailActivity screen = open(home, 8, -1);

        ((EditText) screen.findViewById(R.id.tvGuestName)).setText("Гость Петя");
        // The guest name typed above appears on the posted row with a "(guest)" suffix.
        type(screen, screen.getWindow().getDecorView(), "Хорошо ли тянет?");
        screen.findViewById(R.id.sendComment).performClick();
        Screens.settle();
        assertTrue(rows(screen), row(screen, "Гость Петя (guest)") != null);
        Comment posted = serverComments(8).get(0);
        assertTrue(posted.isGuest());
        // The helper keeps the ids of this device's guest comments as a string. With one comment
        // it is just that id.
        assertEquals(String.valueOf(posted.getId()), ProductDetailActivityHelper.getGuestCommentIdsString(screen));

        // new char[2001] holds 2001 NUL characters, and replace turns them into a 2001-character
        // string of 'a', which is answered with an alert saying the comment is too long.
        type(screen, screen.getWindow().getDecorView(), new String(new char[2001]).replace('\0', 'a'));
        screen.findViewById(R.id.sendComment).performClick();
        Screens.settle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("The comment is too long"));

        // With guest comments switched off in the settings, sending asks for login. The server
        // still holds only the first comment, so neither the long text nor this send was stored.
        App.get().getAppSettings().setCommentsGuest(0);
        screen.findViewById(R.id.sendComment).performClick();
        assertEquals(screen.getString(R.string.need_auth), ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverComments(8).size());
    }
}

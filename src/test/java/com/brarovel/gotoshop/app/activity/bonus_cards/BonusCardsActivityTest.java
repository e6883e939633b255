/*
 * Tests the bonus card screens end to end against the test server. The cases are the list, adding
 * a card by photographing its barcode, showing and rescanning a card, notes, a front photo, a
 * refused picked image, deletion, and edits refused on an unsaved card. Each test starts with an
 * empty local card table and global card cache, a logged-in account and the camera permission
 * granted. photograph encodes a barcode into a PNG and sets its path as CaptureActivity's picture
 * property. next, camera and back do Android's part: they build each started screen and hand its
 * result back to the caller. Server state is read through the API with the session's token.
 */
package com.brarovel.gotoshop.app.activity.bonus_cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.Accounts;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.Screens;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard;
import com.brarovel.gotoshop.app.activity.bonus_cards.add.CardShopsActivity;
import com.brarovel.gotoshop.app.activity.bonus_cards.add.ScanCodeActivity;
import com.brarovel.gotoshop.app.activity.bonus_cards.detail.BonusCardActivity;
import com.brarovel.gotoshop.globals.GlobalBonusCards;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.android.camera.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/** Bonus cards: the card list, adding a card by its scanned barcode, the card, its notes, photos, deletion. */
@RunWith(RobolectricTestRunner.class)
public class BonusCardsActivityTest {

    @Before
    public void user() {
        // Clears the global card cache, so no card from an earlier test shows up.
        GlobalBonusCards.clear();
        // Room rejects DAO calls on the main thread, so the delete runs on its own thread. join
        // waits for it to finish before the test starts.
        Thread clear = new Thread(() -> App.get().getDb().bonusCardDao().deleteAll());
        clear.start();
        try {
            clear.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Every server check below reads this account's cards with its token.
        Accounts.logIn("Cards");
        // Scanning opens the camera, which needs this permission granted in advance.
        shadowOf(App.get()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void noPicture() {
        System.clearProperty(CaptureActivity.PICTURE_PROPERTY);
    }

    /** The camera stand-in's next picture: {@code number} as a barcode. */
    private static void photograph(String number, BarcodeFormat format) throws Exception {
        // 400 by 160 is the requested size. The matrix can come back larger, so the image is sized
        // from the matrix, not from the request.
        BitMatrix m = new MultiFormatWriter().encode(number, format, 400, 160);
        // A 20-pixel white border on every side surrounds the bars. For example, a 400 by 160
        // matrix becomes a 440 by 200 image.
        BufferedImage png = new BufferedImage(m.getWidth() + 40, m.getHeight() + 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < png.getWidth(); x++)
            for (int y = 0; y < png.getHeight(); y++) {
                // A pixel inside the border reads the matrix shifted back by 20 in each direction;
                // every other pixel is white.
                boolean bar = x >= 20 && y >= 20 && x < m.getWidth() + 20 && y < m.getHeight() + 20 && m.get(x - 20, y - 20);
                // 0 is black for a bar and 0xFFFFFF is white.
                png.setRGB(x, y, bar ? 0 : 0xFFFFFF);
            }
        File file = File.createTempFile("card", ".png");
        // The file is deleted when the JVM exits.
        file.deleteOnExit();
        ImageIO.write(png, "png", file);
        System.setProperty(CaptureActivity.PICTURE_PROPERTY, file.getPath());
    }

    /** The screen that {@code caller} has just started. */
    private static Activity next() {
        Intent intent = Screens.settle();
        // settle returns null when the app started nothing, and this fails with a readable message
        // instead.
        assertTrue("nothing started", intent != null);
        try {
            // Builds the started screen with its own intent, so its extras reach it.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands {@code screen}'s result, once it has finished, back to {@code caller}, as Android does. */
    private static void back(Activity caller, Activity screen, int requestCode) {
        // Runs pending work, so a screen that finishes asynchronously is done before its result is
        // read.
        Screens.idle();
        assertTrue(screen + " still open", screen.isFinishing());
        // Delivers the result straight to the caller under the request code passed in.
        shadowOf(caller).callOnActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Screens.idle();
    }

    /** Runs the camera that {@code screen} has started and hands its picture back. */
    private static void camera(Activity screen) {
        Screens.idle();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The request code comes from the recorded start, so the caller's onActivityResult sees
        // the code it used.
        back(screen, Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get(), asked.requestCode);
    }

    private static BonusCard card(String number, String shopId, String shopName) throws Exception {
        // Creates a Code128 card straight on the server, without going through any screen.
        return API.INSTANCE.getServiceApi().addBonusCard(number, "org.iso.Code128", shopId, shopName,
                GlobalIntent.getAuthToken()).execute().body().getCard();
    }

    private static List<BonusCard> held() throws Exception {
        // Reads up to 20 cards from offset 0, which covers the few cards any test creates.
        return API.INSTANCE.getServiceApi().getDiscountCards(20, 0, GlobalIntent.getAuthToken()).execute().body().getDiscountCards();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Activity cards() {
        Activity screen = Robolectric.buildActivity(BonusCardsActivity.class).setup().get();
        // The list has loaded once its progress bar is gone.
        TestServer.await(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        return screen;
    }

    private static Activity open(BonusCard card) {
        // The card goes in as a Serializable extra named card, the same extra read back elsewhere
        // in these tests.
        return Robolectric.buildActivity(BonusCardActivity.class, new Intent(App.get(), BonusCardActivity.class)
                .putExtra("card", card)).setup().get();
    }

    @Test
    public void myCardsAreListedAndNoneIsSaid() throws Exception {
        Activity empty = cards();
        // With no cards, the empty-list text is visible.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.text_no_items).getVisibility());

        // One card has a shop id and no name; the other has only a shop name.
        card("111", "1", null);
        card("222", null, "Кофейня у дома");
        Activity list = cards();

        assertEquals(2, Screens.lists(list).get(0).getAdapter().getItemCount());
        // The second row shows the card that was given only a shop name.
        assertTrue(Screens.rowText(Screens.lists(list).get(0), 1).contains("Кофейня у дома"));
    }

    @Test
    public void cardIsAddedByItsScannedBarcode() throws Exception {
        Activity list = cards();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.add_bonus_card));
        Activity shops = next();
        assertTrue(shops instanceof CardShopsActivity);
        // Waits until the shop list has loaded from the server.
        TestServer.await(() -> Screens.lists(shops).get(0).getAdapter().getItemCount() > 0);

        // The picture has to be set before the scan screen opens the camera.
        photograph("4823456789017", BarcodeFormat.EAN_13);
        Screens.lists(shops).get(0).scrollToPosition(0);
        Activity scan = null;
        // Walks the rows from the top and skips those naming another shop. The loop ends once
        // tapping a row has started a screen.
        for (int row = 0; scan == null; row++) {
            if (!Screens.rowText(Screens.lists(shops).get(0), row).contains("Сильпо")) continue;
            // Idles first, so the row is laid out and its view holder can be found.
            Screens.idle();
            Screens.lists(shops).get(0).findViewHolderForAdapterPosition(row).itemView.performClick();
            scan = next();
        }
        assertTrue(scan instanceof ScanCodeActivity);
        // The camera returns the photographed barcode to the scan screen, and the scan screen then
        // starts the new card.
        camera(scan);
        Activity created = next();
        assertTrue(created instanceof BonusCardActivity);
        // The card screen saves the card on the server and reports the result in its status text.
        TestServer.await(() -> text(created, R.id.statusTextView).equals(created.getString(R.string.card_saved)));

        BonusCard saved = held().get(0);
        assertEquals("4823456789017", saved.getNumber());
        // A scanned EAN_13 is stored as type org.gs1.EAN-13, and the chosen shop's id 2 is stored
        // with it.
        assertEquals("org.gs1.EAN-13", saved.getBarcodeType());
        assertEquals("2", saved.getCardShopId());
        assertEquals("Сильпо", created.getTitle().toString());
    }

    @Test
    public void cardShowsItsBarcodeAndIsRescanned() throws Exception {
        BonusCard card = card("CLUB-1", null, "Кофейня");
        Activity screen = open(card);
        assertEquals("Кофейня", screen.getTitle().toString());
        assertEquals("CLUB-1", text(screen, R.id.barCode));
        // The barcode image is drawn from the number.
        assertTrue(((android.widget.ImageView) screen.findViewById(R.id.barcodeImageView)).getDrawable() != null);

        photograph("CLUB-2", BarcodeFormat.CODE_128);
        // Edit starts a rescan through the scan screen.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        Activity scan = next();
        camera(scan);
        // The scan screen finishes by itself once it has read the code.
        TestServer.await(scan::isFinishing);
        // back hands the scan result to the card screen under request code 1023.
        back(screen, scan, 1023);

        // Both the screen and the server hold the new number.
        assertEquals("CLUB-2", text(screen, R.id.barCode));
        assertEquals("CLUB-2", held().get(0).getNumber());
    }

    @Test
    public void notesAreSaved() throws Exception {
        Activity screen = open(card("333", "1", null));
        screen.findViewById(R.id.notesView).performClick();
        Activity notes = next();
        ((EditText) notes.findViewById(R.id.notesEditText)).setText("для всей семьи");
        // Saving sends the notes to the server and finishes the screen with RESULT_OK.
        notes.onOptionsItemSelected(new RoboMenuItem(R.id.save_bonus_card));
        TestServer.await(notes::isFinishing);

        assertEquals("для всей семьи", held().get(0).getNotes());
        assertEquals(Activity.RESULT_OK, shadowOf(notes).getResultCode());
    }

    @Test
    public void frontPhotoIsTakenAndSaved() throws Exception {
        Activity screen = open(card("444", "1", null));
        screen.findViewById(R.id.imagesView).performClick();
        Activity images = next();
        photograph("444", BarcodeFormat.CODE_128);
        images.findViewById(R.id.addImageButton).performClick();
        // The positive button leads to the camera. The picked-image test takes the negative button
        // instead.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        camera(images);

        // Waits until the server holds a front photo; the back photo stays unset.
        TestServer.await(() -> {
            try {
                return held().get(0).getPhotoFront() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertNull(held().get(0).getPhotoBack());

        Screens.settle(); // left by the system back button, the card screen has the photo too
        images.onBackPressed();
        back(screen, images, 1025);
        screen.findViewById(R.id.imagesView).performClick();
        // Opening the images screen again passes a card that already carries the front photo.
        assertTrue(((BonusCard) next().getIntent().getSerializableExtra("card")).getPhotoFront() != null);
    }

    @Test
    public void unreadablePickedImageIsRefused() throws Exception {
        Activity screen = open(card("445", "1", null));
        screen.findViewById(R.id.imagesView).performClick();
        Activity images = next();
        // Picking from storage needs the read permission.
        shadowOf(App.get()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        images.findViewById(R.id.addImageButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        File broken = File.createTempFile("card", ".jpg"); // a download that broke off
        broken.deleteOnExit();
        // Four bytes are too short to be a complete image.
        Files.write(broken.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 0, 1});
        // Delivers the broken file the way a picker would, to the request the images screen
        // started.
        shadowOf(images).callOnActivityResult(shadowOf(images).getNextStartedActivityForResult().requestCode,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));

        assertEquals(images.getString(R.string.saving_error), ShadowToast.getTextOfLatestToast());
        // Nothing was uploaded for the card.
        assertNull(held().get(0).getPhotoFront());
    }

    @Test
    public void cardIsDeletedOnceConfirmed() throws Exception {
        Activity screen = open(card("555", "1", null));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the dialog deletes the card. The screen finishes once the server has removed
        // it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(screen::isFinishing);

        assertTrue(held().isEmpty());
    }

    @Test
    public void unsavedCardIsNeitherEditedNorDeleted() throws Exception {
        GlobalIntent.setTokenSite("expired"); // the server ended the session: the new card is not saved
        Activity created = Robolectric.buildActivity(BonusCardActivity.class, new Intent(App.get(), BonusCardActivity.class)
                .putExtra("mode", "create").putExtra("barCodeValue", "888").putExtra("barcodeType", "org.iso.Code128")
                .putExtra("shopName", "Кофейня")).setup().get();
        // The save is refused, and the status text shows the saving error.
        TestServer.await(() -> text(created, R.id.statusTextView).equals(created.getString(R.string.saving_error)));

        // On an unsaved card, neither edit nor a confirmed delete closes the screen.
        created.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        created.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertFalse(created.isFinishing());
    }

    @Test
    public void listResumedAfterTheServerOneOpensTheCardTapped() throws Exception {
        // Two cards. The first is later deleted on the server while the list is still showing it.
        BonusCard gone = card("661", null, "Кафе у моря");
        card("662", null, "Пекарня");
        ActivityController<BonusCardsActivity> list = Robolectric.buildActivity(BonusCardsActivity.class).setup();
        TestServer.await(() -> list.get().findViewById(R.id.progress).getVisibility() == View.GONE);
        Screens.settle();
        API.INSTANCE.getServiceApi().deleteBonusCard(gone.getId(), GlobalIntent.getAuthToken()).execute(); // elsewhere
        shadowOf(list.get()).callOnActivityResult(1235, Activity.RESULT_CANCELED, null); // back from a card
        // The reload after returning from a card drops the deleted card, leaving one row.
        TestServer.await(() -> Screens.lists(list.get()).get(0).getAdapter().getItemCount() == 1);
        list.pause().resume(); // e.g. the screen was off
        Screens.settle();

        RecyclerView rows = Screens.lists(list.get()).get(0);
        String shown = Screens.rowText(rows, 0);
        // A touch down and up at 5 pixels inside the row's corner, 50 ms apart. The tap goes
        // through the list's own touch handling instead of performClick.
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, row.getLeft() + 5, row.getTop() + 5, 0));
        BonusCard opened = (BonusCard) next().getIntent().getSerializableExtra("card");
        // The opened card is the one the tapped row showed, so the resumed list's rows still match
        // its data.
        assertTrue(shown, shown.contains(opened.getCardShopName()));
    }
}

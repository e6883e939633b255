package com.brarovel.gotoshop.api.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarovel.gotoshop.Accounts;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardResponse;
import com.brarovel.gotoshop.globals.GlobalBonusCards;
import com.brarovel.gotoshop.globals.GlobalIntent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Bonus cards as the card screens save them: created, listed, notes saved (multipart), deleted. */
@RunWith(RobolectricTestRunner.class)
public class BonusCardsTest {

    /**
     * One listener type for single replies and list replies. done is set by every callback, so
     * await() also ends on an error.
     */
    static class Reply<T> implements BaseHandler.OnLoadListener<T>, BaseHandler.OnLoadListListener<BonusCard> {
        T value;
        List<BonusCard> list;
        String error;
        boolean done;

        @Override public void onLoaded(T t) { value = t; done = true; }
        @Override public void onLoaded(List<BonusCard> l, int total) { list = l; done = true; }
        @Override public void onError(String message) { error = message; done = true; }
        Reply<T> await() { TestServer.await(() -> done); return this; }
    }

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    private static List<BonusCard> load() {
        // Emptied first, so each load shows the server's cards after the latest change.
        GlobalBonusCards.clear();
        Reply<Void> r = new Reply<>();
        GlobalBonusCards.loadBonusCards(0, null, r);
        return r.await().list;
    }

    @Test
    public void cardIsCreatedListedGivenNotesAndDeleted() throws Exception {
        // Each test logs in under its own name. The stub lives for the whole run, so cards from
        // one test stay out of another's list.
        Accounts.logIn("Cards");
        Reply<BonusCardResponse> created = new Reply<>();
        GlobalBonusCards.createCard("2900000000017", "org.gs1.EAN-13", "2", null, null, created);
        BonusCard card = created.await().value.getCard();
        assertEquals("Сильпо", card.getCardShopName()); // the shop's name fills a missing one

        assertEquals(card, load().get(0));
        // The card appears once. Loading does not duplicate what the cache holds.
        assertEquals(1, GlobalBonusCards.getBonusCards().size());

        Reply<BonusCardResponse> saved = new Reply<>();
        GlobalBonusCards.updateCardNotes(card.getId(), "family card", card.getNumber(), card.getBarcodeType(),
                card.getCardShopId(), card.getCardShopName(), null, saved);
        assertEquals("family card", saved.await().value.getCard().getNotes());
        assertEquals("family card", load().get(0).getNotes());

        // Deleted through the service directly and synchronously. execute() needs no looper.
        assertTrue(API.INSTANCE.getServiceApi().deleteBonusCard(card.getId(), GlobalIntent.getAuthToken()).execute().isSuccessful());
        assertTrue(load().isEmpty());
    }

    @Test
    public void cardWithoutAShopIsReportedRefused() {
        Accounts.logIn("NoShop");
        Reply<BonusCardResponse> created = new Reply<>();
        GlobalBonusCards.createCard("2900000000017", "org.gs1.EAN-13", null, null, null, created);

        // A refusal leaves value null and reports an error instead.
        assertNull(created.await().value);
        assertNotNull(created.error);
    }

    @Test
    public void listingWithARevokedTokenReportsAndToastsIt() throws Exception {
        Accounts.logIn("Revoked");
        // Logs the token out on the server while GlobalIntent keeps it, so the next list call
        // carries a revoked token.
        API.INSTANCE.getServiceApi().logout(null, GlobalIntent.getAuthToken()).execute();
        GlobalBonusCards.clear();
        Reply<Void> r = new Reply<>();
        GlobalBonusCards.loadBonusCards(0, null, r);

        assertEquals("unauthorized", r.await().error);
        assertEquals("The access token is invalid or has expired", ShadowToast.getTextOfLatestToast());
    }
}

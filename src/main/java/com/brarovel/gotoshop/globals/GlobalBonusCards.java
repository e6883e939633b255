package com.brarovel.gotoshop.globals;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.AppExtensionKt;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.BonusCardsHandler;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard;
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardResponse;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import kotlin.Unit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Process-wide cache of the user's bonus cards, plus one shared handler that is rebuilt whenever a
 * different activity makes a call.
 */
public class GlobalBonusCards {
    private static final String TAG = "GlobalBonusCards_";

    private static BonusCardsHandler bonusCardsHandler;

    /**
     * Stays -1 until a load succeeds, and clear() sets it back to -1.
     */
    public static int total = -1;

    private static List<BonusCard> bonusCardList = new ArrayList<>();

    /**
     * Replaces the contents in place, so a list obtained earlier from getBonusCards() keeps seeing
     * the current cards.
     */
    public static void addAllBonusCards(List<BonusCard> list) {
        if (list == bonusCardList) return; // the notes screen saves the held list back onto itself
        bonusCardList.clear();
        bonusCardList.addAll(list);
    }

    /**
     * Sorts in place by BonusCard.compareTo on every call and returns the live cached list, not a
     * copy.
     */
    public static List<BonusCard> getBonusCards() {
        Collections.sort(bonusCardList, new Comparator<BonusCard>() {
            @Override
            public int compare(BonusCard first, BonusCard second) {
                return first.compareTo(second);
            }
        });
        return bonusCardList;
    }


    /**
     * type must not be null, because a switch on a null String throws NullPointerException. Any
     * unlisted identifier falls back to CODE_128.
     */
    public static BarcodeFormat barcodeFormat(String type) {
        switch (type) {
            case "com.intermec.Code93":
                return BarcodeFormat.CODE_93;
            case "org.gs1.EAN-13":
                return BarcodeFormat.EAN_13;
            case "org.iso.Code39":
                return BarcodeFormat.CODE_39;
            case "org.iso.Code128":
                return BarcodeFormat.CODE_128;
            case "org.iso.Aztec":
                return BarcodeFormat.AZTEC;
            case "org.gs1.EAN-8":
                return BarcodeFormat.EAN_8;
            case "org.gs1.UPC-A":
                return BarcodeFormat.UPC_A;
            case "org.gs1.UPC-E":
                return BarcodeFormat.UPC_E;
        }
        return BarcodeFormat.CODE_128;
    }

    /**
     * Inverse of barcodeFormat for the eight listed formats. Every other format, CODE_128
     * included, yields "org.iso.Code128", so those eight survive a round trip.
     */
    public static String barcodeType(BarcodeFormat format) {
        switch (format) {
            case AZTEC:
                return "org.iso.Aztec";
            case CODE_39:
                return "org.iso.Code39";
            case CODE_93:
                return "com.intermec.Code93";
            case EAN_13:
                return "org.gs1.EAN-13";
            case EAN_8:
                return "org.gs1.EAN-8";
            case UPC_A:
                return "org.gs1.UPC-A";
            case UPC_E:
                return "org.gs1.UPC-E";
        }
        return "org.iso.Code128";
    }

    public static void createCard(String number, String barcodeType, @Nullable String card_shop_id,
                                  @Nullable String card_shop_name, BaseActivity activity,
                                  final BaseHandler.OnLoadListener<BonusCardResponse> listener) {
        // The handler is reused only while it belongs to this same activity. Otherwise a new one
        // is bound to the caller.
        if (bonusCardsHandler == null || !bonusCardsHandler.isCurrentActivity(activity)) {
            bonusCardsHandler = new BonusCardsHandler(activity);
        }
        bonusCardsHandler.create(number, barcodeType, card_shop_id, card_shop_name, listener);
    }

    public static void updateCardNotes(Integer id, String notes, String number, String barcodeType, @Nullable String card_shop_id, @Nullable String card_shop_name,
                                       BaseActivity activity, final BaseHandler.OnLoadListener<BonusCardResponse> listener) {
        if (bonusCardsHandler == null || !bonusCardsHandler.isCurrentActivity(activity)) {
            bonusCardsHandler = new BonusCardsHandler(activity);
        }
        // Null values become absent parts through part(), so only the fields the card has are
        // sent. The two photo arguments are null, so this request carries no images.
        bonusCardsHandler.update(id, part(number), part(barcodeType), part(card_shop_id), part(card_shop_name), part(notes),
                null, null, listener);
    }

    /** a multipart field, or none (Retrofit leaves a null part out) for a value the card lacks */
    @Nullable
    private static RequestBody part(@Nullable String value) {
        return value == null ? null : RequestBody.create(value, MediaType.get("multipart/form-data"));
    }

    public static void updateCardImages(Integer id, String notes, String number, String barcodeType, @Nullable String card_shop_id, @Nullable String card_shop_name,
                                        @Nullable Bitmap photoFront, @Nullable Bitmap photoBack,
                                        BaseActivity activity, final BaseHandler.OnLoadListener<BonusCardResponse> listener) {
        if (bonusCardsHandler == null || !bonusCardsHandler.isCurrentActivity(activity)) {
            bonusCardsHandler = new BonusCardsHandler(activity);
        }

        // One stream serves both photos. toByteArray returns a copy, so the back bytes stay intact
        // after the reset below.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] front = null, back = null;
        if (photoBack != null) {
            // JPEG at quality 80 for both sides.
            photoBack.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            back = baos.toByteArray();
        }

        if (photoFront != null) {
            // drop the back photo bytes before writing the front one
            baos.reset();
            photoFront.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            front = baos.toByteArray();
        }

        // number and barcode_type are always sent. The optional text fields are added only when
        // non-null.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("number", number)
                .addFormDataPart("barcode_type", barcodeType);
        if (card_shop_id != null)
            body.addFormDataPart("card_shop_id", card_shop_id);
        if (card_shop_name != null)
            body.addFormDataPart("card_shop_name", card_shop_name);
        if (notes != null)
            body.addFormDataPart("notes", notes);
        // A photo part is added only when that bitmap was given, so an omitted side is left out of
        // the request.
        if (front != null) {
            body.addFormDataPart("photo_front", "photo_front.jpg",
                    RequestBody.create(front, MediaType.parse("application/octet-stream")));
        }
        if (back != null) {
            body.addFormDataPart("photo_back", "photo_back.jpg",
                    RequestBody.create(back, MediaType.parse("application/octet-stream")));
        }

        bonusCardsHandler.update(id, body.build(), listener);
    }

    public static void loadBonusCards(Integer id, BaseActivity activity, final BaseHandler.OnLoadListListener<BonusCard> listener) {
        if (bonusCardsHandler == null || !bonusCardsHandler.isCurrentActivity(activity)) {
            bonusCardsHandler = new BonusCardsHandler(activity);
        }

        bonusCardsHandler.load(id, new BaseHandler.OnLoadListListener<BonusCard>() {
            @Override
            public void onLoaded(final List<BonusCard> bonusCards, final int total) {
                // The cache is filled before the caller's listener runs, so getBonusCards()
                // already returns the new cards inside the callback.
                addAllBonusCards(bonusCards);
                // store the loaded cards in the local db
                AppExtensionKt.doAsync(() -> {
                    // Runs asynchronously, so the database write may finish after the listener
                    // below has been called.
                    App.get().getDb().bonusCardDao().insert(bonusCards);
                    return Unit.INSTANCE;
                });


                // Set before notifying the listener, so the listener sees the new total.
                GlobalBonusCards.total = total;
                if (listener != null) {
                    listener.onLoaded(bonusCards, total);
                }
            }

            @Override
            public void onError(String message) {
                Log.d(TAG, "onError: " + message);
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }

    /**
     * Back to the unloaded state. The next call creates a fresh handler.
     */
    public static void clear() {
        total = -1;
        bonusCardList.clear();
        bonusCardsHandler = null;
    }
}

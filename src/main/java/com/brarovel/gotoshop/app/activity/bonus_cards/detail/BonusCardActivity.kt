/*
 * Shows one bonus card with its barcode, either an existing card passed in the intent ("view") or
 * a new one that it saves through GlobalBonusCards.createCard as soon as it opens ("create").
 * onCreate picks the mode, fills the title and number text, then draws the barcode bitmap with
 * ZXing. Notes, images and edit open child activities under distinct request codes, and
 * onActivityResult replaces the shared card field with the "updatedCard" they send back. The
 * options menu deletes the card on the server, then from the local database and the in-memory
 * list. In create mode card stays unset until the save succeeds, so the click handlers and menu
 * actions check ::card.isInitialized before using it.
 */
package com.brarovel.gotoshop.app.activity.bonus_cards.detail

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.ErrorHandler
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.handler.BaseHandler
import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardResponse
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.app.activity.base.BaseActivity
import com.brarovel.gotoshop.app.activity.bonus_cards.add.ScanCodeActivity
import com.brarovel.gotoshop.app.view.bonus_cards.BonusCardsViewHelper
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.globals.GlobalBonusCards
import com.brarovel.gotoshop.globals.GlobalIntent
import java.util.Hashtable
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import retrofit2.Call
import retrofit2.Response

class BonusCardActivity : BaseActivity() {
    /**
     * Read from the "mode" extra. Only "view" and "create" have branches in onCreate; any other
     * value leaves the barcode as an empty string with the Code128 type.
     */
    private var mode = "view"
    /**
     * Set from the intent in view mode, from the server response in create mode, or from a child
     * activity's result.
     */
    lateinit var card: BonusCard
    /**
     * In create mode a Shop extra fills shop and leaves shopName unset; otherwise only shopName
     * may be set.
     */
    lateinit var shop: Shop
    lateinit var shopName: String

    /**
     * The three request codes must differ so onActivityResult can tell which child activity
     * returned.
     */
    val NOTES_CODE = 1022
    val UPDATE_CARD = 1023
    val IMAGES_CODE = 1025

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so that the layout and every getString call use the saved
        // language.
        setLocale()
        setContentView(R.layout.activity_bonus_card)
        initActionBar()

        mode = intent.getStringExtra("mode") ?: "view"
        var barcode = ""
        // Used only when neither branch sets a type.
        var barcodeType = "org.iso.Code128"

        when (mode) {
            "view" -> {
                // The card's number and barcodeType are forced non-null with !!, so a card missing
                // either throws here.
                card = intent.getSerializableExtra("card") as BonusCard
                title = BonusCardsViewHelper.getShopName(card)
                barcode = card.number!!
                barcodeType = card.barcodeType!!

                findViewById<TextView>(R.id.barCode).text = card.number

                // Existing cards show notes and images at once; new cards show them only after
                // saving.
                findViewById<CardView>(R.id.notesView).visibility = View.VISIBLE
                findViewById<CardView>(R.id.imagesView).visibility = View.VISIBLE
            }

            "create" -> {
                // Missing extras become empty strings rather than null.
                val bCodeValue = intent.getStringExtra("barCodeValue") ?: ""
                barcode = bCodeValue
                val bCodeType = intent.getStringExtra("barcodeType") ?: ""
                barcodeType = bCodeType
                var shopId: String? = null
                var sName: String? = null

                // When both extras are present, the Shop object wins and shopName is ignored.
                if (intent.hasExtra("shop")) {
                    shop = intent.getSerializableExtra("shop") as Shop
                } else if (intent.hasExtra("shopName")) {
                    shopName = intent.getStringExtra("shopName") ?: ""
                }

                // shopId is sent only for a card tied to a Shop object; a card with only a typed
                // name sends a null id and just the name.
                if (::shop.isInitialized) {
                    title = shop.name
                    shopId = shop.id.toString()
                    sName = shop.name
                } else {
                    title = shopName
                    sName = shopName
                }

                findViewById<TextView>(R.id.barCode).text = bCodeValue

                // The status banner says "saving" until one of the createCard callbacks replaces
                // its text.
                findViewById<LinearLayout>(R.id.statusView).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.statusView).background = ContextCompat.getDrawable(this, R.drawable.saving_card_bg)
                findViewById<TextView>(R.id.statusTextView).text = resources.getString(R.string.saving_card)

                // Notes and images stay hidden until the card has been saved
                findViewById<CardView>(R.id.notesView).visibility = View.INVISIBLE
                findViewById<CardView>(R.id.imagesView).visibility = View.INVISIBLE

                GlobalBonusCards.createCard(bCodeValue, bCodeType, shopId, sName, this@BonusCardActivity, object : BaseHandler.OnLoadListener<BonusCardResponse> {
                    override fun onLoaded(value: BonusCardResponse?) {
                        // A null response goes through onError, so the banner shows the saving
                        // error.
                        if (value == null) return onError("")
                        // Assigning card here is what lets the notes, images, edit and delete
                        // actions work.
                        card = value.card

                        findViewById<LinearLayout>(R.id.statusView).background = ContextCompat.getDrawable(this@BonusCardActivity, R.drawable.card_saved_bg)
                        findViewById<TextView>(R.id.statusTextView).text = resources.getString(R.string.card_saved)

                        // TimerTask runs on a background thread, so the view changes are posted
                        // back with runOnUiThread; after 2000 ms the banner hides and notes and
                        // images appear.
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                this@BonusCardActivity?.runOnUiThread {
                                    findViewById<LinearLayout>(R.id.statusView).visibility = View.GONE
                                    findViewById<CardView>(R.id.notesView).visibility = View.VISIBLE
                                    findViewById<CardView>(R.id.imagesView).visibility = View.VISIBLE
                                }
                            }
                        }, 2000)
                    }

                    // After a failure card stays unset, so notes and images remain hidden and
                    // their click handlers do nothing; only the banner is hidden after 2000 ms.
                    override fun onError(error: String) {
                        findViewById<TextView>(R.id.statusTextView).text = resources.getString(R.string.saving_error)

                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                this@BonusCardActivity?.runOnUiThread {
                                    findViewById<LinearLayout>(R.id.statusView).visibility = View.GONE
                                }
                            }
                        }, 2000)
                    }
                })
            }
        }

        // Render the card number as a barcode image
        runOnUiThread {
            try {
                // The type string is mapped to a ZXing format. An unknown type, or content the
                // format cannot encode, throws and lands in the catch, which toasts the message.
                val barcodeFormat = GlobalBonusCards.barcodeFormat(barcodeType)
                val hintMap = Hashtable<EncodeHintType, Any>()
                // Lowest error-correction level; the 2D writers read this hint and the 1D ones
                // ignore it.
                hintMap[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L
                val codeWriter = MultiFormatWriter()
                // The requested size is the full screen width by 200 pixels, e.g. 1080 x 200 on a
                // 1080-pixel-wide screen; ZXing may return a larger matrix when the code needs
                // more modules.
                val bitMatrix = codeWriter.encode(barcode, barcodeFormat, Resources.getSystem().displayMetrics.widthPixels, 200, hintMap)
                val width = bitMatrix.width
                val height = bitMatrix.height
                val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                // Copies the matrix one pixel at a time, with set bits drawn black and clear bits
                // white.
                for (x in 0 until width) {
                    for (y in 0 until height) {
                        bmp.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                    }
                }
                findViewById<ImageView>(R.id.barcodeImageView).setImageBitmap(bmp)
            } catch (E: Exception) {
                Toast.makeText(applicationContext, E.message, Toast.LENGTH_LONG).show()
            }
        }

        // Does nothing until a card exists, which matters in create mode before or after a failed
        // save.
        findViewById<CardView>(R.id.notesView).setOnClickListener {
            if (::card.isInitialized) {
                val notesIntent = Intent(this@BonusCardActivity, CardNotesActivity::class.java)
                notesIntent.putExtra("card", card)
                startActivityForResult(notesIntent, NOTES_CODE)
            }
        }

        findViewById<CardView>(R.id.imagesView).setOnClickListener {
            if (::card.isInitialized) {
                val imagesIntent = Intent(this@BonusCardActivity, CardImagesActivity::class.java)
                imagesIntent.putExtra("card", card)
                startActivityForResult(imagesIntent, IMAGES_CODE)
            }
        }
    }

    private fun setLocale() {
        val lang = GlobalIntent.loadLocale(baseContext)
        Locale.setDefault(lang)
        val configuration = Configuration()
        configuration.setLocale(lang)
        // Changes the base context's resource configuration in place, so later resource lookups in
        // this activity use the loaded locale.
        baseContext.resources.updateConfiguration(configuration, baseContext.resources.displayMetrics)
    }

    private fun initActionBar() {
        val bar = supportActionBar
        if (bar != null) {
            bar.setHomeButtonEnabled(true)
            bar.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Delete and edit are offered only to a signed-in user; for guests the menu stays empty.
        if (GlobalIntent.getUser() != null) {
            menuInflater.inflate(R.menu.menu_details, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                // In create mode the caller gets RESULT_OK so it knows a card may have been added;
                // view mode simply goes back.
                if (mode == "create") {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else
                    onBackPressed()
            }
            R.id.action_delete -> {
                // create() builds the dialog right away, so the buttons and message are set on the
                // dialog itself.
                val builder = AlertDialog.Builder(this@BonusCardActivity).create()

                builder.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.no)) { dialog, which -> dialog.dismiss() }
                // "Yes" sends the delete request with the auth token. If the card was never saved,
                // nothing is sent and the dialog just closes.
                builder.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.yes)) { dialog, which ->

                    if (::card.isInitialized) API.serviceApi.deleteBonusCard(card.id, GlobalIntent.getAuthToken()).enqueue(object : SnackBarNoInternetCallback<SuccessResponse>(this@BonusCardActivity) {
                        override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                            // The base callback handles the response first, before the status
                            // check below.
                            super.onResponse(call, response)

                            if (response.isSuccessful) {
                                // The database delete runs in doAsync, off the main thread. The
                                // same card is then removed from the in-memory list, which matches
                                // it through equals, and the activity finishes with RESULT_OK.
                                doAsync {
                                    App.get().db.bonusCardDao().delete(card)

                                    GlobalBonusCards.getBonusCards().remove(card)

                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            } else
                                ErrorHandler.handleErrors<SuccessResponse, Any>(response)
                        }
                    })
                }
                builder.setMessage(resources.getText(R.string.you_sure_you_want_delete_card))
                builder.show()
            }
            // Editing reopens the scanner in "edit" mode with the current card, and its result
            // comes back under UPDATE_CARD.
            R.id.action_edit -> if (::card.isInitialized) {
                val intent = Intent(this@BonusCardActivity, ScanCodeActivity::class.java)
                intent.putExtra("card", card)
                intent.putExtra("mode", "edit")
                startActivityForResult(intent, UPDATE_CARD)
            }
        }
        // Returns true for every item, including ones not listed here, so the superclass is never
        // asked to handle them.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three children return the edited card as "updatedCard" on RESULT_OK; any other
        // result leaves card unchanged.
        when {
            requestCode == NOTES_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    card = data?.getSerializableExtra("updatedCard") as BonusCard
                }
            }
            requestCode == IMAGES_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    card = data?.getSerializableExtra("updatedCard") as BonusCard
                }
            }
            requestCode == UPDATE_CARD -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Only an edit can change the number or type, so only this branch redraws the
                    // barcode image and the number text.
                    card = data?.getSerializableExtra("updatedCard") as BonusCard

                    // Redraw the barcode for the edited card
                    runOnUiThread {
                        try {
                            // Uses the same encoding steps as onCreate, but reads the type and
                            // number from the updated card instead of the intent.
                            val barcodeFormat = GlobalBonusCards.barcodeFormat(card.barcodeType)
                            val hintMap = Hashtable<EncodeHintType, Any>()
                            hintMap[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L
                            val codeWriter = MultiFormatWriter()
                            val bitMatrix = codeWriter.encode(card.number, barcodeFormat, Resources.getSystem().displayMetrics.widthPixels, 200, hintMap)
                            val width = bitMatrix.width
                            val height = bitMatrix.height
                            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            for (x in 0 until width) {
                                for (y in 0 until height) {
                                    bmp.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                                }
                            }
                            findViewById<ImageView>(R.id.barcodeImageView).setImageBitmap(bmp)
                            findViewById<TextView>(R.id.barCode).text = card.number
                        } catch (E: Exception) {
                            Toast.makeText(applicationContext, E.message, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }
    }
}

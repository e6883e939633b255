/*
 * Lets the user replace the front or back image of one bonus card. The card arrives as the "card"
 * extra and is shown through ImagesCollectionPagerAdapter with tabs, and an add button offers the
 * camera or the gallery as the source. The chosen source reports back through onActivityResult.
 * That method decodes a Bitmap and sends it, with the card's other fields, to
 * GlobalBonusCards.updateCardImages for the side of the current page. On success it stores the
 * returned card through bonusCardDao and rebuilds the pager. Leaving by Up or back returns the
 * latest card to the caller as "updatedCard".
 */
package com.brarovel.gotoshop.app.activity.bonus_cards.detail

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.MenuItem
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.handler.BaseHandler
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardResponse
import com.brarovel.gotoshop.app.activity.base.BaseActivity
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.globals.GlobalBonusCards
import com.brarovel.gotoshop.globals.GlobalIntent
import kotlinx.android.synthetic.main.activity_card_images.*
import java.io.IOException
import java.util.Locale

class CardImagesActivity: BaseActivity() {

    lateinit var card: BonusCard
    lateinit var selectedFrontImage: Bitmap
    lateinit var selectedBackImage: Bitmap

    /**
     * Serves both as the activity request code for the camera intent and as the permission request
     * code for CAMERA.
     */
    val REQUEST_IMAGE_CAPTURE = 1
    /**
     * Likewise shared by the gallery pick and the READ_EXTERNAL_STORAGE permission request.
     */
    val PICK_IMAGE = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_card_images)

        setLocale()
        initActionBar()

        // Resolved after setLocale so the title uses the locale it loaded.
        title = resources.getString(R.string.images_uppercased)

        // The caller must put a BonusCard under "card"; the non-null cast throws otherwise.
        card = intent.getSerializableExtra("card") as BonusCard

        // The adapter is built from the card as it is now; after each upload a new adapter
        // replaces it so the pages show the new images.
        pager.adapter = ImagesCollectionPagerAdapter(supportFragmentManager, card, this)
        tab_layout.setupWithViewPager(pager)

        addImageButton.setOnClickListener {

            // create() returns the dialog itself, so the buttons below are set on the AlertDialog,
            // not on a builder.
            val builder = AlertDialog.Builder(this@CardImagesActivity).create()

            builder.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.camera)) { _, _ ->
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    // With permission denied, this tap only asks for it; no capture starts from
                    // this tap.
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_IMAGE_CAPTURE)
                } else {
                    // Without EXTRA_OUTPUT the camera app returns only a thumbnail Bitmap in the
                    // "data" extra, which onActivityResult reads.
                    val pictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    try {
                        startActivityForResult(pictureIntent, REQUEST_IMAGE_CAPTURE)
                    } catch (e: ActivityNotFoundException) {
                        // No camera app available; nothing happens
                    }
                }
            }

            builder.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.library)) { _, _ ->
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    // Same pattern as the camera button: a denied permission only triggers the
                    // request.
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), PICK_IMAGE)
                } else {
                    val intent = Intent()
                    intent.type = "image/*"
                    intent.action = Intent.ACTION_GET_CONTENT
                    startActivityForResult(Intent.createChooser(intent, resources.getString(R.string.select_image)), PICK_IMAGE)
                }
            }

            builder.setButton(AlertDialog.BUTTON_NEUTRAL, resources.getString(R.string.cancel)) { btnDialog, _ -> btnDialog.dismiss() }
            builder.setMessage(resources.getText(R.string.select_image_source))
            builder.show()
        }
    }

    private fun initActionBar() {
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun setLocale() {
        // Applies the stored app locale both as the JVM default and to the base context's
        // resources, so later string lookups use it.
        val myLocale = GlobalIntent.loadLocale(baseContext)
        Locale.setDefault(myLocale)
        val config = Configuration()
        config.setLocale(myLocale)
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            // Up stores the result, then delegates to onBackPressed, which sets the same result
            // again and finishes.
            android.R.id.home -> {
                val data = Intent()
                data.putExtra("updatedCard", card)
                setResult(RESULT_OK, data)

                onBackPressed()
            }
        }

        // Returning true marks every menu item as handled, not just Up.
        return true
    }

    override fun onBackPressed() { // the system back button hands back the updated card as the Up button does
        // If no upload succeeded, this is still the card that came in the intent.
        setResult(RESULT_OK, Intent().putExtra("updatedCard", card))
        super.onBackPressed()
    }

    /**
     * Both branches require RESULT_OK, so a cancelled camera or gallery screen changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Reads the thumbnail Bitmap the camera returned.
            val imageBitmap = data?.extras?.get("data") as Bitmap

            // The first page shows the front side, the other one the back side
            when(pager.currentItem) {
                0 -> {
                    // On page 0 the new image goes in the front slot and null goes in the back
                    // slot; the other card fields are resent unchanged from the current card.
                    GlobalBonusCards.updateCardImages(
                        card.id, card.notes, card.number, card.barcodeType,
                        card.cardShopId, card.cardShopName,
                        imageBitmap, null,
                        this, object: BaseHandler.OnLoadListener<BonusCardResponse> {
                            override fun onLoaded(value: BonusCardResponse?) {
                                // A null response leaves the card and the pages as they were, as
                                // does onError.
                                value?. let {
                                    card = value.card

                                    doAsync {
                                        // The database write goes through doAsync, while the pager
                                        // below is rebuilt right away without waiting for it.
                                        App.get().db.bonusCardDao().updateCard(card)
                                    }

                                    // Assigning a fresh adapter built from the returned card is
                                    // how the pages pick up the new image URLs.
                                    pager.adapter = ImagesCollectionPagerAdapter(supportFragmentManager, card, this@CardImagesActivity)
                                }
                            }

                            override fun onError(error: String?) {

                            }
                        })
                }
                else -> {
                    // Any page other than 0 is treated as the back side, so the image goes in the
                    // back slot.
                    GlobalBonusCards.updateCardImages(
                        card.id, card.notes, card.number, card.barcodeType,
                        card.cardShopId, card.cardShopName,
                        null, imageBitmap,
                        this, object: BaseHandler.OnLoadListener<BonusCardResponse> {
                            override fun onLoaded(value: BonusCardResponse?) {
                                value?. let {
                                    card = value.card

                                    doAsync {
                                        App.get().db.bonusCardDao().updateCard(card)
                                    }

                                    pager.adapter = ImagesCollectionPagerAdapter(supportFragmentManager, card, this@CardImagesActivity)
                                }
                            }

                            override fun onError(error: String?) {

                            }
                        })
                }
            }

        }
        else if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            // data.data is the content URI of the picked image; without one nothing happens.
            val imageUri = data?.data
            imageUri?.let {
                val selectedImage = try {
                    // ImageDecoder exists from API 28; older devices decode through
                    // MediaStore.Images.Media.getBitmap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        ImageDecoder.decodeBitmap(ImageDecoder.createSource(this.contentResolver, imageUri))
                    else MediaStore.Images.Media.getBitmap(this.contentResolver, imageUri)
                } catch (e: IOException) {
                    Toast.makeText(this, R.string.saving_error, Toast.LENGTH_SHORT).show()
                    // A failed decode shows a toast and leaves onActivityResult, so no upload
                    // starts.
                    return
                }

                when(pager.currentItem) {
                    0 -> {
                        GlobalBonusCards.updateCardImages(
                            card.id, card.notes, card.number, card.barcodeType,
                            card.cardShopId, card.cardShopName,
                            selectedImage, null,
                            this@CardImagesActivity, object: BaseHandler.OnLoadListener<BonusCardResponse> {
                                override fun onLoaded(value: BonusCardResponse?) {
                                    value?. let {
                                        // Logs the front URL held before the card is replaced by
                                        // the response.
                                        Log.d("GTS", "Image front after: " + card.photoFront)
                                        card = value.card

                                        doAsync {
                                            App.get().db.bonusCardDao().updateCard(card)
                                        }

                                        pager.adapter = ImagesCollectionPagerAdapter(supportFragmentManager, card, this@CardImagesActivity)
                                    }
                                }

                                override fun onError(error: String?) {

                                }
                            })
                    }
                    else -> {
                        // Same request, with the gallery image in the back slot.
                        GlobalBonusCards.updateCardImages(
                            card.id, card.notes, card.number, card.barcodeType,
                            card.cardShopId, card.cardShopName,
                            null, selectedImage,
                            this@CardImagesActivity, object: BaseHandler.OnLoadListener<BonusCardResponse> {
                                override fun onLoaded(value: BonusCardResponse?) {
                                    value?. let {
                                        card = value.card

                                        doAsync {
                                            App.get().db.bonusCardDao().updateCard(card)
                                        }

                                        pager.adapter = ImagesCollectionPagerAdapter(supportFragmentManager, card, this@CardImagesActivity)
                                    }
                                }

                                override fun onError(error: String?) {

                                }
                            })
                    }
                }

            }
        }
    }
}

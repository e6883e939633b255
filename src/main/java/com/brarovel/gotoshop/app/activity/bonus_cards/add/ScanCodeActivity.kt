/*
 * scan() checks the camera permission, asks for it when missing, then starts the camera app
 * writing into scan.jpg in the cache directory. When the picture comes back, onActivityResult
 * decodes that file into a bitmap, feeds its pixels to zxing limited to CARD_FORMATS, and turns
 * the zxing format into the app's type name with GlobalBonusCards.barcodeType. onScanned then
 * either saves the edited card on the server and in the local database, or forwards everything to
 * the card screen. A failed step writes a message into statusText, and the scan button starts the
 * loop again.
 */
package com.brarovel.gotoshop.app.activity.bonus_cards.add

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.handler.BaseHandler
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardResponse
import com.brarovel.gotoshop.app.activity.base.BaseActivity
import com.brarovel.gotoshop.app.activity.bonus_cards.detail.BonusCardActivity
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.globals.GlobalBonusCards
import java.io.File

/**
 * Reads a card's barcode: the camera app takes a picture (MediaStore.ACTION_IMAGE_CAPTURE) into a file of the app's
 * (its "data" extra is only a thumbnail) and zxing decodes it.
 * Mode "edit" (extra "card"): saves the new number and barcode type and returns them as "updatedCard".
 * Mode "create" (extra "shop" or "shopName"): hands the code on to [BonusCardActivity], which creates the card;
 * its result goes to the screen that started this one.
 */
class ScanCodeActivity : BaseActivity() {

    /**
     * Request code of the permission dialog, matched in onRequestPermissionsResult.
     */
    private val REQUEST_CAMERA_PERMISSION = 1
    /**
     * Request code of the camera app, matched in onActivityResult.
     */
    private val REQUEST_PICTURE = 2

    private lateinit var statusText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_code)
        initActionBar(R.string.scan_code)

        statusText = findViewById(R.id.statusTextView)
        findViewById<Button>(R.id.scanButton).setOnClickListener { scan() }

        // Opens the camera right away only on first creation, so recreating the screen does not
        // launch it again; after that the scan button starts it.
        if (savedInstanceState == null) {
            scan()
        }
    }

    private fun scan() {
        // Without the camera permission it asks and returns; onRequestPermissionsResult calls
        // scan() again once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
            return
        }
        try {
            // The camera app gets a content URI, not a file path; getUriForFile throws
            // IllegalArgumentException unless a FileProvider with the authority packageName +
            // ".fileprovider" covers the cache directory.
            val output = FileProvider.getUriForFile(this, "$packageName.fileprovider", pictureFile())
            // FLAG_GRANT_WRITE_URI_PERMISSION lets the camera app write the photo through that
            // URI.
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_PICTURE)
        } catch (e: ActivityNotFoundException) {
            // ActivityNotFoundException means no app handles the capture intent.
            statusText.setText(R.string.scan_no_camera)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults means the request was interrupted, and it is treated like a
            // refusal.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scan()
            } else {
                statusText.setText(R.string.scan_no_camera)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture leaves the status text unchanged.
        if (requestCode != REQUEST_PICTURE || resultCode != Activity.RESULT_OK) {
            return
        }
        // Reads the full-size photo from the file the camera wrote; decodeFile returns null for a
        // missing or unreadable file, which ends as not recognized.
        val picture: Bitmap? = BitmapFactory.decodeFile(pictureFile().path)
        val result = picture?.let { decode(it) }
        if (result == null) {
            statusText.setText(R.string.scan_not_recognized)
        } else {
            onScanned(result.text, GlobalBonusCards.barcodeType(result.barcodeFormat))
        }
    }

    /**
     * The same path on every call, so each capture overwrites the last picture and
     * onActivityResult reads exactly the file scan() asked the camera to write.
     */
    private fun pictureFile() = File(cacheDir, "scan.jpg")

    private fun decode(picture: Bitmap): Result? {
        val width = picture.width
        val height = picture.height
        // One ARGB int per pixel; a 4000 x 3000 photo needs 12,000,000 ints, about 48 MB, on top
        // of the bitmap itself.
        val pixels = IntArray(width * height)
        // A stride equal to width packs the rows with no gaps.
        picture.getPixels(pixels, 0, width, 0, 0, width, height)
        // TRY_HARDER spends more time per image; POSSIBLE_FORMATS keeps the reader to the formats
        // that barcodeType can name.
        val hints = mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.POSSIBLE_FORMATS to CARD_FORMATS)
        return try {
            // HybridBinarizer turns luminance into black and white by local thresholds, which
            // copes with the uneven lighting of a photographed card.
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, pixels))), hints)
        } catch (e: ReaderException) {
            // NotFoundException, ChecksumException and FormatException all extend ReaderException,
            // so any failure to read yields null.
            null
        }
    }

    private fun onScanned(value: String, type: String) {
        // Any mode other than edit, including a missing one, takes the create branch.
        if (intent.getStringExtra("mode") == "edit") {
            // Edit mode requires the card as a Serializable extra under card.
            val card = intent.getSerializableExtra("card") as BonusCard
            statusText.setText(R.string.saving_card)
            // Sends the new value and type together with the card's existing notes and shop, so
            // only the barcode changes.
            GlobalBonusCards.updateCardNotes(card.id, card.notes, value, type, card.cardShopId, card.cardShopName, this,
                    object : BaseHandler.OnLoadListener<BonusCardResponse> {
                        override fun onLoaded(response: BonusCardResponse?) {
                            val updatedCard = response?.card
                            // A response without a card counts as a failed save, and the screen
                            // stays open for another try.
                            if (updatedCard == null) {
                                statusText.setText(R.string.saving_error)
                                return
                            }
                            doAsync {
                                // Writes the same value and type that went to the server, keyed by
                                // the id from the server's answer.
                                App.get().db.bonusCardDao().updateBarcode(updatedCard.id!!, value, type)
                            }
                            // The caller receives the card as the server returned it, under
                            // updatedCard.
                            setResult(Activity.RESULT_OK, Intent().putExtra("updatedCard", updatedCard))
                            finish()
                        }

                        override fun onError(message: String?) {
                            statusText.setText(R.string.saving_error)
                        }
                    })
        } else {
            val createIntent = Intent(this, BonusCardActivity::class.java)
            // Copies every extra of this intent, so shop or shopName reaches the card screen; mode
            // is then set to create explicitly.
            createIntent.putExtras(intent)
            createIntent.putExtra("mode", "create")
            createIntent.putExtra("barCodeValue", value)
            createIntent.putExtra("barcodeType", type)
            // FORWARD_RESULT passes this activity's result target on to the card screen, so its
            // setResult reaches the screen that started this one; the flag is only allowed with
            // startActivity, not startActivityForResult.
            createIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            startActivity(createIntent)
            // Finishing at once takes this screen off the stack, so back from the card screen
            // returns to the shop list.
            finish()
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    companion object {
        /** the barcode formats that [GlobalBonusCards.barcodeType] names */
        private val CARD_FORMATS = listOf(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.AZTEC)
    }
}

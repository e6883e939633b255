/*
 * Shows an editor for the notes of a bonus card, which the caller passes as the "card" extra, and
 * saves the edited text when the save menu item is chosen. onCreate applies the stored locale,
 * inflates the layout and fills the EditText with the card's current notes. Saving does three
 * things: it updates the in-memory list in GlobalBonusCards, writes the notes to the local
 * database in the background, and sends them through GlobalBonusCards.updateCardNotes. Only a
 * non-null server response returns the card as "updatedCard" with RESULT_OK and closes the screen.
 */
package com.brarovel.gotoshop.app.activity.bonus_cards.detail

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.handler.BaseHandler
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardResponse
import com.brarovel.gotoshop.app.activity.base.BaseActivity
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.globals.GlobalBonusCards
import com.brarovel.gotoshop.globals.GlobalIntent
import java.util.Locale

class CardNotesActivity: BaseActivity() {

    lateinit var card: BonusCard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the inflated layout resolves its strings with the stored
        // locale.
        setLocale()
        setContentView(R.layout.activity_card_notes)
        initActionBar()
        title = resources.getString(R.string.notes_uppercased)

        val notesEdit = findViewById<EditText>(R.id.notesEditText)
        // The cast throws if the caller did not put a BonusCard under "card".
        card = intent.getSerializableExtra("card") as BonusCard
        notesEdit.setText(card.notes, TextView.BufferType.EDITABLE)
    }

    private fun initActionBar() {
        val actionBar: ActionBar? = supportActionBar
        actionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun setLocale() {
        val locale: Locale = GlobalIntent.loadLocale(baseContext)
        Locale.setDefault(locale)
        val config = Configuration()
        config.setLocale(locale)
        baseContext.resources.updateConfiguration(
            config,
            baseContext.resources.displayMetrics
        )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The save item is inflated only when GlobalIntent.getUser() returns a user, so without
        // one the menu offers only home navigation.
        if (GlobalIntent.getUser() != null) {
            menuInflater.inflate(R.menu.menu_save, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            // The up arrow acts like back and sets no result.
            android.R.id.home -> onBackPressed()
            R.id.save_bonus_card -> {
                val notesEdit = findViewById<EditText>(R.id.notesEditText)
                card.notes = notesEdit.text.toString()
                val globalCards = GlobalBonusCards.getBonusCards()
                // Every entry whose id matches the edited card is replaced in place, and the list
                // is then written back as a whole.
                globalCards.forEachIndexed { index, bonusCard ->
                    if (bonusCard.id == card.id) {
                        globalCards[index] = card
                    }
                }
                GlobalBonusCards.addAllBonusCards(globalCards)
                doAsync{
                    // notes cannot be null here because it was just set from the text field, while
                    // id must already be set on the incoming card.
                    App.get().db.bonusCardDao().updateNotes(card.id!!, card.notes!!)
                }
                GlobalBonusCards.updateCardNotes(
                    card.id,
                    card.notes,
                    card.number,
                    card.barcodeType,
                    card.cardShopId,
                    card.cardShopName,
                    this,
                    object : BaseHandler.OnLoadListener<BonusCardResponse> {
                        override fun onLoaded(value: BonusCardResponse?) {
                            // A null response leaves the screen open, and onError does nothing, so
                            // in both cases the local list and database keep the new notes.
                            if (value != null) {
                                card = value.card
                                val intent = Intent()
                                intent.putExtra("updatedCard", card)
                                setResult(Activity.RESULT_OK, intent)
                                onBackPressed()
                            }
                        }

                        override fun onError(error: String?) {}
                    }
                )
            }
        }

        // Returns true for every item, including ids this method does not handle.
        return true
    }
}

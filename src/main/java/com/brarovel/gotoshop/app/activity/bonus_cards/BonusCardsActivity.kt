/*
 * Lists bonus cards in a two-column grid, showing locally stored cards first and then the list
 * loaded from the server through GlobalBonusCards. cardsList is the shared state: every load
 * replaces it and installs a new adapter built over it, and click handling indexes into it, so the
 * list on screen and cardsList must stay the same object. Three views switch between a spinner,
 * the grid and an empty-list message. Coming back from the detail or add screen reloads from the
 * server, and onResume re-reads the database. The add option appears only when GlobalIntent
 * reports a user.
 */
package com.brarovel.gotoshop.app.activity.bonus_cards

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.handler.BaseHandler
import com.brarovel.gotoshop.api.handler.BonusCardsHandler
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard
import com.brarovel.gotoshop.app.activity.ProgressActivityDelegate
import com.brarovel.gotoshop.app.activity.base.NavigationActivity
import com.brarovel.gotoshop.app.activity.bonus_cards.add.CardShopsActivity
import com.brarovel.gotoshop.app.activity.bonus_cards.detail.BonusCardActivity
import com.brarovel.gotoshop.app.adapter.bonus_cards.BonusCardsAdapter
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.globals.GlobalBonusCards
import com.brarovel.gotoshop.globals.GlobalIntent
import com.brarovel.gotoshop.utils.RecyclerItemClickListener

import kotlinx.android.synthetic.main.activity_bonus_cards.*

import java.util.Locale

class BonusCardsActivity : NavigationActivity() {

    /**
     * Never changed here, so every server load asks for page 0.
     */
    private var page = 0
    private var progressActivityDelegate: ProgressActivityDelegate? = null

    private var cardsList: ArrayList<BonusCard> = arrayListOf()

    private val TAG = "BonusCardsActivity_"

    /**
     * The two request codes tell results from the add screen and the detail screen apart in
     * onActivityResult; both lead to the same reload.
     */
    private val CREATE_CARD_CODE = 1234
    private val VIEW_CARD_CODE = 1235
    private var handler = BonusCardsHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bonus_cards)

        mToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Applied before setTitle, so the title string resolves in the saved locale.
        setLocale()

        setTitle(R.string.title_bonus_cards)

        initMenuHeader()
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = BonusCardsAdapter(cardsList)

        recyclerView.addOnItemTouchListener(RecyclerItemClickListener(this, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onClick(view: View, position: Int) {

                // The position maps to the right card only because each adapter is built from the
                // current cardsList.
                val selectedCard = cardsList[position]
                val intent = Intent(this@BonusCardsActivity, BonusCardActivity::class.java)
                // Passing the card as an extra requires BonusCard to be Serializable or
                // Parcelable.
                intent.putExtra("card", selectedCard)
                startActivityForResult(intent, VIEW_CARD_CODE)

            }
        }))

        // Show the locally stored cards first, then refresh them from the server
        doAsync {
            cardsList = App.get().db.bonusCardDao().all as java.util.ArrayList<BonusCard>
            runOnUiThread { // views are touched on the main thread only
            // With stored cards the grid appears at once; with none the spinner stays until the
            // server answers.
            if (cardsList.isNotEmpty()) {
                progress.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                text_no_items.visibility = View.GONE
                runOnUiThread {
                    recyclerView.adapter = BonusCardsAdapter(cardsList)
                }
            } else {
                progress.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                text_no_items.visibility = View.GONE
            }
            }
            // The server refresh is requested only after the local read has finished.
            updateCards()
        }
    }

    override fun onResume() {
        super.onResume()

        doAsync {
            val cards = App.get().db.bonusCardDao().all as ArrayList<BonusCard>
            runOnUiThread { // as in onCreate; the list shown and the one clicked stay the same
                // An empty database result keeps the current list and adapter, so cards already
                // loaded from the server are not blanked.
                if (cards.isNotEmpty()) {
                    cardsList = cards
                    recyclerView.adapter = BonusCardsAdapter(cardsList)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Without a user the menu has no add option.
        if (GlobalIntent.getUser() != null) {
            menuInflater.inflate(R.menu.menu_bonus_cards, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {

        if (menuItem.itemId == R.id.add_bonus_card) {
            startActivityForResult(Intent(this, CardShopsActivity::class.java), CREATE_CARD_CODE)
        }

        // Returns true for every item, so no item reaches the superclass handler.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode and data are ignored, so any return from either screen, even a cancelled one,
        // reloads the list.
        when (requestCode) {
            CREATE_CARD_CODE, VIEW_CARD_CODE -> {
                updateCards()
            }
        }
    }

    /**
     * Sets both the JVM default locale, which affects formatting, and the resource configuration,
     * so later string lookups use the saved locale.
     */
    private fun setLocale() {
        val locale = GlobalIntent.loadLocale(baseContext)
        Locale.setDefault(locale)
        val config = Configuration()
        config.setLocale(locale)
        baseContext.resources.updateConfiguration(
                config, baseContext.resources.displayMetrics)
    }

    private fun updateCards() {
        GlobalBonusCards.loadBonusCards(page, this, object : BaseHandler.OnLoadListListener<BonusCard> {
            override fun onLoaded(list: MutableList<BonusCard>?, total: Int) {
                // The server result replaces cardsList entirely, including any cards shown from
                // the database.
                cardsList = list as ArrayList<BonusCard>
                if (cardsList.isEmpty()) {
                    progress.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                    text_no_items.visibility = View.VISIBLE
                } else {
                    progress.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    text_no_items.visibility = View.GONE

                    runOnUiThread {
                        recyclerView.adapter = BonusCardsAdapter(cardsList)
                    }
                }
            }

            override fun onError(error: String?) {
                // On error, cards already on screen stay visible; only an empty list swaps the
                // spinner for the no-items message. The error text is not shown.
                if (cardsList.isEmpty()) {
                    progress.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                    text_no_items.visibility = View.VISIBLE
                }
            }
        })
    }

    companion object {
        /**
         * Lets the calling activity recognise this screen's result in its own onActivityResult.
         */
        private val REQUEST_CODE = 1924
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, BonusCardsActivity::class.java), REQUEST_CODE)
        }
    }

}

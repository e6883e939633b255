/*
 * The shop list comes from GlobalShops: if its cache is empty, all shops are loaded behind a
 * progress indicator, otherwise the cached ones are shown at once. ShopsAdapter reads the
 * activity's shops list directly, so showShops refills that list in place and notifies the
 * adapter. Both a picked shop and a typed name go through scanCard, which starts ScanCodeActivity
 * in create mode under SCAN_CODE. Because ScanCodeActivity forwards its result, the card screen's
 * answer arrives here, and RESULT_OK is passed on to this screen's own caller.
 */
package com.brarovel.gotoshop.app.activity.bonus_cards.add

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.handler.BaseHandler
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.app.activity.ProgressActivityDelegate
import com.brarovel.gotoshop.app.activity.base.BaseActivity
import com.brarovel.gotoshop.databinding.ShopCardItemBinding
import com.brarovel.gotoshop.globals.GlobalShops

/**
 * Step 1 of adding a bonus card: the shop of the card, picked from the card shops or typed as a free name.
 * Step 2 is [ScanCodeActivity]; once the card has been created this screen closes with RESULT_OK.
 */
class CardShopsActivity : BaseActivity() {

    /**
     * Request code for the scanner; because ScanCodeActivity forwards its result, the answer from
     * the card screen also arrives under this code.
     */
    private val SCAN_CODE = 1236

    /**
     * Backing list of ShopsAdapter; it is refilled in place and never replaced, so the adapter
     * always sees the current contents.
     */
    private val shops: ArrayList<Shop> = arrayListOf()
    private lateinit var progressActivityDelegate: ProgressActivityDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_shops)
        initActionBar(R.string.menu_add_card)

        // Must be set up before anything calls showShops, which hides its progress.
        progressActivityDelegate = ProgressActivityDelegate(this)
        progressActivityDelegate.initProgress()

        val shopNameEdit = findViewById<EditText>(R.id.shopNameEditText)
        findViewById<Button>(R.id.customShopButton).setOnClickListener {
            // Surrounding spaces are trimmed; an empty or all-space name does nothing, so no scan
            // starts.
            val name = shopNameEdit.text.toString().trim()
            if (name.isNotEmpty()) {
                // A typed name travels as the shopName extra instead of a Shop object.
                scanCard { putExtra("shopName", name) }
            }
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = ShopsAdapter()

        // Loads only when the shared cache is empty; otherwise the cached shops are shown without
        // a request.
        if (GlobalShops.getAllShops().isEmpty()) {
            progressActivityDelegate.showProgress(true)
            GlobalShops.loadAll(this, object : BaseHandler.OnLoadListListener<Shop> {
                override fun onLoaded(list: MutableList<Shop>?, total: Int) {
                    // A null list from the loader shows as an empty list.
                    showShops(list.orEmpty())
                }

                override fun onError(message: String?) {
                    // On error the progress is hidden and the list left empty; the message is not
                    // shown.
                    showShops(emptyList())
                }
            })
        } else {
            showShops(GlobalShops.getAllShops())
        }
    }

    private fun showShops(list: List<Shop>) {
        progressActivityDelegate.showProgress(false)
        shops.clear()
        shops.addAll(list)
        // The whole list is redrawn, since showShops replaces all of its contents at once.
        findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
    }

    private fun scanCard(shopExtra: Intent.() -> Unit) {
        val intent = Intent(this, ScanCodeActivity::class.java)
        // ScanCodeActivity checks only for the mode edit, so create sends it down the branch that
        // opens the card screen.
        intent.putExtra("mode", "create")
        // Adds the shop extra the caller chose, either shop or shopName.
        intent.shopExtra()
        startActivityForResult(intent, SCAN_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancel, leaves this screen open so another shop can be
        // picked.
        if (requestCode == SCAN_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    private inner class ShopsAdapter : RecyclerView.Adapter<ShopViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopViewHolder =
                ShopViewHolder(ShopCardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ShopViewHolder, position: Int) {
            val shop = shops[position]
            holder.binding.item = shop
            holder.binding.executePendingBindings()
            // The listener captures the Shop bound at this position, so a click opens the scanner
            // with that shop as the shop extra.
            holder.itemView.setOnClickListener { scanCard { putExtra("shop", shop) } }
        }

        override fun getItemCount(): Int = shops.size
    }

    private class ShopViewHolder(val binding: ShopCardItemBinding) : RecyclerView.ViewHolder(binding.root)
}

/*
 * Turns a BonusCard into display values for the bonus card views. A card with a shop id shows the
 * shop's image. A card without one shows its own free-text shop name, so the two visibility
 * functions always return opposite values. The shop's name and image are looked up by numeric id
 * in GlobalShops.
 */
package com.brarovel.gotoshop.app.view.bonus_cards

import android.view.View
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard
import com.brarovel.gotoshop.app.mvp.view.BaseView
import com.brarovel.gotoshop.globals.GlobalShops

class BonusCardsViewHelper : BaseView {

    companion object {

        @JvmStatic fun getImageVisibility(card: BonusCard): Int {
            return if (card.cardShopId.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        @JvmStatic fun getNameVisibility(card: BonusCard) : Int {
            return if (card.cardShopId.isNullOrEmpty()) View.VISIBLE else View.GONE
        }

        @JvmStatic fun getShopName(card: BonusCard): String {
            val shopId = card.cardShopId
            if (shopId.isNullOrEmpty()) return card.cardShopName.orEmpty()
            try {
                // A non-numeric id makes toInt throw, and no matching shop makes first throw.
                // Either way the catch returns an empty string. For example, "42" selects the shop
                // whose id is 42.
                val cardShop = GlobalShops.getAllShops().first { it.id == shopId.toInt() }
                return cardShop.name.orEmpty()
            } catch (e : Exception) {
                return ""
            }
        }

        @JvmStatic fun getShopUrl(card: BonusCard): String {
            val shopId = card.cardShopId
            // A card with no shop id has no image, so the lookup is skipped.
            if (shopId.isNullOrEmpty()) return ""
            try {
                val cardShop = GlobalShops.getAllShops().first { it.id == shopId.toInt() }
                return cardShop.image.orEmpty()
            } catch (e : Exception) { return "" }

        }
    }

}

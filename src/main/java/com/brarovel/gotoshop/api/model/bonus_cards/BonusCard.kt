/*
 * Serializable bonus card record with a DAO contract whose default methods load a card by id,
 * change fields on it and save it back through updateCard. Ordering, equality and hashing depend
 * on id alone.
 */
package com.brarovel.gotoshop.api.model.bonus_cards

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BonusCard(
        @SerializedName("id") var id: Int?,
        @SerializedName("number") var number: String?,
        @SerializedName("photo_back") var photoBack: String?,
        @SerializedName("photo_front") var photoFront: String?,
        @SerializedName("card_shop_id") var cardShopId: String?,
        @SerializedName("card_shop_name") var cardShopName: String?,
        @SerializedName("notes") var notes: String?,
        @SerializedName("barcode_type") var barcodeType: String?
) : Serializable, Comparable<BonusCard> {

    /**
     * A null id on this card gives 0; a null id on the other card counts as 0, so id 5 against a
     * null id gives 1.
     */
    override fun compareTo(o: BonusCard): Int {
        if (id != null) {
            return id!!.compareTo(o.id ?: 0)
        }
        return 0
    }

    interface DaoHelper {
        fun getCard(id: Int): BonusCard?

        val all: List<BonusCard>

        fun insert(cards: List<BonusCard>)

        fun deleteAll()

        fun delete(model: BonusCard)

        fun updateCard(card: BonusCard): Int

        /**
         * If getCard returns null, the let block is skipped and card!! throws NullPointerException
         * before updateCard runs.
         */
        fun updateNotes(cardId: Int, cardNotes: String) {
            val card = getCard(cardId)
            card?.let {
                card.notes = cardNotes
            }
            updateCard(card!!)
        }

        /**
         * Sets number and barcodeType on the loaded card, then saves both with a single updateCard
         * call.
         */
        fun updateBarcode(cardId: Int, value: String, type: String) {
            val card = getCard(cardId)
            card?.let {
                card.number = value
            }
            card?.let {
                card.barcodeType = type
            }
            updateCard(card!!)
        }
    }

    companion object {

        /**
         * A fixed serialVersionUID keeps serialized cards readable after the class is recompiled.
         */
        private const val serialVersionUID = 1230L

        @JvmStatic
        fun create() = BonusCard(null, null, null, null, null, null, null, null)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as BonusCard
        // Two cards are equal exactly when their ids are equal, which includes both ids being
        // null.
        return !(id != other.id)
    }

    override fun hashCode(): Int {
        // An id of 0 and a null id both hash to 0.
        return id ?: 0
    }
}

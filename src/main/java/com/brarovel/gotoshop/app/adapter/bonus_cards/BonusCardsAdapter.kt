/*
 * Adapter over a fixed list of bonus cards. Each holder keeps its inflated binding, and binding a
 * row sets the card at that position as the layout's item variable.
 */
package com.brarovel.gotoshop.app.adapter.bonus_cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard
import com.brarovel.gotoshop.databinding.ItemBonusCardListBinding

/**
 * Grid of the user's bonus cards: each row binds one card to `item_bonus_card_list`.
 */
class BonusCardsAdapter(private val cards: ArrayList<BonusCard>) : RecyclerView.Adapter<BonusCardsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(ItemBonusCardListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.item = cards[position]
        // Applies the new card at once, so a recycled row does not briefly show the card it held
        // before.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = cards.size

    class ViewHolder(val binding: ItemBonusCardListBinding) : RecyclerView.ViewHolder(binding.root)
}

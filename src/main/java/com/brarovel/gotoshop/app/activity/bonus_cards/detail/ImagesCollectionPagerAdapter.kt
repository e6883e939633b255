/*
 * Feeds a two-page pager for a bonus card: page 0 shows the front side and page 1 the back. Each
 * page is a new CardImageFragment that gets the same card plus a "photoSide" argument. With the
 * resume-only-current behavior, only the visible page is resumed.
 */
package com.brarovel.gotoshop.app.activity.bonus_cards.detail

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard
import java.io.Serializable

class ImagesCollectionPagerAdapter(fm: FragmentManager, private val card: BonusCard, val context: Context):
    FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(i: Int): Fragment {
        val fragment = CardImageFragment()
        val bundle = Bundle()
        bundle.putSerializable("card", card)

        // Any index other than 0 maps to "back", and getCount keeps indexes to 0 and 1.
        if (i == 0) {
            bundle.putString("photoSide", "front")
        } else {
            bundle.putString("photoSide", "back")
        }
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        var title: CharSequence = when (position) {
            0 -> context.resources.getString(R.string.front_side)
            else -> context.resources.getString(R.string.back_side)
        }
        return title
    }

}

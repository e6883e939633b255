/*
 * Displays one side of a bonus card's photo inside a pager page. The host passes a serialized
 * BonusCard under "card" and the side under "photoSide", and onViewCreated reads both into the
 * fields. When that side's URL is set, it hides the camera placeholder and loads the URL instead.
 * Without a "card" argument the layout stays in its placeholder state.
 */
package com.brarovel.gotoshop.app.activity.bonus_cards.detail

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.facebook.drawee.view.SimpleDraweeView
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCard

class CardImageFragment : Fragment() {

    /**
     * Only assigned when the arguments contain "card"; reading it before that throws.
     */
    lateinit var card: BonusCard
    /**
     * Any value other than "front", such as "back", selects the back photo.
     */
    var cardImageSide: String = "front"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_card_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.takeIf {
            it.containsKey("card")
        }?. apply {
            card = getSerializable("card") as BonusCard
            cardImageSide = getString("photoSide") ?: "front"

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clips the drawee to its outline; this property only exists from API 21.
                requireView().findViewById<SimpleDraweeView>(R.id.mainImage).clipToOutline = true
            }

            // The camera placeholder stays visible until the chosen side has an image
            if (cardImageSide == "front") {
                // Null and empty URLs both count as no image.
                if (!card.photoFront.isNullOrEmpty()) {
                    requireView().findViewById<ImageView>(R.id.cameraIcon).visibility = View.GONE
                    requireView().findViewById<SimpleDraweeView>(R.id.mainImage).setImageURI(card.photoFront)
                }
            } else {
                if (!card.photoBack.isNullOrEmpty()) {
                    requireView().findViewById<ImageView>(R.id.cameraIcon).visibility = View.GONE
                    requireView().findViewById<SimpleDraweeView>(R.id.mainImage).setImageURI(card.photoBack)
                }
            }

        }
    }

}

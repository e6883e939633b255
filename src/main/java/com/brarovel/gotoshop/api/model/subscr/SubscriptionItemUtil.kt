/*
 * Top-level helpers that turn a shop list into display text or a request parameter, plus a
 * data-binding adapter that bolds the first match of a marker in a TextView; JvmName exposes them
 * to Java as SubscriptionItemUtil.
 */
@file:JvmName("SubscriptionItemUtil")

package com.brarovel.gotoshop.api.model.subscr

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.utils.FavoriteShopsUtils

fun shopsToString(shops: List<Shop>?): String {
    // Empty or null gives ""; otherwise names join with joinToString's default ", ", so shops A
    // and B give "A, B".
    return if (shops.isNullOrEmpty()) "" else shops.joinToString {
        "${it.name}"
    }
}

fun shopsIdsToString(shops: List<Shop>?): String {
    // With no shops the value becomes "favorite" or "all", depending on
    // FavoriteShopsUtils.isEnabled; otherwise ids join by a bare comma, e.g. "3,7".
    return if (shops.isNullOrEmpty()) {
        if (FavoriteShopsUtils.isEnabled(App.get()))
            "favorite"
        else "all"
    } else shops.joinToString(separator = ",") {
        "${it.id}"
    }
}

@BindingAdapter("textData", "boldMask")
fun setBoldText(textView: TextView, textValue: CharSequence, marker: String) {
    val text = textValue.toString()
    // The plain value is set first, so the view shows it even when the marker is missing.
    textView.text = textValue
    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(marker)) {
        // Only the first occurrence is bolded: "Sale at Shop" with marker "Shop" spans 8 to 12.
        val boldTextIndex = text.indexOf(marker)
        if (boldTextIndex >= 0) {
            val spanStyle = StyleSpan(Typeface.BOLD)
            val spannable = SpannableStringBuilder(text)
            spannable.setSpan(
                spanStyle,
                boldTextIndex,
                boldTextIndex + marker.length,
                SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE
            )
            textView.text = spannable
        }
    }
}

/*
 * Fills one answer row of the expandable comment list from a Comment. bind writes the author, date
 * and city, text and answer count, and tags the row and its answer button with the Comment. It
 * then calls updateLikesDislikes for vote counts, colours and icons, and last fades the texts by
 * net downvotes. Every view property is set on each call, since RecyclerView reuses holders for
 * other comments.
 */
package com.brarovel.gotoshop.app.activity.detail.expandable

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.model.comment.Comment
import com.brarovel.gotoshop.api.model.base.Like
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder

class CommentAnswerViewHolder(var context: Context, itemView: View) : ChildViewHolder(itemView) {

    val textView: TextView = itemView.findViewById<TextView>(R.id.header)
    val dateLabel: TextView = itemView.findViewById<TextView>(R.id.date)
    val textLabel = itemView.findViewById<TextView>(R.id.text)
    val totalAnswers = itemView.findViewById<TextView>(R.id.answers)
    val answerButton = itemView.findViewById<TextView>(R.id.btn_answer)
    val textDislikes = itemView.findViewById<TextView>(R.id.textCommentDislikes)
    val textLikes = itemView.findViewById<TextView>(R.id.textCommentLikes)

    fun bind(comment: Comment) {
        // A null username shows the unknown label; a guest gets the guest label in brackets after
        // the name.
        if (comment.username == null) {
            textView.text = context.getString(R.string.unknown)
        } else {
            textView.text = comment.username + if (comment.isGuest) " (${context.getString(R.string.guest)})" else ""
        }
        dateLabel.text = comment.created + ", " + comment.cityName
        textLabel.text = comment.comment
        // The Comment is stored under tag_item_comment on both the row and the answer button, so
        // code holding either view can read it back.
        itemView.setTag(R.id.tag_item_comment, comment)

        // For 3 nested answers this shows "3 " plus the plural string chosen for 3; a null or
        // empty list clears the text so a reused row shows no stale count.
        if (comment.comments != null && !comment.comments.isEmpty()) {
            totalAnswers.text = "" + comment.comments.size + " " + context.resources.getQuantityString(R.plurals.answers, comment.comments.size)
        } else {
            totalAnswers.text = ""
        }

        answerButton.setTag(R.id.tag_item_comment, comment)
        updateLikesDislikes(comment, itemView)

        // Fade the answer the more it is downvoted
        if (comment.downvotes > comment.upvotes) {
            // Net downvotes are at least 1 here; for example, 2 up and 9 down gives 7, which falls
            // in 6..9 and sets alpha 0.5.
            val downvotes = comment.downvotes - comment.upvotes
            when (downvotes) {
                in 1..5 -> {
                    textView.alpha = 0.8f
                    dateLabel.alpha = 0.8f
                    textLabel.alpha = 0.8f
                }
                in 6..9 -> {
                    textView.alpha = 0.5f
                    dateLabel.alpha = 0.5f
                    textLabel.alpha = 0.5f
                }
                in 10..Int.MAX_VALUE -> {
                    textView.alpha = 0.2f
                    dateLabel.alpha = 0.2f
                    textLabel.alpha = 0.2f
                }
            }
        } else {
            // Full opacity must be restored, or a reused row keeps the fading of an earlier
            // comment.
            textView.alpha = 1f
            dateLabel.alpha = 1f
            textLabel.alpha = 1f
        }
    }

    private fun updateLikesDislikes(comment: Comment, layout: View) {
        val likes = layout.findViewById<TextView>(R.id.textCommentLikes)
        val dislikes = layout.findViewById<TextView>(R.id.textCommentDislikes)
        // Counts of zero or below show "0"; 4 downvotes show "-4".
        likes.text = if (comment.upvotes > 0) "" + comment.upvotes else "0"
        dislikes.text = if (comment.downvotes > 0) "-" + comment.downvotes else "0"

        // Each count is coloured only when it strictly beats the other; on a tie both use
        // back_font.
        if (comment.downvotes > comment.upvotes) {
            dislikes.setTextColor(ContextCompat.getColor(context, R.color.app_status_color_red))
        } else {
            dislikes.setTextColor(ContextCompat.getColor(context, R.color.back_font))
        }

        if (comment.upvotes > comment.downvotes) {
            likes.setTextColor(ContextCompat.getColor(context, R.color.app_status_color_green))
        } else {
            likes.setTextColor(ContextCompat.getColor(context, R.color.back_font))
        }

        ContextCompat.getDrawable(context, R.drawable.good)
        ContextCompat.getDrawable(context, R.drawable.bad)
        ContextCompat.getDrawable(context, R.drawable.like)
        ContextCompat.getDrawable(context, R.drawable.dislike)

        // Every branch sets both icons, so a reused row never keeps an icon from its previous
        // comment; only the side the user voted gets like or dislike instead of good or bad.
        when (comment.liked) {
            Like.UNKNOWN -> {
                likes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.good, 0, 0, 0)
                dislikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bad, 0, 0, 0)
            }
            Like.LIKED -> {
                likes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0)
                dislikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bad, 0, 0, 0)
            }
            Like.DISLIKED -> {
                likes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.good, 0, 0, 0)
                dislikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dislike, 0, 0, 0)
            }
        }
    }
}

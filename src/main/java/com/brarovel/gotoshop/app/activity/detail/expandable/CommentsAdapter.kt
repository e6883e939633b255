/*
 * Builds the expandable comment list from CommentExpandableGroup objects. Groups and children
 * inflate the same comment_list_item layout, and both holders get the adapter's context for
 * strings and colours. A group's header binds its first Comment, and each child binds an answer
 * taken from that Comment's comments list.
 */
package com.brarovel.gotoshop.app.activity.detail.expandable

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brarovel.gotoshop.R
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

class CommentsAdapter(var context: Context, commentsGroup: MutableList<out ExpandableGroup<*>>) : ExpandableRecyclerViewAdapter<CommentViewHolder, CommentAnswerViewHolder>(commentsGroup) {

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.comment_list_item, parent, false)
        return CommentViewHolder(context, view)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): CommentAnswerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.comment_list_item, parent, false)
        return CommentAnswerViewHolder(context, view)
    }

    override fun onBindChildViewHolder(holder: CommentAnswerViewHolder, flatPosition: Int, group: ExpandableGroup<*>, childIndex: Int) {
        val listComments = (group as CommentExpandableGroup).items
        // childIndex indexes the first Comment's answers, not the group's items; an index past
        // that list, an empty group or a group of another type throws.
        val comment = listComments.first().comments.get(childIndex)
        holder.bind(comment)
    }

    override fun onBindGroupViewHolder(holder: CommentViewHolder, flatPosition: Int, group: ExpandableGroup<*>?) {
        val listComments = (group as CommentExpandableGroup).items
        val comment = listComments.first()
        holder.bind(comment)
    }
}

/*
 * Groups comments under a title as one expandable group; CommentsAdapter binds the group's first
 * Comment as the header.
 */
package com.brarovel.gotoshop.app.activity.detail.expandable

import com.brarovel.gotoshop.api.model.comment.Comment
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

class CommentExpandableGroup(title: String, comments: List<Comment>) : ExpandableGroup<Comment>(title, comments)

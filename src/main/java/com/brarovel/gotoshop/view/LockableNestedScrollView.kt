package com.brarovel.gotoshop.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView

/** The deal detail's scroll view (`R.id.scrollView` of `activity_action_detail`). */
class LockableNestedScrollView : NestedScrollView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}

/** Scrolls so that [view], a descendant of this scroll view, comes to the top. */
fun NestedScrollView.scrollToView(view: View) {
    var top = 0
    var child: View = view
    // Adds each ancestor's top up to this view: e.g. view at 40 inside a child at 300 scrolls to
    // 340.
    while (child !== this) {
        top += child.top
        // If view is not a descendant, the parent chain ends at a non-View and nothing scrolls.
        child = child.parent as? View ?: return
    }
    // Offsets of scrolled views between them are not counted.
    smoothScrollTo(0, top)
}

/*
 * Gives a RecyclerView one item-click listener. addTo stores an instance in the list's tag and
 * reuses it later, so addTo keeps at most one per list. As each child view attaches, it gets the
 * same click handler. That handler maps the clicked view to its adapter position and then calls
 * the listener. removeFrom takes off the attach listener and clears the tag.
 */
package com.brarovel.gotoshop.app.view.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;

/**
 * Item clicks for a RecyclerView: attached to the list as a view tag, it listens to every child view added to it.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, a click on a child does nothing.
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // getAdapterPosition is NO_POSITION (-1) while an adapter update is still pending,
                // and the listener gets it unchanged.
                mOnItemClickListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    view.setOnClickListener(mOnClickListener);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
        // Children already on screen get the handler here, because the attach listener only sees
        // children that attach later.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            mRecyclerView.getChildAt(i).setOnClickListener(mOnClickListener);
        }
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public static void removeFrom(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support != null) {
            // Only the attach listener and the tag are removed; click handlers already set on
            // children stay.
            view.removeOnChildAttachStateChangeListener(support.mAttachListener);
            view.setTag(R.id.item_click_support, null);
        }
    }

    /**
     * Returns this so the call can be chained after addTo.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }
}

/*
 * Keeps two lists linked by indexList. allItems is the full flat list given to setItems;
 * visibleItems is what the RecyclerView shows; indexList holds, for each visible row, its index in
 * allItems. A header's children are the items after it up to the next header. Expanding inserts
 * them after the header row and collapsing removes them, each with the matching range
 * notification. expandMap records which headers are open by their allItems index, so the open
 * state stays with a header while rows shift.
 */
package com.brarovel.gotoshop.app.activity.detail.expandable;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat list of headers (type {@link #TYPE_HEADER}) each followed by its children; only the headers are shown
 * until one is expanded. In accordion mode expanding a header collapses the others.
 */
public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.ListItem>
        extends RecyclerView.Adapter<ExpandableRecyclerAdapter.ViewHolder> {

    protected static final int TYPE_HEADER = 1000;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_ACCORDION = 1;

    protected Context mContext;
    protected List<T> allItems = new ArrayList<>();
    protected List<T> visibleItems = new ArrayList<>();
    // index in allItems of each visible item
    private List<Integer> indexList = new ArrayList<>();
    // allItems indexes of the expanded headers
    private SparseIntArray expandMap = new SparseIntArray();
    private int mode = MODE_NORMAL;

    public ExpandableRecyclerAdapter(Context context) {
        mContext = context;
    }

    public static class ListItem {
        public int itemType;

        public ListItem(int itemType) {
            this.itemType = itemType;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public class HeaderViewHolder extends ViewHolder {

        /**
         * Toggles with notify false, so the tapped header itself is not bound again.
         */
        private final View.OnClickListener toggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandedItems(getLayoutPosition(), false);
            }
        };

        public HeaderViewHolder(View view) {
            super(view);
            view.setOnClickListener(toggleListener);
        }

        /** Makes a tap on the given view (instead of the whole row) toggle the children. */
        public void setClickable(View view) {
            itemView.setOnClickListener(null);
            view.setOnClickListener(toggleListener);
        }

        /**
         * Activated mirrors the expanded state, so a header layout can style open headers. It
         * changes only when the header is bound again.
         */
        public void bind(int position) {
            itemView.setActivated(isExpanded(position));
        }
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).itemType;
    }

    protected View inflate(@LayoutRes int resourceId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(resourceId, parent, false);
    }

    /**
     * Returns whether the header is open afterwards. In accordion mode the other headers are
     * collapsed after this one opens, each with its own change notification.
     */
    public boolean toggleExpandedItems(int position, boolean notify) {
        if (isExpanded(position)) {
            collapseItems(position, notify);
            return false;
        }
        expandItems(position, notify);
        if (mode == MODE_ACCORDION) {
            collapseAllExcept(position);
        }
        return true;
    }

    public void expandItems(int position, boolean notify) {
        // For example, a header at row 2 with allItems index 5 and children at indexes 6 and 7
        // inserts them at rows 3 and 4 and notifies the range (3, 2). The loop stops at the next
        // header or at the end of allItems.
        int index = indexList.get(position);
        int insert = position;
        for (int i = index + 1; i < allItems.size() && allItems.get(i).itemType != TYPE_HEADER; i++) {
            insert++;
            visibleItems.add(insert, allItems.get(i));
            indexList.add(insert, i);
        }
        notifyItemRangeInserted(position + 1, insert - position);
        expandMap.put(index, 1);
        if (notify) {
            notifyItemChanged(position);
        }
    }

    public void collapseItems(int position, boolean notify) {
        int index = indexList.get(position);
        int count = 0;
        for (int i = index + 1; i < allItems.size() && allItems.get(i).itemType != TYPE_HEADER; i++) {
            count++;
            // Removes at position + 1 each time, because the following children move up into that
            // row.
            visibleItems.remove(position + 1);
            indexList.remove(position + 1);
        }
        notifyItemRangeRemoved(position + 1, count);
        expandMap.delete(index);
        if (notify) {
            notifyItemChanged(position);
        }
    }

    public boolean isExpanded(int position) {
        // An open header has 1 stored; a missing key gives -1, so a closed header reads false.
        return expandMap.get(indexList.get(position), -1) >= 0;
    }

    private void collapseAllExcept(int position) {
        // Runs from the last row down, so removing the children of one header never shifts the
        // rows still to be checked.
        for (int i = visibleItems.size() - 1; i >= 0; i--) {
            if (i != position && getItemViewType(i) == TYPE_HEADER && isExpanded(i)) {
                collapseItems(i, true);
            }
        }
    }

    public List<T> getItems() {
        return allItems;
    }

    public void setItems(List<T> items) {
        // The given list is kept, not copied. All headers start closed: only they become visible,
        // each with its index recorded.
        allItems = items;
        visibleItems = new ArrayList<>();
        indexList.clear();
        expandMap.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).itemType == TYPE_HEADER) {
                indexList.add(i);
                visibleItems.add(items.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}

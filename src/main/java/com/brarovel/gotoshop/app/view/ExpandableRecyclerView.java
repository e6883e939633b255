package com.brarovel.gotoshop.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.api.model.products.filter.FilterCategory;
import com.brarovel.gotoshop.app.view.expandable.ExpandableCheckedView;
import com.brarovel.gotoshop.app.view.expandable.ExpandableLoadingController;
import com.brarovel.gotoshop.app.view.expandable.OnExpandedChangeListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A row of the category-filter tree: the category's header and, below it, the list of its children, which the
 * {@link ExpandableLoadingController} loads when the row is expanded. The rows' owner fills the header (checked
 * state, indent) and gives the children list its adapter. Expanded categories stay expanded, across rows and
 * screens, until {@link #resetExpanded()}.
 */
public class ExpandableRecyclerView extends LinearLayout implements OnExpandedChangeListener {

    /**
     * Static, so the expanded state outlives rows and screens. It holds category ids, not
     * positions, so a recycled row shows its new category's state.
     */
    private static final Set<Integer> expandedIds = new HashSet<>();

    private final ExpandableCheckedView header;
    private final RecyclerView list;

    private FilterCategory category;
    private ExpandableLoadingController loadingController;
    private boolean expandable;

    public ExpandableRecyclerView(Context context) {
        this(context, null);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        header = new ExpandableCheckedView(context);
        header.setOnExpandedChangeListener(this);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is off, so the outer list does the scrolling.
        list.setNestedScrollingEnabled(false);
        // Hidden until an expanded category has children to show.
        list.setVisibility(GONE);
        addView(list, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Collapses every category (a new filter session starts). */
    public static void resetExpanded() {
        expandedIds.clear();
    }

    public ExpandableCheckedView getHeader() {
        return header;
    }

    public RecyclerView getList() {
        return list;
    }

    /**
     * Shows the category with its expanded state; without a loading controller (a flat search result) it cannot
     * be expanded.
     */
    public void bind(FilterCategory category, ExpandableLoadingController loadingController) {
        this.category = category;
        this.loadingController = loadingController;
        // Expandable only with a controller and with children that are loaded or announced.
        expandable = loadingController != null && hasChildren(category);
        header.setTitle(category.getName());
        header.setExpandable(expandable);
        // Restores the remembered state on bind; a row that cannot expand always shows collapsed.
        header.onExpandImmediately(expandable && expandedIds.contains(category.getId()));
    }

    @Override
    public void onExpanded(ExpandableCheckedView parent, boolean expanded) {
        // Ignores events before bind and on rows that cannot expand.
        if (category == null || !expandable) {
            return;
        }
        if (expanded) {
            // Remembered before loading, so a rebind during the load still shows the row expanded.
            expandedIds.add(category.getId());
            // The controller loads the children; updateChild shows them afterwards.
            loadingController.startLoading(this, list, category);
        } else {
            expandedIds.remove(category.getId());
            // Collapsing needs no load; the list is just hidden.
            updateChild();
        }
    }

    /** Shows the children of an expanded category (after they were loaded), or hides them. */
    public void updateChild() {
        List<FilterCategory> children = category == null ? null : category.getChildren();
        // An expanded category whose loaded children list is empty still shows no list.
        boolean show = expandable && expandedIds.contains(category.getId()) && children != null && !children.isEmpty();
        list.setVisibility(show ? VISIBLE : GONE);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        if (adapter != null) {
            // The adapter belongs to the rows' owner; it is refreshed so it matches the current
            // children.
            adapter.notifyDataSetChanged();
        }
    }

    /** Children loaded already, or announced by the server's children count. */
    private static boolean hasChildren(FilterCategory category) {
        List<FilterCategory> children = category.getChildren();
        if (children != null) {
            return !children.isEmpty();
        }
        // A loaded list wins over the count: an empty loaded list means no children, even if the
        // count is 4.
        Integer count = category.getChildrenCount();
        return count != null && count > 0;
    }
}

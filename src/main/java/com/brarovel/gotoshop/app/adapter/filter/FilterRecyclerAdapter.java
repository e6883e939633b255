package com.brarovel.gotoshop.app.adapter.filter;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.api.model.products.filter.FilterCategory;
import com.brarovel.gotoshop.app.view.ExpandableRecyclerView;
import com.brarovel.gotoshop.app.view.expandable.ExpandableCheckedView;
import com.brarovel.gotoshop.app.view.expandable.ExpandableLoadingController;
import com.brarovel.gotoshop.app.view.expandable.OnCheckedChangedCategoryListener;
import com.brarovel.gotoshop.app.view.expandable.SpannedProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Rows of the category filter. Mode 1: the category tree, a row ({@link ExpandableRecyclerView}) opens on its
 * sub-categories, which the {@link ExpandableLoadingController} loads when they are not there yet; mode 0: the flat
 * list of a search. The search text is in bold in the names ({@link SpannedProvider}).
 */
public class FilterRecyclerAdapter extends RecyclerView.Adapter<FilterRecyclerAdapter.ViewHolder> {

    private static final int MODE_TREE = 1;
    private static final int LEVEL_INDENT_DP = 24;

    private final List<FilterCategory> tree;
    private final FilterCategory parent;
    private final OnCheckedChangedCategoryListener listener;
    private final SpannedProvider spannedProvider;
    private final Set<Integer> expandedIds;
    private int mode = MODE_TREE;
    private ExpandableLoadingController loadingController;

    public FilterRecyclerAdapter(List<FilterCategory> tree, OnCheckedChangedCategoryListener listener,
                                 SpannedProvider spannedProvider) {
        this(tree, null, listener, spannedProvider, new HashSet<>());
    }

    /**
     * The sub-categories of {@code parent}, read when shown since they are loaded later.
     */
    private FilterRecyclerAdapter(FilterCategory parent, FilterRecyclerAdapter root) {
        this(null, parent, root.listener, root.spannedProvider, root.expandedIds);
        mode = root.mode;
        loadingController = root.loadingController;
    }

    private FilterRecyclerAdapter(List<FilterCategory> tree, FilterCategory parent,
                                  OnCheckedChangedCategoryListener listener, SpannedProvider spannedProvider,
                                  Set<Integer> expandedIds) {
        this.tree = tree;
        this.parent = parent;
        this.listener = listener;
        this.spannedProvider = spannedProvider;
        this.expandedIds = expandedIds;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLoadingController(ExpandableLoadingController loadingController) {
        this.loadingController = loadingController;
    }

    private List<FilterCategory> getItems() {
        return parent != null ? parent.getChildren() : tree;
    }

    @Override
    public int getItemCount() {
        List<FilterCategory> items = getItems();
        return items != null ? items.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ExpandableRecyclerView row = new ExpandableRecyclerView(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView list = row.getList();
        list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        list.setNestedScrollingEnabled(false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExpandableRecyclerView row = holder.row;
        FilterCategory category = getItems().get(position);
        ExpandableCheckedView header = row.getHeader();
        header.setOnCheckedChangedCategoryListener(null);
        header.setOnExpandedChangeListener(null);
        header.setData(category);
        header.setChecked(category.isCheck());
        header.getTvTitle().setText(boldSearch(category.getName()));
        header.moveToX((int) (category.getLevel() * LEVEL_INDENT_DP
                * header.getResources().getDisplayMetrics().density));

        boolean expandable = mode == MODE_TREE && hasChildren(category);
        boolean expanded = expandable && category.getChildren() != null && expandedIds.contains(category.getId());
        header.setExpandable(expandable);
        header.onExpandImmediately(expanded);
        row.getList().setAdapter(expandable ? new FilterRecyclerAdapter(category, this) : null);
        row.getList().setVisibility(expanded ? View.VISIBLE : View.GONE);

        header.setOnCheckedChangedCategoryListener(listener);
        if (expandable) {
            header.setOnExpandedChangeListener((view, isExpanded) -> onExpanded(row, category, isExpanded));
        }
    }

    private void onExpanded(ExpandableRecyclerView row, FilterCategory category, boolean expanded) {
        RecyclerView list = row.getList();
        if (expanded) {
            expandedIds.add(category.getId());
            list.setVisibility(View.VISIBLE);
            if (loadingController != null) {
                loadingController.startLoading(row, list, category);
            } else {
                row.updateChild();
            }
        } else {
            expandedIds.remove(category.getId());
            list.setVisibility(View.GONE);
        }
    }

    private static boolean hasChildren(FilterCategory category) {
        Integer count = category.getChildrenCount();
        List<FilterCategory> children = category.getChildren();
        return (count != null && count > 0) || (children != null && !children.isEmpty());
    }

    private CharSequence boldSearch(String name) {
        String bold = spannedProvider != null ? spannedProvider.getBoldText() : null;
        if (name == null || TextUtils.isEmpty(bold)) {
            return name;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(name);
        String lowerName = name.toLowerCase(Locale.getDefault());
        String lowerBold = bold.toLowerCase(Locale.getDefault());
        int start = lowerName.indexOf(lowerBold);
        while (start >= 0) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, start + lowerBold.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerName.indexOf(lowerBold, start + lowerBold.length());
        }
        return text;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ExpandableRecyclerView row;

        ViewHolder(ExpandableRecyclerView row) {
            super(row);
            this.row = row;
        }
    }
}

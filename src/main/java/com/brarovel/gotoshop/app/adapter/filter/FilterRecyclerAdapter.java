/*
 * One adapter class serves every level of the tree. The root holds the tree list, and each bound
 * row gets a new child adapter whose parent is that row's category. The child copies the root's
 * mode, listener, bold-text provider and loading controller, so nesting goes as deep as the data
 * does. Each row is an ExpandableRecyclerView built in code, with a header that holds the check
 * and the title and an inner list that starts hidden. Outside MODE_TREE the row gets no loading
 * controller.
 */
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

import java.util.List;
import java.util.Locale;

/**
 * Rows of the category filter. Mode 1: the category tree, a row ({@link ExpandableRecyclerView}) opens on its
 * sub-categories, which the {@link ExpandableLoadingController} loads when they are not there yet; mode 0: the flat
 * list of a search. The search text is in bold in the names ({@link SpannedProvider}).
 */
public class FilterRecyclerAdapter extends RecyclerView.Adapter<FilterRecyclerAdapter.ViewHolder> {

    /**
     * Any other value counts as the flat search mode, for example 0 passed to setMode.
     */
    private static final int MODE_TREE = 1;
    /**
     * Indent per level in dp, converted to pixels with the screen density. For example, level 2 at
     * density 2.0 gives 2 × 24 × 2.0 = 96 px.
     */
    private static final int LEVEL_INDENT_DP = 24;

    private final List<FilterCategory> tree;
    private final FilterCategory parent;
    private final OnCheckedChangedCategoryListener listener;
    private final SpannedProvider spannedProvider;
    private int mode = MODE_TREE;
    private ExpandableLoadingController loadingController;

    public FilterRecyclerAdapter(List<FilterCategory> tree, OnCheckedChangedCategoryListener listener,
                                 SpannedProvider spannedProvider) {
        this(tree, null, listener, spannedProvider);
    }

    /**
     * The sub-categories of {@code parent}, read when shown since they are loaded later.
     */
    private FilterRecyclerAdapter(FilterCategory parent, FilterRecyclerAdapter root) {
        // Mode and controller are copied when the child is created. A later setMode on the root
        // reaches only the child adapters made on later binds.
        this(null, parent, root.listener, root.spannedProvider);
        mode = root.mode;
        loadingController = root.loadingController;
    }

    private FilterRecyclerAdapter(List<FilterCategory> tree, FilterCategory parent,
                                  OnCheckedChangedCategoryListener listener, SpannedProvider spannedProvider) {
        this.tree = tree;
        this.parent = parent;
        this.listener = listener;
        this.spannedProvider = spannedProvider;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLoadingController(ExpandableLoadingController loadingController) {
        this.loadingController = loadingController;
    }

    private List<FilterCategory> getItems() {
        // The parent's children are read on every call. A null list gives a count of 0 in
        // getItemCount, so the inner list stays empty.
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
        // Every row gets its own layout manager. Nested scrolling is off so the inner list grows
        // inside the outer one and does not scroll separately.
        list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        list.setNestedScrollingEnabled(false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExpandableRecyclerView row = holder.row;
        FilterCategory category = getItems().get(position);
        ExpandableCheckedView header = row.getHeader();
        // The listener is detached before setData and setChecked, so filling a recycled row does
        // not report a check change for the new category. It is attached again as the last step of
        // binding.
        header.setOnCheckedChangedCategoryListener(null);
        header.setData(category);
        header.setChecked(category.isCheck());
        // the row expands itself (loading the children through the controller) and keeps the expanded state
        row.getList().setAdapter(new FilterRecyclerAdapter(category, this));
        // Every bind starts with the inner list hidden, and only then does row.bind receive the
        // category.
        row.getList().setVisibility(View.GONE);
        row.bind(category, mode == MODE_TREE ? loadingController : null);
        header.getTvTitle().setText(boldSearch(category.getName()));
        header.moveToX((int) (category.getLevel() * LEVEL_INDENT_DP
                * header.getResources().getDisplayMetrics().density));
        header.setOnCheckedChangedCategoryListener(listener);
    }

    private CharSequence boldSearch(String name) {
        String bold = spannedProvider != null ? spannedProvider.getBoldText() : null;
        // A null name, or a missing or empty search text, returns the name unchanged with no
        // spans.
        if (name == null || TextUtils.isEmpty(bold)) {
            return name;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(name);
        // Both strings are lowercased with the default locale so the match ignores case, and the
        // bold spans go on the original name at the same indexes. For example, "Milk and
        // milkshakes" with the search "MILK" gets bold at 0–4 and 9–13.
        String lowerName = name.toLowerCase(Locale.getDefault());
        String lowerBold = bold.toLowerCase(Locale.getDefault());
        int start = lowerName.indexOf(lowerBold);
        while (start >= 0) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, start + lowerBold.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of each match, so matches never overlap. For
            // example, "aaa" with "aa" gets bold only at 0–2.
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

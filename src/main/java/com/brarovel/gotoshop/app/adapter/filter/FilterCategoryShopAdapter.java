/*
 * The outer adapter binds one CheckedCategoryShops per row and gives the binding the shop listener
 * as its controller. The row layout then calls the static binding adapter setShopsIntoRecyclerView
 * with the shops and the listener, which fills an inner ShopsAdapter. A click on a category
 * checkbox runs checkCategory: it marks the category and flips each shop whose observable checked
 * state differs, reporting each flip to the listener. Both levels share the generic
 * BindingViewHolder.
 */
package com.brarovel.gotoshop.app.adapter.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.api.model.category.CheckedCategoryShops;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.databinding.ItemCategoryShopCheckedBinding;
import com.brarovel.gotoshop.databinding.ItemShopCheckedBinding;

import java.util.Collections;
import java.util.List;

/**
 * Shop filter rows: one per category ({@code item_category_shop_checked}), each with the list of its shops
 * ({@code item_shop_checked}). In category mode the category's tick ticks or unticks all of its shops.
 */
public class FilterCategoryShopAdapter extends RecyclerView.Adapter<FilterCategoryShopAdapter.BindingViewHolder<ItemCategoryShopCheckedBinding>> {

    private final List<CheckedCategoryShops> categories;
    /**
     * True by default. When it is false, the category checkbox is gone, so shops can only be
     * ticked one at a time.
     */
    private boolean categoryModeEnabled = true;
    private OnShopCheckedChangedListener onShopCheckedChangedListener;

    public FilterCategoryShopAdapter(List<CheckedCategoryShops> categories) {
        this.categories = categories;
    }

    public void setCategoryModeEnabled(boolean categoryModeEnabled) {
        this.categoryModeEnabled = categoryModeEnabled;
    }

    /**
     * onBindViewHolder reads this field at bind time, so rows bound before it is set get a null
     * controller. checkCategory reads it at click time instead.
     */
    public void setOnShopCheckedChangedListener(OnShopCheckedChangedListener onShopCheckedChangedListener) {
        this.onShopCheckedChangedListener = onShopCheckedChangedListener;
    }

    /**
     * The shops of a category row ({@code ItemCategoryShopCheckedBinding}).
     */
    @BindingAdapter({"shops", "checkedListener"})
    public static void setShopsIntoRecyclerView(RecyclerView recyclerView, List<Shop> shops,
                                                OnShopCheckedChangedListener listener) {
        // The layout manager is set only once per RecyclerView, so a rebound recycled row keeps
        // the one it has. Nested scrolling is turned off so the inner list moves with the outer
        // one and does not scroll on its own.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            recyclerView.setNestedScrollingEnabled(false);
        }
        // Each bind makes a new ShopsAdapter. Null shops become an empty list, so the inner list
        // shows no rows.
        recyclerView.setAdapter(new ShopsAdapter(shops != null ? shops : Collections.emptyList(), listener));
    }

    @Override
    public BindingViewHolder<ItemCategoryShopCheckedBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BindingViewHolder<>(ItemCategoryShopCheckedBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<ItemCategoryShopCheckedBinding> holder, int position) {
        ItemCategoryShopCheckedBinding binding = holder.binding;
        CheckedCategoryShops category = categories.get(position);
        binding.setController(onShopCheckedChangedListener);
        binding.setCategory(category);
        binding.checkbox.setVisibility(categoryModeEnabled ? View.VISIBLE : View.GONE);
        // A CheckBox toggles before its click listener runs, so isChecked here is already the new
        // state. Using a click listener means that setting the state through the binding fires
        // nothing.
        binding.checkbox.setOnClickListener(v -> checkCategory(v, category, binding.checkbox.isChecked()));
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    private void checkCategory(View view, CheckedCategoryShops category, boolean checked) {
        category.setChecked(checked);
        for (Shop shop : category.getShops()) {
            // Only shops whose state differs are changed and reported. For example, in a category
            // of 3 shops with 1 already ticked, ticking the category reports 2 changes.
            if (shop.getChecked().get() != checked) {
                shop.getChecked().set(checked);
                if (onShopCheckedChangedListener != null) {
                    // The view passed on is the category checkbox, not a shop row.
                    onShopCheckedChangedListener.onCheckedChanged(view, shop, checked);
                }
            }
        }
    }

    private static class ShopsAdapter extends RecyclerView.Adapter<BindingViewHolder<ItemShopCheckedBinding>> {
        private final List<Shop> shops;
        private final OnShopCheckedChangedListener listener;

        ShopsAdapter(List<Shop> shops, OnShopCheckedChangedListener listener) {
            this.shops = shops;
            this.listener = listener;
        }

        @Override
        public BindingViewHolder<ItemShopCheckedBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BindingViewHolder<>(ItemShopCheckedBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(BindingViewHolder<ItemShopCheckedBinding> holder, int position) {
            holder.binding.setShop(shops.get(position));
            // This is the listener captured when the binding adapter made this ShopsAdapter.
            holder.binding.setCheckedListener(listener);
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return shops.size();
        }
    }

    public static class BindingViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
        final B binding;

        BindingViewHolder(B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

/*
 * Fills a vertical list of shop categories, where each row is either a titled horizontal strip of
 * shops or a prompt to enable GPS. getItemViewType asks getViewType for each position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sends the holder to the
 * binder for that type. Tapping a shop stores it in GlobalShops and opens the product filter
 * screen, while the "more" link passes the category to OnCategoryListener. The prompt's progress
 * state is kept in showProgress and in the last bound prompt holder, so changeNearShopsProgress
 * can change it without rebinding.
 */
package com.brarovel.gotoshop.adapters.shops;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.CategoryShopsRecyclerAdapter;
import com.brarovel.gotoshop.api.model.category.CategoryShops;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterFavoriteShopActivity;
import com.brarovel.gotoshop.app.activity.product.base.ProductFiltersHelper;
import com.brarovel.gotoshop.app.fragment.location.LocationHelper;
import com.brarovel.gotoshop.app.fragment.product.ProductListFlags;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalShops;

import java.util.ArrayList;
import java.util.List;

/**
 * Row types come from CategoryShopAdapterInfo, which this class implements, so VIEW_TYPE_LIST and
 * VIEW_TYPE_ENABLE_GPS can be used without a prefix.
 */
public class CategoryShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CategoryShopAdapterInfo {
    private static final String TAG = "ShopsCategoryAdapter";

    private Context context;
    private List<CategoryShops> categories;
    /**
     * May stay null; the "more" click checks it before calling it.
     */
    private OnCategoryListener onCategoryListener;
    private Activity mActivity;
    /**
     * The GPS prompt holder bound most recently, kept so that changeNearShopsProgress can update
     * the visible row at once.
     */
    private EnableGPSViewHolder progressHolder;
    /**
     * Remembered so that a prompt holder bound later starts in the current progress state.
     */
    private boolean showProgress;
    private OnEnableGPSClickListener onEnableGPSClickListener;
    private LocationProvider locationProvider;
    private OnShopSelectedListener onShopSelectedListener;

    /**
     * Keeps the given list reference, so the caller's later edits appear after a notify call. The
     * location provider is asked again each time a row type is computed.
     */
    public CategoryShopAdapter(Activity activity, List<CategoryShops> categories, LocationProvider locationProvider) {
        this.categories = categories;
        mActivity = activity;
        this.locationProvider = locationProvider;
    }

    public CategoryShops getItem(int position) {
        return categories.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is worked out again on each call, so the category with id 0 turns from the GPS
        // prompt into a normal list once the provider returns a location and the adapter is
        // notified.
        return getViewType(mActivity, getItem(position), locationProvider);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // The default label falls through to the list case, so any other type value gets the list
        // layout.
        switch (viewType) {
            default:
            case VIEW_TYPE_LIST:
                View v = inflater.inflate(R.layout.item_shops_category, parent, false);
                return new ListViewHolder(v);
            case VIEW_TYPE_ENABLE_GPS:
                View view = inflater.inflate(R.layout.item_enable_gps, parent, false);
                return new EnableGPSViewHolder(view);
        }
    }

    public void setOnCategoryListener(OnCategoryListener listener) {
        this.onCategoryListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder commonHolder, int position) {
        // The cast inside each branch relies on onCreateViewHolder having built the holder class
        // that matches this type.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_LIST:
                onBindListViewHolder((ListViewHolder) commonHolder, position);
                break;
            case VIEW_TYPE_ENABLE_GPS:
                onBindEnableGPSViewHolder((EnableGPSViewHolder) commonHolder, position);
                break;
        }
    }

    /**
     * Saves this holder as the one that changeNearShopsProgress updates, then applies the current
     * progress flag so a recycled row shows the right state.
     */
    private void onBindEnableGPSViewHolder(EnableGPSViewHolder holder, int position) {
        this.progressHolder = holder;
        holder.changeProgress(showProgress);
        holder.container.setOnClickListener(v -> {
            // Hides the spinner and shows the info text again before the listener runs, so the row
            // does not stay in progress if nothing follows.
            changeNearShopsProgress(false);
            if (onEnableGPSClickListener != null) {
                onEnableGPSClickListener.onClick(v);
            }
        });
    }

    public void setOnEnableGPSClickListener(OnEnableGPSClickListener onEnableGPSClickListener) {
        this.onEnableGPSClickListener = onEnableGPSClickListener;
    }

    /**
     * ListViewHolder always gives the inner RecyclerView its own adapter, so the null check only
     * skips the inner setup. The click listener is set again on each bind so it reads shops from
     * the inner adapter.
     */
    private void onBindListViewHolder(final ListViewHolder holder, int position) {
        final CategoryShopsRecyclerAdapter adapter = (CategoryShopsRecyclerAdapter) holder.horizontalRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.setOnItemClickListener((adapter1, itemView, pos, id) -> {
                // NO_POSITION is reported for a tap on a shop item that is being removed, so that
                // tap is ignored.
                if (pos != RecyclerView.NO_POSITION) {
                    Shop shop = adapter.getItem(pos);
                    // Id -50 is the entry that opens the favorite shop picker
                    if (shop.getId() == CategoryShopsRecyclerAdapter.VIEW_TYPE_ADD) {
                        FilterFavoriteShopActivity.start((Activity) itemView.getContext(),
                                GlobalIntent.getCity(), R.string.choose_shops);
                    } else {
                        // The shop must be stored before the bundle is built, because the bundle
                        // reads GlobalShops.getShop() back and takes the whole shop list with it.
                        GlobalShops.setShop(shop);
                        NavigationActivity.resetLastSelected();
                        Bundle bundle = ProductListFragmentHelper.newBundle(ProductListFlags.MODE_DEFAULT,
                                -1,
                                GlobalIntent.getCity(),
                                GlobalShops.getShop(),
                                GlobalShops.getShops());

                        // The flag is added after newBundle returns, so the screen started next
                        // receives it along with the default-mode arguments.
                        bundle.putBoolean("isShop", true);
                        ProductFiltersHelper.start(mActivity, ProductListFlags.MODE_DEFAULT, bundle);
                    }
                }
            });
            final CategoryShops category = getItem(position);
            // Replaces the inner adapter's shops with this category's shops, and the full refresh
            // redraws the whole strip for the recycled holder.
            adapter.setShops(category.shops);
            adapter.notifyDataSetChanged();

            // The link shows only when there are more than three shops: four shops show "more",
            // three hide it. INVISIBLE keeps its space, so the title does not move.
            if (category.shops.size() > 3) {
                holder.more.setVisibility(View.VISIBLE);
                holder.more.setOnClickListener(v -> {
                    NavigationActivity.resetLastSelected();
                    // The position is read when the link is clicked, not taken from bind time,
                    // because rows may have moved since. NO_POSITION means the row is being
                    // removed.
                    int pos = holder.getAdapterPosition();
                    if (onCategoryListener != null && pos != RecyclerView.NO_POSITION) {
                        onCategoryListener.onMoreItemClicked(CategoryShopAdapter.this, v, pos, categories.get(pos));
                    }
                });
            } else {
                holder.more.setVisibility(View.INVISIBLE);
                // Clears the listener so that a recycled holder does not keep the previous
                // category's click action.
                holder.more.setOnClickListener(null);
            }
        }

        // Runs even when there is no inner adapter, so every list row gets its title.
        holder.title.setText(categories.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives zero rows; getItem has no such guard.
        return categories != null ? categories.size() : 0;
    }

    /**
     * Stores the flag for later binds and updates the prompt row now if one has been bound.
     */
    public void changeNearShopsProgress(boolean hasProgress) {
        this.showProgress = hasProgress;
        if (progressHolder != null) {
            progressHolder.changeProgress(hasProgress);
        }
    }

    /**
     * Each holder builds its own horizontal layout manager and an empty inner adapter once;
     * onBindListViewHolder then fills that adapter with shops.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {

        TextView more;
        TextView title;
        RecyclerView horizontalRecyclerView;

        public ListViewHolder(View view) {
            super(view);

            more = view.findViewById(R.id.more);
            title = view.findViewById(R.id.title);
            horizontalRecyclerView = view.findViewById(R.id.listView);

            LinearLayoutManager
                    horizontalLayoutManager = new LinearLayoutManager(CategoryShopAdapter.this.mActivity, LinearLayoutManager.HORIZONTAL, false);
            final CategoryShopsRecyclerAdapter mAdapter = new CategoryShopsRecyclerAdapter(new ArrayList<>());
            horizontalRecyclerView.setAdapter(mAdapter);
            horizontalRecyclerView.setLayoutManager(horizontalLayoutManager);
        }
    }

    class EnableGPSViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView infoView;
        ProgressBar progressBar;
        View container;

        public EnableGPSViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            title = itemView.findViewById(R.id.title);
            infoView = itemView.findViewById(R.id.info);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }

        /**
         * Shows either the spinning progress bar or the info text, never both; the indeterminate
         * animation is turned on only while the bar is visible.
         */
        public void changeProgress(boolean showProgress) {
            if (showProgress) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);

                infoView.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                progressBar.setIndeterminate(false);

                infoView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnShopSelectedListener(OnShopSelectedListener onShopSelectedListener) {
        this.onShopSelectedListener = onShopSelectedListener;
    }

    public interface OnShopSelectedListener {
        void onSelected(Shop shop);
    }

    /**
     * The GPS prompt needs all three conditions: category id 0, LocationHelper allowing the
     * prompt, and no location yet. For example, id 0 with a null location gives
     * VIEW_TYPE_ENABLE_GPS, and any other id gives VIEW_TYPE_LIST.
     */
    private static @ViewType
    int getViewType(Context context, CategoryShops category, LocationProvider locationProvider) {
        if (category.getId() == 0 &&
                LocationHelper.isAddLocationRequestView(context) &&
                locationProvider.getLocation() == null) {
            return VIEW_TYPE_ENABLE_GPS;
        }
        return VIEW_TYPE_LIST;
    }

    /**
     * A null location means none is known yet, which makes the id-0 category show the GPS prompt.
     */
    public interface LocationProvider {
        @Nullable
        Location getLocation();
    }
}

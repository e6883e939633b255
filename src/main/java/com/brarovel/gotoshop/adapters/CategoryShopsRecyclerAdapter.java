/*
 * Feeds a horizontal RecyclerView of shops in which each row is either a shop card or an add tile.
 * The type is chosen per position from the shop itself. onCreateViewHolder and onBindViewHolder
 * both rely on that choice, which is what keeps the holder casts valid. Each holder is its own row
 * click listener and routes clicks back through the adapter to the optional
 * AdapterView.OnItemClickListener.
 */
package com.brarovel.gotoshop.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.shop.Shop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class CategoryShopsRecyclerAdapter extends RecyclerView.Adapter<CategoryShopsRecyclerAdapter.BaseViewHolder> {


    public static final int VIEW_TYPE_SHOP = 0;
    /**
     * This negative value is also used as a shop id marker: getItemViewType compares shop ids
     * against it, so a Shop whose id is -50 is drawn as the add tile.
     */
    public static final int VIEW_TYPE_ADD = -50;
    /**
     * This is the same list object the caller passed in, so setShops clears and refills the
     * caller's list as well.
     */
    private List<Shop> shopList;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public CategoryShopsRecyclerAdapter(List<Shop> shopList) {
        this.shopList = shopList;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Passes null for the AdapterView, then the adapter position (RecyclerView.NO_POSITION when
     * the holder is not bound) and the id from getItemId.
     */
    private void onItemHolderClick(BaseViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    public Shop getItem(int position) {
        return shopList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Null shops and shops with a null id fall through to VIEW_TYPE_SHOP; the null check stops
        // the Integer comparison from unboxing null.
        Shop shop = getItem(position);
        if (shop != null && shop.getId() != null && shop.getId() == VIEW_TYPE_ADD)
            return VIEW_TYPE_ADD;
        return VIEW_TYPE_SHOP;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, @ViewType int viewType) {
        // Any type other than VIEW_TYPE_ADD gets the shop card layout, including unexpected types.
        if (viewType != VIEW_TYPE_ADD) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_in_horizontal_category, parent, false);
            return new ShopViewHolder(v, this);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_shop, parent, false);
            return new AddViewHolder(v, this);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Recomputes the type from the position, which matches the type the holder was created
        // with, so the casts below hold.
        if (getItemViewType(position) != VIEW_TYPE_ADD) {
            onBindShopViewHolder((ShopViewHolder) holder, position);
        } else {
            onBindAddViewHolder((AddViewHolder) holder, position);
        }

    }

    private void onBindAddViewHolder(AddViewHolder holder, int position) {
        Shop data = getItem(position);
        holder.name.setText(data.getName());
    }

    private void onBindShopViewHolder(ShopViewHolder holder, int position) {
        Shop data = getItem(position);
        holder.name.setText(data.getName());
        Integer discounts = data.getDiscounts();
        // The count and its word are formatted together; for example, 3 discounts print as 3
        // followed by the actions_2 string.
        String discountText = getDiscountString(data, holder.name.getContext());
        holder.action.setText(String.format("%d %s", discounts, discountText));
        holder.icon.setImageURI(data.getUrlIcon());
        // The distance row is shown only for shops flagged as near and set to GONE otherwise, so a
        // recycled holder never keeps an earlier shop's distance.
        if (data.isNear()) {
            holder.tvDistance.setVisibility(View.VISIBLE);
            holder.tvDistance.setText(String.format("%s км", data.getDistance()));
        } else {
            holder.tvDistance.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of three plural strings from the last two digits. 1, 21 and 101 take actions_1,
     * but 11 takes actions. 2 to 4 and 22 take actions_2, but 12 to 14 take actions. 0, 5 to 20
     * and 25 take actions.
     */
    private String getDiscountString(Shop item, Context context) {
        String discountText;
        int discounts = item.getDiscounts();
        int mod10 = discounts % 10;
        if (mod10 == 1 && discounts % 100 != 11) {
            discountText = context.getString(R.string.actions_1);
        } else if ((mod10 == 2 || mod10 == 3 || mod10 == 4) && discounts % 100 != 12 && discounts % 100 != 13 && discounts % 100 != 14) {
            discountText = context.getString(R.string.actions_2);
        } else {
            discountText = context.getString(R.string.actions);
        }
        return discountText;
    }

    /**
     * Marks the viewType parameter of onCreateViewHolder; it lists no allowed values and no
     * target, so it checks nothing by itself.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ViewType {
    }

    @Override
    public int getItemCount() {
        return shopList != null ? shopList.size() : 0;
    }

    /**
     * The type parameter fixes the image view class for each row kind. ShopViewHolder's icon is a
     * SimpleDraweeView, which can load a URI string, while the add tile uses a plain ImageView.
     */
    public abstract class BaseViewHolder<T extends android.widget.ImageView> extends RecyclerView.ViewHolder implements View.OnClickListener {
        View itemView;
        TextView name;
        T icon;
        CategoryShopsRecyclerAdapter mAdapter;

        public BaseViewHolder(View itemView, CategoryShopsRecyclerAdapter adapter) {
            super(itemView);
            this.itemView = itemView;
            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
            this.mAdapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }
    }

    class AddViewHolder extends BaseViewHolder<android.widget.ImageView> {
        public AddViewHolder(View v, CategoryShopsRecyclerAdapter adapter) {
            super(v, adapter);
        }
    }

    class ShopViewHolder extends BaseViewHolder<com.facebook.drawee.view.SimpleDraweeView> {
        TextView action;
        TextView tvDistance;

        public ShopViewHolder(View v, CategoryShopsRecyclerAdapter adapter) {
            super(v, adapter);
            action = itemView.findViewById(R.id.actions);
            tvDistance = itemView.findViewById(R.id.tv_distance);
        }
    }

    /**
     * Replaces the contents in place and makes no notify call; it throws if the constructor
     * received null.
     */
    public void setShops(List<Shop> shops) {
        shopList.clear();
        shopList.addAll(shops);
    }

    /**
     * Every row reports id 0, and that is the id handed to the click listener.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }
}

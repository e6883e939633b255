/*
 * Binds a vertical list of shops in which every row uses one layout showing the name, the discount
 * count with its matching plural word, and the icon.
 */
package com.brarovel.gotoshop.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.shop.Shop;

import java.util.List;

public class ShopsAdapter extends RecyclerView.Adapter<ShopsAdapter.ViewHolder> {
    /**
     * This field is public and can be replaced through setData, but neither path notifies the
     * adapter; a null list is shown as empty by getItemCount.
     */
    public List<Shop> data;

    public ShopsAdapter(List<Shop> shopList) {
        data = shopList;
    }

    public void setData(List<Shop> data) {
        this.data = data;
    }

    public Shop getItem(int position) {
        return data.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.name.getContext();
        Shop shop = getItem(position);
        holder.name.setText(shop.getName());
        String discountText;
        // Uses the same three-way plural choice as CategoryShopsRecyclerAdapter: 21 gives
        // actions_1, 14 gives actions and 42 gives actions_2.
        int discounts = shop.getDiscounts();
        int mod10 = discounts % 10;
        if (mod10 == 1 && discounts % 100 != 11) {
            discountText = context.getResources().getString(R.string.actions_1);
        } else if ((mod10 == 2 || mod10 == 3 || mod10 == 4) && discounts % 100 != 12 && discounts % 100 != 13 && discounts % 100 != 14) {
            discountText = context.getResources().getString(R.string.actions_2);
        } else {
            discountText = context.getResources().getString(R.string.actions);
        }
        holder.textActions.setText(String.format("%d %s", shop.getDiscounts(), discountText));
        holder.icon.setImageURI(data.get(position).getUrlIcon());
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes whenever rows are inserted or removed before
        // it.
        return position;
    }

    /**
     * The row name is looked up under the id text, not name as in the category layouts.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView textActions;
        SimpleDraweeView icon;
        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.text);
            textActions = v.findViewById(R.id.textActions);
            icon = v.findViewById(R.id.icon);
        }

    }
}

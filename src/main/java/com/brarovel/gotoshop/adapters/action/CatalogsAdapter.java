/*
 * Pages through catalogs in a RecyclerView that always ends with one loader row after the catalog
 * rows. addItems appends a page and redraws everything. endList marks the end, after which the
 * loader row is bound as GONE but still counted. Each catalog row gets its own image slider with a
 * page counter, a shop icon, a coloured strip, its dates and a full-screen button.
 */
package com.brarovel.gotoshop.adapters.action;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.UrlProvider;
import com.brarovel.gotoshop.api.model.catalog.Catalog;
import com.brarovel.gotoshop.api.model.products.ProductHelper;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.utils.FullScreenImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CatalogsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_ITEM = 1;
    private final int TYPE_LOADER = 0;
    private ArrayList<Catalog> list = new ArrayList<>();
    private Context context;
    private Shop shop;
    private Boolean hasOneShop;
    private Boolean listEnded = false;
    private UrlProvider urlProvider = new UrlProvider();
    private List<Shop> mSortedShopList;

    /**
     * A non-null shop puts the adapter in single-shop mode, where rows show that shop's icon
     * instead of the catalog's first shop.
     */
    public CatalogsAdapter(Context context, Shop shop, List<Shop> shopList) {
        this.context = context;
        this.shop = shop;
        this.hasOneShop = shop != null;
        this.mSortedShopList = shopList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == TYPE_LOADER) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_loader, viewGroup, false);
            return new LoaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_catalog, viewGroup, false);
            return new ItemViewHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            Catalog item = list.get(i);
            // Builds a new slider adapter from the catalog's images on each bind; the counter
            // beside it shows the pager's current item, counted from 1.
            ImageSliderAdapter imageSliderAdapter = new ImageSliderAdapter(context, item.getCatalogimages(), false);
            itemViewHolder.viewPager.setAdapter(imageSliderAdapter);
            itemViewHolder.iconShop.setImageURI("");
            itemViewHolder.currentPositionText.setText(String.valueOf(itemViewHolder.viewPager.getCurrentItem() + 1));
            if (!hasOneShop) {
                // Relies on each catalog listing at least one shop with an image. A path not
                // starting with https gets UrlProvider's base URL prepended, while https URLs are
                // used as they are.
                String imageRes = item.getShops().get(0).getImage();
                if (!imageRes.startsWith("https"))
                    imageRes = urlProvider.getUrl() + imageRes;
                itemViewHolder.iconShop.setImageURI(imageRes);
            }

            if (shop != null)
                itemViewHolder.iconShop.setImageURI(shop.getUrlIcon());

            // The holder is reused across catalogs, so without clearing first each bind would add
            // one more listener to the same pager.
            itemViewHolder.viewPager.clearOnPageChangeListeners();
            itemViewHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {}

                @Override
                public void onPageSelected(int i) {
                    // The page index starts at 0, so the first page reads 1 against the total set
                    // below, for example 1 and /12.
                    itemViewHolder.currentPositionText.setText(String.valueOf(i + 1));
                }

                @Override
                public void onPageScrollStateChanged(int i) {}
            });
            itemViewHolder.imageCountText.setText("/" + item.getCatalogimages().size());
            itemViewHolder.textWhen.setText(Html.fromHtml(item.getDaystitle()));
            // Casts the constructor's context to Activity, so the adapter must be created with an
            // Activity for this button to work.
            itemViewHolder.ibFullScreen.setOnClickListener(view -> FullScreenImageUtils.showFullScreenImages((Activity) context,
                    item.getCatalogimages()));
            itemViewHolder.bottomRect.setBackgroundColor(ProductHelper.getColor(context, item.getColor()));
            itemViewHolder.textDate.setText(item.getDate());
            itemViewHolder.textTitle.setText(item.getDiscount_name());
        } else {
            // Only the loader row reaches this branch; after endList it is hidden but still takes
            // the last position.
            holder.itemView.setVisibility(listEnded ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 catalogs, positions 0 to 2 are items and position 3, equal to the list size, is
        // the loader; an empty list shows the loader alone.
        return (position == list.size()) ? TYPE_LOADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The plus one is the trailing loader row, which stays counted even after endList.
        return list.size() + 1;
    }

    public void addItems(List<Catalog> catalogList) {
        list.addAll(catalogList);
        // Redraws everything rather than inserting a range, which also rebinds the loader row.
        notifyDataSetChanged();
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View v) {
            super(v);
        }
    }

    public void endList() {
        listEnded = true;
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textTitle;
        TextView textDate;
        TextView textWhen;
        SimpleDraweeView iconShop;
        View bottomRect;
        ViewPager viewPager;
        ImageButton ibFullScreen;
        TextView notAllAddrText;
        TextView currentPositionText;
        TextView imageCountText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.title);
            textDate = itemView.findViewById(R.id.textDate);
            textWhen = itemView.findViewById(R.id.textWhen);
            iconShop = itemView.findViewById(R.id.icon);
            bottomRect = itemView.findViewById(R.id.bottom_rect);
            viewPager = itemView.findViewById(R.id.viewPager);
            ibFullScreen = itemView.findViewById(R.id.ibFullScreen);
            notAllAddrText = itemView.findViewById(R.id.not_all_addr);
            currentPositionText = itemView.findViewById(R.id.text_current_position);
            imageCountText = itemView.findViewById(R.id.text_image_count);
        }
    }
}

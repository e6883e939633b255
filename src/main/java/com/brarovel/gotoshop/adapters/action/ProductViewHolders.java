/*
 * Holds the views of one product row in a RecyclerView list. The constructor looks each view up
 * once by resource id, so bind code can read the package-private fields when a row is reused
 * without searching the view tree again. A field is null when the inflated layout has no view with
 * that id. The image fields use Fresco's SimpleDraweeView, and likeDislikeView is the app's own
 * view type.
 */
package com.brarovel.gotoshop.adapters.action;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.view.LikeDislikeView;

public class ProductViewHolders extends RecyclerView.ViewHolder {
    TextView textTitle;
    TextView textComments;
    TextView textDate;
    TextView textWhen;
    ImageView star;
    ImageView starBottom;
    /**
     * Both shop icons are Fresco views, so an image is loaded into them through their URI or
     * controller, not set as a bitmap.
     */
    SimpleDraweeView iconShop;
    SimpleDraweeView iconSecondShop;
    ImageView iconMap;
    LikeDislikeView likeDislikeView;
    View progressView;
    RelativeLayout bottomRect;
    SimpleDraweeView mainImage;
    TextView notAllAddrText;
    TextView textName;
    View containerPrice;
    TextView textPriceBefore;
    TextView textPriceAfter;
    ImageButton ibFullScreen;

    /**
     * Runs once for each holder that RecyclerView creates; later binds reuse these references, so
     * any new view must be looked up here.
     */
    public ProductViewHolders(View itemView) {
        super(itemView);
        textTitle = itemView.findViewById(R.id.title);
        textComments = itemView.findViewById(R.id.textComments);
        textDate = itemView.findViewById(R.id.textDate);
        textWhen = itemView.findViewById(R.id.textWhen);
        star = itemView.findViewById(R.id.star);
        starBottom = itemView.findViewById(R.id.star_bottom);
        iconShop = itemView.findViewById(R.id.icon);
        iconSecondShop = itemView.findViewById(R.id.second_icon_shop);
        iconMap = itemView.findViewById(R.id.iconMap);
        likeDislikeView = itemView.findViewById(R.id.likeDislikeView);
        progressView = itemView.findViewById(R.id.progressView);
        bottomRect = itemView.findViewById(R.id.bottomRect);
        mainImage = itemView.findViewById(R.id.tImage);
        notAllAddrText = itemView.findViewById(R.id.textagain);
        textName = itemView.findViewById(R.id.name);
        containerPrice = itemView.findViewById(R.id.layoutPrice);
        textPriceBefore = itemView.findViewById(R.id.priceBefore);
        textPriceAfter = itemView.findViewById(R.id.priceAfter);
        ibFullScreen = itemView.findViewById(R.id.ibFullScreen);
    }
}

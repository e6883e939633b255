/*
 * Caches the text and image views of a catalog row once per holder, so binding code skips repeated
 * lookups. The fields are package-private, so only classes in this package can bind them.
 */
package com.brarovel.gotoshop.adapters.action;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarovel.gotoshop.R;

public class CatalogViewHolders extends RecyclerView.ViewHolder {
    TextView textTitle;
    TextView textDate;
    TextView textWhen;
    SimpleDraweeView iconShop;
    SimpleDraweeView mainImage;
    TextView notAllAddrText;

    public CatalogViewHolders(View itemView) {
        super(itemView);
        textTitle = itemView.findViewById(R.id.title);
        textDate = itemView.findViewById(R.id.textDate);
        textWhen = itemView.findViewById(R.id.textWhen);
        iconShop = itemView.findViewById(R.id.icon);
        mainImage = itemView.findViewById(R.id.tImage);
        notAllAddrText = itemView.findViewById(R.id.not_all_addr);
    }
}

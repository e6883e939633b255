/*
 * Holds a row's title view, looked up once in the constructor so binding code can set it directly.
 */
package com.brarovel.gotoshop.adapters.action;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;

public class ActionAnotherShopsViewHolder extends RecyclerView.ViewHolder {
    public final TextView textTitle;

    public ActionAnotherShopsViewHolder(View itemView) {
        super(itemView);
        textTitle = itemView.findViewById(R.id.title);

    }
}

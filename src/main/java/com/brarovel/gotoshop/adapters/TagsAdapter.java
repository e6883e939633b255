/*
 * Shows removable tags, each row displaying a tag's name next to a close view. The adapter itself
 * is the click listener for every close view and forwards the click to the listener given at
 * construction. The clicked view carries its Tag as the view tag, so the outer listener can tell
 * which tag was tapped.
 */
package com.brarovel.gotoshop.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.data.Tag;

import java.util.List;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagViewHolder> implements View.OnClickListener {

    private List<? extends Tag> list;

    private View.OnClickListener onClickListener;

    public TagsAdapter(List<? extends Tag> list, View.OnClickListener onClickListener) {
        this.list = list;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list must be non-null.
        return list.size();
    }

    @Override
    public void onBindViewHolder(TagViewHolder tagViewHolder, final int position) {
        tagViewHolder.text.setText(list.get(position).getName());

        tagViewHolder.viewClose.setOnClickListener(this);
        // The tag is reset on every bind, so a recycled row always points at the item it currently
        // shows.
        tagViewHolder.viewClose.setTag(list.get(position));
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TagViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tag_element, null));
    }

    @Override
    public void onClick(View view) {
        if (onClickListener != null)
            onClickListener.onClick(view);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public View viewClose;

        public TagViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
            viewClose = view.findViewById(R.id.close);
        }
    }
}

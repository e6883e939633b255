/*
 * Keeps the adapter in step with its list: setItems registers one shared change callback on the
 * list, and that callback turns each change into the matching notify call. The binder's layout id
 * doubles as the view type, so onCreateViewHolder inflates whatever getItemViewType returned.
 * Binding stores each item on its row's root view. The adapter itself is the click listener that
 * reads the item back for the ClickHandler.
 */
package com.brarovel.gotoshop.utils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.utils.adapter.binder.ItemBinder;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A RecyclerView adapter whose rows are data-binding layouts: the {@link ItemBinder} names the layout and the
 * variable that receives the item. An {@link ObservableList} of items is followed as it changes.
 */
public class BindingRecyclerViewAdapter<T> extends RecyclerView.Adapter<BindingRecyclerViewAdapter.ViewHolder>
        implements View.OnClickListener {

    /**
     * Tag key under which each row's root view holds its bound item; onClick reads it back.
     */
    private static final int ITEM_MODEL = -124;

    private final ItemBinder<T> itemBinder;
    /**
     * Created once per adapter, so the same instance can be removed from an old list when setItems
     * replaces it.
     */
    private final ListChangedCallback<T> onListChangedCallback = new ListChangedCallback<>(this);
    private ObservableList<T> items;
    private ClickHandler<T> clickHandler;

    public BindingRecyclerViewAdapter(ItemBinder<T> itemBinder, List<T> items) {
        this.itemBinder = itemBinder;
        setItems(items);
    }

    public void setItems(List<T> items) {
        // Passing the current list again returns early; without this check the callback would be
        // removed and re-added and the whole list redrawn for nothing.
        if (this.items == items) {
            return;
        }
        if (this.items != null) {
            this.items.removeOnListChangedCallback(onListChangedCallback);
        }
        // An observable list is used as it is, so changes its owner makes reach the adapter. Any
        // other list is copied, so later changes to the original are not seen, and null gives an
        // empty list.
        if (items instanceof ObservableList) {
            this.items = (ObservableList<T>) items;
        } else {
            this.items = new ObservableArrayList<>();
            if (items != null) this.items.addAll(items);
        }
        this.items.addOnListChangedCallback(onListChangedCallback);
        notifyDataSetChanged();
    }

    public void setClickHandler(ClickHandler<T> clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the layout id here puts rows with different layouts in separate view pools.
        return itemBinder.getLayoutRes(items.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T item = items.get(position);
        holder.binding.setVariable(itemBinder.getBindingVariable(item), item);
        holder.binding.getRoot().setTag(ITEM_MODEL, item);
        holder.binding.getRoot().setOnClickListener(this);
        // Applies the bindings at once rather than on the next frame, so the row is measured with
        // its new content.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        // A click before setClickHandler is called, or after the handler is set to null, is
        // ignored.
        if (clickHandler != null) {
            clickHandler.onClick((T) v.getTag(ITEM_MODEL));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /** Passes list changes on as adapter notifications; holds the adapter weakly, as the list may outlive it. */
    private static class ListChangedCallback<T> extends ObservableList.OnListChangedCallback<ObservableList<T>> {
        private final WeakReference<BindingRecyclerViewAdapter<T>> adapterRef;

        ListChangedCallback(BindingRecyclerViewAdapter<T> adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onChanged(ObservableList<T> sender) {
            RecyclerView.Adapter<?> adapter = adapterRef.get();
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int itemCount) {
            RecyclerView.Adapter<?> adapter = adapterRef.get();
            if (adapter != null) adapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
            RecyclerView.Adapter<?> adapter = adapterRef.get();
            if (adapter != null) adapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
            RecyclerView.Adapter<?> adapter = adapterRef.get();
            // RecyclerView can only notify a move of one item at a time, so any range move redraws
            // everything.
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int itemCount) {
            RecyclerView.Adapter<?> adapter = adapterRef.get();
            if (adapter != null) adapter.notifyItemRangeRemoved(positionStart, itemCount);
        }
    }
}

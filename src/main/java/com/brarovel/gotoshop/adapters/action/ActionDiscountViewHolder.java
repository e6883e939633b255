/*
 * Drives a collapsible discounts row. Tapping the row toggles an inner list; the button calls
 * OnShowAllListener and collapses the list. The inner DiscountsSimpleAdapter shares
 * discountListTmp, which expandView fills from discountList and closeView empties, each followed
 * by a matching range notify. select sets the highlighted row and switches the title between one
 * discount's name (button shown) and a count of all discounts (button hidden). setDiscountList
 * must run before the row is expanded or a non-negative position is selected.
 */
package com.brarovel.gotoshop.adapters.action;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.databinding.ItemDiscountSimpleBinding;

import java.util.ArrayList;
import java.util.List;

public class ActionDiscountViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private static final String TAG = "ActionDiscountViewHolde";
    private final DiscountsSimpleAdapter mAdapter;
    public TextView textTitle;
    public RecyclerView expandableLayout;
    private List<Discount> discountList;
    /**
     * This is the backing list of the inner adapter: empty while collapsed, and holding
     * discountList's items while expanded.
     */
    private List<Discount> discountListTmp = new ArrayList<>();
    OnShowAllListener onShowAllListener;
    private final Button button;
    /**
     * This flag is toggled only in onClick; expandView and closeView leave it alone.
     */
    private boolean expanded = false;

    public ActionDiscountViewHolder(final View itemView) {
        super(itemView);
        textTitle = itemView.findViewById(R.id.title);
        itemView.setOnClickListener(this);
        button = itemView.findViewById(R.id.button);
        button.setOnClickListener(this);
        expandableLayout = itemView.findViewById(R.id.expandle_layout);
        expandableLayout.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        mAdapter = new DiscountsSimpleAdapter(discountListTmp);
        expandableLayout.setAdapter(mAdapter);
    }


    public void setDiscountList(List<Discount> discountList) {
        this.discountList = discountList;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private ItemDiscountSimpleBinding binding;

        public ViewHolder(ItemDiscountSimpleBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }
    }

    public static class DiscountsSimpleAdapter extends RecyclerView.Adapter<ActionDiscountViewHolder.ViewHolder> {
        /**
         * -1 means no row is highlighted; the matching row gets a white background and all others
         * a transparent one.
         */
        private int mSelectedPosition = -1;
        private List<Discount> discountList;

        public DiscountsSimpleAdapter(List<Discount> discountList) {
            this.discountList = discountList;
        }

        @Override
        public ActionDiscountViewHolder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ActionDiscountViewHolder.ViewHolder(
                    ItemDiscountSimpleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.binding.setDiscount(discountList.get(position));
            View view = holder.binding.getRoot();
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), isSelected(position) ? R.color.white : android.R.color.transparent));
        }

        private boolean isSelected(int position) {
            return mSelectedPosition == position;
        }

        @Override
        public int getItemCount() {
            // Shows at most 20 discounts: 35 in the list give 20 rows, while 7 give 7.
            return Math.min(20, discountList.size());
        }

        public void setSelectedPosition(int position) {
            mSelectedPosition = position;
        }
    }

    /**
     * Only stores the highlighted position and makes no notify call, so the highlight appears when
     * rows are next bound.
     */
    public void select(int position) {
        mAdapter.setSelectedPosition(position);
        if (position >= 0) {
            setModeDiscount(position);
        } else {
            setModeAll();
        }
    }

    @Override
    public void onClick(final View v) {
        // Any click other than the button, which here is the row itself, toggles the inner list.
        if (v.getId() != R.id.button) {
            if (expanded) {
                closeView();
                expanded = false;
            } else {
                expandView();
                expanded = true;
            }
        } else {
            // Without a listener the button click does nothing at all, not even collapse the list.
            if (onShowAllListener != null) {
                onShowAllListener.show();
                if (expanded) {
                    closeView();
                    expanded = false;
                }

            }
        }
    }

    private void closeView() {
        // The count is read before clearing, because afterwards getItemCount returns 0 and the
        // removal range would be empty.
        int count = mAdapter.getItemCount();
        discountListTmp.clear();
        expandableLayout.getAdapter().notifyItemRangeRemoved(0, count);
    }

    private void expandView() {
        discountListTmp.addAll(discountList);
        // The insert range uses the capped count, so with 35 discounts 20 rows are announced,
        // matching getItemCount.
        expandableLayout.getAdapter().notifyItemRangeInserted(0, mAdapter.getItemCount());
    }

    public void setModeDiscount(int position) {
        // A position past the end leaves both the title and the button unchanged.
        if (position < discountList.size()) {
            textTitle.setText(discountList.get(position).getName());
            button.setVisibility(View.VISIBLE);
        }
    }

    public void setModeAll() {
        if (discountList != null && discountList.size() > 0) {
            // For example, 5 discounts give 5 followed by the title_discounts string; an empty or
            // null list keeps the previous title, but the button is hidden either way.
            textTitle.setText(String.format("%d %s", discountList.size(), textTitle.getResources().getString(R.string.title_discounts)));
        }
        button.setVisibility(View.GONE);
    }

    public void setOnShowAllListener(OnShowAllListener onShowAllListener) {
        this.onShowAllListener = onShowAllListener;
    }

    public interface OnShowAllListener {
        void show();
    }
}

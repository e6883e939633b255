/*
 * Builds the placeholder view that ProductListFragment shows when its list is empty. On the
 * favorite screen the button opens the favorite-shop picker for the current global city. Elsewhere
 * the button shows only while global tags are set, and tapping it clears the global date filter
 * string and resets the fragment's category filter to an empty list. The view is inflated but not
 * attached, so the caller must add it to its container.
 */
package com.brarovel.gotoshop.app.fragment.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.filter.shop.FilterFavoriteShopActivity;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.ArrayList;

public class EmptyViewFactory {

    public static View create(@NonNull final ProductListFragment fragment, ViewGroup container, boolean isFavoriteScreen) {
        // Captured once and used later by the click listener, so the fragment must be attached to
        // an activity when this runs.
        final FragmentActivity activity = fragment.getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view;
        if (isFavoriteScreen)
        {
            view = inflater.inflate(R.layout.layout_empty_view_button, container, false);
            Button button = view.findViewById(R.id.button);
            button.setOnClickListener(view1 -> FilterFavoriteShopActivity
                    .start(activity, GlobalIntent.getCity(), R.string.choose_shops));
        }
        else
        {
            view = inflater.inflate(R.layout.layout_empty_view_text, container, false);
            Button button = view.findViewById(R.id.button);
            // With no active tags there is no filter to clear, so the reset button is hidden.
            if (GlobalIntent.getTags().isEmpty())
            {
                button.setVisibility(View.GONE);
            }
            else
            {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(view12 -> {
                    // The date filter is cleared first so that the category update below reloads
                    // with no date restriction as well.
                    GlobalIntent.filtrDateStr = "";
                    fragment.updateByCategoryFilter(new ArrayList<Tag>());
                });
            }
        }
        return view;
    }
}

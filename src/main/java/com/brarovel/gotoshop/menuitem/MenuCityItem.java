package com.brarovel.gotoshop.menuitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brarovel.gotoshop.R;

/**
 * Action view of the drawer's city item ({@code app:actionViewClass}): shows the current city in its
 * TextView {@code R.id.text}.
 */
public class MenuCityItem extends FrameLayout {

    /**
     * Both constructors inflate the same layout, whether the item is built in code or from XML.
     */
    public MenuCityItem(Context context) {
        this(context, null);
    }

    public MenuCityItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches menu_item_text as a child of this frame, so R.id.text is found inside it.
        inflate(context, R.layout.menu_item_text, this);
    }
}

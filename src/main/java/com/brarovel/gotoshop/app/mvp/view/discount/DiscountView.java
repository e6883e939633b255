/*
 * Static helpers map a discount's color code to a dot drawable or a status text color, and apply
 * such resource ids to an ImageView or TextView. Both mapping methods read the same code table, so
 * a caller that uses both for one discount gets a dot and text of matching color.
 */
package com.brarovel.gotoshop.app.mvp.view.discount;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.discount.Discount;
import com.brarovel.gotoshop.app.mvp.view.BaseView;

public class DiscountView implements BaseView {

    /**
     * Codes 0 and 1 give orange and red; code 2 and any other value, such as 7 or -1, fall back to
     * green.
     */
    public static final int getDiscountDotRes(Discount model) {
        int res;
        switch (model.getColor()) {
            case 0:
                res = R.drawable.ic_dot_orange;
                break;

            case 1:
                res = R.drawable.ic_dot_red;
                break;

            case 2:
            default:
                res = R.drawable.ic_dot_green;
                break;
        }
        return res;
    }

    public static final int getDiscountColorRes(Discount model) {
        int res;
        switch (model.getColor()) {
            case 0:
                res = R.color.app_status_color_orange;
                break;

            case 1:
                res = R.color.app_status_color_red;
                break;

            case 2:
            default:
                res = R.color.app_status_color_green;
                break;
        }
        return res;
    }

    public static final void setImageResourceId(ImageView view, int iconId) {
        view.setImageResource(iconId);
    }

    /**
     * The id is resolved through the view's own context, so it must be a color resource id, not a
     * raw ARGB value.
     */
    public static final void setColorId(TextView view, int colorId) {
        view.setTextColor(ContextCompat.getColor(view.getContext(), colorId));
    }
}

/*
 * A CoordinatorLayout behavior that hides its view by sliding it down by its own height and shows
 * it by moving it back to zero. It keeps a hidden flag that callers can read.
 */
package com.brarovel.gotoshop.app.view.behaviour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {

    private boolean hidden;

    public BottomNavigationBehavior() {
    }

    /**
     * CoordinatorLayout uses this constructor when the behavior is declared in layout XML.
     */
    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null when the view's parent is not a CoordinatorLayout or when the view has some
     * other behavior.
     */
    @Nullable
    public static BottomNavigationBehavior from(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
            if (behavior instanceof BottomNavigationBehavior) {
                return (BottomNavigationBehavior) behavior;
            }
        }
        return null;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(View view, boolean hidden) {
        this.hidden = hidden;
        // The flag changes at once while the move animates; the height is read now, so before
        // layout it is 0 and nothing shifts.
        view.animate().translationY(hidden ? view.getHeight() : 0);
    }
}

package com.brarovel.gotoshop.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {

    /** Hides the soft keyboard of the activity's focused view (or of its window). */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // With nothing focused the decor view's window token is used, which still hides the
        // keyboard.
        hideKeyboard(view != null ? view : activity.getWindow().getDecorView());
    }

    /**
     * view must not be null.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager manager = getInputMethodManager(view);
        if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Focuses the view and shows the soft keyboard for it. */
    public static void showKeyboard(View view) {
        // Focus first: the input method only shows for a focused view.
        view.requestFocus();
        InputMethodManager manager = getInputMethodManager(view);
        // SHOW_IMPLICIT asks without forcing, so the keyboard may stay hidden.
        if (manager != null) manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static InputMethodManager getInputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}

/*
 * Static helpers that read an EditText's text as a String and set new text through the
 * data-binding TextView adapter.
 */
package com.brarovel.gotoshop.app.view.binding;

import android.widget.EditText;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class EditTextBinding {
    public static String captureTextValue(EditText view) {
        return view.getText().toString();
    }

    public static void setText(EditText view, CharSequence newValue) {
        TextViewBindingAdapter.setText(view, newValue);
    }
}

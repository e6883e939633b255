/*
 * Gives an EditText's current text as a plain String, without spans.
 */
package com.brarovel.gotoshop.view

import android.widget.EditText

fun EditText.getString(): String = text.toString()

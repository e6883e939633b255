/*
 * Implements a press-back-twice-to-exit gate: the first press shows a toast and opens a 1.5-second
 * window, and a second press inside that window runs the supplied back action.
 */
package com.brarovel.gotoshop.app

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.brarovel.gotoshop.R
import java.lang.ref.WeakReference

class BackPressedExitManager(activity: Activity) {

    private val activityRef = WeakReference(activity)
    private var exitCounter = 0

    private companion object {
        private val handler = Handler(Looper.getMainLooper())
    }

    fun onBackPressed(back: Runnable) {
        activityRef.get()?.let { activity ->
            if (exitCounter == 0) {
                Toast.makeText(activity, R.string.app_message_exit, Toast.LENGTH_SHORT).show()
                // After 1500 ms the main-thread handler resets the counter to 0, so a later press
                // only shows the toast again.
                handler.postDelayed({ exitCounter = 0 }, 1500)
                exitCounter++
            } else {
                back.run()
                // Once cleared, get() returns null, so every later call does nothing.
                activityRef.clear()
            }
        }
    }

}

/*
 * Starts chooser dialogs. sendEmail builds a mailto ACTION_SENDTO intent to the feedback address
 * with the app name as subject, so only mail apps are offered. shareMessage sends plain text
 * through ACTION_SEND. Both chooser titles come from string resources.
 */
package com.brarovel.gotoshop.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brarovel.gotoshop.R;

/** Hands a text or a feedback e-mail to the apps the user picks. */
public class ShareUtil {

    public static void sendEmail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", activity.getString(R.string.feedback_email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.nav_feedback)));
    }

    public static void shareMessage(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_share)));
    }
}

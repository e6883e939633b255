/*
 * Maps a notification's color code to the status color resource used for its days title, with the
 * same code table as the discount helpers.
 */
package com.brarovel.gotoshop.app.mvp.view.notification;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.notification.Notification;
import com.brarovel.gotoshop.app.mvp.view.BaseView;

public class NotificationView implements BaseView {

    public static final int getDaysTitleColorRes(Notification model) {
        int color;
        switch (model.getColor()) {
            case 0:
                color = R.color.app_status_color_orange;
                break;

            case 1:
                color = R.color.app_status_color_red;
                break;

            // The default label shares the green branch with code 2, so an unknown code such as 5
            // renders green.
            default:
            case 2:
                color = R.color.app_status_color_green;
                break;

        }
        return color;
    }
}

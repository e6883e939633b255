/*
 * Contract for binding a progress view and toggling its visibility.
 */
package com.brarovel.gotoshop.app;

import android.view.View;

public interface IProgress {
    void initProgress(View contentView);

    void showProgress(boolean show);
}

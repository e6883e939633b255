/*
 * Adds a progress overlay to BaseActivity. initProgress binds the view with id progress once the
 * layout is set, and showProgress fades it in or out over the progress_duration resource.
 */
package com.brarovel.gotoshop.app.activity.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.brarovel.gotoshop.R;

public abstract class BaseProgressActivity extends BaseActivity {

    private View mProgressView;

    protected void initProgress() {
        mProgressView = findViewById(R.id.progress);
        mProgressView.setFocusable(false);
    }

    public void showProgress(final boolean show) {
        int mShortAnimTime = getResources().getInteger(R.integer.progress_duration);
        if (mProgressView != null) {
            // Visibility is set at once so a fade-in can be seen. The end listener sets it again
            // so a fade-out leaves the view GONE. The view's animator holds one listener, so a
            // later call replaces an earlier one and the last requested state wins.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(mShortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        }
    }
}

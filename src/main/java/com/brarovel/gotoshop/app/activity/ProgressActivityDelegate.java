/*
 * Fades a progress view in or out for an activity that is held only through a weak reference.
 * initProgress must run after the activity's layout is set, so that the view with id progress can
 * be found. showProgress acts only when the requested state differs from the last recorded one. It
 * sets visibility at once, animates alpha over the duration read from resources, and applies
 * visibility again when the animation ends.
 */
package com.brarovel.gotoshop.app.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;

import com.brarovel.gotoshop.R;

import java.lang.ref.WeakReference;

public class ProgressActivityDelegate {

    private static final String TAG = "ProgressADelegate_";
    private View mProgressView;
    private WeakReference<Activity> activityRef;
    private boolean show;

    public ProgressActivityDelegate(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void initProgress() {
        Activity activity = activityRef.get();
        if (activity != null) {
            mProgressView = activity.findViewById(R.id.progress);
        }
    }

    public void showProgress(final boolean show) {
        // The new state is recorded even when the view or the activity is gone, so a repeated
        // identical call is ignored afterwards. The initial state is false (hidden), so a first
        // showProgress(false) does nothing.
        if (this.show != show) {
            this.show = show;
            Activity activity = activityRef.get();
            boolean isValid = !(mProgressView == null || activity == null);
            if (isValid) {
                int showProgressDuration =
                        activity.getResources().getInteger(R.integer.progress_duration);
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                mProgressView.animate()
                        .setDuration(showProgressDuration)
                        .alpha(show ? 1 : 0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Uses the show value captured when this fade started, not the
                                // current field.
                                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                                // Detaches this listener from the finished animator so its end
                                // callback does not fire again.
                                animation.removeAllListeners();
                            }
                        });
            }
        }
    }
}

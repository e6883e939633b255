/*
 * Shows or hides a fragment's progress view with a fade. initProgress must run first to find the
 * view in the root layout. showProgress does nothing when asked for the state already recorded.
 */
package com.brarovel.gotoshop.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.IProgress;

public class ProgressCompatFragmentDelegate implements IProgress {
	private static final String TAG = "ProgressFDelegate_";
	
	private View mProgressView;
	private Fragment fragment;
	private boolean show;

	public ProgressCompatFragmentDelegate(Fragment fragment) {
		super();
		this.fragment = fragment; 
	}
	
	@Override
	public void initProgress(View rootView) {
		mProgressView = rootView.findViewById(R.id.progressBar1);
	}

	@Override
	public void showProgress(final boolean show) {
		// The new state is recorded before the guards. So a call made while the view is missing or
		// the fragment is detached is still remembered, and a later call with the same value is
		// skipped.
		if (this.show != show) {
			this.show = show;
			if (mProgressView == null || fragment == null) {
				return;
			}
			if (!fragment.isAdded()) {
				return;
			}
			int shortAnimTime = fragment.getResources().getInteger(R.integer.progress_duration);
		
			// Visibility is set both at once and at the animation end; the listener then removes
			// itself from the animation.
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1f : 0f).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
					animation.removeAllListeners();
				}
			});
		} 
		
	}
}

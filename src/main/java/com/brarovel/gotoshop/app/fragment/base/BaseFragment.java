package com.brarovel.gotoshop.app.fragment.base;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragments.
 */
public abstract class BaseFragment extends Fragment {

    /** Sets the title of the host's action bar and shows its Up button, as {@code BaseActivity.initActionBar} does. */
    protected void initActionBar(@StringRes int title) {
        // getActivity() is null when the fragment is detached; the instanceof check then fails.
        FragmentActivity activity = getActivity();
        // Changes nothing unless the host is an AppCompatActivity that has an action bar.
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                activity.setTitle(title);
            }
        }
    }
}

/*
 * Base fragment that enables options menu participation for every subclass on creation.
 */
package com.brarovel.gotoshop.app.fragment.base;

import android.os.Bundle;

public abstract class BaseOptionsFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

}

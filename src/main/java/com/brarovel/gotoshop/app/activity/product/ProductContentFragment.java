package com.brarovel.gotoshop.app.activity.product;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Headless fragment kept over configuration changes: it holds, by fragment tag, the arguments a filter fragment
 * leaves when its view goes, so the fragment shown again in the same screen starts where it was.
 */
public class ProductContentFragment extends Fragment {

    /**
     * Tag of the headless fragment in the screen's fragment manager.
     */
    private static final String TAG = "ProductContentFragment_";

    private final Map<String, Bundle> bundles = new HashMap<>();

    /**
     * The screen's content fragment, added to it the first time.
     */
    public static ProductContentFragment get(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        ProductContentFragment content = (ProductContentFragment) manager.findFragmentByTag(TAG);
        if (content == null) {
            content = new ProductContentFragment();
            // commitAllowingStateLoss lets get() run after the state was saved. The transaction
            // runs later, so findFragmentByTag finds nothing until then, and callers keep the
            // returned instance.
            manager.beginTransaction().add(content, TAG).commitAllowingStateLoss();
        }
        return content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, and the bundles map with it, survives configuration changes. The map is
        // not written to the saved state.
        setRetainInstance(true);
    }

    /**
     * Null when nothing was put under this tag.
     */
    public Bundle get(String tag) {
        return bundles.get(tag);
    }

    public void put(String tag, Bundle bundle) {
        bundles.put(tag, bundle);
    }
}

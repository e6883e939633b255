package com.brarovel.gotoshop.app.ads.delegate;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.brarovel.gotoshop.app.ads.BaseAdsListener;
import com.brarovel.gotoshop.app.ads.network.BaseAdsNetwork;
import com.brarovel.gotoshop.app.ads.provider.BaseAdsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the first of its providers that loads: each one's failure starts the next; when the last one fails, or
 * there is none, its listener hears the failure. The providers are the caller's (a list reuses them for its next
 * ad item), so {@link #clear()} only lets go of them.
 */
public class AdsProviderDelegate extends BaseAdsProvider {
    private final List<BaseAdsProvider> providers = new ArrayList<>();
    /**
     * Index of the provider being tried; -1 before the first load.
     */
    private int current = -1;
    /**
     * Set once the current provider loads; later failures of it are ignored.
     */
    private boolean loaded;
    private ViewGroup container;
    private int layoutPosition;

    private final BaseAdsListener childListener = new BaseAdsListener() {
        @Override
        public void onLoaded(BaseAdsProvider provider) {
            // Reports from any provider other than the one being tried are dropped.
            if (provider != getCurrent()) {
                return;
            }
            loaded = true;
            BaseAdsListener listener = getListener();
            if (listener != null) {
                listener.onLoaded(provider);
            }
        }

        @Override
        public void onFailed(BaseAdsProvider provider, Exception e) {
            // a native provider keeps loading more ads after the shown one; their failures change nothing
            if (provider != getCurrent() || loaded) {
                return;
            }
            // Detached before moving on, so its later reports no longer reach this delegate.
            provider.clearListener();
            // Fallback: with providers A, B, C and current 0, A's failure loads B. Only C's
            // failure reaches the listener.
            if (current + 1 < providers.size()) {
                loadNext();
                return;
            }
            BaseAdsListener listener = getListener();
            if (listener != null) {
                listener.onFailed(provider, e);
            }
        }

        @Override
        public void onClicked(BaseAdsProvider provider) {
            BaseAdsListener listener = getListener();
            if (listener != null) {
                listener.onClicked(provider);
            }
        }
    };

    public AdsProviderDelegate() {
        // Has no network of its own; getNetwork() reports the current provider's.
        super(null);
    }

    public void add(BaseAdsProvider provider) {
        providers.add(provider);
    }

    private BaseAdsProvider getCurrent() {
        return current >= 0 && current < providers.size() ? providers.get(current) : null;
    }

    @Override
    public void load(ViewGroup adViewContainer, int layoutPosition, int width) {
        container = adViewContainer;
        this.layoutPosition = layoutPosition;
        // Reset so that a second load starts again with the first provider.
        current = -1;
        loaded = false;
        if (providers.isEmpty()) {
            // reported later, as the networks report theirs
            new Handler(Looper.getMainLooper()).post(() -> {
                BaseAdsListener listener = getListener();
                if (listener != null) {
                    listener.onFailed(this, new IllegalStateException("No ads provider"));
                }
            });
            return;
        }
        loadNext();
    }

    private void loadNext() {
        current++;
        BaseAdsProvider provider = providers.get(current);
        provider.setListener(childListener);
        // Each provider loads at its own width into the same container and position.
        provider.load(container, layoutPosition, provider.getWidth());
    }

    @Override
    public void clear() {
        for (BaseAdsProvider provider : providers) {
            // Detaches only providers still listening to this delegate; one already given another
            // listener keeps it.
            if (provider.getListener() == childListener) {
                provider.clearListener();
            }
        }
        clearListener();
        container = null;
    }

    @Override
    public BaseAdsNetwork getNetwork() {
        BaseAdsProvider provider = getCurrent();
        // null before the first load, or when there are no providers.
        return provider == null ? null : provider.getNetwork();
    }
}

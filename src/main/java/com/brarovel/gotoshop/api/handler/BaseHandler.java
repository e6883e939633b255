/*
 * Base for API handlers: it holds the activity that results report to, and it declares the
 * listener interfaces for single-item results and paged-list results.
 */
package com.brarovel.gotoshop.api.handler;

import com.brarovel.gotoshop.app.activity.base.BaseActivity;

import java.util.List;

public abstract class BaseHandler {

    private BaseActivity activity;

    public BaseHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    /**
     * Uses equals on the held activity; it returns false when none is held, even if the argument
     * is also null.
     */
    public boolean isCurrentActivity(BaseActivity activity) {
        return this.activity != null && this.activity.equals(activity);
    }

    public interface OnLoadListener<T> {
        void onError(String message);

        void onLoaded(T t);
    }

    public interface OnLoadListListener<T> {
        void onError(String message);

        /**
         * total is the server's count across all pages, not the size of list.
         */
        void onLoaded(List<T> list, int total);
    }

    /**
     * For callers that only care about successes; errors are silently dropped.
     */
    public static abstract class OnSuccessLoadListListener<T> implements OnLoadListListener<T> {
        @Override
        public void onError(String message) {
            // errors are ignored by default
        }
    }
}

// Local stand-in for Google Play services (common API) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}

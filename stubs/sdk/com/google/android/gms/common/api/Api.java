// Local stand-in for Google Play services (common API) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.common.api;

/** An API token for {@link GoogleApiClient.Builder#addApi}; no members. */
public final class Api<O> {
    public Api() {}
}

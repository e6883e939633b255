// Local stand-in for Google Play services (location) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.location;

/** An inert value. */
public final class LocationSettingsRequest {
    private LocationSettingsRequest() {}

    public static final class Builder {
        private boolean alwaysShow;

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}

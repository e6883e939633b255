// Local stand-in for Google Maps (Google Play services) (for builds and tests without Google/Facebook/VK services).
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers (in order) and the camera. Each marker is drawn in the fragment's frame as an ImageView with its
 * icon, tagged with the {@link Marker}, placed around the camera target (web-mercator at the camera zoom); a click
 * on it calls the marker-click listener with that same Marker. {@link #getMyLocation()} gives the position of system
 * property {@code gotoshop.stub.location} ({@code "lat,lng"}) while the my-location layer is on, else null.
 */
public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private OnMarkerClickListener markerClickListener;
    private boolean myLocationEnabled;
    private FrameLayout view;

    GoogleMap() {}

    void attach(FrameLayout frame) {
        view = frame;
        frame.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place());
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        render();
        return marker;
    }

    public void clear() {
        markers.clear();
        render();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        place();
    }

    /** Moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Stores the flag only; the real map throws SecurityException when location permission is not
     * granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Location getMyLocation() {
        String value = System.getProperty("gotoshop.stub.location");
        if (!myLocationEnabled || value == null) return null;
        try {
            String[] f = value.split(",");
            Location location = new Location("fused");
            location.setLatitude(Double.parseDouble(f[0].trim()));
            location.setLongitude(Double.parseDouble(f[1].trim()));
            return location;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void render() {
        if (view == null) return;
        view.removeAllViews();
        for (Marker marker : markers) {
            ImageView icon = new ImageView(view.getContext());
            if (marker.getIcon() != null) icon.setImageBitmap(marker.getIcon().getBitmap());
            icon.setTag(marker);
            icon.setOnClickListener(v -> {
                // The listener's return value is ignored. The stub has no default marker behaviour
                // to suppress, such as moving the camera or opening an info window.
                if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
            });
            view.addView(icon, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        place();
    }

    private void place() {
        if (view == null) return;
        double scale = 256 * Math.pow(2, camera.zoom) / (2 * Math.PI)
                * view.getResources().getDisplayMetrics().density;
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            LatLng p = ((Marker) child.getTag()).getPosition();
            if (p == null) continue;
            double x = Math.toRadians(p.longitude - camera.target.longitude) * scale;
            double y = (mercator(camera.target.latitude) - mercator(p.latitude)) * scale;
            child.setTranslationX((float) (view.getWidth() / 2.0 + x - child.getMeasuredWidth() / 2.0));
            child.setTranslationY((float) (view.getHeight() / 2.0 + y - child.getMeasuredHeight()));
        }
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}

/*
 * Base for map screens that show addresses as markers with custom icons on a Google map, with an
 * address panel placed below the app bar. The map arrives asynchronously in onMapReady, which
 * stores it and passes it to the subclass hook. Icons download on a thread pool, one task per
 * address. Each finished download rescales its icon and calls loadMap, which adds markers for
 * addresses that have an icon and are not yet shown. The panel is repositioned on layout and on
 * app bar scroll, and hidden on the first layout after each resume.
 */
package com.brarovel.gotoshop.app.fragment.base;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.adress.Address;
import com.brarovel.gotoshop.app.fragment.location.LocationFragment;
import com.brarovel.gotoshop.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMapFragment extends LocationFragment implements OnMapReadyCallback {
    private static final String TAG = "BaseMapFragment_";

    /**
     * Shared by the icon tasks and loadMap; each Address carries its own icon, marker and shown
     * flag.
     */
    protected List<Address> mAddresses = new ArrayList<>();
    protected int countInPage = 50;
    protected GoogleMap mGoogleMap = null;
    private SupportMapFragment mapFragment;
    protected int mTotal = -1;
    protected TextView textActions;
    protected TextView textAdress;
    protected TextView textClock;
    protected TextView textName;
    protected TextView textPhone;
    protected ImageButton ibGPSPosition;
    protected SimpleDraweeView icon;
    protected AppBarLayout appBar;
    protected View addressPanel;
    protected View addressPanelMove;
    protected int newPosition;
    /**
     * While true, loadMap adds no markers.
     */
    protected boolean displayMap = false;
    /**
     * Set by the first layout pass after onResume and cleared in onPause; until it is set, app bar
     * scrolling does not move the panel.
     */
    protected boolean isInitialized = false;
    protected boolean isAddressPanelShowed = true;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView));
        // The map is delivered later to onMapReady on this fragment.
        mapFragment.getMapAsync(this);

        textName = view.findViewById(R.id.textName);
        textActions = view.findViewById(R.id.textAction);
        textAdress = view.findViewById(R.id.textAdress);
        textPhone = view.findViewById(R.id.textPhone);
        textClock = view.findViewById(R.id.textWork);
        icon = view.findViewById(R.id.icon);
        ibGPSPosition = view.findViewById(R.id.myMapLocationButton);
        addressPanelMove = view.findViewById(R.id.addressPanelMove);
        addressPanel = view.findViewById(R.id.addressPanel);

        appBar = getActivity().findViewById(R.id.appbar);
        // App bar scrolling changes where the marker view sits, so the panel position is
        // recomputed on each offset change.
        appBar.addOnOffsetChangedListener(offsetListener = (appBarLayout, verticalOffset) -> {
            if (isAdded()) {
                updateAddressPanelPosition();
                if (isInitialized) {
                    addressPanelMove.setY(newPosition);
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        System.gc();
        Log.d(TAG, "onMapReady: ");
        // Map-dependent work belongs in onGoogleMapReady, which runs only after mGoogleMap is set.
        onGoogleMapReady(googleMap);
    }

    protected abstract void onGoogleMapReady(GoogleMap googleMap);

    /**
     * The target Y is the marker view's top minus the panel's height minus the app bar's bottom,
     * all taken from hit rectangles in parent coordinates. Example: 900 - 200 - 150 = 550.
     */
    private void updateAddressPanelPosition() {
            View view = getActivity().findViewById(R.id.view_marker);
            Rect offset = new Rect();
            view.getHitRect(offset);
            Rect addressPanelMoveRect = new Rect();
            addressPanelMove.getHitRect(addressPanelMoveRect);
            Rect addressPanelRect = new Rect();
            addressPanel.getHitRect(addressPanelRect);
            Rect appBarRect = new Rect();
            appBar.getHitRect(appBarRect);

            newPosition = (offset.top - addressPanelMoveRect.height()) - appBarRect.bottom;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mapFragment != null)
            mapFragment.onResume();

        // Kept in a field so onPause can remove the same instance; the first pass after each
        // resume also hides the address panel.
        addressPanelMove.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = () -> {
            if (isAdded()) {
                updateAddressPanelPosition();
                addressPanelMove.setY(newPosition);

                if (!isInitialized) {
                    hideViews();
                }
                isInitialized = true;
            }
        });
    }

    @Override
    public void onPause() {
        // Cleared so the next resume hides the panel again on its first layout.
        isInitialized = false;
        addressPanelMove.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        turnOffGPS();
        if (mapFragment != null)
            mapFragment.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The app bar belongs to the activity, so this listener must be removed here or it would
        // keep calling into this fragment.
        appBar.removeOnOffsetChangedListener(offsetListener);
        System.gc();
        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }
        if (mapFragment != null)
            mapFragment.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapFragment != null && mapFragment.isAdded()) {
            mapFragment.onLowMemory();
        }
    }


    public void showViews() {
        // The flag stops repeated calls from restarting the animation; the panel slides back to
        // its resting place and fades in.
        if(!isAddressPanelShowed) {
            isAddressPanelShowed = true;
            addressPanel.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
            addressPanel.animate().alpha(1).start();
        }
    }

    public void hideViews() {
        if(isAddressPanelShowed) {
            isAddressPanelShowed = false;
            // Slides the panel down by its own height and fades it out; with a height of 0 before
            // layout there is no slide, only the fade.
            int addressPanelHeight = addressPanel.getHeight();
            addressPanel.animate().translationY(addressPanelHeight).setInterpolator(new DecelerateInterpolator(2));
            addressPanel.animate().alpha(0).start();
        }
    }

    /**
     * params[0] is the image source handed to ImageUtils and params[1] the id of its address; the
     * thread pool executor lets several downloads run at once.
     */
    public void doLoadImage(String... params){
        new LoadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public class LoadImageTask extends AsyncTask<String, Void, Drawable> {
        String id = "0";

        @Override
        protected Drawable doInBackground(String... param) {
            try {
                // The id is read before loading so onPostExecute knows which address to update. A
                // failed load, or fewer than two params, returns null, and onPostExecute then
                // ignores the result.
                id = param[1];
                return ImageUtils.loadImageFromWebOperations(param[0]);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Drawable d) {
            // Runs on the main thread; a null image or a detached fragment changes nothing.
            if(d != null && isAdded()) {
                for (final Address addressData : mAddresses) {
                    if (!addressData.getId().isEmpty() && addressData.getId().equals(id)) {
                        // Bounds are twice the intrinsic size, so a 24x24 image gets 48x48, and
                        // the resized icon gets the same bounds.
                        d.setBounds(0, 0, d.getIntrinsicWidth() * 2, d.getIntrinsicHeight() * 2);
                        addressData.setIcon(ImageUtils.resizeMapIcons(getResources(), d, 2));
                        addressData.getIcon().setBounds(0, 0, d.getIntrinsicWidth() * 2, d.getIntrinsicHeight() * 2);
                    }
                }
                // Each successful download retries marker creation for all addresses that now have
                // icons.
                loadMap();
            }
        }
    }

    public void loadMap() {
        if(!displayMap) {
            try {
                // One try block covers the whole loop, so an exception on one address skips the
                // rest for this call; those stay unshown and a later call retries them.
                for (final Address addressShopData : mAddresses) {
                    // Addresses already shown or still without an icon are skipped, so repeated
                    // calls add each marker only once.
                    if(!addressShopData.isShown()) {
                        if (addressShopData.getIcon() != null) {
                            LatLng position = new LatLng(addressShopData.getLatitude(), addressShopData.getLongitude());

                            Bitmap mBitmap = ImageUtils.drawableToBitmap(addressShopData.getIcon());

                            if (mBitmap != null) {
                                BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(mBitmap);
                                if (mBitmapDescriptor != null) {
                                    // Before onMapReady, mGoogleMap is null and this throws, which
                                    // the catch absorbs, leaving the address unshown.
                                    addressShopData.setMarker(mGoogleMap.addMarker(new MarkerOptions()
                                            .position(position)
                                            .icon(mBitmapDescriptor)
                                    ));
                                    addressShopData.setShown(true);
                                    onMarkerShowed(addressShopData);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hook for subclasses, called after each marker is added; it does nothing here.
     */
    protected void onMarkerShowed(Address addressShopData) {
    }


}

/*
 * Shows the addresses of shops in a city on a map. The list can be narrowed to one shop or
 * category, or switched to the addresses of a single discount. newInstance packs the city, shop
 * list, current shop and filters into the arguments, and onCreate reads them back. onViewCreated
 * starts paged loading: each page is appended, one image task is started per address, and the next
 * page is requested until the server total is reached. Once the map is ready, the camera moves to
 * the city and markers are loaded. Marker taps toggle an address panel filled from the address and
 * its matching shop. The id of the open panel survives recreation, and the panel reopens when that
 * marker appears again.
 */
package com.brarovel.gotoshop.app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.adress.Address;
import com.brarovel.gotoshop.api.model.adress.Addresses;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.fragment.base.BaseMapFragment;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ProductsMapFragment extends BaseMapFragment {
	private static final String TAG = "ActionMapFragment_";

	private static final String EXTRA_DISCOUNT_ID = "extras.discount.id";
	private static final String EXTRA_CATEGORY_ID = "extras.category";

	private static final String EXTRA_CITY = "extras.city";
	private static final String EXTRA_SHOPS = "extras.shops";
	private static final String EXTRA_CURRENT_SHOP = "extras.shop";


	/**
	 * A value of -1 means no discount filter. updateAddresses switches to the discount endpoint
	 * only when this is 0 or more.
	 */
	private int discountId = -1;

	/**
	 * Only values above zero are sent as a category filter; anything else is sent as null.
	 */
	private int mCategoryId;

	private City mCity;
	private Shop mCurrentShop;
	private List<Shop> mShopsList;

	private Marker lastShowedMarker = null;
	private static final String EXTRA_LAST_SHOWED_ADDRESS_PANEL_ID = "extras.last.showed.address.panel";
	/**
	 * This is null when no panel is open. It is saved in onSaveInstanceState and restored in
	 * onActivityCreated so that onMarkerShowed can reopen the same panel.
	 */
	private String mLastShowedAddressPanelId = null;
	private Address mAddress = null;

	FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

	/**
	 * Passes -1 as the discount id, so the plain address endpoint is used.
	 */
	public static ProductsMapFragment newInstance(City city, List<Shop> shopsList, Shop shop, int categoryId) {
		return newInstance(city, shopsList, shop, categoryId, -1);
	}

	public static ProductsMapFragment newInstance(City city, List<Shop> shopsList, Shop shop, int categoryId, int discountId) {
        Bundle args = new Bundle();
        ProductsMapFragment fragment = new ProductsMapFragment();
        args.putInt(EXTRA_DISCOUNT_ID, discountId);
        args.putInt(EXTRA_CATEGORY_ID, categoryId);
        args.putSerializable(EXTRA_CITY, city);
        // The cast throws ClassCastException if the given list implementation is not Serializable.
        args.putSerializable(EXTRA_SHOPS, (Serializable) shopsList);
        args.putSerializable(EXTRA_CURRENT_SHOP, shop);
        fragment.setArguments(args);
        return fragment;
    }

	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(EXTRA_LAST_SHOWED_ADDRESS_PANEL_ID, mLastShowedAddressPanelId);
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			mLastShowedAddressPanelId = savedInstanceState.getString(EXTRA_LAST_SHOWED_ADDRESS_PANEL_ID);
		}
	}

	public void updateAddresses() {
		Log.d(TAG, "updateAddresses: ");
		int take = countInPage;
		// While mTotal is -1, no offset is sent; after that the number of addresses already held
		// is the offset. For example, with a total of 45 and a page of 20, the requests use null,
		// 20, then 40, and paging stops at 45.
		Integer skip = mTotal == -1 ? null : mAddresses.size();
		String sort = "distanceasc";
		// This requires mCity to be non-null; its coordinates drive the distance-ascending sort.
		String latitude = String.valueOf(mCity.getLatitude());
		String longitude = String.valueOf(mCity.getLongitude());
		Integer cityId = mCity.getId();
		Integer shopId = mCurrentShop == null ? null : mCurrentShop.getId();
		Integer categoryId = mCategoryId > 0 ? mCategoryId : null;
		String expand = "id,shops_id,info,address,lat,lng,timestart,timeend,timesatstart,timesatend,timesunstart,timesunend,shopname,imagemap";

		// The hosting activity must be a BaseActivity for this cast. Successful bodies go to
		// handleAddressesSuccess, and failed responses go to ErrorHandler.
		SnackBarNoInternetCallback<Addresses> callback = new SnackBarNoInternetCallback<Addresses>((BaseActivity)getActivity()) {
			@Override public void onResponse(Call<Addresses> call, Response<Addresses> response) {
				super.onResponse(call, response);
				if (response.isSuccessful()) {
					Addresses addresses = response.body();
					handleAddressesSuccess(addresses);
				} else {
					ErrorHandler.handleErrors(response);
				}
			}
		};
		// The discount endpoint takes neither the shop nor the category filter.
		if (discountId < 0) {
			API.INSTANCE.getServiceApi().getAddresses(take, null, skip, sort, latitude, longitude, shopId == null ? null : String.valueOf(shopId), categoryId, cityId, expand).enqueue(callback);
		} else {
			API.INSTANCE.getServiceApi().getAddressesByDiscount(discountId, take, null, skip, sort, latitude, longitude, cityId, expand).enqueue(callback);
		}
	}

	public void setDiscountId(int discountId) {
		// This acts only on a real change. It drops the loaded addresses and all map drawings, and
		// writes the new id into the arguments so that onViewCreated reads it. It does not start a
		// new load by itself.
		if (this.discountId != discountId) {
			if (mAddresses != null)
				mAddresses.clear();
			if (mGoogleMap != null)
				mGoogleMap.clear();

			this.discountId = discountId;

			Bundle arguments = getArguments();
			if (arguments != null)
				arguments.putInt(EXTRA_DISCOUNT_ID, discountId);
		}
	}

	private void handleAddressesSuccess(Addresses addressesWrapper) {
		// With a null body no total is read and paging stops; loadMap is called only while the
		// fragment is attached.
		if (addressesWrapper == null) {
			if (isAdded()) {
				loadMap();
			}
			return;
		}
		// The server's total count decides when the paging below stops.
		mTotal = addressesWrapper.getTotalCount();

		List<Address> adresses = addressesWrapper.getAdresses();

		mAddresses.addAll(adresses);

		// Each address gets its own task on the shared thread pool, given its image URL and id. A
		// failure to start one task is recorded in Crashlytics and the loop continues.
		for (Address address : adresses) {
			try {
				final LoadImageTask asyncTask = new LoadImageTask();
				asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, address.getImagemap(), address.getId());
			} catch (Exception e) {
				crashlytics.log("Load image on the: " + getClass().getSimpleName());
				crashlytics.recordException(e);
			}
		}
		// keep paging until all addresses are loaded
		if (mAddresses.size() < mTotal)
			updateAddresses();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without this flag, onCreateOptionsMenu below would not be called.
		setHasOptionsMenu(true);

		// The arguments are expected to be set, as newInstance does.
		mCity = (City) getArguments().getSerializable(EXTRA_CITY);
		
		mShopsList = (List<Shop>) getArguments().getSerializable(EXTRA_SHOPS);
		mCurrentShop = (Shop) getArguments().getSerializable(EXTRA_CURRENT_SHOP);
		
		// The -1 default is treated as no category by updateAddresses.
		mCategoryId = getArguments().getInt(EXTRA_CATEGORY_ID, -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_map, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A fresh list on every view creation means a recreated view reloads from the start.
		mAddresses = new ArrayList<>();
		if (getArguments() != null) {
			// The id is read here, not in onCreate, so a value stored by setDiscountId is used
			// when the view is rebuilt.
			discountId = getArguments().getInt(EXTRA_DISCOUNT_ID, -1);
		}
		updateAddresses();

		// Loading has already started above; if map initialization fails, displayMap is set and
		// the error is only printed.
		try {
			MapsInitializer.initialize(getActivity().getApplicationContext());
		} catch (Exception e) {
			displayMap = true;
            e.printStackTrace();
        }
	}

	@Override protected void onGoogleMapReady(GoogleMap googleMap) {
        if (isAdded()) {
            mGoogleMap = googleMap;

            if (mCity != null) {
                Double lattitude = mCity.getLatitude();
                Double longitude = mCity.getLongitude();
                // A missing coordinate falls back to 0.
                LatLng latLng = new LatLng(lattitude == null ? 0 : lattitude, longitude == null ? 0 : longitude);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
            }
            updateMyPositionView(googleMap);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);

            loadMap();
            // Returning true consumes the click, so the map's default camera move and info window
            // do not happen and only the panel toggles.
            googleMap.setOnMarkerClickListener(marker -> {
                updateAddressPanel(marker);
                return true;
            });

            // The button stays disabled until the completion handler re-enables it.
            ibGPSPosition.setOnClickListener(view -> {
                Log.d(TAG, "onClick: enableMyLocation: ");
                LocateMeButtonCompletionHandler completionHandler = () -> ibGPSPosition.setEnabled(true);
                ibGPSPosition.setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // This branch treats the location as not granted only when both fine and
                    // coarse permissions are missing.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        //not granted
                        requestGPSSettings(true, completionHandler);
                    } else {
                        //granted
                        requestCurrentLocation(googleMap, completionHandler);
                    }
                } else {
                    requestCurrentLocation(googleMap, completionHandler);
                }
            });
        }
	}

	private void updateMyPositionView(GoogleMap googleMap) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Here both permissions must be granted before the location layer is enabled.
			if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				enableMyLocation(googleMap);
			}
		}else{
			enableMyLocation(googleMap);
		}
	}

	/**
	 * Storing the marker lets updateAddressPanel treat a second tap on the same marker as "hide".
	 */
	public void showAddressPanel(Address shopData) {
		this.mAddress = shopData;
		mLastShowedAddressPanelId = shopData.getId();
		setLastShowedMarker(shopData.getMarker());
		updateAddressPanelData();
		showViews();
	}

	public void setLastShowedMarker(Marker lastShowedMarker) {
		this.lastShowedMarker = lastShowedMarker;
	}
	
	@Override
	protected void onMarkerShowed(Address addressShopData) {
		super.onMarkerShowed(addressShopData);
		
		// After recreation, the panel reopens when the marker of the saved address is shown.
		if (mLastShowedAddressPanelId != null) {
			if (addressShopData.getId().equals(mLastShowedAddressPanelId)) {
				showAddressPanel(addressShopData);
			}
		}
	}

	/**
	 * A tap on the marker of the open panel hides it; a tap on any other marker, or any tap while
	 * the panel is closed, shows that address. After the loop, the panel data is refreshed
	 * whenever some address has been shown before; otherwise the views are hidden.
	 */
	private void updateAddressPanel(Marker marker) {
		for (Address address : mAddresses) {
			if (marker.equals(address.getMarker())) {
				if (!isAddressPanelShowed || !marker.equals(lastShowedMarker)) {
					// show
					showAddressPanel(address);
				} else {
					// hide
					mLastShowedAddressPanelId = null;
					hideViews();
				}
				break;
			}
		}
		if (mAddress != null) {
			updateAddressPanelData();
		} else {
			hideViews();
		}
	}

	/**
	 * This requires mAddress and mShopsList to be non-null. If no shop matches, the discount count
	 * stays 0 and the icon is left as it was.
	 */
	private void updateAddressPanelData() {
		textName.setText(mAddress.getShopname());

		Integer discounts = 0;
		for (Shop shop : mShopsList) {
			if (shop.getId().equals(mAddress.getShopsId())) {
				discounts = shop.getDiscounts();
				icon.setImageURI(shop.getUrlIcon());
				break;
			}
		}

		// For example, a shop with 3 discounts shows "3 " followed by the actions string.
		textActions.setText(discounts + " " + getResources().getString(R.string.actions));
		textAdress.setText(mAddress.getAddress());
		if (!TextUtils.isEmpty(mAddress.getPhone())) {
				textPhone.setText(mAddress.getPhone());
		} else {
				textPhone.setText("");
		}
		// The device's current day picks the hours: Sunday uses the Sunday hours, Saturday uses
		// the Saturday hours, and any other day uses the weekday hours.
		Calendar calendar = Calendar.getInstance();
		int dayOfWeekStart;
		int dayOfWeekEnd;

		dayOfWeekStart = Calendar.SUNDAY;
		dayOfWeekEnd= Calendar.SATURDAY;


		if (calendar.get(Calendar.DAY_OF_WEEK) == dayOfWeekStart) {
				textClock.setText(mAddress.getTimesunstart() + " - " + mAddress.getTimesunend());
		} else if (calendar.get(Calendar.DAY_OF_WEEK) == dayOfWeekEnd) {
				textClock.setText(mAddress.getTimesatstart() + " - " + mAddress.getTimesatend());
		} else {
				textClock.setText(mAddress.getTimestart() + " - " + mAddress.getTimeend());
		}
	}
	
	/**
	 * The lint warning is suppressed because the permission check is done in the M and later
	 * branch, while earlier versions grant permissions at install.
	 */
	@SuppressLint("MissingPermission")
	private void enableMyLocation(final GoogleMap googleMap) {
		if (isAdded()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                googleMap.setMyLocationEnabled(true);
            } else {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                } else {
                    // There is no button waiting here, so no completion handler is passed.
                    requestGPSSettings(true, null);
                }
            }
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
	}
	
	private void requestCurrentLocation(GoogleMap googleMap, LocateMeButtonCompletionHandler completionHandler) { 


		// The cached global location is tried first, then the map's my-location layer with its
		// exceptions ignored. If neither gives a location, GPS settings are requested with the
		// handler passed on.
		Location loc = GlobalIntent.getLocation();
		Log.d(TAG, "onClick: MY LOCATION: " + loc);
		if (loc == null) {
			try {
				loc = googleMap.getMyLocation();
			} catch (Exception e) {
			}
		}
		if (loc != null) {
            LatLng latLng = new LatLng(loc.getLatitude(),loc.getLongitude());
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
            // The handler is called here only when a location was found.
            if (completionHandler != null)
                completionHandler.handle();
		}else{
			requestGPSSettings( false, completionHandler);
		}
	}

	@Override
	protected void locationUpdated(android.location.Location location) {
		// Each location update re-centers the camera; no handler is passed, so nothing is
		// re-enabled from here.
		requestCurrentLocation(mGoogleMap, null);
	}


	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing removes every item, so this fragment shows no menu entries.
		menu.clear();
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow acts as back, and the item is still passed to super.
		if (item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}

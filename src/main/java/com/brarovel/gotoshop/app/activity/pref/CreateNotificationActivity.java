/*
 * Edits one subscription model on screen and sends it to the server. onCreate builds the model
 * from the intent extra or, for a new one, from the current global city with an empty shop list.
 * The city row fetches a city list and opens a picker. The shops row hands the city and current
 * shops to FilterCategoryShopActivity, whose answer comes back through onActivityResult. setShops
 * keeps the model and the card list in step, and save creates or changes the subscription on the
 * server, with SavedCallback closing the screen on success.
 */
package com.brarovel.gotoshop.app.activity.pref;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.api.model.cities.CitiesWrapper;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.subscr.NewSubscriptions;
import com.brarovel.gotoshop.api.model.subscr.SubscriptionItem;
import com.brarovel.gotoshop.api.model.subscr.SubscriptionItemUtil;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.filter.categoryshop.FilterCategoryShopActivity;
import com.brarovel.gotoshop.databinding.ActivityCreateNotificationBinding;
import com.brarovel.gotoshop.databinding.ShopCardItemBinding;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Creates or edits a push subscription: a city and the shops of it (none: all or favourite shops).
 */
public class CreateNotificationActivity extends BaseActivity {

    /**
     * Intent key for the subscription to edit; its absence means a new subscription.
     */
    private static final String EXTRA_NOTIFICATION = "extra.notification";
    /**
     * Sent as the limit argument of the city request, so the picker offers at most 100 cities.
     */
    private static final int CITIES_LIMIT = 100;

    /**
     * The model bound to the layout and sent by save; its shop list and the adapter's own list are
     * kept equal through setShops.
     */
    private SubscriptionItem notification;
    private final ShopsAdapter shopsAdapter = new ShopsAdapter();

    /** @param item the subscription to edit, null for a new one */
    public static void start(Activity activity, @Nullable SubscriptionItem item, int requestCode) {
        Intent intent = new Intent(activity, CreateNotificationActivity.class);
        intent.putExtra(EXTRA_NOTIFICATION, item);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCreateNotificationBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_create_notification);
        setSupportActionBar(binding.toolbarLayout);

        // The same null check picks the edit or the create title below.
        SubscriptionItem item = (SubscriptionItem) getIntent().getSerializableExtra(EXTRA_NOTIFICATION);
        if (item != null) {
            notification = new SubscriptionItem(item);
        } else {
            notification = new SubscriptionItem();
            // If GlobalIntent.getCity() gives null, chooseShops and save stop with a toast until a
            // city is picked.
            notification.setCity(GlobalIntent.getCity());
            notification.setShops(new ArrayList<>());
        }
        initActionBar(item == null ? R.string.notif_create_title : R.string.notif_edit_title);
        binding.setNotification(notification);

        binding.rcShops.setLayoutManager(new LinearLayoutManager(this));
        binding.rcShops.setAdapter(shopsAdapter);
        // The adapter copies the list into its own, so later changes to the model's list show only
        // after another setShops.
        shopsAdapter.setShops(notification.getShops());

        binding.itemCity.setOnClickListener(v -> loadCities());
        binding.itemShops.setOnClickListener(v -> chooseShops());
        binding.create.setOnClickListener(v -> save());
    }

    private void loadCities() {
        // On success the dialog opens only when the body and its city list are both present; a
        // successful response without them goes to ErrorHandler like a failed one.
        API.INSTANCE.getServiceApi().getCities(null, 1, 0, CITIES_LIMIT, null).enqueue(new SnackBarNoInternetCallback<CitiesWrapper>(this) {
            @Override
            public void onResponse(Call<CitiesWrapper> call, Response<CitiesWrapper> response) {
                super.onResponse(call, response);
                if (response.isSuccessful() && response.body() != null && response.body().getCities() != null) {
                    chooseCity(response.body().getCities());
                } else {
                    ErrorHandler.handleErrors(response);
                }
            }
        });
    }

    private void chooseCity(List<City> cities) {
        // names[i] is the name of cities.get(i), so the dialog's which index maps straight back
        // into cities.
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) names[i] = cities.get(i).getName();
        new AlertDialog.Builder(this)
                .setTitle(R.string.notif_create_choose_city)
                .setItems(names, (dialog, which) -> {
                    City city = cities.get(which);
                    City old = notification.getCity();
                    // Picking the city already set, judged by id, keeps the chosen shops; a first
                    // city or a different one replaces the city and empties the shops.
                    if (old == null || old.getId() != city.getId()) {
                        notification.setCity(city);
                        // the shops chosen belong to the former city
                        setShops(new ArrayList<>());
                    }
                })
                .show();
    }

    private void chooseShops() {
        // Shops are picked within one city, so without a city the user gets the choose-city hint
        // instead.
        if (notification.getCity() == null) {
            Toast.makeText(this, R.string.notif_create_choose_city, Toast.LENGTH_SHORT).show();
            return;
        }
        // The current shops go along so the filter screen can show them as checked; its answer
        // arrives in onActivityResult under REQUEST_ID.
        FilterCategoryShopActivity.start(this, notification.getShops(), notification.getCity());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FilterCategoryShopActivity.REQUEST_ID && resultCode == RESULT_OK && data != null) {
            List<Shop> shops = (List<Shop>) data.getSerializableExtra(FilterCategoryShopActivity.EXTRA_CHECKED_SHOPS);
            // A missing extra counts as no shops; copying into a new ArrayList gives the model a
            // list this screen owns and can change.
            setShops(shops == null ? new ArrayList<>() : new ArrayList<>(shops));
        }
    }

    /**
     * Both the model and the card list must get the same list, or save would send shops other than
     * those on screen.
     */
    private void setShops(List<Shop> shops) {
        notification.setShops(shops);
        shopsAdapter.setShops(shops);
    }

    private void save() {
        City city = notification.getCity();
        if (city == null) {
            Toast.makeText(this, R.string.notif_create_choose_city, Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty shop list is sent as SubscriptionItemUtil turns it into a string.
        String shops = SubscriptionItemUtil.shopsIdsToString(notification.getShops());
        Integer subscriberId = notification.getSubscriberId();
        // A model with no subscriber id has never been stored on the server, so it is created;
        // otherwise the existing one is changed under that id.
        if (subscriberId == null) {
            API.INSTANCE.getServiceApi().createSubscription(city.getId(), shops, GlobalIntent.getAuthToken())
                    .enqueue(new SavedCallback<NewSubscriptions>());
        } else {
            API.INSTANCE.getServiceApi().changeSubscription(subscriberId, city.getId(), shops, GlobalIntent.getAuthToken())
                    .enqueue(new SavedCallback<SuccessResponse>());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, and the item still goes on to the base class.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /** Closes the screen with RESULT_OK once the server has the subscription. */
    private class SavedCallback<T> extends SnackBarNoInternetCallback<T> {
        SavedCallback() {
            super(CreateNotificationActivity.this);
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            super.onResponse(call, response);
            // Only a successful response closes the screen; on failure it stays open with the
            // user's choices so save can be tried again.
            if (response.isSuccessful()) {
                setResult(RESULT_OK);
                finish();
            } else {
                ErrorHandler.handleErrors(response);
            }
        }
    }

    /** The shops chosen, as shop cards. */
    private static class ShopsAdapter extends RecyclerView.Adapter<ShopsAdapter.Holder> {
        /**
         * The adapter's own list, filled by copying in setShops.
         */
        private final List<Shop> shops = new ArrayList<>();

        /**
         * Null clears the cards, as does an empty list.
         */
        void setShops(@Nullable List<Shop> list) {
            shops.clear();
            if (list != null) shops.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ShopCardItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.binding.setItem(shops.get(position));
            // Binds now so the card shows its shop in this pass and not a later frame.
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return shops.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final ShopCardItemBinding binding;

            Holder(ShopCardItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}

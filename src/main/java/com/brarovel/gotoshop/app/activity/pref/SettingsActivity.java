/*
 * Shows app settings and applies each change at once. Language, quiet hours and the two
 * server-side switches live in one UserSetting held by UserSettingManager. Every change to them
 * goes through save, which stores them on the device, sends them to the server when the user is
 * signed in, and recreates the screen when the language changed. For a signed-in user onCreate
 * also loads the server's settings and the list of push subscriptions. Each subscription row needs
 * two more requests, for its city and for that city's shops, so rows arrive in any order and the
 * adapter sorts them by position. Rows open CreateNotificationActivity for editing, and a
 * RESULT_OK from it reloads the list.
 */
package com.brarovel.gotoshop.app.activity.pref;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.Config;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.ShopsHandler;
import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.cities.CityWrapper;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.api.model.subscr.Subscription;
import com.brarovel.gotoshop.api.model.subscr.SubscriptionItem;
import com.brarovel.gotoshop.api.model.subscr.Subscriptions;
import com.brarovel.gotoshop.api.model.user.UserSetting;
import com.brarovel.gotoshop.api.model.user.UserSettingManager;
import com.brarovel.gotoshop.api.model.user.UserSettings;
import com.brarovel.gotoshop.app.SimpleTime;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.adapter.notif.SubscriptionItemPresenter;
import com.brarovel.gotoshop.app.fragment.location.LocationHelper;
import com.brarovel.gotoshop.databinding.ItemSettingsSubscriptionBinding;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.FavoriteShopsUtils;
import com.brarovel.gotoshop.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Settings: language, near and favourite shops, and for a signed-in user the server settings (old favourites,
 * answers, quiet hours) and the push subscriptions.
 */
public class SettingsActivity extends BaseActivity implements SubscriptionItemPresenter {

    /**
     * Used for both adding and editing a subscription, so any successful save there reloads the
     * list.
     */
    private static final int REQUEST_SUBSCRIPTION = 1532;
    /**
     * Index order must match the names array in chooseLanguage: which 0 is Russian, which 1 is
     * Ukrainian.
     */
    private static final String[] LANGUAGES = {UserSetting.LANG_RU, UserSetting.LANG_UK};

    /**
     * Holds the one UserSetting that the switches, pickers and server loads all change, and stores
     * it on the device.
     */
    private UserSettingManager manager;
    private TextView languageView;
    private TextView notDisturbFromView;
    private TextView notDisturbToView;
    private SwitchCompat deleteOldNotesView;
    private SwitchCompat notifyNewAnswersView;
    private SubscriptionsAdapter adapter;

    /**
     * Makes {@code lang} ({@link UserSetting#LANG_RU} or {@link UserSetting#LANG_UK}) the app's locale: saved for the
     * next start and applied to the resources now.
     */
    public static void doChangeLanguage(BaseActivity activity, String lang) {
        // The code is lower-cased before it becomes a Locale, so upper-case codes give the same
        // locale as lower-case ones.
        Locale locale = new Locale(lang.toLowerCase(Locale.ROOT));
        // Saved first so the locale is known on the next start; the next two steps apply it to
        // this process and to the activity's resources.
        GlobalIntent.saveLocale(activity.getApplicationContext(), locale);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getBaseContext().getResources().updateConfiguration(config, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initActionBar(R.string.nav_settings);
        manager = UserSettingManager.getInstance(getApplicationContext());

        languageView = findViewById(R.id.language);
        // Hidden when Config.isDifferentLangSupported is false; the other rows stay.
        languageView.setVisibility(Config.isDifferentLangSupported ? View.VISIBLE : View.GONE);
        languageView.setOnClickListener(v -> chooseLanguage());

        SwitchCompat nearShops = findViewById(R.id.show_near_shops);
        nearShops.setChecked(LocationHelper.isNearShopsEnabled(this));
        // Near shops and favourite shops are device-only preferences, written at once without
        // going through save.
        nearShops.setOnClickListener(v -> PrefUtils.saveBoolean(this, R.string.pref_key_show_near_shops, nearShops.isChecked()));

        SwitchCompat favoriteShops = findViewById(R.id.favorite_shops);
        favoriteShops.setChecked(FavoriteShopsUtils.isEnabled(this));
        favoriteShops.setOnClickListener(v -> FavoriteShopsUtils.setEnabled(this, favoriteShops.isChecked()));

        // The server-side settings and subscriptions are shown only to a signed-in user.
        findViewById(R.id.user_settings).setVisibility(GlobalIntent.isAuth() ? View.VISIBLE : View.GONE);
        deleteOldNotesView = findViewById(R.id.delete_old_notes);
        deleteOldNotesView.setOnClickListener(v -> {
            // The switch's checked state is written into the shared setting before save, which
            // stores and sends the whole setting.
            manager.getUserSetting().setDeleteOldNotes(deleteOldNotesView.isChecked() ? UserSetting.DELETE_OLD_NOTES : UserSetting.NOT_DELETE_OLD_NOTES);
            save();
        });
        notifyNewAnswersView = findViewById(R.id.notify_new_answers);
        notifyNewAnswersView.setOnClickListener(v -> {
            manager.getUserSetting().setAppNotifyNewAnswers(notifyNewAnswersView.isChecked() ? UserSetting.NOTIFY_NEW_ANSWERS : UserSetting.NOT_NOTIFY_NEW_ANSWERS);
            save();
        });
        notDisturbFromView = findViewById(R.id.not_disturb_from);
        notDisturbFromView.setOnClickListener(v -> chooseTime(true));
        notDisturbToView = findViewById(R.id.not_disturb_to);
        notDisturbToView.setOnClickListener(v -> chooseTime(false));

        RecyclerView subscriptions = findViewById(R.id.subscriptions);
        subscriptions.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubscriptionsAdapter(this);
        subscriptions.setAdapter(adapter);
        // Passing null opens the screen in create mode.
        findViewById(R.id.add_subscription).setOnClickListener(v -> CreateNotificationActivity.start(this, null, REQUEST_SUBSCRIPTION));

        // The device copy is shown first; loadUserSettings replaces it when the server answers.
        showSettings();
        if (GlobalIntent.isAuth()) {
            loadUserSettings();
            loadSubscriptions();
        }
    }

    private void showSettings() {
        UserSetting setting = manager.getUserSetting();
        String lang = setting.getLang();
        // Any language other than LANG_UK, including none, is shown as Russian.
        languageView.setText(getString(R.string.settings_language,
                getString(UserSetting.LANG_UK.equals(lang) ? R.string.lang_uk : R.string.lang_ru)));
        deleteOldNotesView.setChecked(setting.getDeleteOldNotes() == UserSetting.DELETE_OLD_NOTES);
        notifyNewAnswersView.setChecked(setting.getAppNotifyNewAnswers() == UserSetting.NOTIFY_NEW_ANSWERS);
        // Times are shown as String.valueOf of the SimpleTime, the same form sendUserSettings
        // sends.
        notDisturbFromView.setText(getString(R.string.settings_not_disturb_from, String.valueOf(setting.getAppDontNotifyFrom())));
        notDisturbToView.setText(getString(R.string.settings_not_disturb_to, String.valueOf(setting.getAppDontNotifyTo())));
    }

    private void chooseLanguage() {
        String[] names = {getString(R.string.lang_ru), getString(R.string.lang_uk)};
        // Preselects item 1 for Ukrainian and item 0 for anything else, matching showSettings.
        int checked = UserSetting.LANG_UK.equals(manager.getUserSetting().getLang()) ? 1 : 0;
        new AlertDialog.Builder(this)
                .setTitle(R.string.settings_language_title)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // Dismissed before save, since save may recreate the activity.
                    dialog.dismiss();
                    manager.getUserSetting().setLang(LANGUAGES[which]);
                    save();
                })
                .show();
    }

    private void chooseTime(boolean from) {
        UserSetting setting = manager.getUserSetting();
        // The picker opens at the stored time, so both quiet-hours times must be set before either
        // row is tapped.
        SimpleTime time = from ? setting.getAppDontNotifyFrom() : setting.getAppDontNotifyTo();
        // The last argument asks for a 24-hour picker; the picked hours and minutes become a new
        // SimpleTime for the one end that was tapped.
        new TimePickerDialog(this, (view, hours, minutes) -> {
            SimpleTime picked = new SimpleTime(hours, minutes);
            if (from) setting.setAppDontNotifyFrom(picked);
            else setting.setAppDontNotifyTo(picked);
            save();
        }, time.getHours(), time.getMinutes(), true).show();
    }

    /** Keeps the settings on the device, sends them to the server when signed in, and applies a new language. */
    private void save() {
        // Stored on the device before sending, so the language sent with the other settings is the
        // new one.
        boolean languageChanged = saveOnDevice();
        if (GlobalIntent.isAuth()) sendUserSettings();
        // A new language needs the views rebuilt under the new locale; otherwise only the row
        // texts are refreshed.
        if (languageChanged) recreate();
        else showSettings();
    }

    /** @return whether the language changed (it is applied then) */
    private boolean saveOnDevice() {
        // A one-element array, because the lambda cannot assign a local variable; it is set
        // whenever the save listener reports the language key.
        boolean[] languageChanged = {false};
        manager.save(getApplicationContext(), (key, value) -> {
            if (key == R.string.pref_key_language) {
                // The saved value is applied at once as the app's locale.
                doChangeLanguage(this, (String) value);
                languageChanged[0] = true;
            }
        });
        return languageChanged[0];
    }

    /**
     * The language is read through UserSettingManager.getLowCaseLang, not from the setting object,
     * so it goes in lower case.
     */
    private void sendUserSettings() {
        UserSetting setting = manager.getUserSetting();
        API.INSTANCE.getServiceApi().changeUserSettings(GlobalIntent.getUser().getUserId(),
                UserSettingManager.getLowCaseLang(getApplicationContext()),
                setting.getDeleteOldNotes(),
                setting.getAppNotifyNewAnswers(),
                String.valueOf(setting.getAppDontNotifyFrom()),
                String.valueOf(setting.getAppDontNotifyTo()),
                GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<SuccessResponse>(this) {
            @Override
            public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                super.onResponse(call, response);
                // A failed send is only reported; the device copy stays changed, so the two copies
                // can differ until the next successful save.
                if (!response.isSuccessful()) ErrorHandler.handleErrors(response);
            }
        });
    }

    /** The server's copy of the user settings wins over the one on the device. */
    private void loadUserSettings() {
        API.INSTANCE.getServiceApi().getUserSettings(GlobalIntent.getUser().getUserId(), GlobalIntent.getAuthToken())
                .enqueue(new SnackBarNoInternetCallback<UserSettings>(this) {
                    @Override
                    public void onResponse(Call<UserSettings> call, Response<UserSettings> response) {
                        super.onResponse(call, response);
                        if (response.isSuccessful() && response.body() != null && response.body().getSettings() != null) {
                            UserSetting setting = response.body().getSettings();
                            manager.setUserSetting(setting);
                            // The server setting is already the manager's setting, so this line
                            // sets the answers flag to the value it has.
                            manager.getUserSetting().setAppNotifyNewAnswers(setting.getAppNotifyNewAnswers());
                            // Stored on the device like a user change; if the server's language
                            // differs from the device's, the screen is recreated in it.
                            if (saveOnDevice()) recreate();
                            else showSettings();
                        } else {
                            ErrorHandler.handleErrors(response);
                        }
                    }
                });
    }

    private void loadSubscriptions() {
        API.INSTANCE.getServiceApi().getSubscriptions(GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<Subscriptions>(this) {
            @Override
            public void onResponse(Call<Subscriptions> call, Response<Subscriptions> response) {
                super.onResponse(call, response);
                if (response.isSuccessful() && response.body() != null) {
                    // Cleared before the per-row requests start, so rows from this load replace
                    // the old list rather than adding to it.
                    adapter.clear();
                    // A null list leaves the adapter empty with no error.
                    List<Subscription> list = response.body().getSubscribersapp();
                    if (list != null) {
                        // Positions start at 1 and follow the server's order, so rows answered out
                        // of order still end up sorted.
                        for (int i = 0; i < list.size(); i++) loadSubscription(list.get(i), i + 1);
                    }
                } else {
                    ErrorHandler.handleErrors(response);
                }
            }
        });
    }

    /** A row needs the subscription's city and the shops of that city its ids name. */
    private void loadSubscription(Subscription subscription, int position) {
        // The row is added only when the city request and then the shop load both succeed; a
        // failed city request is reported and that row is skipped.
        API.INSTANCE.getServiceApi().getCityById(subscription.getCitiesId()).enqueue(new SnackBarNoInternetCallback<CityWrapper>(this) {
            @Override
            public void onResponse(Call<CityWrapper> call, Response<CityWrapper> response) {
                super.onResponse(call, response);
                if (response.isSuccessful() && response.body() != null) {
                    City city = response.body().getCity();
                    new ShopsHandler(SettingsActivity.this).updateShops(city, null, null, null, new BaseHandler.OnSuccessLoadListListener<Shop>() {
                        @Override
                        public void onLoaded(List<Shop> shops, int total) {
                            // The finished row keeps the position given by loadSubscriptions,
                            // which put uses to place it.
                            SubscriptionItem item = new SubscriptionItem(subscription, city, shops);
                            item.setPosition(position);
                            adapter.put(item);
                        }
                    });
                } else {
                    ErrorHandler.handleErrors(response);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, SubscriptionItem item) {
        // Opens the screen in edit mode for this row; a successful save there comes back as
        // RESULT_OK.
        CreateNotificationActivity.start(this, item, REQUEST_SUBSCRIPTION);
    }

    @Override
    public void onRemoveClick(View view, SubscriptionItem item) {
        // Nothing is deleted until the user confirms; the negative button only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.settings_delete_subscription)
                .setPositiveButton(R.string.yes, (dialog, which) -> deleteSubscription(item))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private void deleteSubscription(SubscriptionItem item) {
        API.INSTANCE.getServiceApi().deleteSubscription(item.getSubscriberId(), GlobalIntent.getAuthToken())
                .enqueue(new SnackBarNoInternetCallback<SuccessResponse>(this) {
                    @Override
                    public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                        super.onResponse(call, response);
                        // The row leaves the list only after the server confirms the delete; on
                        // failure it stays.
                        if (response.isSuccessful()) adapter.remove(item);
                        else ErrorHandler.handleErrors(response);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as back from that screen, keeps the list as it is.
        if (requestCode == REQUEST_SUBSCRIPTION && resultCode == RESULT_OK) loadSubscriptions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, and the item still goes on to the base class.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /** The subscription rows, in the order of their positions. */
    private static class SubscriptionsAdapter extends RecyclerView.Adapter<SubscriptionsAdapter.Holder> {
        /**
         * Kept sorted by getPosition after every put.
         */
        private final List<SubscriptionItem> items = new ArrayList<>();
        /**
         * The activity, handed to each row binding for its item and remove clicks.
         */
        private final SubscriptionItemPresenter presenter;

        SubscriptionsAdapter(SubscriptionItemPresenter presenter) {
            this.presenter = presenter;
        }

        void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        /** Adds the item, or replaces the one with its subscriber id. */
        void put(SubscriptionItem item) {
            // indexOf relies on SubscriptionItem.equals to find an earlier row for the same
            // subscription.
            int index = items.indexOf(item);
            if (index >= 0) items.set(index, item);
            else items.add(item);
            // Sorting after each insert lets rows arrive in any order: if positions 3, 1, 2 arrive
            // in that order, the list reads 1, 2, 3 after the last put.
            Collections.sort(items, (a, b) -> a.getPosition() - b.getPosition());
            notifyDataSetChanged();
        }

        void remove(SubscriptionItem item) {
            items.remove(item);
            // Renumbers the rest from 1 so positions stay without gaps: removing position 2 of 1,
            // 2, 3 leaves 1, 2.
            for (int i = 0; i < items.size(); i++) items.get(i).setPosition(i + 1);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ItemSettingsSubscriptionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.binding.setNotification(items.get(position));
            // Each bound row gets the presenter together with its item.
            holder.binding.setPresenter(presenter);
            // Binds now so the row shows its subscription in this pass and not a later frame.
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final ItemSettingsSubscriptionBinding binding;

            Holder(ItemSettingsSubscriptionBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}

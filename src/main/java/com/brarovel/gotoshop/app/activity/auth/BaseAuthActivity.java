/*
 * Runs the sign-in flows for auth screens: password login, social login, social registration and
 * fetching a login hash, and hands each outcome to abstract hooks that subclasses implement.
 * Password and social login chain three requests. The login call stores site id and token in
 * GlobalIntent, then getUser reads id and auth token back from GlobalIntent, then
 * handleUserResponse stores the user and fetches and saves settings before the success hook fires.
 * Guest comment ids are sent with each login or registration and cleared only after a successful
 * response.
 */
package com.brarovel.gotoshop.app.activity.auth;

import android.text.TextUtils;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.user.LoginHash;
import com.brarovel.gotoshop.api.model.user.User;
import com.brarovel.gotoshop.api.model.user.UserSetting;
import com.brarovel.gotoshop.api.model.user.UserSettingManager;
import com.brarovel.gotoshop.api.model.user.UserSettings;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.detail.ProductDetailActivityHelper;
import com.brarovel.gotoshop.app.activity.pref.SettingsActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.Hash;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseAuthActivity extends BaseActivity {

    /**
     * The hash is mixed into the password digest, so the caller must supply a fresh one. loginHash
     * fetches one and delivers it through handleLoginHashSuccess.
     */
    protected void login(final String email, final String password, String hash) {
        // the password is sent as md5(md5(password) + login hash)
        String md5pass = Hash.md5(Hash.md5(password) + hash);
        // The ids are read before the request and reset only on success, so a failed login leaves
        // them in place for a later attempt.
        final String guestCommentIdsString = ProductDetailActivityHelper.getGuestCommentIdsString(getBaseContext());
        API.INSTANCE.getServiceApi().login("password", email, md5pass, guestCommentIdsString).enqueue(new SnackBarNoInternetCallback<UserWrapper>(this) {
            @Override
            public void onResponse(Call<UserWrapper> call, final Response<UserWrapper> loginResponse) {
                super.onResponse(call, loginResponse);

                if (loginResponse.isSuccessful()) {
                    ProductDetailActivityHelper.resetGuestCommentIds(getBaseContext());

                    UserWrapper wrapper = loginResponse.body();
                    if (wrapper != null) {
                        String token = wrapper.getAccessToken();
                        // Site id and token are stored only when the body exists and the token is
                        // non-empty; otherwise GlobalIntent keeps any earlier values.
                        if (!TextUtils.isEmpty(token)) {
                            GlobalIntent.setSiteId(String.valueOf(wrapper.getId()));
                            GlobalIntent.setTokenSite(wrapper.getAccessToken());
                        }
                    }

                    // This runs even when the body or token was missing, so the following getUser
                    // request uses whatever id and token GlobalIntent already holds.
                    handleLoginResponse(loginResponse);

                } else {
                    // A server-side failure goes to handleLoginError with the parsed error data;
                    // onFailure is not overridden here, so network failures reach no hook.
                    ErrorData errorData = ErrorHandler.handleErrors(loginResponse);
                    handleLoginError(errorData);
                }
            }
        });
    }

    /**
     * The original login response is captured so handleLoginSuccess receives it only after the
     * user and settings are loaded. If getUser fails, ErrorHandler handles it and no subclass hook
     * is called.
     */
    private void handleLoginResponse(final Response<UserWrapper> loginResponse) {

        API.INSTANCE.getServiceApi().getUser(GlobalIntent.getSiteId(), GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<UserWrapper>(this) {
            @Override
            public void onResponse(Call<UserWrapper> call, Response<UserWrapper> response) {
                super.onResponse(call, response);

                if (response.isSuccessful()) {
                    handleUserResponse(BaseAuthActivity.this, response, () -> handleLoginSuccess(loginResponse));
                } else {
                    ErrorHandler.handleErrors(response);
                }
            }
        });
    }

    /**
     * Static and public so other activities can reuse it. The caller must pass a response whose
     * body holds a user. result runs only when the settings request succeeds; on a settings error
     * it is never called.
     */
    public static void handleUserResponse(final BaseActivity activity, Response<UserWrapper> userResponse, final IResult result) {

        User user = userResponse.body().getUser();

        // The user is stored globally before settings are requested, so it stays set even if the
        // settings call fails.
        GlobalIntent.setUser(user);

        API.INSTANCE.getServiceApi().getUserSettings(user.getUserId(), GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<UserSettings>(activity) {
            @Override
            public void onResponse(Call<UserSettings> call, Response<UserSettings> response) {
                super.onResponse(call, response);

                if (response.isSuccessful()) {

                    UserSetting setting = response.body().getSettings();

                    UserSettingManager manager = UserSettingManager.getInstance(activity.getBaseContext());
                    manager.setUserSetting(setting);
                    // The listener reacts only to the language key, switching the activity's
                    // language to the saved value cast to String; all other keys pass through
                    // unchanged.
                    manager.save(activity.getBaseContext(), (key, value) -> {
                        if (key == R.string.pref_key_language){
                            SettingsActivity.doChangeLanguage(activity, (String) value);
                        }
                    });
                    // Called after save returns, so the success hook sees the new settings already
                    // applied to the manager.
                    result.onResult();
                } else {
                    ErrorHandler.handleErrors(response);
                }
            }
        });
    }

    /**
     * GlobalIntent.social and the social id must be set before this is called, since both are read
     * directly from it. Unlike login, the id and token are stored without checking for a missing
     * body or token.
     */
    protected void loginSocial() {
        String social = GlobalIntent.social;
        String socialId = GlobalIntent.getSocialId();
        final String guestCommentIdsString = ProductDetailActivityHelper.getGuestCommentIdsString(getBaseContext());
        API.INSTANCE.getServiceApi().loginSocial(social, socialId, guestCommentIdsString).enqueue(new SnackBarNoInternetCallback<UserWrapper>(this) {
            @Override
            public void onResponse(Call<UserWrapper> call, final Response<UserWrapper> loginResponse) {
                super.onResponse(call, loginResponse);

                if (loginResponse.isSuccessful()) {
                    ProductDetailActivityHelper.resetGuestCommentIds(getBaseContext());

                    UserWrapper wrapper = loginResponse.body();
                    GlobalIntent.setSiteId(String.valueOf(wrapper.getId()));
                    GlobalIntent.setTokenSite(wrapper.getAccessToken());

                    // Same chain as handleLoginResponse, but it ends in handleSocialLoginSuccess
                    // instead.
                    API.INSTANCE.getServiceApi().getUser(GlobalIntent.getSiteId(), GlobalIntent.getAuthToken()).enqueue(new SnackBarNoInternetCallback<UserWrapper>(BaseAuthActivity.this) {
                        @Override
                        public void onResponse(Call<UserWrapper> call, Response<UserWrapper> response) {
                            super.onResponse(call, response);

                            if (response.isSuccessful()) {
                                handleUserResponse(BaseAuthActivity.this, response, () -> handleSocialLoginSuccess(loginResponse));
                            } else {
                                ErrorHandler.handleErrors(response);
                            }
                        }
                    });
                } else {
                    ErrorData errorData = ErrorHandler.handleErrors(loginResponse);
                    // Server-side errors give handleSocialLoginError the parsed data.
                    handleSocialLoginError(errorData);
                }
            }

            @Override
            public void onFailure(Call<UserWrapper> call, Throwable t) {
                super.onFailure(call, t);
                // Null here marks a network failure rather than a server error, so
                // handleSocialLoginError implementations must accept null.
                handleSocialLoginError(null);
            }
        });
    }

    /**
     * Sends the profile fields together with the app language in lower case. Success does not
     * chain getUser or load settings; handleSocialRegisterSuccess gets the raw response and must
     * continue from there.
     */
    protected void registerSocial(User user) {
        String social = GlobalIntent.social;
        String socialId = GlobalIntent.getSocialId();
        String name = user.getName();
        String email = user.getEmail();
        String photoUrl = user.getPhotoUrl();
        final String guestCommentIdsString = ProductDetailActivityHelper.getGuestCommentIdsString(getBaseContext());
        API.INSTANCE.getServiceApi().registerSocial(social, socialId, name, photoUrl, email, UserSettingManager.getLowCaseLang(getApplicationContext()),guestCommentIdsString).enqueue(new SnackBarNoInternetCallback<UserWrapper>(this) {
            @Override
            public void onResponse(Call<UserWrapper> call, Response<UserWrapper> response) {
                super.onResponse(call, response);

                if (response.isSuccessful()) {
                    ProductDetailActivityHelper.resetGuestCommentIds(getBaseContext());
                    handleSocialRegisterSuccess(response);
                } else {
                    ErrorData errorData = ErrorHandler.handleErrors(response);
                    handleSocialRegisterError(errorData);
                }
            }
        });
    }

    /**
     * There is no error hook: a failed hash request is reported only through ErrorHandler, and
     * handleLoginHashSuccess is not called.
     */
    protected void loginHash() {
        API.INSTANCE.getServiceApi().loadLoginHash().enqueue(new SnackBarNoInternetCallback<LoginHash>(this) {
            @Override
            public void onResponse(Call<LoginHash> call, Response<LoginHash> response) {
                super.onResponse(call, response);

                if (response.isSuccessful()) {
                    handleLoginHashSuccess(response);
                } else {
                    ErrorHandler.handleErrors(response);
                }
            }
        });
    }

    protected abstract void handleLoginError(ErrorData errorData);

    protected abstract void handleLoginSuccess(Response<UserWrapper> response);

    protected abstract void handleSocialLoginSuccess(Response<UserWrapper> response);

    protected abstract void handleSocialLoginError(ErrorData errorData);

    protected abstract void handleLoginHashSuccess(Response<LoginHash> response);

    protected abstract void handleSocialRegisterSuccess(Response<UserWrapper> userResponse);

    protected abstract void handleSocialRegisterError(ErrorData error);

    /**
     * A continuation that handleUserResponse invokes once settings are saved, letting each flow
     * choose its own success hook.
     */
    public interface IResult {
        void onResult();
    }
}

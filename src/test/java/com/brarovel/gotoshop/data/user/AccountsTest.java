/*
 * Exercises account flows against the test server, partly through ServiceApi calls run
 * synchronously with execute() and partly through RemoteUserDataSource's callback. Robolectric's
 * ShadowToast shows which error messages ErrorHandler displayed. register() creates a new e-mail
 * on each call and logs in with a password that may differ from the registered one. The other
 * tests call Accounts.logIn and then take the auth token and site id from GlobalIntent for
 * authorised requests.
 */
package com.brarovel.gotoshop.data.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarovel.gotoshop.Accounts;
import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.TestServer;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.base.error.OldPasswordDescriptor;
import com.brarovel.gotoshop.api.model.user.UserSettingManager;
import com.brarovel.gotoshop.api.model.user.UserSettings;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.api.service.ServiceApi;
import com.brarovel.gotoshop.data.core.IBaseError;
import com.brarovel.gotoshop.data.core.IDataCallback;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.Hash;
import com.google.gson.internal.LinkedTreeMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/** Accounts: login through the user repository's remote source, the server's user settings kept by UserSettingManager, and the error replies ErrorHandler shows. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Callback for the remote login. Error data is a map of strings.
     */
    private static class Login implements IDataCallback<UserWrapper, LinkedTreeMap<String, String>> {
        UserWrapper user;
        IBaseError<? extends LinkedTreeMap<String, String>> error;

        @Override public void onSuccess(UserWrapper result) { user = result; }
        @Override public void onError(IBaseError<? extends LinkedTreeMap<String, String>> e) { error = e; }
    }

    private final ServiceApi api = API.INSTANCE.getServiceApi();

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    /** Registers as RegisterActivity does (md5 of the password), then logs in through the remote source with a fresh login hash. */
    private Login register(String password, String loginPassword) throws Exception {
        String email = Accounts.newEmail();
        // The server receives the md5 of the plain password at registration.
        assertTrue(api.register("Olga", email, Hash.md5(password), "ru").execute().isSuccessful());
        // A new login hash is fetched for every login. The login password is sent as
        // md5(md5(password) + hash), so the same password yields a different value each time.
        String hash = api.loadLoginHash().execute().body().getHash();
        Login login = new Login();
        new RemoteUserDataSource(api).login(new LoginRequestData(LoginProvider.PASSWORD, email,
                Hash.md5(Hash.md5(loginPassword) + hash), null), login);
        // Login replies through a callback, so this waits until either the user or an error has
        // arrived.
        TestServer.await(() -> login.user != null || login.error != null);
        return login;
    }

    @Test
    public void loginSendsTheHashedPasswordAndKeepsTheAccount() throws Exception {
        Login login = register("secret9", "secret9");

        assertNull(login.error);
        assertEquals("Olga", login.user.getUser().getName());
        // the token of the reply opens the account (BaseAuthActivity.handleLoginResponse)
        Response<UserWrapper> me = api.getUser(String.valueOf(login.user.getId()), "Bearer " + login.user.getAccessToken()).execute();
        // The account read back with that token has the same e-mail as the login reply.
        assertEquals(login.user.getUser().getEmail(), me.body().getUser().getEmail());
    }

    @Test
    public void wrongPasswordIsRefusedOnThePasswordFieldAndToasted() throws Exception {
        Login login = register("secret9", "secret8");

        assertNull(login.user);
        // A mismatched password is refused with code 400, and the latest toast carries the
        // server's message.
        assertEquals(Integer.valueOf(400), login.error.getCode());
        assertEquals("Incorrect e-mail or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverSettingsAreKeptByUserSettingManager() throws Exception {
        UserWrapper w = Accounts.logIn("Set");
        long id = w.getUser().getUserId();
        // Sets language "uk", 1, 0 and the two quiet-hours times. The test checks the language,
        // the 1 and both times after they come back.
        assertTrue(api.changeUserSettings(id, "uk", 1, 0, "23:30", "7:05", GlobalIntent.getAuthToken()).execute().isSuccessful());

        UserSettings s = api.getUserSettings(id, GlobalIntent.getAuthToken()).execute().body();
        UserSettingManager manager = UserSettingManager.getInstance(App.get());
        // The server's settings go into the shared manager. save() then reports each changed
        // preference to changed::put, keyed by its string resource id.
        manager.setUserSetting(s.getSettings());
        Map<Integer, Object> changed = new HashMap<>();
        manager.save(App.get(), changed::put); // as BaseAuthActivity.handleUserResponse

        // The language preference is kept upper case ("UK"), while getLowCaseLang returns it in
        // lower case.
        assertEquals("UK", changed.get(R.string.pref_key_language));
        assertEquals(1, changed.get(R.string.pref_key_delete_old_notes));
        assertEquals("23:30", changed.get(R.string.pref_key_setup_notification_not_disturb_from));
        assertEquals("7:05", changed.get(R.string.pref_key_setup_notification_not_disturb_to));
        assertEquals("uk", UserSettingManager.getLowCaseLang(App.get()));
        // The manager comes from getInstance, so it is cleared before the test ends.
        manager.clear(App.get());
    }

    @Test
    public void unauthorizedReplyIsToastedAndReturned() throws Exception {
        Accounts.logIn("Anna");
        UserWrapper other = Accounts.signUp("Other", "secret7");

        // Anna's token is used to read Other's settings. handleErrors returns the parsed error and
        // toasts its description.
        ErrorData<String> e = ErrorHandler.handleErrors(api.getUserSettings(other.getId(), GlobalIntent.getAuthToken()).execute());

        assertEquals("unauthorized", e.getMessage());
        assertEquals("The token does not belong to user " + other.getId(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidRequestToastsEveryUserFieldAndOldPasswordIsReadFromItsOwnField() throws Exception {
        // Registering with empty fields is rejected. handleErrors returns the error and toasts one
        // message for each of the three required fields, and no more.
        Response<?> r = api.register("", "", "", null).execute();
        assertNotNull(ErrorHandler.handleErrors(r));
        for (String field : new String[]{"name", "username", "password"})
            assertTrue(field, ShadowToast.showedToast("The field " + field + " is required"));
        assertEquals(3, ShadowToast.shownToastCount());

        UserWrapper w = Accounts.logIn("Pw");
        ErrorData<LinkedTreeMap> e = ErrorHandler.handleErrors(api.updateUser(GlobalIntent.getSiteId(), "Pw", w.getUser().getEmail(),
                Hash.md5("new-pass"), Hash.md5("wrong-old"), GlobalIntent.getAuthToken()).execute());
        // The old-password complaint is read from its own field of the error description.
        assertEquals("The old password is incorrect", new OldPasswordDescriptor(e.getDescription()).getOldPassword());
        assertEquals(3, ShadowToast.shownToastCount()); // shown by the profile screen, not here
    }
}

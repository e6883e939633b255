package com.brarovel.gotoshop;

import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.api.service.ServiceApi;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.Hash;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/** A fresh account on the stub server, registered and logged in as RegisterActivity/BaseAuthActivity do. */
public final class Accounts {
    private static final AtomicInteger SEQ = new AtomicInteger();

    private Accounts() {
    }

    public static String newEmail() {
        // The counter keeps two calls in the same nanosecond apart, so every signUp registers a
        // new address.
        return "test-" + System.nanoTime() + "-" + SEQ.incrementAndGet() + "@example.com";
    }

    /** Registers (password as md5) and logs in (md5(md5 + loginhash)); returns the login reply. */
    public static UserWrapper signUp(String name, String password) {
        try {
            ServiceApi api = API.INSTANCE.getServiceApi();
            String email = newEmail();
            // The server gets the password as md5, never in plain text.
            if (!api.register(name, email, Hash.md5(password), "ru").execute().isSuccessful()) throw new AssertionError("register");
            // The login hash is fetched right before login, which mixes it into the password hash.
            String hash = api.loadLoginHash().execute().body().getHash();
            // Lower-case hex on both levels, as Hash.md5 gives, is what the server compares.
            UserWrapper w = api.login("password", email, Hash.md5(Hash.md5(password) + hash), null).execute().body();
            // A failed login reply has no body.
            if (w == null) throw new AssertionError("login");
            return w;
        } catch (IOException e) {
            // Network errors become AssertionError so the caller's test fails.
            throw new AssertionError(e);
        }
    }

    /** Signs up and makes the account the app's current one, as BaseAuthActivity.login/handleUserResponse leave it. */
    public static UserWrapper logIn(String name) {
        // The password follows from the name, so the same name signs up with the same password.
        UserWrapper w = signUp(name, "secret-" + name);
        use(w);
        return w;
    }

    public static void use(UserWrapper w) {
        // The site id is the account's id as a string.
        GlobalIntent.setSiteId(String.valueOf(w.getId()));
        GlobalIntent.setTokenSite(w.getAccessToken());
        GlobalIntent.setUser(w.getUser());
    }
}

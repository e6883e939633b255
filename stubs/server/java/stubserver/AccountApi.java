// Stand-in for the GoToShop backend, written for local runs and tests: not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.i;
import static stubserver.Store.ints;
import static stubserver.Store.s;

/** Accounts and user data: login, registration, profile, settings, push tokens, comments, likes, favourites,
 *  notes lists, favourite shops, bonus cards, notifications and subscriptions. */
final class AccountApi {
    /**
     * Upper bound on the comment text, shared by addComment and editComment. It is compared with
     * String.length(), so it counts UTF-16 code units rather than visible characters.
     */
    static final int MAX_COMMENT_LENGTH = 2000;

    private final Store db;
    /**
     * Built over the same Store as this class, so both see the same tables. Used here for city_id
     * parsing, shop filters and the product, shop and discount JSON that favourites and
     * notifications embed.
     */
    private final CatalogueApi cat;

    AccountApi(Store db) {
        this.db = db;
        this.cat = new CatalogueApi(db);
    }

    void register(StubServer s) {
        // Each route pairs an HTTP method with a path; a name in braces such as {site_id} is a
        // path parameter, which handlers read through r.optLong, r.optInt or r.get. The like and
        // dislike routes share one handler each, with wanted set to 1 or -1.
        s.route("POST", "api/loginhash/", this::loginHash);
        s.route("POST", "api/login/", this::login);
        s.route("POST", "api/sociallogin/", this::socialLogin);
        s.route("POST", "api/socialregister/", this::socialRegister);
        s.route("POST", "api/register/", this::registerUser);
        s.route("POST", "api/resetpassword/", this::resetPassword);
        s.route("POST", "api/logout/", this::logout);
        s.route("GET", "api/users/{site_id}/", this::getUser);
        s.route("PUT", "api/users/{site_id}/", this::updateUser);
        s.route("GET", "api/users/{user_id}/settings/", this::getSettings);
        s.route("PUT", "api/users/{user_id}/settings/", this::changeSettings);
        s.route("POST", "api/androidregtokens/", this::addPushToken);
        s.route("DELETE", "api/androidregtokens/", this::deletePushToken);

        s.route("GET", "apiv3/products/{product_id}/comments/", this::comments);
        s.route("POST", "apiv2/products/{product_id}/comments/", this::addComment);
        s.route("POST", "apiv2/products/{product_id}/like/", r -> voteProduct(r, 1));
        s.route("POST", "apiv2/products/{product_id}/dislike/", r -> voteProduct(r, -1));
        s.route("POST", "apiv2/comments/{comment_id}/like/", r -> voteComment(r, 1));
        s.route("POST", "apiv2/comments/{comment_id}/dislike/", r -> voteComment(r, -1));
        s.route("POST", "api/reportcomment/", this::reportComment);
        s.route("DELETE", "api/comments/{comment_id}/", this::deleteComment);
        s.route("PUT", "apiv2/comments/{comment_id}/", this::editComment);

        s.route("POST", "apiv3/users/{site_id}/notes/", this::addNote);
        s.route("GET", "apiv3/users/{site_id}/notes/", this::notes);
        s.route("DELETE", "apiv3/users/{site_id}/notes/", this::deleteNotes);
        s.route("GET", "apiv3/users/{site_id}/noteslists/", this::notesLists);
        s.route("POST", "apiv2/favoriteshops/", this::addFavoriteShop);
        s.route("GET", "apiv2/favoriteshops/", this::favoriteShops);
        s.route("DELETE", "apiv2/favoriteshops/", this::deleteFavoriteShop);

        s.route("GET", "apiv3/discountCards/", this::cards);
        s.route("POST", "apiv3/discountCards/", this::addCard);
        s.route("POST", "apiv3/discountCards/{card_id}/", this::updateCard);
        s.route("DELETE", "apiv3/discountCards/{card_id}/", this::deleteCard);

        s.route("GET", "apiv2/users/{user_id}/notifications/", this::notifications);
        s.route("GET", "api/checknewnotifications/", this::checkNotifications);
        s.route("GET", "apiv2/deleteusernotifications/{notification_id}/", this::deleteNotification);
        s.route("PUT", "api/markallreadnotifications/", this::readAllNotifications);

        s.route("GET", "api/subscribersapp/", this::subscriptions);
        s.route("POST", "api/subscribersapp/", this::createSubscription);
        s.route("PUT", "api/subscribersapp/{subscribersapp_id}/", this::changeSubscription);
        s.route("DELETE", "api/subscribersapp/{subscribersapp_id}/", this::deleteSubscription);
    }

    // ================================================================ accounts

    private JsonElement loginHash(Req r) {
        // The hash stays in db.loginHashes until a login uses it. Several hashes can be open at
        // once, so a client may ask for a new one before each attempt.
        String hash = Store.randomHex(16);
        db.loginHashes.add(hash);
        JsonObject o = new JsonObject();
        o.addProperty("hash", hash);
        return o;
    }

    /** grant_type=password; password = md5(md5(plain) + hash) with a hash from api/loginhash/ (BaseAuthActivity.login). */
    private JsonElement login(Req r) {
        // The client sends md5(password_md5 + hash), where password_md5 is the stored md5 of the
        // plain password. The check below tries every open hash and keeps the last one that
        // matches; that hash is then removed, so the same sent value cannot log in twice.
        r.require("grant_type", "username", "password");
        if (!"password".equals(r.opt("grant_type"))) throw Req.fieldError("grant_type", "Unsupported grant_type " + r.opt("grant_type"));
        JsonObject u = db.userByName(r.opt("username"));
        // A user without password_md5 (one created through social registration and never given a
        // password) cannot log in here.
        if (u == null || s(u, "password_md5") == null) throw Req.fieldError("username", "No user with this e-mail");
        // The sent value is lowercased before it is compared with the Store.md5 result.
        String sent = r.opt("password").toLowerCase(Locale.ROOT);
        String used = null;
        for (String h : db.loginHashes) if (Store.md5(s(u, "password_md5") + h).equals(sent)) used = h;
        if (used == null) throw Req.fieldError("password", "Incorrect e-mail or password");
        db.loginHashes.remove(used);
        // Runs only after the password check, so guest comments are handed over only on a
        // successful login.
        adoptGuestComments(u, r.opt("comments_ids"));
        return db.userWrapper(u, db.issueToken(i(u, "id")));
    }

    /** Guest comments listed in comments_ids become the user's. */
    private void adoptGuestComments(JsonObject u, String ids) {
        // comments_ids is a comma list such as "3, x,7": the ids are trimmed, "x" is skipped
        // because it does not parse, and 3 and 7 are looked up. Unknown ids and comments that are
        // not guest comments are left alone, so another user's comment is never taken over.
        if (ids == null) return;
        for (String id : ids.split(",")) {
            JsonObject c;
            try {
                c = db.byId("comments", Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                continue;
            }
            if (c == null || !guest(c)) continue;
            c.addProperty("isguest", false);
            c.addProperty("users_id", i(u, "id"));
            c.addProperty("username", s(u, "name"));
        }
    }

    private JsonObject socialUser(String provider, String socialId) {
        // Linear scan that returns the first user whose social object holds socialId under the
        // provider key, such as social.vk.
        for (JsonObject u : db.t("users")) {
            JsonObject soc = u.getAsJsonObject("social");
            if (soc != null && socialId.equals(s(soc, provider))) return u;
        }
        return null;
    }

    private JsonElement socialLogin(Req r) {
        r.require("provider", "user_id");
        JsonObject u = socialUser(r.opt("provider"), r.opt("user_id"));
        // The app can answer this 404 by calling api/sociallogin's sibling api/socialregister/.
        if (u == null) throw new ApiError(404, "user_not_found", "No user is registered with this " + r.opt("provider") + " account");
        adoptGuestComments(u, r.opt("comments_ids"));
        return db.userWrapper(u, db.issueToken(i(u, "id")));
    }

    private JsonElement socialRegister(Req r) {
        r.require("provider", "user_id");
        String provider = r.opt("provider"), socialId = r.opt("user_id");
        // Three paths. If the social account is already linked, this only logs in. Otherwise a
        // user whose username equals the e-mail gets the account linked. If there is no such user,
        // a new one is created without password_md5, and name is required only in this case.
        JsonObject u = socialUser(provider, socialId);
        if (u == null) {
            String email = r.opt("username");
            // The e-mail is optional here. When it is given, it must at least contain '@'.
            if (email != null && !email.contains("@")) throw Req.fieldError("username", "Invalid e-mail");
            u = db.userByName(email);
            if (u == null) {
                r.require("name");
                u = new JsonObject();
                u.addProperty("id", db.nextId("users"));
                u.addProperty("name", r.opt("name"));
                u.addProperty("username", email);
                u.addProperty("photourl", r.opt("photourl"));
                u.addProperty("created", Store.now());
                db.t("users").add(u);
                // setLang must come after prepareUser, because it writes into u's settings object
                // and does not create one.
                db.prepareUser(u, null);
                setLang(u, r.opt("lang"));
            }
            // Creates the social object on first use, so an e-mail user gets the link added next
            // to any earlier ones.
            if (!u.has("social")) u.add("social", new JsonObject());
            u.getAsJsonObject("social").addProperty(provider, socialId);
        }
        adoptGuestComments(u, r.opt("comments_ids"));
        return db.userWrapper(u, db.issueToken(i(u, "id")));
    }

    private void setLang(JsonObject u, String lang) {
        if (lang == null) return;
        String l = lang.toLowerCase(Locale.ROOT);
        // Only ru and uk are accepted, in any case; "RU" is stored as "ru". Anything else throws a
        // field error for lang.
        if (!l.equals("ru") && !l.equals("uk")) throw Req.fieldError("lang", "Supported languages: ru, uk");
        u.getAsJsonObject("settings").addProperty("lang", l);
    }

    /** password arrives as md5(plain) (RegisterActivity); "" counts as missing. */
    private JsonElement registerUser(Req r) {
        r.require("name", "username", "password");
        String email = r.opt("username");
        // The e-mail check is only a test for '@'. Duplicates are found through db.userByName on
        // the exact string given.
        if (!email.contains("@")) throw Req.fieldError("username", "Invalid e-mail");
        if (db.userByName(email) != null) throw Req.fieldError("username", "A user with this e-mail already exists");
        JsonObject u = new JsonObject();
        u.addProperty("id", db.nextId("users"));
        u.addProperty("name", r.opt("name"));
        u.addProperty("username", email);
        // Stored lowercased so it can be compared with the login hash computation and the
        // oldpassword check in updateUser.
        u.addProperty("password_md5", r.opt("password").toLowerCase(Locale.ROOT));
        u.addProperty("photourl", (String) null);
        u.addProperty("created", Store.now());
        db.t("users").add(u);
        db.prepareUser(u, null);
        setLang(u, r.opt("lang"));
        // The reply carries no token, so the client has to log in through loginhash and login
        // afterwards.
        JsonObject o = new JsonObject();
        o.addProperty("id", i(u, "id"));
        o.addProperty("message", "Registration complete. You can log in as " + email);
        return o;
    }

    private JsonElement resetPassword(Req r) {
        r.require("username");
        JsonObject u = db.userByName(r.opt("username"));
        if (u == null) throw ApiError.notFound("User " + r.opt("username"));
        // Only records the time of the request on the user; the reply names the address.
        u.addProperty("password_reset_requested", Store.now());
        return Store.success("Instructions to reset the password were sent to " + s(u, "username"));
    }

    private JsonElement logout(Req r) {
        // Called for its check of the caller; the returned user is not used.
        db.user(r, true);
        String push = r.opt("token");
        // Removes the device push token sent in "token", if any, then the bearer token itself, so
        // that token stops working for later requests.
        if (push != null) db.t("androidregtokens").removeIf(t -> push.equals(s(t, "token")));
        db.tokens.remove(r.bearer());
        return Store.success();
    }

    private JsonElement getUser(Req r) {
        // db.self ties the site_id path parameter to the caller; the reply reuses the caller's own
        // bearer token instead of issuing a new one.
        return db.userWrapper(db.self(r, "site_id"), r.bearer());
    }

    /** name, username, password (md5, optional), oldpassword (md5; checked when a new password is given). */
    private JsonElement updateUser(Req r) {
        JsonObject u = db.self(r, "site_id");
        r.require("name", "username");
        String email = r.opt("username");
        if (!email.contains("@")) throw Req.fieldError("username", "Invalid e-mail");
        JsonObject other = db.userByName(email);
        // The same e-mail on the caller's own record is allowed, so saving an unchanged profile
        // does not fail. Identity is compared with != because the store hands out the same
        // JsonObject instances.
        if (other != null && other != u) throw Req.fieldError("username", "A user with this e-mail already exists");
        String pass = r.opt("password");
        if (pass != null) {
            String old = r.opt("oldpassword");
            // The old password is checked only when the user already has one, case-insensitively
            // against the stored md5. A user without password_md5 (social only) can set a first
            // password without oldpassword.
            if (s(u, "password_md5") != null && (old == null || !old.equalsIgnoreCase(s(u, "password_md5"))))
                throw new ApiError(400, "incorrect_old_password", toObj(Store.map("oldpassword", "The old password is incorrect")));
            u.addProperty("password_md5", pass.toLowerCase(Locale.ROOT));
        }
        // Name and e-mail are written only after every check has passed, so a rejected request
        // leaves the profile as it was.
        u.addProperty("name", r.opt("name"));
        u.addProperty("username", email);
        return Store.success("Profile saved");
    }

    private static JsonObject toObj(Map<String, String> m) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : m.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    private JsonElement getSettings(Req r) {
        JsonObject u = db.self(r, "user_id");
        JsonObject o = new JsonObject();
        // A deep copy is returned, so changes the caller makes to the reply cannot reach the
        // stored settings.
        o.add("settings", u.getAsJsonObject("settings").deepCopy());
        return o;
    }

    private JsonElement changeSettings(Req r) {
        JsonObject u = db.self(r, "user_id");
        JsonObject st = u.getAsJsonObject("settings");
        // Every field is validated before anything is written, and all bad fields are reported
        // together through ApiError.invalidFields. The request is therefore applied fully or not
        // at all.
        Map<String, String> bad = new LinkedHashMap<>();
        String lang = r.opt("lang");
        if (lang != null && !lang.equalsIgnoreCase("ru") && !lang.equalsIgnoreCase("uk")) bad.put("lang", "Supported languages: ru, uk");
        for (String k : new String[]{"delete_old_notes", "app_notify_new_answers"}) {
            String v = r.opt(k);
            if (v != null && !v.equals("0") && !v.equals("1")) bad.put(k, k + " must be 0 or 1");
        }
        for (String k : new String[]{"app_dont_notify_from", "app_dont_notify_to"}) {
            String v = r.opt(k);
            // The pattern takes H:MM or HH:MM from 0:00 to 23:59. For example, "7:05" and "23:59"
            // pass, while "24:00" and "7:5" fail.
            if (v != null && !v.matches("([01]?\\d|2[0-3]):[0-5]\\d")) bad.put(k, k + " must be a time H:MM");
        }
        if (!bad.isEmpty()) throw ApiError.invalidFields(bad);
        if (lang != null) st.addProperty("lang", lang.toLowerCase(Locale.ROOT));
        for (String k : new String[]{"delete_old_notes", "app_notify_new_answers"})
            if (r.opt(k) != null) st.addProperty(k, Integer.parseInt(r.opt(k)));
        for (String k : new String[]{"app_dont_notify_from", "app_dont_notify_to"})
            if (r.opt(k) != null) st.addProperty(k, r.opt(k));
        return Store.success();
    }

    private JsonElement addPushToken(Req r) {
        JsonObject u = db.user(r, true);
        r.require("token");
        String token = r.opt("token");
        // Any earlier record of the same token is removed first, so a device token belongs to one
        // user only, the latest caller, and is never listed twice.
        db.t("androidregtokens").removeIf(t -> token.equals(s(t, "token")));
        JsonObject t = new JsonObject();
        t.addProperty("token", token);
        t.addProperty("users_id", i(u, "id"));
        // v defaults to 0 when the request does not carry it.
        t.addProperty("v", r.intOr("v", 0));
        t.addProperty("created", Store.now());
        db.t("androidregtokens").add(t);
        return Store.success();
    }

    /** No Authorization here (the app deletes while logged out): success is 1 when the token was registered, else 0. */
    private JsonElement deletePushToken(Req r) {
        r.require("token");
        String token = r.opt("token");
        // removeIf reports whether anything was removed; that result becomes the 1 or 0 in the
        // reply. Every record with that token is removed, whichever user owns it.
        boolean removed = db.t("androidregtokens").removeIf(t -> token.equals(s(t, "token")));
        JsonObject o = new JsonObject();
        o.addProperty("success", removed ? 1 : 0);
        return o;
    }

    // ================================================================ comments and votes

    private JsonObject productPath(Req r) {
        // A missing or non-numeric id and an unknown product both end in the same 404. The message
        // quotes the raw parameter through r.get.
        Long id = r.optLong("product_id");
        JsonObject p = id == null ? null : db.byId("products", id);
        if (p == null) throw ApiError.notFound("Product " + r.get("product_id"));
        return p;
    }

    private JsonObject commentPath(Req r, String param) {
        Long id = r.optLong(param);
        JsonObject c = id == null ? null : db.byId("comments", id);
        if (c == null) throw ApiError.notFound("Comment " + r.get(param));
        return c;
    }

    /** isguest as a boolean (the seed may also write 0/1). */
    static boolean guest(JsonObject c) {
        JsonElement e = c.get("isguest");
        if (e == null || e.isJsonNull()) return false;
        // Accepts a JSON boolean, or a value whose string form is "1". Any other value, such as 0
        // or "true" as a string, counts as not guest.
        return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "1".equals(e.getAsString());
    }

    private JsonObject commentJson(JsonObject c, JsonObject viewer, List<String> fields) {
        JsonObject o = new JsonObject();
        long id = c.get("id").getAsLong();
        o.addProperty("id", id);
        o.addProperty("products_id", i(c, "products_id"));
        o.addProperty("comment", s(c, "comment"));
        boolean guest = guest(c);
        // Guest comments show a null users_id and the name stored on the comment. Comments by
        // users show the author's current name, so a profile rename is reflected; if the author no
        // longer exists, the stored name is used.
        o.addProperty("users_id", guest ? null : i(c, "users_id"));
        JsonObject author = guest ? null : db.byId("users", i(c, "users_id"));
        o.addProperty("username", author != null ? s(author, "name") : s(c, "username"));
        o.addProperty("cities_id", i(c, "cities_id"));
        JsonObject city = db.byId("cities", i(c, "cities_id"));
        o.addProperty("city_name", city == null ? null : s(city, "name"));
        o.addProperty("created", s(c, "created"));
        o.addProperty("isguest", guest);
        o.addProperty("countPlus", i(c, "countPlus"));
        o.addProperty("countMinus", i(c, "countMinus"));
        // The viewer's own vote is found under the key "userId:commentId", the same key
        // voteComment writes. If there is no viewer or no vote, liked is 0.
        Integer vote = viewer == null ? null : db.commentVotes.get(i(viewer, "id") + ":" + id);
        o.addProperty("liked", vote == null ? 0 : vote);
        o.addProperty("parent", i(c, "parent"));
        // Only top-level comments (parent 0) get a "comments" array, filled by recursion. Answers
        // always point at a top-level comment (see addComment), so the recursion is one level
        // deep.
        if (i(c, "parent") == 0) {
            JsonArray answers = new JsonArray();
            for (JsonObject a : db.t("comments")) if (i(a, "parent") == id) answers.add(commentJson(a, viewer, fields));
            o.add("comments", answers);
        }
        // Store.pick is given the requested fields list plus "id" and "comments". addComment
        // passes null for fields.
        return Store.pick(o, fields, "id", "comments");
    }

    /** Top-level comments of a product, oldest first, each with its answers in "comments"; totalCount counts top-level ones. */
    private JsonElement comments(Req r) {
        JsonObject viewer = db.user(r, false);
        JsonObject p = productPath(r);
        List<JsonElement> out = new ArrayList<>();
        // Answers are left out of this list, so the paging total counts top-level comments only.
        // The comments keep the store's table order. The page size passed to Store.page is 1000.
        for (JsonObject c : db.t("comments"))
            if (i(c, "products_id") == i(p, "id") && i(c, "parent") == 0) out.add(commentJson(c, viewer, r.fieldList()));
        return Store.page("comments", out, r, 1000);
    }

    /** As a user (token) or, when settings.commentsguest is 1, as a guest with a username. parent = the comment answered. */
    private JsonElement addComment(Req r) {
        JsonObject user = db.user(r, false);
        JsonObject p = productPath(r);
        // Without a token, commenting is allowed only when the global settings have commentsguest
        // exactly 1, and then a username is also required.
        if (user == null && i(db.settings, "commentsguest") != 1) throw ApiError.unauthorized("Log in to write comments");
        r.require(user == null ? new String[]{"comment", "username"} : new String[]{"comment"});
        String text = r.opt("comment");
        if (text.length() > MAX_COMMENT_LENGTH)
            throw new ApiError(400, "error_adding_comment", "<b>The comment is too long</b> (at most " + MAX_COMMENT_LENGTH + " characters)");
        // city_id is optional. A missing city is stored as cities_id 0.
        Integer city = cat.cityParam(r);
        Long parentId = r.optLong("parent");
        JsonObject parent = null;
        // A parent of 0 or none makes a top-level comment. The parent must belong to the same
        // product.
        if (parentId != null && parentId != 0) {
            parent = db.byId("comments", parentId);
            if (parent == null || i(parent, "products_id") != i(p, "id"))
                throw new ApiError(400, "error_adding_comment", "<b>The comment you answer does not exist</b>");
            // Replies are flattened. If comment 9 answers top-level comment 5 and a new comment is
            // posted with parent=9, it is stored with parent=5, and the author of 5, not of 9, is
            // the one notified.
            if (i(parent, "parent") != 0) parent = db.byId("comments", i(parent, "parent")); // answers are one level deep
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", db.nextId("comments"));
        c.addProperty("products_id", i(p, "id"));
        c.addProperty("comment", text);
        // Guest comments keep users_id 0 and the username from the request; isguest is then true.
        c.addProperty("users_id", user == null ? 0 : i(user, "id"));
        c.addProperty("username", user == null ? r.opt("username") : s(user, "name"));
        c.addProperty("cities_id", city == null ? 0 : city);
        c.addProperty("created", Store.now());
        c.addProperty("isguest", user == null);
        c.addProperty("countPlus", 0);
        c.addProperty("countMinus", 0);
        c.addProperty("parent", parent == null ? 0 : i(parent, "id"));
        db.t("comments").add(c);
        if (parent != null) notifyAnswer(parent, c, p);
        JsonObject o = Store.success();
        // The new comment is rendered with the author as viewer, so liked is 0, and all fields are
        // included.
        o.add("newcomment", commentJson(c, user, null));
        return o;
    }

    /** An answer to a user's comment (by someone else) becomes a type-4 notification for that user. */
    private void notifyAnswer(JsonObject parent, JsonObject answer, JsonObject product) {
        // Guest comments and comments without a user get no notification. Neither does a user
        // answering their own comment, though a guest answer always counts as someone else.
        if (guest(parent) || i(parent, "users_id") == 0) return;
        if (!guest(answer) && i(answer, "users_id") == i(parent, "users_id")) return;
        JsonObject d = db.byId("discounts", i(product, "discounts_id"));
        // The notification names only the first shop of the product. The city comes from the
        // parent comment, not from the answer.
        List<Integer> shopIds = ints(product, "shops_ids");
        JsonObject shop = shopIds.isEmpty() ? null : db.byId("shops", shopIds.get(0));
        int cityId = i(parent, "cities_id");
        JsonObject city = db.byId("cities", cityId);
        JsonObject n = new JsonObject();
        n.addProperty("id", db.nextId("notifications"));
        n.addProperty("users_id", i(parent, "users_id"));
        n.addProperty("type", 4);
        n.addProperty("viewed", 0);
        n.addProperty("products_id", i(product, "id"));
        n.addProperty("comments_id", answer.get("id").getAsLong());
        n.addProperty("discounts_id", d == null ? 0 : i(d, "id"));
        n.addProperty("shops_id", shop == null ? 0 : i(shop, "id"));
        n.addProperty("cities_id", cityId);
        n.addProperty("created", Store.now());
        n.addProperty("shop_name", shop == null ? null : s(shop, "name"));
        n.addProperty("shop_logo_url", shop == null ? null : s(shop, "image100"));
        n.addProperty("city_name", city == null ? null : s(city, "name"));
        // The text is built once here. Later renames of the answerer or of the product do not
        // change it.
        n.addProperty("text", s(answer, "username") + " answered your comment on " + s(product, "name"));
        n.addProperty("comment", s(answer, "comment"));
        n.addProperty("discount_name", d == null ? null : s(d, "name"));
        db.t("notifications").add(n);
    }

    /**
     * votes maps a key to 1 or -1; no entry means no vote. The old vote is taken out of the
     * counters first, then the new one is added.
     */
    private static void applyVote(JsonObject target, Map<String, Integer> votes, String key, int wanted) {
        Integer old = votes.get(key);
        int before = old == null ? 0 : old;
        // For example, with an earlier like (1): a dislike (-1) lowers countPlus by one, raises
        // countMinus by one and stores -1. A second like instead lowers countPlus and removes the
        // key, so the vote is withdrawn.
        int after = before == wanted ? 0 : wanted; // the same vote again takes it back
        if (before == 1) target.addProperty("countPlus", i(target, "countPlus") - 1);
        if (before == -1) target.addProperty("countMinus", i(target, "countMinus") - 1);
        if (after == 1) target.addProperty("countPlus", i(target, "countPlus") + 1);
        if (after == -1) target.addProperty("countMinus", i(target, "countMinus") + 1);
        if (after == 0) votes.remove(key);
        else votes.put(key, after);
    }

    private JsonObject voteReply(JsonObject target, Integer liked) {
        JsonObject o = Store.success();
        o.addProperty("countPlus", i(target, "countPlus"));
        o.addProperty("countMinus", i(target, "countMinus"));
        o.addProperty("liked", liked == null ? 0 : liked);
        // count is the net score: with 5 likes and 2 dislikes it is 3.
        o.addProperty("count", i(target, "countPlus") - i(target, "countMinus"));
        return o;
    }

    private JsonElement voteProduct(Req r, int wanted) {
        JsonObject u = db.user(r, true);
        JsonObject p = productPath(r);
        // Product votes are keyed "userId:productId" in a map of their own, so these keys cannot
        // collide with comment vote keys that have the same numbers.
        String key = i(u, "id") + ":" + i(p, "id");
        applyVote(p, db.productVotes, key, wanted);
        return voteReply(p, db.productVotes.get(key));
    }

    private JsonElement voteComment(Req r, int wanted) {
        JsonObject u = db.user(r, true);
        JsonObject c = commentPath(r, "comment_id");
        // Authors cannot vote on their own comments. A guest comment has no owner to compare with,
        // so any logged-in user may vote on it.
        if (!guest(c) && i(c, "users_id") == i(u, "id"))
            throw ApiError.forbidden("You cannot vote for your own comment");
        String key = i(u, "id") + ":" + c.get("id").getAsLong();
        applyVote(c, db.commentVotes, key, wanted);
        return voteReply(c, db.commentVotes.get(key));
    }

    private JsonElement reportComment(Req r) {
        JsonObject u = db.user(r, true);
        r.require("comment_id");
        JsonObject c = commentPath(r, "comment_id");
        // A second report of the same comment by the same user only returns the message "Already
        // reported" and adds nothing.
        for (JsonObject rep : db.t("reports"))
            if (i(rep, "users_id") == i(u, "id") && i(rep, "comments_id") == i(c, "id")) return Store.success("Already reported");
        JsonObject rep = new JsonObject();
        rep.addProperty("id", db.nextId("reports"));
        rep.addProperty("users_id", i(u, "id"));
        rep.addProperty("comments_id", i(c, "id"));
        rep.addProperty("created", Store.now());
        db.t("reports").add(rep);
        return Store.success("Your report has been received");
    }

    private JsonObject ownComment(Req r) {
        JsonObject u = db.user(r, true);
        JsonObject c = commentPath(r, "comment_id");
        // Only the logged-in author may change a comment. Guest comments cannot be edited or
        // deleted by anyone through this path.
        if (guest(c) || i(c, "users_id") != i(u, "id"))
            throw ApiError.forbidden("You can change only your own comments");
        return c;
    }

    private JsonElement deleteComment(Req r) {
        JsonObject c = ownComment(r);
        final long id = c.get("id").getAsLong();
        final Set<Long> gone = new HashSet<>();
        // Collects the comment together with its direct answers. Since answers are one level deep,
        // this covers the whole thread under a top-level comment; for an answer, it is only the
        // answer itself.
        for (JsonObject x : db.t("comments")) if (x.get("id").getAsLong() == id || i(x, "parent") == id) gone.add(x.get("id").getAsLong());
        db.t("comments").removeIf(x -> gone.contains(x.get("id").getAsLong()));
        // Vote keys have the form "userId:commentId", so the part after ':' is parsed to find the
        // votes of the removed comments. Product votes are in another map and are not touched.
        db.commentVotes.keySet().removeIf(k -> gone.contains(Long.valueOf(k.substring(k.indexOf(':') + 1))));
        // Notifications about the removed comments (type-4 answers) go too. For a notification
        // without comments_id, -1L is compared instead.
        db.t("notifications").removeIf(n -> gone.contains(n.get("comments_id") == null ? -1L : n.get("comments_id").getAsLong()));
        return Store.success();
    }

    private JsonElement editComment(Req r) {
        JsonObject c = ownComment(r);
        r.require("comment");
        // The same limit as addComment, checked on the new text. The edit time is kept in
        // "edited", and created stays unchanged.
        if (r.opt("comment").length() > MAX_COMMENT_LENGTH)
            throw new ApiError(400, "error_adding_comment", "<b>The comment is too long</b>");
        c.addProperty("comment", r.opt("comment"));
        c.addProperty("edited", Store.now());
        return Store.success();
    }

    // ================================================================ favourites (notes) and notes lists

    private JsonElement addNote(Req r) {
        JsonObject u = db.self(r, "site_id");
        // Both parameters are required, though cat.cityParam does the parsing of city_id.
        r.require("city_id", "product_id");
        Integer city = cat.cityParam(r);
        JsonObject p = productPath(r);
        Integer listId = r.optInt("list_id");
        JsonObject list = null;
        for (JsonObject l : db.t("noteslists"))
            if (i(l, "users_id") == i(u, "id") && (listId != null ? i(l, "id") == listId : i(l, "main") == 1)) list = l;
        if (list == null) throw ApiError.notFound("Notes list " + listId);
        JsonObject note = null;
        // There is at most one note per user and product. Adding the product again moves the
        // existing note to the new list and city and refreshes created, so it rises to the top of
        // the newest-first order.
        for (JsonObject n : db.t("notes")) if (i(n, "users_id") == i(u, "id") && i(n, "products_id") == i(p, "id")) note = n;
        if (note == null) {
            note = new JsonObject();
            note.addProperty("id", db.nextId("notes"));
            note.addProperty("users_id", i(u, "id"));
            note.addProperty("products_id", i(p, "id"));
            db.t("notes").add(note);
        }
        note.addProperty("cities_id", city);
        note.addProperty("lists_id", i(list, "id"));
        note.addProperty("created", Store.now());
        return Store.success("Added to favourites");
    }

    private List<JsonObject> userNotes(JsonObject u, Integer city) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : db.t("notes"))
            if (i(n, "users_id") == i(u, "id") && (city == null || i(n, "cities_id") == city)) out.add(n);
        // The order is created, then id, and the whole comparator is reversed, so the newest comes
        // first and ties go to the higher id. A missing created sorts as "" and thus lands last.
        Collections.sort(out, Comparator.comparing((JsonObject n) -> s(n, "created") == null ? "" : s(n, "created")).thenComparingInt(n -> i(n, "id")).reversed());
        return out;
    }

    /** The user's favourite deals (newest first, expired ones too), filtered by city_id and shop_id. */
    private JsonElement notes(Req r) {
        JsonObject u = db.self(r, "site_id");
        Integer city = cat.cityParam(r);
        Set<Integer> shops = cat.shopFilter(r, "shop_id", u, city);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject n : userNotes(u, city)) {
            JsonObject p = db.byId("products", i(n, "products_id"));
            // A null shops value means no shop filter. Otherwise a product is kept only when it
            // shares at least one shop with the filter. Notes whose product is gone are skipped
            // quietly.
            if (p == null || (shops != null && Collections.disjoint(shops, ints(p, "shops_ids")))) continue;
            out.add(Store.pick(cat.productJson(p, u), r.fieldList(), "id"));
        }
        return Store.page("products", out, r, 20);
    }

    /** product_id: that one; else shop_id: the favourites of those shops; else all (of city_id, when given). */
    private JsonElement deleteNotes(Req r) {
        JsonObject u = db.self(r, "site_id");
        Integer city = cat.cityParam(r);
        Long productId = r.optLong("product_id");
        Set<Integer> shops = cat.shopFilter(r, "shop_id", u, city);
        int removed = 0;
        // The explicit iterator allows removal during the loop. The product_id mode ignores city
        // and shop; the other mode applies the city filter and then the shop filter, and with a
        // shop filter it also drops nothing for notes whose product is missing.
        for (Iterator<JsonObject> it = db.t("notes").iterator(); it.hasNext(); ) {
            JsonObject n = it.next();
            if (i(n, "users_id") != i(u, "id")) continue;
            if (productId != null) {
                if (i(n, "products_id") != productId) continue;
            } else {
                if (city != null && i(n, "cities_id") != city) continue;
                JsonObject p = db.byId("products", i(n, "products_id"));
                if (shops != null && (p == null || Collections.disjoint(shops, ints(p, "shops_ids")))) continue;
            }
            it.remove();
            removed++;
        }
        // A 404 is possible only in product_id mode. A filter that matches nothing just reports
        // count 0.
        if (productId != null && removed == 0) throw ApiError.notFound("Favourite product " + productId);
        JsonObject o = Store.success();
        o.addProperty("count", removed);
        return o;
    }

    private JsonElement notesLists(Req r) {
        JsonObject u = db.self(r, "site_id");
        List<JsonElement> out = new ArrayList<>();
        // Copies are returned, so the stored lists cannot be changed through the reply.
        for (JsonObject l : db.t("noteslists")) if (i(l, "users_id") == i(u, "id")) out.add(l.deepCopy());
        JsonObject o = Store.page("lists", out, r, 100);
        o.addProperty("success", 1);
        return o;
    }

    // ================================================================ favourite shops

    private JsonObject shopParam(Req r, String param, boolean cardShopsToo) {
        Integer id;
        try {
            // A badly formed id from optInt comes back as invalid_shop_id rather than the error
            // optInt threw.
            id = r.optInt(param);
        } catch (ApiError e) {
            throw new ApiError(400, "invalid_shop_id", "Invalid shop id: " + r.get(param));
        }
        JsonObject sh = id == null ? null : db.byId("shops", id);
        // Status 0 is always refused. Any status other than 1 is accepted only when cardShopsToo
        // is set; for example, a shop with status 2 can be named on a bonus card but not added as
        // a favourite or subscribed to.
        if (sh == null || i(sh, "status") == 0 || (!cardShopsToo && i(sh, "status") != 1))
            throw new ApiError(400, "invalid_shop_id", "Unknown shop id: " + r.get(param));
        return sh;
    }

    private JsonElement addFavoriteShop(Req r) {
        JsonObject u = db.user(r, true);
        r.require("city_id", "shop_id");
        Integer city = cat.cityParam(r);
        JsonObject sh = shopParam(r, "shop_id", false);
        // The shop must list the requested city in its cities_ids.
        if (!ints(sh, "cities_ids").contains(city)) throw new ApiError(400, "invalid_shop_id", s(sh, "name") + " has no shops in this city");
        for (JsonObject f : db.t("favoriteshops"))
            if (i(f, "users_id") == i(u, "id") && i(f, "cities_id") == city && i(f, "shops_id") == i(sh, "id")) return Store.success();
        JsonObject f = new JsonObject();
        f.addProperty("id", db.nextId("favoriteshops"));
        f.addProperty("users_id", i(u, "id"));
        f.addProperty("cities_id", city);
        f.addProperty("shops_id", i(sh, "id"));
        db.t("favoriteshops").add(f);
        return Store.success();
    }

    private JsonElement favoriteShops(Req r) {
        JsonObject u = db.user(r, true);
        Integer city = cat.cityParam(r);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject f : db.t("favoriteshops")) {
            // A null city lists the favourites of every city. Favourites whose shop no longer
            // exists are skipped.
            if (i(f, "users_id") != i(u, "id") || (city != null && i(f, "cities_id") != city)) continue;
            JsonObject sh = db.byId("shops", i(f, "shops_id"));
            if (sh != null) out.add(cat.shopJson(sh, city, null));
        }
        return Store.page("shops", out, r, 100);
    }

    private JsonElement deleteFavoriteShop(Req r) {
        JsonObject u = db.user(r, true);
        r.require("city_id", "shop_id");
        Integer city = cat.cityParam(r);
        Integer shop = r.optInt("shop_id");
        boolean removed = db.t("favoriteshops").removeIf(f ->
                i(f, "users_id") == i(u, "id") && i(f, "cities_id") == city && i(f, "shops_id") == shop);
        if (!removed) throw new ApiError(400, "error_removing_favorite_shop", "Shop " + shop + " is not among the favourite shops");
        return Store.success();
    }

    // ================================================================ bonus cards

    private JsonObject cardJson(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(c, "id"));
        o.addProperty("number", s(c, "number"));
        o.addProperty("barcode_type", s(c, "barcode_type"));
        o.addProperty("card_shop_id", s(c, "card_shop_id"));
        o.addProperty("card_shop_name", s(c, "card_shop_name"));
        o.addProperty("notes", s(c, "notes"));
        // Stored upload paths are passed through db.url for the reply; a card without a photo has
        // null there.
        o.addProperty("photo_front", db.url(s(c, "photo_front")));
        o.addProperty("photo_back", db.url(s(c, "photo_back")));
        return o;
    }

    private JsonObject cardReply(JsonObject c, String message) {
        JsonObject o = Store.success(message);
        o.add("card", cardJson(c));
        return o;
    }

    private JsonElement cards(Req r) {
        JsonObject u = db.user(r, true);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : db.t("discountcards")) if (i(c, "users_id") == i(u, "id")) out.add(cardJson(c));
        return Store.page("discountCards", out, r, 20);
    }

    /** card_shop_id / card_shop_name: a known shop (its name fills a missing name), or a free-text name alone. */
    private void setCardShop(Req r, JsonObject card) {
        // card_shop_id wins when it is given: the id is checked through shopParam (shops with a
        // non-1 status are allowed here) and stored as a String. Without either parameter, the
        // card's shop fields are left as they are, which is what updateCard relies on.
        if (r.opt("card_shop_id") != null) {
            JsonObject sh = shopParam(r, "card_shop_id", true);
            card.addProperty("card_shop_id", String.valueOf(i(sh, "id")));
            card.addProperty("card_shop_name", r.opt("card_shop_name") != null ? r.opt("card_shop_name") : s(sh, "name"));
        } else if (r.opt("card_shop_name") != null) {
            card.addProperty("card_shop_id", (String) null);
            card.addProperty("card_shop_name", r.opt("card_shop_name"));
        }
    }

    private JsonElement addCard(Req r) {
        JsonObject u = db.user(r, true);
        r.require("number", "barcode_type");
        JsonObject c = new JsonObject();
        c.addProperty("id", db.nextId("discountcards"));
        c.addProperty("users_id", i(u, "id"));
        c.addProperty("number", r.opt("number"));
        c.addProperty("barcode_type", r.opt("barcode_type"));
        c.addProperty("notes", (String) null);
        setCardShop(r, c);
        // setCardShop ran already, but the card has not been stored yet, so throwing here adds
        // nothing.
        if (r.opt("card_shop_id") == null && r.opt("card_shop_name") == null)
            throw Req.fieldError("card_shop_name", "Give card_shop_id or card_shop_name");
        db.t("discountcards").add(c);
        return cardReply(c, "Card saved");
    }

    private JsonObject ownCard(Req r) {
        JsonObject u = db.user(r, true);
        Integer id = r.optInt("card_id");
        JsonObject c = id == null ? null : db.byId("discountcards", id);
        // A missing card and another user's card give the same 404.
        if (c == null || i(c, "users_id") != i(u, "id")) throw ApiError.notFound("Card " + r.get("card_id"));
        return c;
    }

    /** Multipart (or form) update: number, barcode_type, card_shop_id, card_shop_name, notes, and files photo_front / photo_back. */
    private JsonElement updateCard(Req r) {
        JsonObject c = ownCard(r);
        for (String k : new String[]{"number", "barcode_type"}) {
            // r.get is used for these fields. A value that is present but blank or whitespace-only
            // is refused; an absent one leaves the field unchanged.
            String v = r.get(k);
            if (v != null && v.trim().isEmpty()) throw Req.fieldError(k, "The field " + k + " must not be empty");
            if (v != null) c.addProperty(k, v);
        }
        setCardShop(r, c);
        if (r.get("notes") != null) c.addProperty("notes", r.get("notes"));
        for (String side : new String[]{"photo_front", "photo_back"}) {
            // Files come from r.files, keyed by form field name. A side that was not sent keeps
            // its old photo.
            byte[] img = r.files.get(side);
            if (img == null) continue;
            if (img.length == 0) throw Req.fieldError(side, "The photo is empty");
            String old = s(c, side);
            // The replaced image is dropped from db.uploads. The new path gets a random part, so
            // each upload has a new URL, for example images/cards/12/photo_front-<4 random
            // hex>.jpg for card 12.
            if (old != null) db.uploads.remove(old);
            String path = "images/cards/" + i(c, "id") + "/" + side + "-" + Store.randomHex(4) + ".jpg";
            db.uploads.put(path, img);
            c.addProperty(side, path);
        }
        return cardReply(c, "Card updated");
    }

    private JsonElement deleteCard(Req r) {
        JsonObject c = ownCard(r);
        // The card's uploaded images are removed together with the card.
        for (String side : new String[]{"photo_front", "photo_back"}) if (s(c, side) != null) db.uploads.remove(s(c, side));
        db.t("discountcards").remove(c);
        return Store.success();
    }

    // ================================================================ notifications

    private JsonObject notificationJson(JsonObject n) {
        // Works on a copy with users_id removed, so the stored notification is unchanged. The
        // date, days title and colour of the discount are added only while that discount still
        // exists.
        JsonObject o = n.deepCopy();
        o.remove("users_id");
        o.addProperty("shop_logo_url", db.url(s(n, "shop_logo_url")));
        JsonObject d = db.byId("discounts", i(n, "discounts_id"));
        if (d != null) {
            JsonObject dj = cat.discountJson(d);
            o.addProperty("discount_date", s(dj, "date"));
            o.addProperty("daystitle", s(dj, "daystitle"));
            o.addProperty("color", i(dj, "color"));
        }
        return o;
    }

    private List<JsonObject> userNotifications(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : db.t("notifications")) if (i(n, "users_id") == i(u, "id")) out.add(n);
        // Sorted by id, highest first, so notifications made later by nextId come first, assuming
        // ids only grow.
        Collections.sort(out, Comparator.comparingInt((JsonObject n) -> i(n, "id")).reversed());
        return out;
    }

    private JsonElement notifications(Req r) {
        JsonObject u = db.self(r, "user_id");
        List<JsonElement> out = new ArrayList<>();
        // Each notification is built in full and then trimmed by Store.pick to the requested
        // fields plus id.
        for (JsonObject n : userNotifications(u)) out.add(Store.pick(notificationJson(n), r.fieldList(), "id"));
        return Store.page("notifications", out, r, 20);
    }

    private JsonElement checkNotifications(Req r) {
        JsonObject u = db.user(r, true);
        int n = 0;
        for (JsonObject x : userNotifications(u)) if (i(x, "viewed") == 0) n++;
        JsonObject inner = new JsonObject();
        inner.addProperty("countnew", n);
        JsonObject o = new JsonObject();
        // The count is nested one level deep: {"notifications":{"countnew":n}}.
        o.add("notifications", inner);
        return o;
    }

    private JsonElement deleteNotification(Req r) {
        JsonObject u = db.user(r, true);
        Integer id = r.optInt("notification_id");
        // Only the caller's own notifications can be removed. A null id or a non-matching one both
        // end in the 404 below.
        boolean removed = id != null && db.t("notifications").removeIf(n -> i(n, "id") == id && i(n, "users_id") == i(u, "id"));
        if (!removed) throw ApiError.notFound("Notification " + r.get("notification_id"));
        return Store.success();
    }

    private JsonElement readAllNotifications(Req r) {
        JsonObject u = db.user(r, true);
        int n = 0;
        // Only unread notifications are changed, so count is the number newly marked as read; a
        // second call returns 0.
        for (JsonObject x : userNotifications(u)) if (i(x, "viewed") == 0) {
            x.addProperty("viewed", 1);
            n++;
        }
        JsonObject o = Store.success();
        o.addProperty("count", n);
        return o;
    }

    // ================================================================ subscriptions

    /** subscribe_shops: "all", "favorite" or shop ids of the city; anything else is error_subscriberapp. */
    private String checkShops(String shops, int city) {
        // Only the exact lowercase words "all" and "favorite" pass through unchanged.
        if ("all".equals(shops) || "favorite".equals(shops)) return shops;
        List<String> ids = new ArrayList<>();
        // Empty parts are skipped and the rest are trimmed. For example, "3, 5," becomes "3,5"
        // when shops 3 and 5 have status 1 and serve the city. One bad id rejects the whole list.
        for (String x : shops.split(",")) {
            x = x.trim();
            if (x.isEmpty()) continue;
            JsonObject sh;
            try {
                sh = db.byId("shops", Integer.parseInt(x));
            } catch (NumberFormatException e) {
                sh = null;
            }
            if (sh == null || i(sh, "status") != 1 || !ints(sh, "cities_ids").contains(city))
                throw new ApiError(400, "error_subscriberapp", "Shop " + x + " cannot be subscribed to in this city");
            ids.add(x);
        }
        if (ids.isEmpty()) throw new ApiError(400, "error_subscriberapp", "No shops to subscribe to");
        return String.join(",", ids);
    }

    private JsonObject subscriptionJson(JsonObject s) {
        JsonObject o = new JsonObject();
        // Only these five keys are copied into the reply; users_id, status, type, the hours and
        // lang stay out of the list.
        for (String k : new String[]{"id", "cities_id", "shops", "date_subscribe", "date_unsubscribe"}) o.add(k, s.get(k));
        return o;
    }

    private JsonElement subscriptions(Req r) {
        JsonObject u = db.user(r, true);
        JsonArray arr = new JsonArray();
        for (JsonObject s : db.t("subscribersapp")) if (i(s, "users_id") == i(u, "id")) arr.add(subscriptionJson(s));
        JsonObject o = Store.success();
        o.add("subscribersapp", arr);
        return o;
    }

    private JsonElement createSubscription(Req r) {
        JsonObject u = db.user(r, true);
        r.require("city_id", "subscribe_shops");
        // Unboxing into int relies on the city_id that r.require demanded above.
        int city = cat.cityParam(r);
        // There is at most one subscription per user and city.
        for (JsonObject s : db.t("subscribersapp"))
            if (i(s, "users_id") == i(u, "id") && i(s, "cities_id") == city)
                throw new ApiError(400, "error_subscriberapp", "There is already a subscription for this city");
        JsonObject st = u.getAsJsonObject("settings");
        JsonObject s = new JsonObject();
        s.addProperty("id", db.nextId("subscribersapp"));
        s.addProperty("users_id", i(u, "id"));
        s.addProperty("cities_id", city);
        s.addProperty("status", 1);
        s.addProperty("shops", checkShops(r.opt("subscribe_shops"), city));
        s.addProperty("date_subscribe", Store.now());
        s.addProperty("date_unsubscribe", (String) null);
        s.addProperty("type", 1);
        // The quiet hours are reversed into a delivery window: it starts at app_dont_notify_to and
        // ends at app_dont_notify_from. These are copied once at creation; later changes to the
        // settings do not update them.
        s.addProperty("starthourmin", s(st, "app_dont_notify_to"));
        s.addProperty("endhourmin", s(st, "app_dont_notify_from"));
        s.addProperty("lang", s(st, "lang"));
        db.t("subscribersapp").add(s);
        JsonObject out = s.deepCopy();
        // Only the reply copy carries cities_id as a string; the stored record keeps the number.
        out.addProperty("cities_id", String.valueOf(city)); // NewSubscription.cities_id is a String
        JsonObject o = Store.success();
        o.add("subscribersapp", out);
        return o;
    }

    private JsonObject ownSubscription(Req r) {
        JsonObject u = db.user(r, true);
        Integer id = r.optInt("subscribersapp_id");
        JsonObject s = id == null ? null : db.byId("subscribersapp", id);
        if (s == null || i(s, "users_id") != i(u, "id")) throw ApiError.notFound("Subscription " + r.get("subscribersapp_id"));
        return s;
    }

    private JsonElement changeSubscription(Req r) {
        JsonObject s = ownSubscription(r);
        Integer city = cat.cityParam(r);
        // city_id is optional here; without it, the subscription keeps its city.
        int newCity = city != null ? city : i(s, "cities_id");
        for (JsonObject other : db.t("subscribersapp"))
            if (other != s && i(other, "users_id") == i(s, "users_id") && i(other, "cities_id") == newCity)
                throw new ApiError(400, "error_subscriberapp", "There is already a subscription for this city");
        // The shops are checked again against the new city even when they are unchanged. Moving a
        // subscription to a city that some listed shop does not serve therefore fails, and nothing
        // is written, because both checks come before the two writes.
        String shops = r.opt("subscribe_shops") != null ? r.opt("subscribe_shops") : s(s, "shops");
        s.addProperty("shops", checkShops(shops, newCity));
        s.addProperty("cities_id", newCity);
        return Store.success();
    }

    private JsonElement deleteSubscription(Req r) {
        // ownSubscription throws for a missing subscription or one owned by another user, so only
        // the caller's own subscription is removed.
        db.t("subscribersapp").remove(ownSubscription(r));
        return Store.success();
    }
}

// Stand-in for the GoToShop backend, written for local runs and tests: not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The one data store: the seed (catalogue and sample accounts) plus everything the requests change.
 * Records are kept as the JSON objects of the seed; the helpers here turn them into the reply shapes.
 * Callers hold the store's monitor (StubServer runs every handler inside synchronized(store)).
 */
final class Store {
    static final String SEED_PROPERTY = "gotoshop.server.seed";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    String baseUrl = "http://127.0.0.1/";

    JsonObject settings;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** access token -> user id */
    final Map<String, Integer> tokens = new HashMap<>();
    /** login hashes handed out by api/loginhash/ and not used yet */
    final Set<String> loginHashes = new HashSet<>();
    /** "userId:productId" -> 1 (like) / -1 (dislike); likewise for comments */
    final Map<String, Integer> productVotes = new HashMap<>();
    final Map<String, Integer> commentVotes = new HashMap<>();
    /** image paths the seed names, with their width, height and colour, and photos uploaded to bonus cards */
    final Map<String, int[]> seedImages = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> seedPngs = new HashMap<>();
    /** a seed picture's name, its size (-100, -map, -full ...) left out -> its turn in the palette */
    private final Map<String, Integer> seedColours = new HashMap<>();
    /** the seed pictures' colours, light enough for dark text */
    private static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292,
            0x7986CB, 0xDCE775, 0xA1887F, 0x4DD0E1, 0x90A4AE};
    private final Map<String, Integer> lastIds = new HashMap<>();

    static final String[] TABLES = {"cities", "categories", "shops", "addresses", "discounts", "pcategories",
            "products", "catalogs", "users", "comments", "notes", "noteslists", "favoriteshops", "discountcards",
            "notifications", "subscribersapp", "androidregtokens", "reports"};

    List<JsonObject> t(String name) {
        List<JsonObject> l = tables.get(name);
        if (l == null) throw new IllegalStateException("no table " + name);
        return l;
    }

    // ---------------------------------------------------------------- loading

    static Store load() {
        String file = System.getProperty(SEED_PROPERTY);
        try {
            Reader reader;
            if (file != null && !file.isEmpty()) {
                reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8);
            } else {
                InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json");
                if (in == null) throw new IllegalStateException("stubserver/seed.json is not on the classpath");
                reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            }
            try {
                return new Store(JsonParser.parseReader(reader).getAsJsonObject());
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed " + (file != null ? file : "stubserver/seed.json"), e);
        }
    }

    private Store(JsonObject seed) {
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        for (String name : TABLES) {
            List<JsonObject> rows = new ArrayList<>();
            if (seed.has(name)) for (JsonElement e : seed.getAsJsonArray(name)) rows.add(e.getAsJsonObject());
            tables.put(name, rows);
        }
        LocalDate today = LocalDate.now();
        for (List<JsonObject> rows : tables.values()) for (JsonObject o : rows) resolveDates(o, today);
        for (JsonObject u : t("users")) prepareUser(u, u.has("password") ? u.remove("password").getAsString() : null);
        collectImages(seed);
    }

    /** "+3" / "-2" / "today" in a date field mean days from the day the server starts, so the sample stays current. */
    private static void resolveDates(JsonObject o, LocalDate today) {
        for (String k : new String[]{"startdate", "enddate", "created", "date_subscribe"}) {
            if (!o.has(k) || !o.get(k).isJsonPrimitive()) continue;
            String v = o.get(k).getAsString().trim();
            LocalDate d = null;
            if ("today".equals(v)) d = today;
            else if (v.matches("[+-]\\d+")) d = today.plusDays(Integer.parseInt(v.startsWith("+") ? v.substring(1) : v));
            if (d == null) continue;
            o.addProperty(k, "created".equals(k) || "date_subscribe".equals(k) ? d.atTime(12, 0).format(STAMP) : d.format(DAY));
        }
    }

    /** Fills what a user record needs: the md5 of the password, settings and a main notes list. */
    void prepareUser(JsonObject u, String plainPassword) {
        if (plainPassword != null) u.addProperty("password_md5", md5(plainPassword));
        if (!u.has("settings")) {
            JsonObject s = new JsonObject();
            s.addProperty("lang", "ru");
            s.addProperty("delete_old_notes", 0);
            s.addProperty("app_dont_notify_from", "22:00");
            s.addProperty("app_dont_notify_to", "9:00");
            s.addProperty("app_notify_new_answers", 1);
            u.add("settings", s);
        }
        int uid = i(u, "id");
        boolean hasMain = false;
        for (JsonObject l : t("noteslists")) if (i(l, "users_id") == uid && i(l, "main") == 1) hasMain = true;
        if (!hasMain) {
            JsonObject l = new JsonObject();
            l.addProperty("id", nextId("noteslists"));
            l.addProperty("name", "Избранное");
            l.addProperty("users_id", uid);
            l.addProperty("status", 1);
            l.addProperty("main", 1);
            l.addProperty("url", "noteslists/" + uid + "/main");
            t("noteslists").add(l);
        }
    }

    /**
     * Images are sized by their w and h where the seed gives them, else by the -N of their name, else 48 pixels; they
     * take the palette's colours in turn as the seed names them, so that a shop's or a deal's pictures share a colour
     * and the next one's differs.
     */
    private void collectImages(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> en : o.entrySet()) collectImages(en.getValue());
            if (o.has("src") && o.has("w") && o.has("h")) {
                int[] image = seedImages.get(s(o, "src"));
                image[0] = i(o, "w");
                image[1] = i(o, "h");
            }
        } else if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) collectImages(c);
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (!s.startsWith("images/") || seedImages.containsKey(s)) return;
            int side = s.matches(".*-\\d{2,}\\.\\w+") ? Integer.parseInt(s.replaceAll(".*-(\\d+)\\.\\w+", "$1")) : 48;
            int turn = seedColours.computeIfAbsent(s.replaceAll("-(\\d{2,}|map|full)\\.", "."), k -> seedColours.size());
            seedImages.put(s, new int[]{side, side, COLOURS[turn % COLOURS.length]});
        }
    }

    /** The bytes of an image path, or null: card photos are what was uploaded; a seed image is a disc of its size. */
    byte[] image(String path) {
        if (uploads.containsKey(path)) return uploads.get(path);
        int[] image = seedImages.get(path);
        if (image == null) return null;
        return seedPngs.computeIfAbsent(path, p -> {
            BufferedImage img = new BufferedImage(image[0], image[1], BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(image[2]));
            g.fillOval(0, 0, image[0], image[1]);
            g.dispose();
            try {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                ImageIO.write(img, "png", bo);
                return bo.toByteArray();
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    // ---------------------------------------------------------------- small helpers

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsInt());
        else out.add(e.getAsInt());
        return out;
    }

    static JsonArray intArray(Collection<Integer> ids) {
        JsonArray a = new JsonArray();
        for (Integer x : ids) a.add(new JsonPrimitive(x));
        return a;
    }

    JsonObject byId(String table, long id) {
        for (JsonObject o : t(table)) if (o.has("id") && o.get("id").getAsLong() == id) return o;
        return null;
    }

    /** Ids only grow: a deleted record's id is never handed out again (guest comment ids live on in the app's prefs). */
    int nextId(String table) {
        Integer last = lastIds.get(table);
        if (last == null) {
            last = 0;
            for (JsonObject o : t(table)) last = Math.max(last, i(o, "id"));
        }
        lastIds.put(table, last + 1);
        return last + 1;
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(STAMP);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A seed path ("images/...") made absolute against the server's base URL; absolute URLs stay as they are. */
    String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path;
        return baseUrl + path;
    }

    /** Keeps only the requested fields (plus the always-kept ones); null = all fields. */
    static JsonObject pick(JsonObject o, List<String> fields, String... keep) {
        if (fields == null) return o;
        JsonObject out = new JsonObject();
        for (String f : fields) if (o.has(f)) out.add(f, o.get(f));
        for (String k : keep) if (o.has(k)) out.add(k, o.get(k));
        return out;
    }

    /** {listKey: [limit/offset page], totalCount, currentPage, countPerPage}. */
    static JsonObject page(String listKey, List<? extends JsonElement> all, Req r, int defaultLimit) {
        int limit = r.intOr("limit", defaultLimit);
        int offset = r.intOr("offset", 0);
        if (limit < 0) throw Req.fieldError("limit", "limit must not be negative");
        if (offset < 0) throw Req.fieldError("offset", "offset must not be negative");
        JsonArray arr = new JsonArray();
        for (int k = offset; k < all.size() && k < offset + (long) limit; k++) arr.add(all.get(k));
        JsonObject o = new JsonObject();
        o.add(listKey, arr);
        o.addProperty("totalCount", all.size());
        o.addProperty("currentPage", limit == 0 ? 1 : offset / limit + 1);
        o.addProperty("countPerPage", limit);
        return o;
    }

    static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        return o;
    }

    static JsonObject success(String message) {
        JsonObject o = success();
        o.addProperty("message", message);
        return o;
    }

    // ---------------------------------------------------------------- users and tokens

    /** The user of the Bearer token; with required=false a request without a token is a guest (null). */
    JsonObject user(Req r, boolean required) {
        String token = r.bearer();
        if (token == null) {
            if (required) throw ApiError.unauthorized("Authorization required");
            return null;
        }
        Integer uid = tokens.get(token);
        JsonObject u = uid == null ? null : byId("users", uid);
        if (u == null) throw ApiError.unauthorized("The access token is invalid or has expired");
        return u;
    }

    /** The user of the token, who must be the one a {site_id}/{user_id} path names. */
    JsonObject self(Req r, String pathParam) {
        JsonObject u = user(r, true);
        String id = r.get(pathParam);
        if (id == null || !id.equals(String.valueOf(i(u, "id"))))
            throw ApiError.forbidden("The token does not belong to user " + id);
        return u;
    }

    String issueToken(int userId) {
        String token = randomHex(20);
        tokens.put(token, userId);
        return token;
    }

    JsonObject userJson(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(u, "id"));
        o.addProperty("name", s(u, "name"));
        o.addProperty("username", s(u, "username"));
        o.addProperty("photourl", url(s(u, "photourl")));
        return o;
    }

    /** The UserWrapper shape: {id, access_token, token_type, user}. */
    JsonObject userWrapper(JsonObject u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(u, "id"));
        o.addProperty("access_token", token);
        o.addProperty("token_type", "Bearer");
        o.add("user", userJson(u));
        return o;
    }

    JsonObject userByName(String username) {
        if (username == null) return null;
        for (JsonObject u : t("users")) if (username.equalsIgnoreCase(s(u, "username"))) return u;
        return null;
    }

    // ---------------------------------------------------------------- dates of deals

    static LocalDate day(String s) {
        if (s == null || s.length() < 10) return null;
        return LocalDate.parse(s.substring(0, 10), DAY);
    }

    /** startdate/enddate of a product: its own, else those of its discount. */
    LocalDate[] period(JsonObject product) {
        JsonObject d = byId("discounts", i(product, "discounts_id"));
        String st = product.has("startdate") ? s(product, "startdate") : d == null ? null : s(d, "startdate");
        String en = product.has("enddate") ? s(product, "enddate") : d == null ? null : s(d, "enddate");
        return new LocalDate[]{day(st), day(en)};
    }

    static boolean expired(LocalDate[] p) {
        return p[1] != null && p[1].isBefore(LocalDate.now());
    }

    /** Adds date, daystitle and color computed from the period. color: 0 running, 1 ends today or tomorrow, 2 not started yet. */
    static void addPeriodFields(JsonObject o, LocalDate[] p) {
        LocalDate today = LocalDate.now();
        DateTimeFormatter dm = DateTimeFormatter.ofPattern("dd.MM", Locale.ROOT);
        String date = (p[0] == null ? "" : p[0].format(dm)) + " - " + (p[1] == null ? "" : p[1].format(dm));
        String title;
        int color;
        if (p[0] != null && p[0].isAfter(today)) {
            title = "через <span>" + ChronoUnit.DAYS.between(today, p[0]) + "</span> дн.";
            color = 2;
        } else if (p[1] == null) {
            title = "<span>бессрочно</span>";
            color = 0;
        } else if (p[1].isBefore(today)) {
            title = "<span>завершена</span>";
            color = 1;
        } else {
            long left = ChronoUnit.DAYS.between(today, p[1]);
            title = left == 0 ? "<span>последний</span> день" : "ещё <span>" + (left + 1) + "</span> дн.";
            color = left <= 1 ? 1 : 0;
        }
        o.addProperty("date", date);
        o.addProperty("daystitle", title);
        o.addProperty("color", color);
    }

    static Map<String, String> map(String k, String v) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }
}

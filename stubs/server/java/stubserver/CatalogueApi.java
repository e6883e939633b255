// Stand-in for the GoToShop backend, written for local runs and tests: not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static stubserver.Store.i;
import static stubserver.Store.ints;
import static stubserver.Store.s;

/** Catalogue endpoints: settings, cities, categories, shops, addresses, discounts, products, filter categories, catalogs. */
final class CatalogueApi {
    /** Shops with an address closer than this to the lat/lng of a shops request count as "near". */
    static final double NEAR_KM = 5.0;

    private final Store db;

    CatalogueApi(Store db) {
        this.db = db;
    }

    void register(StubServer s) {
        s.route("GET", "api/settings/", this::settings);
        s.route("GET", "api/cities/", this::cities);
        s.route("GET", "api/cities/{id}/", this::city);
        s.route("GET", "api/categories/", this::categories);
        s.route("GET", "api/shops/", this::shops);
        s.route("GET", "api/shops/{shop_id}/", this::shop);
        s.route("GET", "apiv3/shops/", this::cardShops);
        s.route("GET", "api/addresses/", this::addresses);
        s.route("GET", "api/discounts/{discount_id}/addresses/", this::addresses);
        s.route("GET", "api/discounts/", this::discounts);
        s.route("GET", "apiv3/products/", this::products);
        s.route("GET", "apiv3/products/{product_id}/", this::product);
        s.route("GET", "apiv2/pcategories/", this::filterCategories);
        s.route("GET", "apiv2/catalogs/", this::catalogs);
        s.route("GET", "api/usercityinfo/", this::userCityInfo);
    }

    // ---------------------------------------------------------------- settings, cities, categories

    private JsonElement settings(Req r) {
        JsonObject s = db.settings.deepCopy();
        s.addProperty("success", 1);
        JsonObject o = new JsonObject();
        o.add("settings", s);
        return o;
    }

    private JsonObject cityJson(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("lat", c.get("lat").getAsDouble());
        o.addProperty("lng", c.get("lng").getAsDouble());
        return o;
    }

    private JsonElement cities(Req r) {
        String name = r.opt("name");
        boolean haveShops = r.intOr("haveshops", 0) == 1;
        List<JsonElement> out = new ArrayList<>();
        List<String> fields = r.fieldList();
        for (JsonObject c : db.t("cities")) {
            if (name != null && !nameMatches(name, s(c, "name"), s(c, "name2"), s(c, "name3"))) continue;
            if (haveShops && shopsIn(i(c, "id")).isEmpty()) continue;
            out.add(Store.pick(cityJson(c), fields, "id"));
        }
        return Store.page("cities", out, r, 100);
    }

    private JsonElement city(Req r) {
        JsonObject c = db.byId("cities", cityIdPath(r));
        if (c == null) throw ApiError.notFound("City " + r.get("id"));
        JsonObject o = new JsonObject();
        o.add("city", cityJson(c));
        return o;
    }

    private int cityIdPath(Req r) {
        Integer id = r.optInt("id");
        if (id == null) throw ApiError.invalid("city id is required");
        return id;
    }

    private static boolean nameMatches(String needle, String... names) {
        String n = needle.toLowerCase(Locale.ROOT);
        for (String s : names) if (s != null && s.toLowerCase(Locale.ROOT).contains(n)) return true;
        return false;
    }

    /** A city_id parameter that must name a known city (null when absent). */
    Integer cityParam(Req r) {
        Integer id = r.optInt("city_id");
        if (id != null && db.byId("cities", id) == null) throw ApiError.notFound("City " + id);
        return id;
    }

    private JsonElement categories(Req r) {
        Integer city = cityParam(r);
        JsonObject user = db.user(r, false);
        Set<Integer> shopIds = shopFilter(r, "shop_id", user, city);
        List<String> fields = r.fieldList();
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : db.t("categories")) {
            int cid = i(c, "id");
            List<JsonObject> shops = new ArrayList<>();
            for (JsonObject sh : (city == null ? activeShops() : shopsIn(city)))
                if (i(sh, "categories_id") == cid && (shopIds == null || shopIds.contains(i(sh, "id")))) shops.add(sh);
            if (shops.isEmpty()) continue;
            Set<Integer> deals = new HashSet<>(); // a deal of two shops of the category counts once
            for (JsonObject p : db.t("products"))
                for (JsonObject sh : shops)
                    if (ints(p, "shops_ids").contains(i(sh, "id")) && !Store.expired(db.period(p)) && inCity(p, city)) deals.add(i(p, "id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", cid);
            o.addProperty("name", s(c, "name"));
            o.addProperty("discounts", deals.size());
            o.addProperty("order", i(c, "order"));
            out.add(Store.pick(o, fields, "id"));
        }
        return Store.page("categories", out, r, 30);
    }

    // ---------------------------------------------------------------- shops

    List<JsonObject> activeShops() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sh : db.t("shops")) if (i(sh, "status") == 1) out.add(sh);
        return out;
    }

    /** Shops with deals (status 1) present in a city. */
    List<JsonObject> shopsIn(int city) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sh : activeShops()) if (ints(sh, "cities_ids").contains(city)) out.add(sh);
        return out;
    }

    /** Number of running or coming deals of a shop (in a city, when one is given). */
    int dealsOf(JsonObject shop, Integer city) {
        int n = 0;
        for (JsonObject p : db.t("products"))
            if (ints(p, "shops_ids").contains(i(shop, "id")) && !Store.expired(db.period(p)) && inCity(p, city)) n++;
        return n;
    }

    JsonObject shopJson(JsonObject sh, Integer city, Double distanceKm) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(sh, "id"));
        o.addProperty("name", s(sh, "name"));
        o.addProperty("categories_id", i(sh, "categories_id"));
        for (String k : new String[]{"image100", "image50", "image25", "imagemap", "image"}) o.addProperty(k, db.url(s(sh, k)));
        o.addProperty("discounts", dealsOf(sh, city));
        o.addProperty("distance", distanceKm == null ? null : String.format(Locale.ROOT, "%.2f", distanceKm));
        o.addProperty("near", distanceKm != null && distanceKm <= NEAR_KM);
        o.addProperty("status", i(sh, "status"));
        for (String k : new String[]{"slug", "website", "phone"}) if (sh.has(k)) o.add(k, sh.get(k));
        return o;
    }

    /** Distance in km from a point to the nearest address of a shop (in the city, when given); null if it has none. */
    Double distance(JsonObject shop, double lat, double lng, Integer city) {
        Double best = null;
        for (JsonObject a : db.t("addresses")) {
            if (i(a, "shops_id") != i(shop, "id") || (city != null && i(a, "cities_id") != city)) continue;
            double d = km(lat, lng, Double.parseDouble(s(a, "lat")), Double.parseDouble(s(a, "lng")));
            if (best == null || d < best) best = d;
        }
        return best;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** lat/lng parameters as {lat, lng}, or null when absent; one without the other is an invalid_request. */
    static double[] point(Req r) {
        String lat = r.opt("lat"), lng = r.opt("lng");
        if (lat == null && lng == null) return null;
        if (lat == null || lng == null) throw ApiError.invalid("lat and lng go together");
        try {
            return new double[]{Double.parseDouble(lat), Double.parseDouble(lng)};
        } catch (NumberFormatException e) {
            throw ApiError.invalid("lat and lng must be numbers");
        }
    }

    private JsonElement shops(Req r) {
        Integer city = cityParam(r);
        String name = r.opt("name");
        Integer category = r.optInt("category_id");
        if (category != null && category < 0) category = null; // -1: the app's "any category" (ShopsRequestData's default)
        double[] pt = point(r);
        List<String> fields = r.fieldList();
        final List<JsonObject> hits = new ArrayList<>();
        final List<Double> dist = new ArrayList<>();
        for (JsonObject sh : (city == null ? activeShops() : shopsIn(city))) {
            if (name != null && !nameMatches(name, s(sh, "name"))) continue;
            if (category != null && i(sh, "categories_id") != category) continue;
            Double d = pt == null ? null : distance(sh, pt[0], pt[1], city);
            if (pt != null && (d == null || d > NEAR_KM)) continue; // with a location: the shops near it
            hits.add(sh);
            dist.add(d);
        }
        List<Integer> order = new ArrayList<>();
        for (int k = 0; k < hits.size(); k++) order.add(k);
        if (pt != null) Collections.sort(order, Comparator.comparingDouble(dist::get));
        List<JsonElement> out = new ArrayList<>();
        for (int k : order) out.add(Store.pick(shopJson(hits.get(k), city, dist.get(k)), fields, "id"));
        return Store.page("shops", out, r, 25);
    }

    private JsonElement shop(Req r) {
        Integer id = r.optInt("shop_id");
        JsonObject sh = id == null ? null : db.byId("shops", id);
        if (sh == null) throw ApiError.notFound("Shop " + r.get("shop_id"));
        JsonObject o = new JsonObject();
        o.add("shop", Store.pick(shopJson(sh, cityParam(r), null), r.fieldList(), "id"));
        o.addProperty("totalCount", 1);
        o.addProperty("success", 1);
        return o;
    }

    /** apiv3/shops/: every shop whose status is in the list (1 = with deals, 2 = bonus-card shops only). */
    private JsonElement cardShops(Req r) {
        List<Integer> status = r.idList("status");
        String name = r.opt("name");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject sh : db.t("shops")) {
            if (status != null ? !status.contains(i(sh, "status")) : i(sh, "status") == 0) continue;
            if (name != null && !nameMatches(name, s(sh, "name"))) continue;
            out.add(Store.pick(shopJson(sh, null, null), r.fieldList(), "id"));
        }
        return Store.page("shops", out, r, 25);
    }

    /**
     * A shop_id parameter: null = no filter; "all" = no filter; "favorite" = the user's favourite shops
     * (in the city, when given; needs a token); else a comma list of ids. Non-numbers give invalid_shop_id.
     */
    Set<Integer> shopFilter(Req r, String param, JsonObject user, Integer city) {
        String v = r.opt(param);
        if (v == null || "all".equals(v)) return null;
        if ("favorite".equals(v)) {
            if (user == null) throw ApiError.unauthorized("Favourite shops need a logged-in user");
            Set<Integer> ids = new LinkedHashSet<>();
            for (JsonObject f : db.t("favoriteshops"))
                if (i(f, "users_id") == i(user, "id") && (city == null || i(f, "cities_id") == city)) ids.add(i(f, "shops_id"));
            return ids;
        }
        Set<Integer> ids = new LinkedHashSet<>();
        for (String s : v.split(",")) {
            if (s.trim().isEmpty()) continue;
            try {
                ids.add(Integer.valueOf(s.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "invalid_shop_id", "Invalid shop id: " + s.trim());
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------- addresses

    private JsonElement addresses(Req r) {
        Integer city = cityParam(r);
        Set<Integer> shops;
        Integer discountId = r.optInt("discount_id");
        if (discountId != null) {
            JsonObject d = db.byId("discounts", discountId);
            if (d == null) throw ApiError.notFound("Discount " + discountId);
            shops = new HashSet<>(ints(d, "shops_id"));
        } else {
            shops = shopFilter(r, "shop_id", db.user(r, false), city);
        }
        Integer category = r.optInt("category_id");
        String name = r.opt("name");
        double[] pt = point(r);
        String orderby = r.opt("orderby");
        final List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : db.t("addresses")) {
            JsonObject sh = db.byId("shops", i(a, "shops_id"));
            if (sh == null || i(sh, "status") != 1 || (city != null && i(a, "cities_id") != city)) continue;
            if (shops != null && !shops.contains(i(sh, "id"))) continue;
            if (category != null && i(sh, "categories_id") != category) continue;
            if (name != null && !nameMatches(name, s(a, "address"), s(sh, "name"))) continue;
            JsonObject o = a.deepCopy();
            o.remove("cities_id");
            o.addProperty("shopname", s(sh, "name"));
            o.addProperty("imagemap", db.url(s(sh, "imagemap")));
            o.addProperty("image50", db.url(s(sh, "image50")));
            o.addProperty("image100", db.url(s(sh, "image100")));
            if (pt != null) {
                double d = km(pt[0], pt[1], Double.parseDouble(s(a, "lat")), Double.parseDouble(s(a, "lng")));
                o.addProperty("distance", String.format(Locale.ROOT, "%.2f", d));
            }
            out.add(o);
        }
        if (orderby != null) {
            if (!orderby.startsWith("distance")) throw Req.fieldError("orderby", "Unknown orderby " + orderby);
            if (pt != null) {
                Comparator<JsonObject> c = Comparator.comparingDouble(o -> Double.parseDouble(s(o, "distance")));
                Collections.sort(out, "distancedesc".equals(orderby) ? c.reversed() : c);
            }
        }
        List<String> fields = r.fieldList();
        List<JsonElement> picked = new ArrayList<>();
        for (JsonObject o : out) picked.add(Store.pick(o, fields, "id"));
        return Store.page("addresses", picked, r, 50);
    }

    // ---------------------------------------------------------------- discounts

    JsonObject discountJson(JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(d, "id"));
        o.addProperty("name", s(d, "name"));
        o.addProperty("startdate", s(d, "startdate"));
        o.addProperty("enddate", s(d, "enddate"));
        Store.addPeriodFields(o, new LocalDate[]{Store.day(s(d, "startdate")), Store.day(s(d, "enddate"))});
        o.add("shops_id", Store.intArray(ints(d, "shops_id")));
        return o;
    }

    private JsonElement discounts(Req r) {
        Integer city = cityParam(r);
        Set<Integer> shops = shopFilter(r, "shop_id", db.user(r, false), city);
        Set<Integer> cats = pcategoryFilter(r);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject d : db.t("discounts")) {
            if (city != null && !ints(d, "cities_ids").contains(city)) continue;
            if (shops != null && Collections.disjoint(shops, ints(d, "shops_id"))) continue;
            LocalDate end = Store.day(s(d, "enddate"));
            if (end != null && end.isBefore(LocalDate.now())) continue;
            if (cats != null) {
                boolean any = false;
                for (JsonObject p : db.t("products"))
                    if (i(p, "discounts_id") == i(d, "id") && !Collections.disjoint(cats, ints(p, "pcategories_ids"))) any = true;
                if (!any) continue;
            }
            out.add(Store.pick(discountJson(d), r.fieldList(), "id"));
        }
        return Store.page("discounts", out, r, 10);
    }

    // ---------------------------------------------------------------- products

    boolean inCity(JsonObject p, Integer city) {
        if (city == null) return true;
        JsonObject d = db.byId("discounts", i(p, "discounts_id"));
        List<Integer> cities = d != null ? ints(d, "cities_ids") : ints(p, "cities_ids");
        return cities.contains(city);
    }

    /** pcategories_ids as a set with every descendant added, or null. */
    Set<Integer> pcategoryFilter(Req r) {
        List<Integer> ids = r.idList("pcategories_ids");
        if (ids == null) return null;
        Set<Integer> all = new HashSet<>(ids);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject c : db.t("pcategories")) if (all.contains(i(c, "parent")) && all.add(i(c, "id"))) grew = true;
        }
        return all;
    }

    /** The "date" filter: today | tomorrow | yesterday | future | yyyy-MM-dd | yyyy-MM-dd,yyyy-MM-dd. Null = running or coming deals. */
    static LocalDate[] dateFilter(Req r) {
        String v = r.opt("date");
        LocalDate today = LocalDate.now();
        if (v == null) return new LocalDate[]{today, null};
        switch (v.toLowerCase(Locale.ROOT)) {
            case "today": return new LocalDate[]{today, today};
            case "tomorrow": return new LocalDate[]{today.plusDays(1), today.plusDays(1)};
            case "yesterday": return new LocalDate[]{today.minusDays(1), today.minusDays(1)};
            case "future":
            case "nowandfuture": return new LocalDate[]{today, null};
            default:
        }
        try {
            String[] p = v.split("[,;|]|:|_| - ");
            LocalDate a = LocalDate.parse(p[0].trim(), Store.DAY);
            LocalDate b = p.length > 1 ? LocalDate.parse(p[1].trim(), Store.DAY) : a;
            if (b.isBefore(a)) throw Req.fieldError("date", "The end of the period is before its start");
            return new LocalDate[]{a, b};
        } catch (DateTimeParseException e) {
            throw Req.fieldError("date", "Unknown date filter " + v);
        }
    }

    static boolean overlaps(LocalDate[] period, LocalDate[] window) {
        if (window[1] != null && period[0] != null && period[0].isAfter(window[1])) return false;
        return window[0] == null || period[1] == null || !period[1].isBefore(window[0]);
    }

    /** Products matching the request's city_id, shop_id, discount_id, pcategories_ids, category_id, date and showonhome. */
    List<JsonObject> findProducts(Req r, JsonObject user) {
        Integer city = cityParam(r);
        Set<Integer> shops = shopFilter(r, "shop_id", user, city);
        List<Integer> discountIds = r.idList("discount_id");
        Set<Integer> cats = pcategoryFilter(r);
        Integer shopCategory = r.optInt("category_id");
        LocalDate[] window = dateFilter(r);
        boolean homeOnly = r.intOr("showonhome", 0) == 1;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : db.t("products")) {
            if (!inCity(p, city)) continue;
            List<Integer> ps = ints(p, "shops_ids");
            if (shops != null && Collections.disjoint(shops, ps)) continue;
            if (discountIds != null && !discountIds.contains(i(p, "discounts_id"))) continue;
            if (cats != null && Collections.disjoint(cats, ints(p, "pcategories_ids"))) continue;
            if (homeOnly && i(p, "showonhome") != 1) continue;
            if (shopCategory != null) {
                boolean any = false;
                for (int sid : ps) {
                    JsonObject sh = db.byId("shops", sid);
                    if (sh != null && i(sh, "categories_id") == shopCategory) any = true;
                }
                if (!any) continue;
            }
            if (!overlaps(db.period(p), window)) continue;
            out.add(p);
        }
        return out;
    }

    int commentCount(int productId) {
        int n = 0;
        for (JsonObject c : db.t("comments")) if (i(c, "products_id") == productId) n++;
        return n;
    }

    boolean noted(JsonObject user, int productId) {
        if (user == null) return false;
        for (JsonObject n : db.t("notes")) if (i(n, "users_id") == i(user, "id") && i(n, "products_id") == productId) return true;
        return false;
    }

    JsonObject imageJson(JsonObject img) {
        if (img == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("src", db.url(s(img, "src")));
        o.addProperty("w", i(img, "w"));
        o.addProperty("h", i(img, "h"));
        return o;
    }

    JsonObject productJson(JsonObject p, JsonObject user) {
        int id = i(p, "id");
        JsonObject d = db.byId("discounts", i(p, "discounts_id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", s(p, "name"));
        o.add("image336", imageJson(p.getAsJsonObject("image336")));
        o.add("imagefull", imageJson(p.getAsJsonObject("imagefull")));
        o.addProperty("countPlus", i(p, "countPlus"));
        o.addProperty("countMinus", i(p, "countMinus"));
        o.addProperty("discounts_id", i(p, "discounts_id"));
        o.add("shops_ids", Store.intArray(ints(p, "shops_ids")));
        o.addProperty("comments", commentCount(id));
        LocalDate[] per = db.period(p);
        Store.addPeriodFields(o, per);
        o.addProperty("startdate", per[0] == null ? null : per[0].format(Store.DAY));
        o.addProperty("enddate", per[1] == null ? null : per[1].format(Store.DAY));
        o.addProperty("noted", noted(user, id) ? 1 : 0);
        o.addProperty("discount_name", d == null ? null : s(d, "name"));
        o.addProperty("url", s(p, "url") != null ? db.url(s(p, "url")) : db.baseUrl + "products/" + id + "/");
        o.addProperty("notalladdr", i(p, "notalladdr"));
        Integer vote = user == null ? null : db.productVotes.get(i(user, "id") + ":" + id);
        o.addProperty("liked", vote == null ? 0 : vote);
        o.addProperty("priceafter", s(p, "priceafter"));
        o.addProperty("pricebefore", s(p, "pricebefore"));
        o.addProperty("units", s(p, "units"));
        o.addProperty("externalurl", s(p, "externalurl"));
        o.add("pcategories_ids", Store.intArray(ints(p, "pcategories_ids")));
        return o;
    }

    /** Orders by orderby: none (seed order), new, ratinghigh, ratinglow, commentshigh. */
    void sort(List<JsonObject> items, String orderby) {
        if (orderby == null) return;
        Comparator<JsonObject> c;
        switch (orderby) {
            case "new":
                c = Comparator.comparing((JsonObject p) -> {
                    LocalDate st = db.period(p)[0];
                    return st == null ? LocalDate.MIN : st;
                }).reversed().thenComparing(Comparator.comparingInt((JsonObject p) -> i(p, "id")).reversed());
                break;
            case "ratinghigh":
                c = Comparator.comparingInt((JsonObject p) -> i(p, "countPlus") - i(p, "countMinus")).reversed();
                break;
            case "ratinglow":
                c = Comparator.comparingInt((JsonObject p) -> i(p, "countPlus") - i(p, "countMinus"));
                break;
            case "commentshigh":
                c = Comparator.comparingInt((JsonObject p) -> commentCount(i(p, "id"))).reversed();
                break;
            default:
                throw Req.fieldError("orderby", "Unknown orderby " + orderby);
        }
        Collections.sort(items, c);
    }

    List<JsonElement> productList(List<JsonObject> items, JsonObject user, List<String> fields) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject p : items) out.add(Store.pick(productJson(p, user), fields, "id"));
        return out;
    }

    private JsonElement products(Req r) {
        JsonObject user = db.user(r, false);
        List<JsonObject> items = findProducts(r, user);
        String name = r.opt("name");
        if (name != null) items.removeIf(p -> !nameMatches(name, s(p, "name")));
        sort(items, r.opt("orderby"));
        return Store.page("products", productList(items, user, r.fieldList()), r, 20);
    }

    private JsonElement product(Req r) {
        JsonObject user = db.user(r, false);
        Long id = r.optLong("product_id");
        JsonObject p = id == null ? null : db.byId("products", id);
        if (p == null) throw ApiError.notFound("Product " + r.get("product_id"));
        JsonObject o = new JsonObject();
        o.add("product", Store.pick(productJson(p, user), r.fieldList(), "id"));
        o.addProperty("success", 1);
        return o;
    }

    // ---------------------------------------------------------------- filter categories

    /**
     * apiv2/pcategories/: the product categories that have matching deals (a category counts when it or a
     * descendant has one). parent=N: children of N ("0" = top level); no parent + name: matches at any level;
     * no parent, no name: top level.
     */
    private JsonElement filterCategories(Req r) {
        Set<Integer> used = new HashSet<>();
        for (JsonObject p : findProducts(r, null)) used.addAll(ints(p, "pcategories_ids"));
        Set<Integer> live = new HashSet<>(used);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject c : db.t("pcategories")) if (live.contains(i(c, "id")) && i(c, "parent") != 0 && live.add(i(c, "parent"))) grew = true;
        }
        String name = r.opt("name");
        Integer parent = r.optInt("parent");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : db.t("pcategories")) {
            int id = i(c, "id");
            if (!live.contains(id)) continue;
            if (name != null && !nameMatches(name, s(c, "name"))) continue;
            if (parent != null ? i(c, "parent") != parent : (name == null && i(c, "parent") != 0)) continue;
            int children = 0;
            for (JsonObject k : db.t("pcategories")) if (i(k, "parent") == id && live.contains(i(k, "id"))) children++;
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", s(c, "name"));
            o.addProperty("parent", i(c, "parent"));
            o.addProperty("children", children);
            out.add(o);
        }
        JsonObject o = Store.page("pcategories", out, r, 100);
        o.addProperty("currentPage", o.get("currentPage").getAsString());
        o.addProperty("countPerPage", o.get("countPerPage").getAsString());
        o.addProperty("success", 1);
        return o;
    }

    // ---------------------------------------------------------------- catalogs

    private JsonObject catalogShop(JsonObject sh) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"categories_id", "created", "datainfo", "datalink", "id", "image", "name", "notified",
                "otherinfo", "phone", "slug", "sort", "status", "users_id", "website"}) {
            JsonElement v = sh.get(k);
            o.addProperty(k, v == null || v.isJsonNull() ? "" : v.getAsString());
        }
        return o;
    }

    private JsonElement catalogs(Req r) {
        Integer city = cityParam(r);
        Set<Integer> shops = shopFilter(r, "shop_id", db.user(r, false), city);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : db.t("catalogs")) {
            JsonObject d = db.byId("discounts", i(c, "discounts_id"));
            if (d == null) continue;
            if (city != null && !ints(d, "cities_ids").contains(city)) continue;
            if (shops != null && Collections.disjoint(shops, ints(d, "shops_id"))) continue;
            LocalDate[] per = {Store.day(s(d, "startdate")), Store.day(s(d, "enddate"))};
            if (Store.expired(per)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", i(c, "id"));
            JsonArray pages = new JsonArray();
            for (JsonElement pg : c.getAsJsonArray("pages")) pages.add(imageJson(pg.getAsJsonObject()));
            o.add("catalogimages", pages);
            JsonArray shopArr = new JsonArray();
            for (int sid : ints(d, "shops_id")) {
                JsonObject sh = db.byId("shops", sid);
                if (sh != null) shopArr.add(catalogShop(sh)); // image stays relative: CatalogsAdapter prefixes the base URL
            }
            o.add("shops", shopArr);
            o.addProperty("discounts_id", i(d, "id"));
            o.addProperty("discount_name", s(d, "name"));
            o.addProperty("startdate", s(d, "startdate"));
            o.addProperty("enddate", s(d, "enddate"));
            Store.addPeriodFields(o, per);
            out.add(o);
        }
        JsonObject o = Store.page("catalogs", out, r, 6);
        o.addProperty("totalCount", String.valueOf(out.size())); // Catalogs.getTotalCount() is a String
        return o;
    }

    // ---------------------------------------------------------------- user city info

    private JsonElement userCityInfo(Req r) {
        JsonObject user = db.user(r, true);
        r.require("city_id");
        Integer city = cityParam(r);
        int n = 0;
        for (JsonObject note : db.t("notes")) if (i(note, "users_id") == i(user, "id") && i(note, "cities_id") == city) n++;
        JsonObject info = new JsonObject();
        info.addProperty("id", city);
        info.addProperty("countnotes", n);
        JsonObject o = new JsonObject();
        o.add("usercityinfo", Store.pick(info, r.fieldList()));
        return o;
    }
}

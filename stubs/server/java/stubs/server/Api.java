// Stand-in for the app's backend server: the paths it answers and the state it keeps, used by tests and the start command.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import static stubs.server.Store.d;
import static stubs.server.Store.i;
import static stubs.server.Store.obj;
import static stubs.server.Store.s;

/**
 * Answers every backend path from the {@link Store} and from what the request carries. Paths are
 * matched by the part after the root prefix (/api/, /app/, /fastpig/, /web/, /partner/web/), so
 * each one is answered under any root. Users, tokens, SMS codes, orders, comments, favourites and
 * follows live in memory for the life of the server.
 */
final class Api {
    static final int ARGS_ERROR = 10006;
    static final int TOKEN_TIMEOUT = 10001;
    static final int NEED_LOGIN = 10003;
    static final int RESUBMIT = 10010;

    /** One answer: HTTP status, envelope fields, or a raw body (place search). */
    static final class Reply {
        int http = 200;
        int code;
        String msg = "";
        JsonElement data;
        JsonObject raw;
    }

    static final class Account {
        long id;
        String mobile, pushToken, avatar;
        final Set<String> follows = new HashSet<>();
    }

    static final class Order {
        long id, created;
        int kind, city, listingId, houseId; // kind: 1 booking, 2 find a space, 3 rent out
        String mobile, realName = "", remark = "", buildingName = "", region = "", address = "";
        double area;
        Integer step; // set by tests; null = follow the data file's orderSteps by age
        JsonObject comment;
    }

    private final Store store;
    private final Map<String, Function<Map<String, String>, Reply>> routes = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Integer> houseActions = new LinkedHashMap<>();
    private final Map<String, Set<String>> favorites = new LinkedHashMap<>();
    private final Map<String, Set<String>> viewers = new LinkedHashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(20001);
    private final AtomicLong nextOrderId = new AtomicLong(30001);
    private final SecureRandom random = new SecureRandom();

    Api(Store store) {
        this.store = store;
        // R1 / R2 (/api/)
        routes.put("config/getWelcomeAd", p -> ok(store.root.get("welcomeAd").deepCopy()));
        routes.put("config/getExtraConfig", p -> ok(store.root.get("extraConfig").deepCopy()));
        routes.put("config/index", this::configIndex);
        routes.put("city/list", this::cityList);
        routes.put("business/hotsearch", this::hotSearch);
        routes.put("appupdate/check", this::versionCheck);
        routes.put("client/update", this::pushToken);
        routes.put("orders/addCustomerOrder", this::addCustomerOrder);
        routes.put("listing/updatecheck", this::updateCheck);
        routes.put("business/list", this::businessList);
        routes.put("Permissions", this::permissions);
        routes.put("message/messageCount", this::messageCount);
        routes.put("event/add", this::viewEvent);
        routes.put("file/uploadAvatar", this::uploadAvatar);
        routes.put("listing/publish", this::publish);
        // R3 / R4 (/app/, /fastpig/)
        routes.put("listing/list", this::listingList);
        routes.put("listing/getListing", this::getListing);
        routes.put("listing/getSimilarListing", this::similarListing);
        routes.put("listing/listMap", this::listMap);
        routes.put("listing/listMapCount", this::listMapCount);
        routes.put("home/getHomePage", this::homePage);
        routes.put("house/getHouse", this::houseDetail);
        routes.put("listing/favorite", this::favorite);
        // R5 (/web/)
        routes.put("house/houseList", this::houseList);
        routes.put("house/bottomPriceList", p -> promoList(p, h -> i(h, "isBottomPrice") == 1));
        routes.put("house/onePriceList", p -> promoList(p, h -> i(h, "promoType") == 2));
        routes.put("order/list", this::orderList);
        routes.put("user/logout", this::logout);
        routes.put("user/checkLogin", this::checkLogin);
        routes.put("user/sendVerifySms", this::sendSms);
        routes.put("user/login", this::login);
        routes.put("book/add", this::book);
        routes.put("lookListing/add", this::lookListing);
        routes.put("comment/getComment", this::getComment);
        routes.put("comment/add", this::addComment);
        routes.put("public/getIP", this::locate);
        routes.put("house/priceHistory", this::priceHistory);
        routes.put("listing/autoCompleted", this::autoCompleted);
        routes.put("user/follow", this::follow);
        routes.put("token/upload", this::pushToken);
        // R6 (/partner/web/)
        routes.put("house/detail", this::houseDetail);
        routes.put("house/addAction", this::houseAction);
        // map street view (apis.map host, routed under /api/)
        routes.put("ws/streetview/v1/getpano", this::streetView);
    }

    synchronized Reply dispatch(String path, Map<String, String> p) {
        if (path.equals("/place/v2/search") || path.equals("/place/v2/search/")) return placeSearch(p);
        String sub = null;
        for (String prefix : new String[]{"/partner/web/", "/api/", "/app/", "/fastpig/", "/web/"}) {
            if (path.startsWith(prefix)) {
                sub = path.substring(prefix.length());
                break;
            }
        }
        Function<Map<String, String>, Reply> h = null;
        if (sub != null) {
            while (sub.endsWith("/")) sub = sub.substring(0, sub.length() - 1);
            h = routes.get(sub);
        }
        if (h == null) {
            Reply r = error(404, "接口不存在：" + path);
            r.http = 404;
            return r;
        }
        return h.apply(p);
    }

    // ---------------------------------------------------------------- envelope helpers

    static Reply ok(JsonElement data) {
        Reply r = new Reply();
        r.data = data;
        return r;
    }

    static Reply error(int code, String msg) {
        Reply r = new Reply();
        r.code = code;
        r.msg = msg;
        return r;
    }

    static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    /** A filter value that means "no filter": absent, empty, 0, -1 or "null". */
    static boolean none(String v) {
        return v == null || v.isEmpty() || v.equals("0") || v.equals("-1") || v.equals("null") || v.equals("0.0");
    }

    static int num(Map<String, String> p, String k, int dflt) {
        try {
            String v = str(p, k);
            return v.isEmpty() ? dflt : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static double dbl(Map<String, String> p, String k, double dflt) {
        try {
            String v = str(p, k);
            return v.isEmpty() || v.equals("null") ? dflt : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    int city(Map<String, String> p) {
        int c = num(p, "city", 3);
        return store.cities.containsKey(c) ? c : 3;
    }

    Account account(Map<String, String> p) {
        String t = str(p, "token");
        return t.isEmpty() ? null : tokens.get(t);
    }

    static String md5(String s) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean validMobile(String m) {
        return m.matches("1\\d{10}");
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static <T> List<T> page(List<T> all, int offset, int limit) {
        if (offset >= all.size() || limit <= 0) return new ArrayList<>();
        return new ArrayList<>(all.subList(Math.max(0, offset), Math.min(all.size(), offset + limit)));
    }

    // ---------------------------------------------------------------- config, city, misc (R1/R2)

    private Reply configIndex(Map<String, String> p) {
        JsonObject data = store.configData(city(p));
        String hash = md5(data.toString());
        // Same hash as the app's cache: an empty data object, so ConfigEngine keeps what it has.
        Reply r = ok(hash.equals(str(p, "hash")) ? new JsonObject() : data);
        r.msg = hash;
        return r;
    }

    private Reply cityList(Map<String, String> p) {
        JsonArray items = new JsonArray();
        for (JsonObject c : store.cities.values()) items.add(store.cityItem(c));
        return ok(obj("items", items));
    }

    private Reply hotSearch(Map<String, String> p) {
        int city = city(p);
        JsonArray items = new JsonArray();
        for (JsonElement e : store.root.getAsJsonArray("hotWords")) {
            JsonObject w = e.getAsJsonObject();
            if (i(w, "city") == city) {
                JsonObject o = w.deepCopy();
                o.remove("city");
                items.add(o);
            }
        }
        return ok(obj("items", items));
    }

    static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int u = k < x.length ? parseIntOr(x[k]) : 0, v = k < y.length ? parseIntOr(y[k]) : 0;
            if (u != v) return Integer.compare(u, v);
        }
        return 0;
    }

    static int parseIntOr(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Reply versionCheck(Map<String, String> p) {
        JsonObject v = store.root.getAsJsonObject("appVersion");
        String current = str(p, "appVersion").isEmpty() ? "1.0" : str(p, "appVersion");
        boolean newer = compareVersion(s(v, "latestVersion"), current) > 0;
        return ok(obj("newVersion", newer ? 1 : 0, "version", s(v, "latestVersion"),
                "msg", newer ? s(v, "msg") : "当前已是最新版本", "path", newer ? s(v, "path") : ""));
    }

    private Reply pushToken(Map<String, String> p) {
        String push = str(p, "pushToken").isEmpty() ? str(p, "token") : str(p, "pushToken");
        Account a = account(p);
        if (a != null && !str(p, "pushToken").isEmpty()) a.pushToken = push;
        return ok(obj("bound", push.isEmpty() ? 0 : 1));
    }

    private Reply permissions(Map<String, String> p) {
        Account a = account(p);
        return ok(obj("publish", a == null ? 0 : 1, "activated", a == null ? 0 : 1));
    }

    private Reply messageCount(Map<String, String> p) {
        Account a = account(p);
        int n = 0;
        if (a != null) {
            for (Order o : orders) {
                if (o.mobile.equals(a.mobile) && step(o) >= 400 && o.comment == null) n++;
            }
        }
        return ok(obj("count", n));
    }

    /** A listing viewed on a device (id, uuid): counted once per device. */
    private Reply viewEvent(Map<String, String> p) {
        String id = str(p, "id");
        if (none(id) || !store.listings.containsKey(parseIntOr(id))) return error(ARGS_ERROR, "楼盘不存在");
        Set<String> seen = viewers.computeIfAbsent(id, k -> new HashSet<>());
        seen.add(str(p, "uuid"));
        return ok(obj("id", parseIntOr(id), "viewCount", seen.size()));
    }

    /** Gives the signed-in user a new avatar picture name (the uploaded bytes are not kept). */
    private Reply uploadAvatar(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return error(NEED_LOGIN, "请先登录");
        a.avatar = "avatar_" + a.id + "_" + (System.currentTimeMillis() / 1000) + ".png";
        return ok(obj("id", a.id, "avatarURL", a.avatar));
    }

    /** A signed-in user's listing publication (items as sent); answered with how many were taken. */
    private Reply publish(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return error(NEED_LOGIN, "请先登录");
        if (str(p, "items").isEmpty()) return error(ARGS_ERROR, "缺少发布内容");
        // Nothing published is kept. The items value is only parsed to count its elements: an
        // array gives its size, and any other valid JSON counts as 1. No later listing answer
        // shows what was sent.
        int n = 1;
        try {
            JsonElement items = com.google.gson.JsonParser.parseString(str(p, "items"));
            if (items.isJsonArray()) n = items.getAsJsonArray().size();
        } catch (RuntimeException e) {
            return error(ARGS_ERROR, "发布内容格式错误");
        }
        return ok(obj("count", n));
    }

    private Reply updateCheck(Map<String, String> p) {
        int city = city(p);
        long since = (long) dbl(p, "lastListTime", 0);
        JsonArray upd = new JsonArray(), orig = new JsonArray();
        for (JsonObject l : store.listings.values()) {
            if (store.cityOfListing(l) == city && i(l, "updated") > since) upd.add(listingDetail(l));
        }
        JsonObject l = store.listings.get(num(p, "id", 0));
        if (l != null) orig.add(listingDetail(l));
        return ok(obj("updateItems", upd, "originalItems", orig));
    }

    private Reply businessList(Map<String, String> p) {
        int city = city(p);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject l : store.listings.values()) {
            if (store.cityOfListing(l) == city) all.add(l);
        }
        if ("down".equals(str(p, "arrow"))) all.sort(Comparator.comparingInt((JsonObject l) -> i(l, "id")).reversed());
        int limit = num(p, "limit", 20);
        JsonArray items = new JsonArray();
        for (JsonObject l : page(all, (Math.max(1, num(p, "p", 1)) - 1) * limit, limit)) {
            items.add(obj("id", i(l, "id"), "title", s(l, "buildingName"), "buildingName", s(l, "buildingName"),
                    "regionName", store.regionName(l), "pic", l.getAsJsonArray("photos").get(0).getAsString(),
                    "args", obj("listingId", i(l, "id"))));
        }
        return ok(obj("items", items, "hotListing", array(hotListings(city, 3)), "imagePrefix", store.base + "/img/",
                "count", all.size()));
    }

    private List<JsonObject> hotListings(int city, int n) {
        List<JsonObject> ls = new ArrayList<>();
        for (JsonObject l : store.listings.values()) {
            if (store.cityOfListing(l) == city) ls.add(l);
        }
        ls.sort(Comparator.comparingInt((JsonObject l) -> -i(l, "listingUvDay30")).thenComparingInt(l -> i(l, "id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : page(ls, 0, n)) out.add(store.listing(l, null));
        return out;
    }

    /**
     * Home page in two shapes: banner/theme/hotListing (old discover page) and bannerList/themeList/
     * houseList/listingList/businessList (bean/Home). Theme items with listingId/houseId 0 point at the
     * city's most viewed listing and its first house. Only the hash is sent when it is unchanged.
     */
    private Reply homePage(Map<String, String> p) {
        int city = city(p);
        JsonObject home = store.root.getAsJsonObject("home");
        List<JsonObject> hot = hotListings(city, Integer.MAX_VALUE);
        JsonArray themes = home.get("themeList").deepCopy().getAsJsonArray();
        for (JsonElement t : themes) {
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("list")) {
                JsonObject args = e.getAsJsonObject().getAsJsonObject("args");
                if (args == null || hot.isEmpty()) continue;
                JsonObject top = hot.get(0);
                if (args.has("listingId") && i(args, "listingId") == 0) {
                    args.addProperty("listingId", i(top, "listingId"));
                    if (!args.has("houseId")) e.getAsJsonObject().addProperty("title", s(top, "buildingName"));
                }
                if (args.has("houseId") && i(args, "houseId") == 0) {
                    List<JsonObject> hs = store.housesOf(i(top, "listingId"));
                    if (!hs.isEmpty()) args.addProperty("houseId", i(hs.get(0), "id"));
                }
            }
        }
        List<JsonObject> houses = new ArrayList<>(), buildings = new ArrayList<>(), business = new ArrayList<>();
        for (JsonObject l : hot) {
            (i(l, "listingType") == 2 ? business : buildings).add(l);
            for (JsonObject h : store.housesOf(i(l, "listingId"))) houses.add(store.house(h));
        }
        houses.sort(Comparator.comparingDouble((JsonObject o) -> -d(o, "updated")).thenComparingInt(o -> i(o, "id")));
        JsonObject data = obj("imagePrefix", s(home, "imagePrefix"), "banner", home.get("banner").deepCopy(),
                "theme", home.get("theme").deepCopy(), "hotListing", array(page(hot, 0, i(home, "hotListingCount"))),
                "bannerList", home.get("bannerList").deepCopy(), "themeList", themes,
                "houseList", array(page(houses, 0, i(home, "houseListCount"))),
                "listingList", array(page(buildings, 0, i(home, "listingListCount"))),
                "businessList", array(page(business, 0, i(home, "listingListCount"))));
        String hash = md5(city + data.toString());
        if (hash.equals(str(p, "hash"))) return ok(obj("hash", hash));
        data.addProperty("hash", hash);
        return ok(data);
    }

    private Reply locate(Map<String, String> p) {
        JsonObject c = store.cities.get(i(store.root, "locatedCity"));
        JsonObject content = obj("address_detail", obj("city", s(c, "name") + "市", "city_code", i(c, "id")),
                "address", s(c, "name") + "市", "point", obj("x", s(c, "lng"), "y", s(c, "lat")));
        return ok(obj("location", obj("content", content, "status", 0)));
    }

    // ---------------------------------------------------------------- filters

    private boolean listingPasses(JsonObject l, Map<String, String> p, int city) {
        if (store.cityOfListing(l) != city) return false;
        String region = str(p, "region");
        if (!none(region) && !store.regionWithin(String.valueOf(i(l, "region")), region)) return false;
        String metro = str(p, "metroId");
        if (!none(metro)) {
            JsonObject[] st = store.stations.get(i(l, "metroStation"));
            if (st == null || !(String.valueOf(i(st[0], "id")).equals(metro)
                    || String.valueOf(i(st[1], "id")).equals(metro))) {
                return false;
            }
        } else if (str(p, "metroInfo").equals("1") && store.stations.get(i(l, "metroStation")) == null) {
            return false;
        }
        String type = str(p, "listingType").isEmpty() ? str(p, "label") : str(p, "listingType");
        if (!none(type) && !List.of(type.split(",")).contains(String.valueOf(i(l, "listingType")))) return false;
        String lid = str(p, "listingId");
        if (!none(lid) && !lid.equals(String.valueOf(i(l, "id"))) && !lid.equals(String.valueOf(i(l, "projectId")))) {
            return false;
        }
        String kw = str(p, "kw").isEmpty() ? str(p, "keyword") : str(p, "kw");
        if (!kw.isEmpty()) {
            String k = kw.toLowerCase();
            StringBuilder text = new StringBuilder(s(l, "buildingName")).append(' ').append(s(l, "address"));
            String r = String.valueOf(i(l, "region"));
            while (store.regions.containsKey(r)) {
                text.append(' ').append(s(store.regions.get(r), "name"));
                r = s(store.regions.get(r), "pid");
            }
            JsonObject[] st = store.stations.get(i(l, "metroStation"));
            if (st != null) text.append(' ').append(s(st[1], "name")).append(' ').append(s(st[0], "name"));
            text.append(' ').append(String.join(" ", Store.strings(l.getAsJsonArray("labels"))));
            if (i(l, "listingType") == 2) text.append(" 联合办公 共享办公");
            if (!text.toString().toLowerCase().contains(k)) return false;
        }
        return true;
    }

    private static boolean inRange(double v, double[] r) {
        return r == null || (v >= r[0] && v < r[1]) || (r[1] != Double.MAX_VALUE && v == r[1]);
    }

    private double[] range(Map<String, String> p, String fromKey, String toKey) {
        double from = dbl(p, fromKey, -1), to = dbl(p, toKey, -1);
        if (from <= 0 && to <= 0) return null;
        return new double[]{Math.max(0, from), to > 0 ? to : Double.MAX_VALUE};
    }

    /** Range from a config bucket code in one of the given keys, else null. */
    private double[] codeRange(Map<String, String> p, String feature, String... keys) {
        for (String k : keys) {
            String v = str(p, k);
            if (!none(v)) {
                double[] r = store.bucketRange(feature, v.replace(".0", ""));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static boolean hasHouseFilter(Map<String, String> p) {
        for (String k : new String[]{"decoration", "areaFrom", "areaTo", "indexarea", "priceFrom", "pricefrom", "priceTo",
                "indexUnitPrice", "indexunitPrice", "unitPrice", "totalAmountFrom", "totalAmountTo", "indexTotalAmount",
                "IndexTotalAmount", "pnumFrom", "pnumTo", "pnumIndex", "houseVrFlg", "proprietorType", "proprietorTypeFlg",
                "isBottomPrice", "promoType", "suitable"}) {
            if (!none(str(p, k))) return true;
        }
        return false;
    }

    private boolean housePasses(JsonObject h, Map<String, String> p) {
        String deco = str(p, "decoration");
        if (!none(deco) && !List.of(deco.split(",")).contains(String.valueOf(i(h, "decoration")))) return false;
        double area = d(h, "area"), price = d(h, "unitPrice"), total = Store.totalAmount(h);
        if (!inRange(area, range(p, "areaFrom", "areaTo")) || !inRange(area, codeRange(p, "area", "indexarea"))) {
            return false;
        }
        double[] pr = range(p, str(p, "priceFrom").isEmpty() ? "pricefrom" : "priceFrom", "priceTo");
        if (!inRange(price, pr)
                || !inRange(price, codeRange(p, "unitPrice2", "indexUnitPrice", "indexunitPrice", "unitPrice"))) {
            return false;
        }
        if (!inRange(total, range(p, "totalAmountFrom", "totalAmountTo"))
                || !inRange(total, codeRange(p, "unitPrice1", "indexTotalAmount", "IndexTotalAmount"))) {
            return false;
        }
        double[] pn = range(p, "pnumFrom", "pnumTo");
        double[] pnCode = codeRange(p, "pNumberIndex", "pnumIndex");
        if (pn != null || pnCode != null) {
            if (!h.has("pnumTo")) return false;
            double people = Double.parseDouble(s(h, "pnumTo"));
            if (!inRange(people, pn) || !inRange(people, pnCode)) return false;
        }
        if (str(p, "houseVrFlg").equals("1") && !h.has("vrInfo")) return false;
        String prop = str(p, "proprietorType").isEmpty() ? str(p, "proprietorTypeFlg") : str(p, "proprietorType");
        if (!none(prop) && !prop.equals(String.valueOf(i(h, "proprietorType")))) return false;
        if (str(p, "isBottomPrice").equals("1") && i(h, "isBottomPrice") != 1) return false;
        if (!none(str(p, "promoType")) && !str(p, "promoType").equals(String.valueOf(i(h, "promoType")))) return false;
        return true;
    }

    private static double sortKey(JsonObject built, String order) {
        switch (order) {
            case "totalAmount": return d(built, "totalAmount");
            case "area": return d(built, "area");
            case "updated": case "created": return d(built, order);
            case "distance": return d(built, "distance");
            default: return d(built, "unitPrice");
        }
    }

    private static boolean descending(Map<String, String> p) {
        String s = str(p, "sort").toLowerCase();
        return s.equals("desc") || s.equals("2") || s.equals("down");
    }

    /** Sorts built items by order/sort when given, else keeps the default order. */
    private static void sortBuilt(List<JsonObject> built, Map<String, String> p) {
        String order = str(p, "order");
        String sort = str(p, "sort");
        if (order.isEmpty() && sort.isEmpty()) return;
        Comparator<JsonObject> c = Comparator.comparingDouble(o -> sortKey(o, order.isEmpty() ? "unitPrice" : order));
        built.sort(descending(p) ? c.reversed() : c);
    }

    // ---------------------------------------------------------------- listings (R3/R4)

    /** The filtered listings of the request's city, each built with its matching houses. */
    private List<JsonObject> filteredListings(Map<String, String> p) {
        int city = city(p);
        boolean houseFilter = hasHouseFilter(p);
        List<JsonObject> raw = new ArrayList<>();
        for (JsonObject l : store.listings.values()) {
            if (listingPasses(l, p, city)) raw.add(l);
        }
        raw.sort(Comparator.comparingInt((JsonObject l) -> -i(l, "listingUvDay30")).thenComparingInt(l -> i(l, "id")));
        List<JsonObject> built = new ArrayList<>();
        for (JsonObject l : raw) {
            List<JsonObject> matched = new ArrayList<>();
            for (JsonObject h : store.housesOf(i(l, "id"))) {
                if (housePasses(h, p)) matched.add(h);
            }
            if (houseFilter && matched.isEmpty()) continue;
            JsonObject o = store.listing(l, matched);
            if (houseFilter) {
                double min = 0;
                for (JsonObject h : matched) min = min == 0 ? d(h, "unitPrice") : Math.min(min, d(h, "unitPrice"));
                o.addProperty("unitPrice", min);
            }
            built.add(o);
        }
        sortBuilt(built, p);
        return built;
    }

    private Reply listingList(Map<String, String> p) {
        List<JsonObject> all = filteredListings(p);
        int limit = num(p, "limit", 10);
        if (limit <= 0) limit = 10;
        int pageNo = Math.max(1, num(p, "p", 1));
        int offset = p.containsKey("start") && num(p, "start", 0) > 0 ? num(p, "start", 0) : (pageNo - 1) * limit;
        JsonObject rec = all.isEmpty() && pageNo == 1
                ? obj("items", array(hotListings(city(p), 3)), "tip", "没有找到符合条件的房源，为您推荐以下房源") : null;
        return ok(obj("count", all.size(), "lastListTime", System.currentTimeMillis() / 1000, "p", pageNo,
                "limit", limit, "items", array(page(all, offset, limit)), "recommendListing", rec));
    }

    private JsonObject findListing(Map<String, String> p) {
        String id = str(p, "id").isEmpty() ? str(p, "listingId") : str(p, "id");
        if (!none(id)) return store.listings.get(parseIntOr(id));
        String project = str(p, "projectId");
        if (!none(project)) {
            for (JsonObject l : store.listings.values()) {
                if (String.valueOf(i(l, "projectId")).equals(project)) return l;
            }
        }
        return null;
    }

    private Reply getListing(Map<String, String> p) {
        if (none(str(p, "id")) && none(str(p, "projectId")) && none(str(p, "listingId"))) {
            return error(ARGS_ERROR, "缺少楼盘编号");
        }
        JsonObject l = findListing(p);
        if (l == null) {
            // Unknown or removed: id 0 makes the app show its "off market" notice.
            return ok(obj("id", 0, "status", 0));
        }
        return ok(listingDetail(l));
    }

    private Reply similarListing(Map<String, String> p) {
        JsonObject l = store.listings.get(num(p, "listingId", num(p, "id", 0)));
        if (l == null) return error(ARGS_ERROR, "楼盘不存在");
        int limit = num(p, "limit", 0) > 0 ? num(p, "limit", 0) : 5;
        double price = d(store.listing(l, null), "unitPrice");
        List<JsonObject> built = new ArrayList<>();
        for (JsonObject o : store.listings.values()) {
            if (o != l && store.cityOfListing(o) == store.cityOfListing(l) && i(o, "listingType") == i(l, "listingType")) {
                JsonObject near = store.listing(o, null);
                near.addProperty("distance", Store.distance(Store.lat(l), Store.lng(l), Store.lat(o), Store.lng(o)));
                built.add(near);
            }
        }
        String parent = s(store.regions.get(String.valueOf(i(l, "region"))), "pid");
        built.sort(Comparator.comparingInt((JsonObject o) -> store.regionWithin(String.valueOf(i(o, "region")), parent) ? 0 : 1)
                .thenComparingDouble(o -> Math.abs(d(o, "unitPrice") - price)));
        return ok(obj("items", array(page(built, 0, limit))));
    }

    private Reply listMap(Map<String, String> p) {
        List<JsonObject> items = new ArrayList<>();
        int count;
        if (!none(str(p, "region")) || !p.containsKey("lat")) {
            for (JsonObject o : filteredListings(p)) items.add(withDetail(o));
            count = items.size();
        } else {
            double lat = dbl(p, "lat", 0), lng = dbl(p, "lng", 0), off = dbl(p, "offset", 0.02);
            if (off <= 0) off = 0.02;
            Set<String> known = new HashSet<>(List.of(str(p, "lids").split(",")));
            count = 0;
            for (JsonObject o : filteredListings(p)) {
                double la = Store.lat(o), ln = Store.lng(o);
                if (Math.abs(la - lat) <= off && Math.abs(ln - lng) <= off) {
                    count++;
                    if (!known.contains(String.valueOf(i(o, "id")))) {
                        JsonObject full = withDetail(o);
                        full.addProperty("distance", Store.distance(lat, lng, la, ln));
                        items.add(full);
                    }
                }
            }
            items.sort(Comparator.comparingDouble(o -> d(o, "distance")));
        }
        return ok(obj("items", array(items), "itemsOrgCount", count));
    }

    /** A built listing with the detail fields added, keeping its filtered houses. */
    private JsonObject withDetail(JsonObject built) {
        JsonObject full = listingDetail(store.listings.get(i(built, "listingId")));
        full.add("houses", built.get("houses"));
        full.add("houseCount", built.get("houseCount"));
        full.add("houseCountFilterResult", built.get("houseCountFilterResult"));
        full.add("unitPrice", built.get("unitPrice"));
        return full;
    }

    private Reply listMapCount(Map<String, String> p) {
        int city = city(p);
        String region = str(p, "region");
        List<JsonObject> targets;
        Map<String, String> q = new LinkedHashMap<>(p);
        q.remove("region");
        List<JsonObject> pool = filteredListings(q);
        if (!none(region)) {
            targets = store.childRegions(region);
            if (targets.isEmpty() && store.regions.containsKey(region)) targets = List.of(store.regions.get(region));
        } else if (p.containsKey("lat")) {
            // Near a point: regions of the zoom level (districts when zoomed out) within 3 offsets.
            double lat = dbl(p, "lat", 0), lng = dbl(p, "lng", 0), off = Math.max(0.02, dbl(p, "offset", 0.05)) * 3;
            targets = new ArrayList<>();
            for (JsonObject r : store.regionsOf(city)) {
                boolean leaf = store.childRegions(s(r, "id")).isEmpty();
                if (leaf == (dbl(p, "offset", 0) <= 0.1555) && Math.abs(Store.lat(r) - lat) <= off
                        && Math.abs(Store.lng(r) - lng) <= off) targets.add(r);
            }
        } else {
            targets = store.childRegions(String.valueOf(city));
        }
        JsonArray out = new JsonArray();
        int total = 0;
        for (JsonObject r : targets) {
            int n = 0;
            for (JsonObject l : pool) {
                if (store.regionWithin(String.valueOf(i(l, "region")), s(r, "id"))) n++;
            }
            total += n;
            if (n == 0) continue;
            JsonObject ll = obj("latitude", Double.parseDouble(s(r, "lat")), "longitude", Double.parseDouble(s(r, "lng")));
            out.add(obj("id", Integer.parseInt(s(r, "id")), "pid", Integer.parseInt(s(r, "pid")), "name", s(r, "name"),
                    "address", s(r, "name"), "lat", s(r, "lat"), "lng", s(r, "lng"), "latitude", s(r, "lat"),
                    "longitude", s(r, "lng"), "latLng", ll, "listing_count", n, "listingCount", n));
        }
        return ok(obj("region_listing", out, "itemsOrgCount", total));
    }

    // ---------------------------------------------------------------- houses

    /** The house's plan, its photo categories (pIndex: the position of the category's first photo) and adviser. */
    private JsonObject planInfo(JsonObject h, JsonObject l) {
        JsonArray cats = new JsonArray();
        String[][] kinds = {{"办公区", "0"}, {"户型图", "1"}, {"VR看房", "2"}};
        JsonArray photos = store.housePhotos(h);
        JsonElement plan = null;
        for (String[] k : kinds) {
            int n = 0, first = 0;
            for (int at = 0; at < photos.size(); at++) {
                if (String.valueOf(i(photos.get(at).getAsJsonObject(), "photoType")).equals(k[1]) && n++ == 0) first = at;
            }
            if (n > 0) cats.add(obj("name", k[0], "count", n, "pIndex", first));
            if (n > 0 && k[1].equals("1")) plan = photos.get(first);
        }
        JsonObject info = obj("housePlan", plan, "photoCategories", cats);
        JsonArray adv = store.advisers(l);
        if (adv.size() > 0) {
            JsonObject u = adv.get(0).getAsJsonObject();
            info.add("user", Store.copyInto(adviserCounts(u.get("id").getAsLong(), i(l, "id")), obj("userInfo", u)));
        }
        return info;
    }

    /** A showing: a booking (kind 1) the adviser has completed. */
    private boolean shown(Order o) {
        return o.kind == 1 && step(o) >= 400;
    }

    /**
     * An adviser's counts as SignInfo.SignData reads them: orders completed (成交), showings in all and at this
     * building, houses of the buildings served, and the latest showing here (when, and the unit's area).
     */
    private JsonObject adviserCounts(long uid, int listingId) {
        int houseCount = 0, orderTotal = 0, signTotal = 0, signBuilding = 0;
        for (JsonObject x : store.listings.values()) {
            if (x.getAsJsonArray("advisers").contains(new JsonPrimitive(uid))) {
                houseCount += store.housesOf(i(x, "id")).size();
            }
        }
        Order last = null;
        for (Order o : orders) {
            if (adviserOf(o) != uid) continue;
            if (step(o) >= 400) orderTotal++;
            if (!shown(o)) continue;
            signTotal++;
            if (o.listingId == listingId) {
                signBuilding++;
                last = o;
            }
        }
        JsonObject h = last == null ? null : store.houses.get(last.houseId);
        long days = last == null ? 0 : (System.currentTimeMillis() / 1000 - last.created) / 86400;
        return obj("houseCount", houseCount, "orderTotal", orderTotal, "signTotal", signTotal, "signBuilding", signBuilding,
                "createdTxt", last == null ? "" : days == 0 ? "今天" : days + "天前",
                "houseAreaTxt", h != null ? (int) d(h, "area") + "m²" : last != null && last.area > 0 ? (int) last.area + "m²" : "");
    }

    /** The listing's detail with its adviser card (SignInfo): the showings at the building and each adviser's counts. */
    private JsonObject listingDetail(JsonObject l) {
        JsonObject o = store.listingDetail(l);
        int total = 0, thirty = 0;
        for (Order x : orders) {
            if (shown(x) && x.listingId == i(l, "id")) {
                total++;
                if (System.currentTimeMillis() / 1000 - x.created < 30 * 86400L) thirty++;
            }
        }
        JsonArray data = new JsonArray();
        for (JsonElement u : store.advisers(l)) {
            JsonObject user = u.getAsJsonObject();
            data.add(Store.copyInto(adviserCounts(user.get("id").getAsLong(), i(l, "id")), obj("userInfo", user)));
        }
        o.add("signInfo", obj("totalNum", obj("total", String.valueOf(total), "thirty", String.valueOf(thirty),
                "signNum", "0"), "datalist", data));
        return o;
    }

    private Reply houseDetail(Map<String, String> p) {
        String id = str(p, "houseId").isEmpty() ? str(p, "id") : str(p, "houseId");
        if (none(id)) return error(ARGS_ERROR, "缺少房源编号");
        JsonObject h = store.houses.get(parseIntOr(id));
        if (h == null) return error(ARGS_ERROR, "房源不存在或已下架");
        JsonObject l = store.listings.get(i(h, "listingId"));
        JsonObject data = store.house(h);
        JsonObject ld = listingDetail(l);
        // The app takes the listing's first house as this house, so it leads the list.
        JsonArray hs = new JsonArray();
        hs.add(store.house(h));
        for (JsonElement e : ld.getAsJsonArray("houses")) {
            if (i(e.getAsJsonObject(), "id") != i(h, "id")) hs.add(e);
        }
        ld.add("houses", hs);
        data.add("listing", ld);
        if (i(l, "projectId") > 0) data.add("project", ld.deepCopy());
        data.add("planInfo", planInfo(h, l));
        List<JsonObject> similar = new ArrayList<>();
        for (JsonObject o : store.houses.values()) {
            JsonObject ol = store.listings.get(i(o, "listingId"));
            if (o != h && store.cityOfListing(ol) == store.cityOfListing(l) && i(o, "unit") == i(h, "unit")) {
                similar.add(o);
            }
        }
        String parent = s(store.regions.get(String.valueOf(i(l, "region"))), "pid");
        similar.sort(Comparator.comparingInt((JsonObject o) ->
                        store.regionWithin(String.valueOf(i(store.listings.get(i(o, "listingId")), "region")), parent) ? 0 : 1)
                .thenComparingDouble(o -> Math.abs(d(o, "area") - d(h, "area"))));
        JsonArray sim = new JsonArray();
        for (JsonObject o : page(similar, 0, 5)) sim.add(store.house(o));
        data.add("similarHouse", sim);
        return ok(data);
    }

    private List<JsonObject> filteredHouses(Map<String, String> p) {
        int city = city(p);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : store.houses.values()) {
            JsonObject l = store.listings.get(i(h, "listingId"));
            if (listingPasses(l, p, city) && housePasses(h, p)) out.add(store.house(h));
        }
        out.sort(Comparator.comparingDouble((JsonObject o) -> -d(o, "updated")).thenComparingInt(o -> i(o, "id")));
        sortBuilt(out, p);
        return out;
    }

    /**
     * Houses in two streams, own ones and partner ones (projectId > 0), each paged by its own
     * offset; the page merges both in sort order and reports the advanced offsets.
     */
    private Reply houseList(Map<String, String> p) {
        List<JsonObject> all = filteredHouses(p);
        int limit = num(p, "limit", 10) > 0 ? num(p, "limit", 10) : 10;
        int offset = num(p, "offset", 0), yzOffset = num(p, "yzOffset", 0);
        if (offset == 0 && yzOffset == 0 && num(p, "p", 1) > 1) {
            offset = (num(p, "p", 1) - 1) * limit; // plain paging when no offsets are sent
            int own = 0;
            for (JsonObject o : page(all, 0, offset)) own += i(o, "projectId") > 0 ? 0 : 1;
            yzOffset = offset - own;
            offset = own;
        }
        List<JsonObject> items = new ArrayList<>();
        int seenOwn = 0, seenYz = 0, newOffset = offset, newYz = yzOffset;
        for (JsonObject o : all) {
            boolean yz = i(o, "projectId") > 0;
            if (yz ? seenYz++ < yzOffset : seenOwn++ < offset) continue;
            if (items.size() >= limit) break;
            items.add(o);
            newYz += yz ? 1 : 0;
            newOffset += yz ? 0 : 1;
        }
        return ok(obj("count", all.size(), "offset", newOffset, "yzOffset", newYz, "items", array(items)));
    }

    private Reply promoList(Map<String, String> p, java.util.function.Predicate<JsonObject> which) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : filteredHouses(p)) {
            if (which.test(store.houses.get(i(o, "id")))) all.add(o);
        }
        int limit = num(p, "limit", 10) > 0 ? num(p, "limit", 10) : 10;
        return ok(obj("count", all.size(), "items", array(page(all, (Math.max(1, num(p, "p", 1)) - 1) * limit, limit))));
    }

    private Reply priceHistory(Map<String, String> p) {
        JsonObject h = store.houses.get(num(p, "houseId", 0));
        if (h == null) return error(ARGS_ERROR, "房源不存在");
        List<JsonObject> all = new ArrayList<>();
        JsonObject base = store.house(h);
        for (JsonElement e : h.getAsJsonArray("priceHistory")) {
            JsonObject rec = e.getAsJsonObject();
            JsonObject copy = h.deepCopy();
            copy.addProperty("unitPrice", d(rec, "unitPrice"));
            all.add(0, Store.copyInto(base.deepCopy(), obj("unitPrice", d(rec, "unitPrice"),
                    "totalAmount", Store.totalAmount(copy), "updated", i(rec, "time"), "created", i(rec, "time"))));
        }
        int limit = num(p, "limit", 20) > 0 ? num(p, "limit", 20) : 20;
        return ok(obj("count", all.size(), "items", array(page(all, (Math.max(1, num(p, "p", 1)) - 1) * limit, limit))));
    }

    private Reply autoCompleted(Map<String, String> p) {
        String kw = str(p, "kw");
        JsonArray items = new JsonArray();
        if (!kw.isEmpty()) {
            int city = city(p);
            for (JsonObject l : store.listings.values()) {
                if (items.size() >= 10) break;
                if (store.cityOfListing(l) == city && (s(l, "buildingName").contains(kw) || s(l, "address").contains(kw)
                        || store.regionName(l).contains(kw))) {
                    JsonObject o = obj("id", i(l, "id"), "buildingName", s(l, "buildingName"),
                            "regionName", store.regionName(l), "address", s(l, "address"));
                    items.add(o);
                }
            }
        }
        return ok(obj("items", items));
    }

    private Reply houseAction(Map<String, String> p) {
        String id = str(p, "houseId");
        if (none(id)) return error(ARGS_ERROR, "缺少房源编号");
        houseActions.merge(id, 1, Integer::sum);
        return ok(obj("houseId", id, "actionCount", houseActions.get(id)));
    }

    /**
     * Map place search: q holds one or more words joined by "$", each matched against a place's name,
     * address or tag; region narrows to a city; location ("lat,lng") with radius (metres, default 1000)
     * keeps the places within reach, nearest first; page_size / page_num (from 0) page the results.
     */
    private Reply placeSearch(Map<String, String> p) {
        Reply r = new Reply();
        r.raw = new JsonObject();
        String q = str(p, "q"), region = str(p, "region");
        JsonArray results = new JsonArray();
        if (q.isEmpty()) {
            r.raw.addProperty("status", 2);
            r.raw.addProperty("message", "Parameter Invalid");
            r.raw.add("results", results);
            return r;
        }
        double[] at = null;
        String[] ll = str(p, "location").split(",");
        if (ll.length == 2) {
            try {
                at = new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())};
            } catch (NumberFormatException ignored) {
                at = null;
            }
        }
        double radius = dbl(p, "radius", 1000);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject pl : store.places()) {
            JsonObject c = store.cities.get(i(pl, "city"));
            if (!region.isEmpty() && !region.contains(s(c, "name")) && !s(c, "name").contains(region)) continue;
            boolean hit = false;
            for (String w : q.split("\\$")) {
                w = w.trim();
                if (!w.isEmpty() && (s(pl, "name").contains(w) || s(pl, "address").contains(w) || s(pl, "tag").contains(w))) {
                    hit = true;
                }
            }
            if (!hit) continue;
            double la = Double.parseDouble(s(pl, "lat")), ln = Double.parseDouble(s(pl, "lng"));
            long dist = at == null ? 0 : Store.distance(at[0], at[1], la, ln);
            if (at != null && dist > radius) continue;
            JsonObject o = obj("name", s(pl, "name"));
            o.add("location", obj("lat", la, "lng", ln));
            o.addProperty("address", s(pl, "address"));
            o.addProperty("province", s(c, "name") + "市");
            o.addProperty("city", s(c, "name") + "市");
            o.addProperty("area", s(pl, "address"));
            o.addProperty("uid", md5(s(pl, "name") + s(pl, "address")).substring(0, 24));
            if (at != null) o.add("detail_info", obj("distance", dist));
            found.add(o);
        }
        if (at != null) found.sort(Comparator.comparingLong(o -> o.getAsJsonObject("detail_info").get("distance").getAsLong()));
        int size = num(p, "page_size", 10) > 0 ? num(p, "page_size", 10) : 10;
        for (JsonObject o : page(found, Math.max(0, num(p, "page_num", 0)) * size, size)) results.add(o);
        r.raw.addProperty("status", 0);
        r.raw.addProperty("message", "ok");
        r.raw.addProperty("total", found.size());
        r.raw.add("results", results);
        return r;
    }

    /**
     * Street-view lookup: the listing nearest to location ("lat,lng" in the map's GCJ-02 frame, turned
     * back to the listings' BD-09 frame) within radius metres, as {detail: a panorama}; else status 347.
     */
    private Reply streetView(Map<String, String> p) {
        Reply r = new Reply();
        r.raw = new JsonObject();
        String[] ll = str(p, "location").split(",");
        JsonObject best = null;
        long bestDist = Long.MAX_VALUE;
        if (ll.length == 2) {
            try {
                double y = Double.parseDouble(ll[0].trim()), x = Double.parseDouble(ll[1].trim());
                double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
                double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
                double lng = z * Math.cos(theta) + 0.0065, lat = z * Math.sin(theta) + 0.006;
                double radius = dbl(p, "radius", 200);
                for (JsonObject l : store.listings.values()) {
                    long dist = Store.distance(lat, lng, Store.lat(l), Store.lng(l));
                    if (dist <= radius && dist < bestDist) {
                        best = l;
                        bestDist = dist;
                    }
                }
            } catch (NumberFormatException ignored) {
                best = null;
            }
        }
        if (best == null) {
            r.raw.addProperty("status", 347);
            r.raw.addProperty("message", "查询无结果");
            return r;
        }
        int id = i(best, "id");
        r.raw.addProperty("status", 0);
        r.raw.addProperty("message", "query ok");
        // No panorama image is looked up. Both picture names are only built from the listing id,
        // and the match is only the nearest listing within radius metres.
        r.raw.add("detail", obj("id", id, "listingId", id, "caption", s(best, "buildingName") + "街景",
                "pictureURL", "pano_" + id + ".png", "thumbnailPictureURL", "pano_" + id + ".png", "type", 1));
        return r;
    }

    // ---------------------------------------------------------------- users, SMS, login

    String smsCode(String mobile) {
        synchronized (this) {
            return smsCodes.get(mobile);
        }
    }

    private Reply sendSms(Map<String, String> p) {
        String mobile = str(p, "mobile");
        if (!validMobile(mobile)) return error(ARGS_ERROR, "请输入正确的手机号码");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile, code);
        // No text message is sent: the code is only printed to standard output and kept in
        // smsCodes, where smsCode reads it back. A later request for the same mobile replaces the
        // earlier code.
        System.out.println("[stub-sms] " + mobile + " -> " + code);
        System.out.flush();
        return ok(obj("mobile", mobile));
    }

    /** Null when the code is right, else the error to answer. */
    private Reply checkCode(String mobile, String code) {
        if (!validMobile(mobile)) return error(ARGS_ERROR, "请输入正确的手机号码");
        if (code.isEmpty()) return error(ARGS_ERROR, "请输入验证码");
        String sent = smsCodes.get(mobile);
        if (sent == null) return error(ARGS_ERROR, "请先获取验证码");
        return sent.equals(code) ? null : error(ARGS_ERROR, "验证码错误");
    }

    private Account accountFor(String mobile) {
        return accounts.computeIfAbsent(mobile, m -> {
            Account a = new Account();
            a.id = nextUserId.getAndIncrement();
            a.mobile = m;
            return a;
        });
    }

    private JsonObject loginData(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        JsonObject data = obj("id", a.id, "mobile", a.mobile, "token", token);
        return data;
    }

    private Reply login(Map<String, String> p) {
        String mobile = str(p, "mobile");
        Reply bad = checkCode(mobile, str(p, "verifyCode"));
        return bad != null ? bad : ok(loginData(accountFor(mobile)));
    }

    private Reply checkLogin(Map<String, String> p) {
        Account a = account(p);
        // Tokens never time out in this stub. This error only answers a missing token, an unknown
        // token or one removed by logout.
        if (a == null) return error(TOKEN_TIMEOUT, "登录已过期，请重新登录");
        return ok(obj("id", a.id, "mobile", a.mobile));
    }

    private Reply logout(Map<String, String> p) {
        String t = str(p, "token");
        boolean was = tokens.remove(t) != null;
        return ok(obj("loggedOut", was ? 1 : 0));
    }

    private Reply follow(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return error(NEED_LOGIN, "请先登录");
        String uid = str(p, "uid");
        if (none(uid)) return error(ARGS_ERROR, "缺少关注对象");
        boolean follow = !str(p, "follow").equals("false") && !str(p, "follow").equals("0");
        if (follow ? !a.follows.add(uid) : !a.follows.remove(uid)) return error(RESUBMIT, follow ? "已关注" : "未关注");
        return ok(obj("uid", uid, "follow", follow ? 1 : 0));
    }

    /** Favourites are kept per signed-in user, else per token or device uuid as sent; answered as an array. */
    private Reply favorite(Map<String, String> p) {
        Account a = account(p);
        String owner = a != null ? "user:" + a.id : !str(p, "token").isEmpty() ? "token:" + str(p, "token")
                : !str(p, "uuid").isEmpty() ? "uuid:" + str(p, "uuid") : null;
        if (owner == null) return error(NEED_LOGIN, "请先登录");
        String lid = str(p, "listingId"), hid = str(p, "houseId");
        if (none(lid) && none(hid)) return error(ARGS_ERROR, "缺少收藏对象");
        String key = (none(lid) ? "0" : lid) + ":" + (none(hid) ? "0" : hid);
        Set<String> mine = favorites.computeIfAbsent(owner, k -> new HashSet<>());
        boolean cancel = str(p, "cancel").equals("1");
        if (cancel) mine.remove(key); else mine.add(key);
        // The app reads data as an array: the owner's favourites after the change.
        JsonArray all = new JsonArray();
        for (String f : mine) {
            String[] k = f.split(":");
            all.add(obj("listingId", parseIntOr(k[0]), "houseId", parseIntOr(k[1])));
        }
        return ok(all);
    }

    // ---------------------------------------------------------------- orders and comments

    void setOrderStep(long orderId, int step) {
        synchronized (this) {
            for (Order o : orders) {
                if (o.id == orderId) o.step = step;
            }
        }
    }

    /** The step from an explicit setting, else from the order's age and the data file's orderSteps. */
    private int step(Order o) {
        return stepEntry(o).get("step").getAsInt();
    }

    private JsonObject stepEntry(Order o) {
        JsonObject found = null;
        long age = System.currentTimeMillis() / 1000 - o.created;
        for (JsonElement e : store.root.getAsJsonArray("orderSteps")) {
            JsonObject st = e.getAsJsonObject();
            if (o.step != null ? i(st, "step") == o.step : age >= i(st, "after")) found = st;
        }
        if (found == null) {
            found = new JsonObject();
            found.addProperty("step", o.step == null ? 100 : o.step);
            found.addProperty("stepText", "处理中");
        }
        return found;
    }

    private long adviserOf(Order o) {
        JsonObject l = store.listings.get(o.listingId);
        JsonArray adv = store.advisers(l);
        if (adv.size() == 0) {
            for (JsonObject u : store.users.values()) {
                if (i(u, "city") == o.city) return u.get("id").getAsLong();
            }
            return 0;
        }
        return adv.get(0).getAsJsonObject().get("id").getAsLong();
    }

    /** Creates an order unless the same one is still open (then RESUBMIT). */
    private Reply place(Order o, JsonObject data) {
        for (Order x : orders) {
            if (x.mobile.equals(o.mobile) && x.kind == o.kind && x.listingId == o.listingId && x.houseId == o.houseId
                    && x.remark.equals(o.remark) && x.buildingName.equals(o.buildingName) && step(x) < 400) {
                return error(RESUBMIT, "您已提交过，顾问将尽快与您联系");
            }
        }
        o.id = nextOrderId.getAndIncrement();
        o.created = System.currentTimeMillis() / 1000;
        orders.add(o);
        data.addProperty("orderId", o.id);
        return ok(data);
    }

    private static double leadingNumber(String s) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)?").matcher(s);
        return m.find() ? Double.parseDouble(m.group()) : 0;
    }

    private Reply book(Map<String, String> p) {
        Account me = account(p);
        String mobile = str(p, "mobile");
        if (mobile.isEmpty() && me != null) mobile = me.mobile;
        if (!validMobile(mobile)) return error(ARGS_ERROR, "请输入正确的手机号码");
        JsonObject data = new JsonObject();
        String code = str(p, "verifyCode");
        if (!code.isEmpty()) {
            Reply bad = checkCode(mobile, code);
            if (bad != null) return bad;
            data = loginData(accountFor(mobile));
        }
        Order o = new Order();
        o.city = city(p);
        o.mobile = me != null && code.isEmpty() ? me.mobile : mobile;
        o.realName = str(p, "realName");
        o.remark = str(p, "comment");
        o.buildingName = str(p, "buildingName");
        o.area = leadingNumber(str(p, "area"));
        o.listingId = parseIntOr(str(p, "listingId"));
        o.houseId = parseIntOr(str(p, "houseId"));
        if (o.houseId > 0 && store.houses.containsKey(o.houseId)) {
            o.listingId = i(store.houses.get(o.houseId), "listingId");
        }
        if (o.listingId > 0 && !store.listings.containsKey(o.listingId)) {
            return error(ARGS_ERROR, "房源不存在或已下架");
        }
        if (str(p, "orderType").equals("1")) {
            o.kind = 3;
            if (o.buildingName.isEmpty()) return error(ARGS_ERROR, "请输入楼盘名称");
        } else {
            o.kind = o.listingId > 0 ? 1 : 2;
        }
        return place(o, data);
    }

    private Reply lookListing(Map<String, String> p) {
        Account me = account(p);
        String mobile = str(p, "mobile").isEmpty() && me != null ? me.mobile : str(p, "mobile");
        if (!validMobile(mobile)) return error(ARGS_ERROR, "请输入正确的手机号码");
        if (str(p, "comment").isEmpty()) return error(ARGS_ERROR, "请填写您的找房需求");
        Order o = new Order();
        o.kind = 2;
        o.city = city(p);
        o.mobile = mobile;
        o.realName = str(p, "realName");
        o.remark = str(p, "comment");
        return place(o, new JsonObject());
    }

    private Reply addCustomerOrder(Map<String, String> p) {
        String mobile = str(p, "mobile");
        if (!validMobile(mobile)) return error(ARGS_ERROR, "请输入正确的手机号码");
        if (str(p, "address").isEmpty()) return error(ARGS_ERROR, "请输入房源地址");
        Order o = new Order();
        o.kind = 3;
        o.city = city(p);
        o.mobile = mobile;
        o.realName = str(p, "realName");
        o.region = str(p, "region");
        o.address = str(p, "address");
        o.buildingName = o.address;
        o.area = leadingNumber(str(p, "area"));
        return place(o, new JsonObject());
    }

    private JsonObject orderJson(Order o) {
        JsonObject j = new JsonObject();
        JsonObject st = stepEntry(o);
        j.addProperty("orderId", o.id);
        j.addProperty("orderType", o.kind);
        j.addProperty("originalCreated", o.created);
        j.addProperty("step", st.get("step").getAsInt());
        j.addProperty("stepText", s(st, "stepText"));
        j.addProperty("isCommented", o.comment == null ? 0 : 1);
        j.addProperty("mobile", o.mobile);
        j.addProperty("realName", o.realName);
        JsonObject h = store.houses.get(o.houseId);
        JsonObject l = store.listings.get(o.listingId);
        String regionName = l != null ? store.regionName(l) : "";
        if (regionName.isEmpty() && store.regions.containsKey(o.region)) {
            regionName = s(store.regions.get(o.region), "name");
        }
        j.addProperty("regionName", regionName);
        j.addProperty("listingId", o.listingId);
        j.addProperty("houseId", o.houseId);
        j.addProperty("buildingName", l != null ? s(l, "buildingName") : o.buildingName);
        if (h != null) {
            j.addProperty("unitPrice", d(h, "unitPrice"));
            j.addProperty("totalAmount", Store.totalAmount(h));
            j.addProperty("unit", i(h, "unit"));
            j.addProperty("area", (int) d(h, "area"));
        } else if (l != null) {
            JsonObject b = store.listing(l, null);
            j.addProperty("unitPrice", d(b, "unitPrice"));
            j.addProperty("totalAmount", d(b, "totalAmount"));
            j.addProperty("unit", i(b, "unit"));
            j.addProperty("area", (int) o.area);
        } else {
            j.addProperty("area", (int) o.area);
        }
        String kind = o.kind == 1 ? "预约看房" : o.kind == 2 ? "委托找房" : "委托出租";
        String detail = o.kind == 3 ? o.buildingName + (o.area > 0 ? " " + (int) o.area + "m²" : "") : o.remark;
        j.addProperty("remark", detail.isEmpty() ? kind : kind + "：" + detail);
        JsonArray adv = new JsonArray();
        JsonObject u = store.user(adviserOf(o));
        if (u != null) adv.add(u);
        j.add("adviserList", adv);
        return j;
    }

    private Reply orderList(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return error(NEED_LOGIN, "请先登录");
        List<JsonObject> mine = new ArrayList<>();
        for (int k = orders.size() - 1; k >= 0; k--) {
            if (orders.get(k).mobile.equals(a.mobile)) mine.add(orderJson(orders.get(k)));
        }
        int limit = num(p, "limit", 0) > 0 ? num(p, "limit", 0) : mine.size();
        return ok(obj("count", mine.size(), "items", array(page(mine, (Math.max(1, num(p, "p", 1)) - 1) * limit, limit))));
    }

    private Order ownOrder(Map<String, String> p, Account a) {
        long id = (long) dbl(p, "orderId", 0);
        for (Order o : orders) {
            if (o.id == id && (a == null || o.mobile.equals(a.mobile))) return o;
        }
        return null;
    }

    private Reply addComment(Map<String, String> p) {
        Account a = account(p);
        if (a == null) return error(NEED_LOGIN, "请先登录");
        Order o = ownOrder(p, a);
        if (o == null) return error(ARGS_ERROR, "订单不存在");
        int score = num(p, "score", 0);
        if (score <= 0 || score > 5) return error(ARGS_ERROR, "请选择评分");
        if (str(p, "content").isEmpty()) return error(ARGS_ERROR, "请填写评价内容");
        if (step(o) < 400) return error(ARGS_ERROR, "订单完成后才能评价");
        if (o.comment != null) return error(RESUBMIT, "该订单已评价");
        JsonObject c = obj("orderId", o.id, "mobile", o.mobile, "score", score, "content", str(p, "content"),
                "created", System.currentTimeMillis() / 1000, "type", num(p, "type", 1));
        o.comment = c;
        long adviser = adviserOf(o);
        double sum = 0;
        int n = 0;
        for (Order x : orders) {
            if (x.comment != null && adviserOf(x) == adviser) {
                sum += i(x.comment, "score");
                n++;
            }
        }
        JsonObject detail = obj("id", adviser, "score", Store.round1(sum / n));
        return ok(obj("commentScore", score, "userDetail", detail));
    }

    private Reply getComment(Map<String, String> p) {
        Order o = ownOrder(p, account(p));
        if (o == null) return error(ARGS_ERROR, "订单不存在");
        JsonObject data = new JsonObject();
        if (o.comment != null) {
            JsonObject c = o.comment.deepCopy();
            c.add("adviserList", orderJson(o).get("adviserList"));
            data.add("comment", c);
        }
        return ok(data);
    }
}

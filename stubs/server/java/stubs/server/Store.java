// Stand-in for the app's backend server: the data file and the JSON shapes built from it, used by tests and the start command.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the data file (with "{base}" replaced by the server's base URL) and builds the bean
 * shapes the app decodes: Listing, Listing+detail, House, Photo, User, regions and config.
 */
final class Store {
    static final String RESOURCE = "/stubs/server/data.json";

    final String base;
    /** Load time in seconds; one-price offers end a fixed number of days after it, so answers stay stable. */
    final long started = System.currentTimeMillis() / 1000;
    final JsonObject root;
    final Map<Integer, JsonObject> cities = new LinkedHashMap<>();
    final Map<String, JsonObject> regions = new LinkedHashMap<>();
    final Map<Integer, JsonObject> listings = new LinkedHashMap<>();
    final Map<Integer, JsonObject> houses = new LinkedHashMap<>();
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    /** station id -> {line, station}; line id -> line. */
    final Map<Integer, JsonObject[]> stations = new LinkedHashMap<>();
    final Map<Integer, JsonObject> lines = new LinkedHashMap<>();

    private Store(String base, JsonObject root) {
        this.base = base;
        this.root = root;
        for (JsonElement e : root.getAsJsonArray("cities")) {
            cities.put(i(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("regions")) {
            regions.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("listings")) {
            listings.put(i(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("houses")) {
            houses.put(i(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("users")) {
            users.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("metros")) {
            JsonObject line = e.getAsJsonObject();
            lines.put(i(line, "id"), line);
            for (JsonElement st : line.getAsJsonArray("subList")) {
                stations.put(i(st.getAsJsonObject(), "id"), new JsonObject[]{line, st.getAsJsonObject()});
            }
        }
    }

    /** Reads the data file from the class path, else from stubs/server/resources (or -Dstubs.server.data). */
    static Store load(String base) throws IOException {
        String text;
        String override = System.getProperty("stubs.server.data");
        InputStream in = override == null ? StubServer.class.getResourceAsStream(RESOURCE) : null;
        if (in != null) {
            try (InputStream is = in) {
                text = new String(is.readAllBytes(), StandardCharsets.UTF_8);
            }
        } else {
            Path p = Paths.get(override != null ? override : "stubs/server/resources" + RESOURCE);
            text = Files.readString(p, StandardCharsets.UTF_8);
        }
        text = text.replace("{base}", base);
        return new Store(base, JsonParser.parseString(text).getAsJsonObject());
    }

    // ---------------------------------------------------------------- small helpers

    /** A JSON object from key, value pairs (values: String, Number, Boolean, JsonElement or null to skip). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            String key = (String) kv[k];
            Object v = kv[k + 1];
            if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(key, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(key, (Boolean) v);
            } else if (v != null) {
                o.addProperty(key, v.toString());
            }
        }
        return o;
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** Copies the listed keys that are present from one object to another. */
    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k)) to.add(k, from.get(k).deepCopy());
        }
    }

    JsonObject feature() {
        return root.getAsJsonObject("feature");
    }

    // ---------------------------------------------------------------- geography

    /** The city a region id belongs to (walks up the pid chain), or 0. */
    int cityOfRegion(String regionId) {
        JsonObject r = regions.get(regionId);
        for (int guard = 0; r != null && guard < 5; guard++) {
            String pid = s(r, "pid");
            if (!regions.containsKey(pid)) return Integer.parseInt(pid);
            r = regions.get(pid);
        }
        return 0;
    }

    /** True when region {@code id} is {@code ancestor} or lies under it. */
    boolean regionWithin(String id, String ancestor) {
        JsonObject r = regions.get(id);
        for (int guard = 0; r != null && guard < 5; guard++) {
            if (s(r, "id").equals(ancestor)) return true;
            r = regions.get(s(r, "pid"));
        }
        return false;
    }

    List<JsonObject> regionsOf(int city) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : regions.values()) {
            if (cityOfRegion(s(r, "id")) == city) out.add(r);
        }
        return out;
    }

    List<JsonObject> childRegions(String parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : regions.values()) {
            if (s(r, "pid").equals(parentId)) out.add(r);
        }
        return out;
    }

    /** Distance in metres between two points (equirectangular, good enough for a city). */
    static long distance(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.round(Math.sqrt(x * x + y * y) * 6371000);
    }

    static double lat(JsonObject o) {
        return Double.parseDouble(s(o, o.has("latitude") ? "latitude" : "lat"));
    }

    static double lng(JsonObject o) {
        return Double.parseDouble(s(o, o.has("longitude") ? "longitude" : "lng"));
    }

    /**
     * The data file's places, plus for every listing one place per "amenities" entry: name and tag
     * from the entry ({building} and {region} filled in), at the listing's position moved by dLat/dLng.
     */
    List<JsonObject> places() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("places")) out.add(e.getAsJsonObject());
        JsonArray amenities = root.getAsJsonArray("amenities");
        if (amenities == null) return out;
        for (JsonObject l : listings.values()) {
            for (JsonElement e : amenities) {
                JsonObject a = e.getAsJsonObject();
                String name = s(a, "name").replace("{building}", s(l, "buildingName")).replace("{region}", regionName(l));
                out.add(obj("city", i(l, "city"), "name", name, "tag", s(a, "tag"), "address", s(l, "address"),
                        "lat", String.format(java.util.Locale.ROOT, "%.5f", lat(l) + d(a, "dLat")), "lng",
                        String.format(java.util.Locale.ROOT, "%.5f", lng(l) + d(a, "dLng"))));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- listings and houses

    List<JsonObject> housesOf(int listingId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : houses.values()) {
            if (i(h, "listingId") == listingId) out.add(h);
        }
        return out;
    }

    int cityOfListing(JsonObject l) {
        return i(l, "city");
    }

    /** Monthly total: unit 1 is per m² per day, 2 per m² per month, 3 per seat per month. */
    static double totalAmount(JsonObject h) {
        double price = d(h, "unitPrice");
        switch (i(h, "unit")) {
            case 1: return Math.round(price * d(h, "area") * 30);
            case 2: return Math.round(price * d(h, "area"));
            case 3: return Math.round(price * Math.max(1, Integer.parseInt(s(h, "pnumTo").isEmpty() ? "1" : s(h, "pnumTo"))));
            default: return Math.round(price * d(h, "area"));
        }
    }

    /** The config bucket key (area, unitPrice2, ...) a value falls in, or 0. */
    int bucket(String featureKey, double value) {
        JsonObject m = feature().getAsJsonObject(featureKey);
        if (m == null) return 0;
        for (Map.Entry<String, JsonElement> e : m.entrySet()) {
            double[] r = range(e.getValue().getAsString());
            if (value >= r[0] && value < r[1]) return Integer.parseInt(e.getKey());
        }
        return 0;
    }

    /** "from,to" -> [from, to); "from" -> [from, +inf). */
    static double[] range(String v) {
        String[] p = v.split(",");
        double from = p[0].isEmpty() ? 0 : Double.parseDouble(p[0]);
        double to = p.length > 1 && !p[1].isEmpty() ? Double.parseDouble(p[1]) : Double.MAX_VALUE;
        return new double[]{from, to};
    }

    /** The range of a config bucket key, or null when unknown. */
    double[] bucketRange(String featureKey, String code) {
        JsonObject m = feature().getAsJsonObject(featureKey);
        if (m == null || code == null || !m.has(code)) return null;
        return range(m.get(code).getAsString());
    }

    JsonObject nearestMetro(JsonObject l) {
        JsonObject[] ls = stations.get(i(l, "metroStation"));
        if (ls == null) return null;
        long dist = distance(lat(l), lng(l), lat(ls[1]), lng(ls[1]));
        return obj("metroId", i(ls[1], "id"), "lineId", i(ls[0], "id"), "lineName", s(ls[0], "name"),
                "stationName", s(ls[1], "name"), "distance", String.valueOf(dist), "gotoTime", Math.max(1, (int) (dist / 80)));
    }

    JsonObject user(long id) {
        JsonObject u = users.get(id);
        if (u == null) return null;
        JsonObject o = u.deepCopy();
        o.remove("city");
        return copyInto(o, obj("uid", id, "name", s(u, "realName"), "phone", s(u, "mobile"),
                "avatar", s(u, "avatarURL"), "status", 1));
    }

    /** Adds every member of {@code extra} to {@code o}; returns {@code o}. */
    static JsonObject copyInto(JsonObject o, JsonObject extra) {
        extra.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    JsonArray advisers(JsonObject l) {
        JsonArray a = new JsonArray();
        if (l != null && l.has("advisers")) {
            for (JsonElement e : l.getAsJsonArray("advisers")) {
                JsonObject u = user(e.getAsLong());
                if (u != null) a.add(u);
            }
        }
        return a;
    }

    /** {@code tab}: the photo's category tab on the photo screen (cIndex), counted over the categories present. */
    static JsonObject photo(long id, int listingId, String name, int type, int tab, int seq, String caption) {
        return obj("id", id, "listingId", listingId, "pictureURL", name, "pictureName", name, "caption", caption,
                "sequence", seq, "photoType", type, "cIndex", tab, "roomName", caption);
    }

    JsonArray listingPhotos(JsonObject l) {
        JsonArray a = new JsonArray();
        int n = 0;
        for (JsonElement e : l.getAsJsonArray("photos")) {
            n++;
            a.add(photo(i(l, "id") * 100L + n, i(l, "id"), e.getAsString(), 0, 0, n, n == 1 ? "外景" : "大堂"));
        }
        return a;
    }

    JsonArray housePhotos(JsonObject h) {
        JsonArray a = new JsonArray();
        int lid = i(h, "listingId");
        int n = 0, tab = 0;
        for (JsonElement e : h.getAsJsonArray("photos")) {
            n++;
            a.add(photo(i(h, "id") * 100L + n, lid, e.getAsString(), 0, tab, n, "办公区"));
        }
        if (n > 0) tab++;
        if (h.has("plan")) a.add(photo(i(h, "id") * 100L + 50, lid, s(h, "plan"), 1, tab++, ++n, "户型图"));
        if (h.has("vrInfo")) {
            a.add(photo(i(h, "id") * 100L + 60, lid, s(h.getAsJsonObject("vrInfo"), "pictureURL"), 2, tab, ++n, "VR看房"));
        }
        return a;
    }

    String regionName(JsonObject l) {
        JsonObject r = regions.get(String.valueOf(i(l, "region")));
        return r == null ? "" : s(r, "name");
    }

    /** bean/House shape. */
    JsonObject house(JsonObject h) {
        JsonObject l = listings.get(i(h, "listingId"));
        JsonObject o = new JsonObject();
        copy(h, o, "id", "listingId", "title", "area", "unitPrice", "unit", "decoration", "floorNo", "roomNo",
                "rentType", "status", "created", "updated", "pnumFrom", "pnumTo", "pnumIndex", "proprietorType",
                "vrInfo", "videoInfo", "tags", "labels", "isBottomPrice", "promoType");
        double total = totalAmount(h);
        JsonObject dec = feature().getAsJsonObject("decoration");
        String first = h.getAsJsonArray("photos").size() > 0 ? h.getAsJsonArray("photos").get(0).getAsString() : "";
        int people = h.has("pnumTo") ? Integer.parseInt(s(h, "pnumTo")) : Math.max(2, (int) (d(h, "area") / 8));
        int from = h.has("pnumFrom") ? Integer.parseInt(s(h, "pnumFrom")) : Math.max(1, people / 2);
        copyInto(o, obj("totalAmount", total, "houseCount", 1, "indexarea", bucket("area", d(h, "area")),
                "indexunitPrice", bucket("unitPrice2", d(h, "unitPrice")),
                "label", String.join(" ", strings(h.getAsJsonArray("labels"))), "rentFlg", 0,
                "displayUpdated", i(h, "updated"), "houseUvDay30", i(h, "houseUvDay30"), "house_uv", i(h, "houseUvDay30"),
                "decorationName", dec.has(s(h, "decoration")) ? dec.get(s(h, "decoration")).getAsString() : "",
                "suitable", h.has("pnumTo") ? bucket("pNumberIndex", people) : people,
                "suitableName", "适合" + from + "-" + people + "人",
                "photos", housePhotos(h), "pictureURL", first, "pictureName", first,
                "housePlanUrl", h.has("plan") ? s(h, "plan") : null, "housePlanCnt", h.has("plan") ? 1 : 0));
        JsonArray adv = advisers(l);
        if (i(h, "promoType") == 2) {
            double rate = d(h, "onePriceRate");
            String adviser = adv.size() > 0 ? s(adv.get(0).getAsJsonObject(), "realName") : "";
            long end = started + 86400L * i(h, "onePriceDays");
            copyInto(o, obj("onePrice", round1(d(h, "unitPrice") * rate), "onePriceTotalAmount", Math.round(total * rate),
                    "onePriceInfo", obj("endTime", end, "proprietor", obj("name", "业主"), "user", obj("name", adviser))));
        }
        if (l != null) {
            copyInto(o, obj("buildingName", s(l, "buildingName"), "name", s(l, "buildingName"), "regionName", regionName(l),
                    "isBusiness", i(l, "listingType") == 2 ? 1 : 0, "projectId", i(l, "projectId"),
                    "manageFee", s(l, "manageFee"), "manageUnit", i(l, "manageUnit"),
                    "airConditioning", s(l, "airConditioning"), "parkingFee", s(l, "parkingFee"),
                    "floor", s(l, "floor"), "floorHeight", s(l, "floorHeight"), "userList", adv,
                    "nearestMetro", nearestMetro(l)));
            if (adv.size() > 0) {
                copyInto(o, obj("user", adv.get(0).deepCopy(), "uid", i(adv.get(0).getAsJsonObject(), "id")));
            }
        }
        return o;
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) a.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /**
     * bean/Listing decodeBaseInfo shape; {@code matched} are the houses that passed the filter (null: all).
     * A partner building (projectId > 0) goes out as the app keys it: id = its project id, listingId = its own id.
     */
    JsonObject listing(JsonObject l, List<JsonObject> matched) {
        int id = i(l, "id");
        JsonObject o = obj("id", i(l, "projectId") > 0 ? i(l, "projectId") : id, "listingId", id, "uid", 0, "parentId", 0);
        copy(l, o, "buildingName", "latitude", "longitude", "buildingType", "listingType", "region", "vrURL",
                "listingUvDay30", "created", "updated", "projectId", "labels");
        List<JsonObject> all = housesOf(id);
        double minPrice = 0, minTotal = 0, minArea = 0, sum = 0;
        int unit = 1, pFrom = 0, pTo = 0;
        for (JsonObject h : all) {
            double p = d(h, "unitPrice"), t = totalAmount(h), a = d(h, "area");
            if (minPrice == 0 || p < minPrice) {
                minPrice = p;
                unit = i(h, "unit");
            }
            minTotal = minTotal == 0 ? t : Math.min(minTotal, t);
            minArea = minArea == 0 ? a : Math.min(minArea, a);
            sum += p;
            if (h.has("pnumFrom")) {
                int f = Integer.parseInt(s(h, "pnumFrom")), to = Integer.parseInt(s(h, "pnumTo"));
                pFrom = pFrom == 0 ? f : Math.min(pFrom, f);
                pTo = Math.max(pTo, to);
            }
        }
        String main = l.getAsJsonArray("photos").get(0).getAsString();
        JsonObject m = nearestMetro(l);
        JsonArray hs = new JsonArray();
        (matched == null ? all : matched).forEach(h -> hs.add(house(h)));
        return copyInto(o, obj("title", s(l, "buildingName"), "listingName", s(l, "buildingName"),
                "regionName", regionName(l), "updated_all", i(l, "updated"),
                "unitPrice", minPrice, "minUnitPrice", minPrice, "totalAmount", minTotal, "minRentPrice", (int) minTotal,
                "avgPrice", all.isEmpty() ? 0 : round1(sum / all.size()), "area", minArea, "unit", unit,
                "indexarea", bucket("area", minArea), "indexunitPrice", bucket("unitPrice2", minPrice),
                "pnumFrom", pTo > 0 ? String.valueOf(pFrom) : null, "pnumTo", pTo > 0 ? String.valueOf(pTo) : null,
                "houseCount", matched == null ? all.size() : matched.size(), "rentCount", all.size(),
                "houseCountFilterResult", matched == null ? all.size() : matched.size(),
                "photoCount", l.getAsJsonArray("photos").size(), "mainPhotoURL", main, "pictureURL", main,
                "nearestMetro", m, "metroInfo2", m == null ? null
                        : "距" + s(m, "lineName") + s(m, "stationName") + "站" + s(m, "distance") + "米",
                "metroCount", m == null ? 0 : 1, "busCount", 3 + id % 5, "bankCount", 2 + id % 4,
                "foodCount", 10 + id % 20, "hotelCount", 1 + id % 3, "houses", hs));
    }

    /** bean/Listing decodeBaseInfo + decodeDetailInfo shape; Api adds the adviser card (signInfo) from its orders. */
    JsonObject listingDetail(JsonObject l) {
        JsonObject o = listing(l, null);
        copy(l, o, "address", "decoration", "desc", "floor", "floorHeight", "elevator", "buildingYear", "manageFee",
                "manageUnit", "airConditioning", "parkingFee", "completed", "networkOperator", "officePrivacy",
                "receptionist", "meetingRoom");
        JsonObject m = o.getAsJsonObject("nearestMetro");
        return copyInto(o, obj("status", 1, "term", "1年起租", "parkingInfo", "地下停车场，" + s(l, "parkingFee"),
                "airConditionOpenTime", "工作日 8:00-20:00", "airConditionFee", "含在物业费内",
                "manageInfo", "物业费" + s(l, "manageFee") + "元/m²/月",
                "facility", String.join("、", strings(l.getAsJsonArray("labels"))),
                "metroInfo", m == null ? null : s(m, "lineName") + s(m, "stationName") + "站",
                "metroInfo3", m == null ? null : "步行约" + s(m, "gotoTime") + "分钟",
                "photos", listingPhotos(l), "userList", advisers(l), "businessCharacteristic", new JsonArray(),
                "businessEstablish", new JsonArray(), "businessBase", new JsonArray()));
    }

    /** The per-city config document's data object read by ConfigEngine. */
    JsonObject configData(int city) {
        JsonObject feature = feature().deepCopy();
        JsonObject c = cities.get(city);
        feature.add("city", obj("id", String.valueOf(city), "name", s(c, "name"), "lat", s(c, "lat"), "lng", s(c, "lng")));
        JsonArray rs = new JsonArray();
        regionsOf(city).forEach(r -> rs.add(r.deepCopy()));
        feature.add("region", rs);
        JsonArray ms = new JsonArray();
        for (JsonObject line : lines.values()) {
            if (i(line, "city") == city) {
                JsonObject copy = line.deepCopy();
                copy.remove("city");
                ms.add(copy);
            }
        }
        feature.add("metro", ms);
        JsonObject url = obj("api", base + "/api", "app", base + "/app", "web", base + "/web");
        return obj("feature", feature, "hostInfo", obj("url", url));
    }

    JsonObject cityItem(JsonObject c) {
        return obj("id", i(c, "id"), "name", s(c, "name"), "url", base + "/api", "hot", i(c, "hot"),
                "lat", s(c, "lat"), "lng", s(c, "lng"));
    }
}

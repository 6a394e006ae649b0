/*
 * Answers the app's platform requests from the store's state: register binds each path to a
 * handler that reads seed JSON (config data, content) or the store's maps and builds JSON replies
 * with o and ok. Remote config merges a bucket's overrides into the default config and replaces
 * {BASE} with the server's address; A/B variants come from a hash of test name and caller, so one
 * caller keeps the same variant. Campaign and slot times are minute offsets from the store's start
 * time, so which campaigns are published and which slots are open depends on how long the server
 * has run. Installations, short URLs, tracked events, read marks, visits and slot assignments are
 * written into the store's maps and lists. Each layout component carries an MD5 of its data, and a
 * client that sends a matching hash gets that component back without data.
 */
package stubs.server;

import static stubs.server.StubServer.GSON;
import static stubs.server.StubServer.o;
import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import stubs.server.Store.Product;
import stubs.server.Store.User;
import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Resp;
import stubs.server.StubServer.Session;

/**
 * Stand-in for the app's platform servers: remote config (configv2), A/B buckets, installations
 * (Magasin), notification centre, beacon schedule and pull notifications, short URLs, analytics
 * batches, admission slots, health check, React bundle versions and feed page layouts.
 */
final class Platform {

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET", "/configv2/android/{os}/{build}/{bucket}", r -> {
            if (!r.param("build").matches("\\d+")) throw new Fail(400, "Build number must be a number");
            return ok(o("data", config(st, s.base, r.param("bucket")), "bucket", bucketOf(st, r.param("bucket")), "osVersion", r.param("os")));
        });
        s.route("GET", "/v1/abtests", r -> abTests(st, subject(r)));
        s.route("POST", "/magasin/installations", r -> {
            JsonObject in = r.json();
            String id = str(in, "installationId") != null ? str(in, "installationId") : UUID.randomUUID().toString();
            if (st.installations.containsKey(id)) throw new Fail(409, "Installation " + id + " exists");
            long now = System.currentTimeMillis();
            in.addProperty("installationId", id);
            in.addProperty("createdAt", now);
            in.addProperty("updatedAt", now);
            st.installations.put(id, in);
            return in;
        });
        s.route("PUT|POST", "/magasin/installations/{id}", r -> updateInstallation(st, r.param("id"), r.json()));
        s.route("GET", "/magasin/installations/{id}", r -> installation(st, r.param("id")));

        s.route("GET", "/v1/notifications/beacon", r -> beacon(r, st));
        s.route("GET", "/v1/notifications/{lastSeenEpochTime}", r -> pull(st, s.base, r.param("lastSeenEpochTime")));
        s.route("POST", "/v1/notifications/markasread", r -> {
            User u = r.user();
            String id = str(r.json(), "notificationId");
            JsonObject c = published(st).stream().filter(x -> str(x, "id").equals(id)).findFirst()
                    .orElseThrow(() -> new Fail(404, "No notification " + id));
            u.read.put(str(c, "id"), "READ");
            return ok(o("success", true, "notificationId", id, "unread", unread(st, u, 0)));
        });
        s.route("GET", "/v1/notificationcenter/list", r -> centre(r, st));
        s.route("GET", "/v1/notificationcenter/count", r -> {
            User u = r.userOrNull(); // guests see the campaigns, all unread
            return ok(o("numberOfActiveNotifications", u == null ? published(st).size() : unread(st, u, u.ackAt), "notifications", new JsonArray()));
        });
        s.route("POST", "/v1/notificationcenter/ack", r -> {
            User u = r.user();
            u.ackAt = System.currentTimeMillis();
            return ok(o("numberOfActiveNotifications", unread(st, u, u.ackAt), "notifications", new JsonArray()));
        });

        s.route("POST", "/v1/shorturl", r -> {
            String url = str(r.json(), "url");
            if (url == null || !url.matches("https?://\\S+")) throw new Fail(400, "A full http(s) URL is required");
            String code = st.shortUrls.entrySet().stream().filter(e -> e.getValue().equals(url)).map(Map.Entry::getKey).findFirst()
                    .orElse(null);
            if (code == null) {
                code = Long.toString(1_000_000L + st.shortUrls.size() * 7919L, 36);
                st.shortUrls.put(code, url);
            }
            return ok(o("url", url, "surl", s.base + "/s/" + code));
        });
        s.route("GET", "/s/{code}", r -> {
            String url = st.shortUrls.get(r.param("code"));
            if (url == null) throw new Fail(404, "No short URL " + r.param("code"));
            return new Resp(302, null).header("Location", url);
        });

        s.route("POST", "/track", r -> {
            JsonElement e = JsonParser.parseString(StubServer.unwrap(r.text()));
            JsonArray batch = e.isJsonArray() ? e.getAsJsonArray() : e.getAsJsonObject().has("events")
                    ? e.getAsJsonObject().getAsJsonArray("events") : wrap(e);
            for (JsonElement ev : batch) {
                if (!ev.isJsonObject()) throw new Fail(400, "Each event must be a JSON object");
            }
            batch.forEach(ev -> st.events.add(ev.getAsJsonObject()));
            st.batches++;
            return o("status", "ok", "received", batch.size(), "total", st.events.size());
        });
        s.route("POST", "/track/install", r -> {
            JsonObject ev = r.json();
            ev.addProperty("event_type", "install");
            st.events.add(ev);
            st.batches++;
            return ok(o("status", "ok"));
        });
        s.route("GET", "/track/stats", r -> {
            Map<String, Long> byType = st.events.stream().collect(Collectors.groupingBy(
                    ev -> str(ev, "event_type") == null ? "unknown" : str(ev, "event_type"), TreeMap::new, Collectors.counting()));
            return o("batches", st.batches, "events", st.events.size(), "byType", GSON.toJsonTree(byType));
        });

        s.route("GET", "/admission/context/{context}/user/slots", r -> slots(r, st, null));
        s.route("POST", "/admission/context/{context}/user/slots", r -> slots(r, st, r.q("slotId")));
        s.route("POST", "/admission/context/{context}/user/slots/{slotId}", r -> slots(r, st, r.param("slotId")));
        s.route("GET", "/healthcheck|/health/check", r -> ok(o("status", "UP", "uptimeMs", System.currentTimeMillis() - st.startedAt,
                "products", st.products.size(), "users", st.users.size())));

        s.route("GET", "/packages/diff/{name}/{bucket}/{version}", r -> {
            JsonObject latest = bundle(st, r.param("name"), r.param("bucket"));
            if (str(latest, "version").equals(r.param("version"))) return new Resp(304, null);
            throw new Fail(404, "No patch from version " + r.param("version") + " to " + str(latest, "version"));
        });
        s.route("GET", "/packages/{name}/version", r -> bundle(st, r.param("name"), null));
        s.route("GET", "/packages/{name}/{bucket}/version", r -> bundle(st, r.param("name"), r.param("bucket")));
        s.route("GET", "/packages/{name}/{version}", r -> {
            Resp js = new Resp(200, null);
            js.bytes = bundleBytes(st, r.param("name"), r.param("version"));
            js.type = "application/javascript";
            return js;
        });
        s.route("GET|POST", "/v3/layout/**", r -> feedLayout(r, st, s.base));
    }

    private static JsonArray wrap(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    // ---- config and A/B ----

    static String bucketOf(Store st, String bucket) {
        return st.configData.getAsJsonObject("buckets").has(bucket) ? bucket : "default";
    }

    /** The default config with the bucket's overrides, every {BASE} set to the server's URL. */
    static JsonObject config(Store st, String base, String bucket) {
        JsonObject merged = st.configData.getAsJsonObject("config").deepCopy();
        st.configData.getAsJsonObject("buckets").getAsJsonObject(bucketOf(st, bucket)).entrySet()
                .forEach(e -> merged.add(e.getKey(), e.getValue().deepCopy()));
        return (JsonObject) substitute(merged, base);
    }

    private static JsonElement substitute(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) return new JsonPrimitive(e.getAsString().replace("{BASE}", base));
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(x -> x.setValue(substitute(x.getValue(), base)));
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, substitute(a.get(i), base));
        }
        return e;
    }

    /** Who the caller is for bucketing: the user, else its session, else its device or address. */
    static String subject(Req r) {
        Session s = r.session();
        if (s != null) return s.uidx != null ? s.uidx : s.xid;
        for (String h : List.of("deviceid", "x-device-id", "x-myntra-app")) if (r.header(h) != null) return r.header(h);
        return r.remote;
    }

    /** Each test's variant picked by a stable hash of test and subject against the weights. */
    static JsonObject abTests(Store st, String subject) {
        JsonObject full = new JsonObject(), compact = new JsonObject();
        for (JsonElement e : st.configData.getAsJsonArray("abtests")) {
            JsonObject test = e.getAsJsonObject();
            int roll = Math.floorMod((str(test, "name") + ":" + subject).hashCode(), 100), sum = 0, index = 0;
            for (Map.Entry<String, JsonElement> v : test.getAsJsonObject("variants").entrySet()) {
                sum += v.getValue().getAsInt();
                if (roll < sum) {
                    full.addProperty(str(test, "name"), v.getKey());
                    compact.addProperty(str(test, "key"), String.valueOf(index));
                    break;
                }
                index++;
            }
        }
        return o("oData", full, "data", compact, "gaSlots", st.configData.get("gaSlots"));
    }

    // ---- installations ----

    static JsonObject installation(Store st, String id) throws Fail {
        JsonObject in = st.installations.get(id);
        if (in == null) throw new Fail(404, "No installation " + id);
        return in;
    }

    /** Non-null fields replace stored ones; lists (past versions, accounts) gain new entries. */
    static JsonObject updateInstallation(Store st, String id, JsonObject body) throws Fail {
        JsonObject in = installation(st, id);
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getValue().isJsonNull() || e.getKey().matches("installationId|createdAt")) continue;
            if (e.getValue().isJsonArray() && in.has(e.getKey()) && in.get(e.getKey()).isJsonArray()) {
                JsonArray have = in.getAsJsonArray(e.getKey());
                e.getValue().getAsJsonArray().forEach(v -> {
                    if (!have.contains(v)) have.add(v);
                });
            } else {
                in.add(e.getKey(), e.getValue());
            }
        }
        String user = str(body, "userId");
        if (user != null) {
            if (!in.has("accountsLoggedInFrom") || !in.get("accountsLoggedInFrom").isJsonArray()) in.add("accountsLoggedInFrom", new JsonArray());
            JsonArray accounts = in.getAsJsonArray("accountsLoggedInFrom");
            if (!accounts.contains(new JsonPrimitive(user))) accounts.add(user);
        }
        in.addProperty("updatedAt", System.currentTimeMillis());
        return in;
    }

    // ---- notifications ----

    static long startOf(Store st, JsonObject c) {
        return st.startedAt + c.get("startMin").getAsLong() * 60_000L;
    }

    static long endOf(Store st, JsonObject c) {
        return startOf(st, c) + c.get("durationMin").getAsLong() * 60_000L;
    }

    /** Campaigns already started, newest first. */
    static List<JsonObject> published(Store st) {
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        st.content.getAsJsonArray("campaigns").forEach(e -> {
            if (startOf(st, e.getAsJsonObject()) <= now) out.add(e.getAsJsonObject());
        });
        out.sort(Comparator.comparingLong((JsonObject c) -> -startOf(st, c)));
        return out;
    }

    static long unread(Store st, User u, long after) {
        return published(st).stream().filter(c -> !u.read.containsKey(str(c, "id")) && startOf(st, c) > after).count();
    }

    static JsonObject centre(Req r, Store st) throws Fail {
        User u = r.userOrNull(); // guests see the campaigns, all unread
        int offset = r.qInt("offset", 0), size = r.qInt("size", 15);
        List<JsonObject> all = published(st);
        JsonArray list = new JsonArray();
        all.stream().skip(offset).limit(size).forEach(c -> {
            Product p = st.products.get(c.get("style").getAsInt());
            String image = Store.img(r.server.base, p, "default");
            list.add(o("notification", o("id", str(c, "id"), "masterNotificationId", str(c, "id"), "userId", u == null ? null : u.uidx,
                    "cdnURLForImage", image, "cdnURLForIcon", image, "startTime", String.valueOf(startOf(st, c)),
                    "endTime", String.valueOf(endOf(st, c)), "publishTime", String.valueOf(startOf(st, c)),
                    "notificationTitle", str(c, "title"), "notificationText", str(c, "text"),
                    "notificationStatus", u != null && u.read.containsKey(str(c, "id")) ? "READ" : "ACTIVE", "notificationType", str(c, "type"),
                    "urlForLandingPage", str(c, "query"), "pushToAndroid", true, "pushToIOS", true), "success", true));
        });
        String self = "/v1/notificationcenter/list?offset=" + offset + "&size=" + size;
        String next = offset + size < all.size() ? "/v1/notificationcenter/list?offset=" + (offset + size) + "&size=" + size : null;
        Session s = r.session();
        return o("meta", o("status", 200, "xid", s == null ? null : s.xid),
                "data", o("notifications", list, "success", true, "action", o("self", self, "next", next)));
    }

    /** Live campaigns started after lastSeen (seconds), each payload a nested JSON string. */
    static JsonObject pull(Store st, String base, String lastSeen) throws Fail {
        if (!lastSeen.matches("-?\\d+")) throw new Fail(400, "lastSeenEpochTime must be epoch seconds");
        long since = Long.parseLong(lastSeen), now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonObject c : published(st)) {
            if (startOf(st, c) / 1000 <= since || endOf(st, c) <= now) continue;
            JsonObject n = o("notificationId", str(c, "id"), "masterNotificationId", str(c, "id"), "title", str(c, "title"),
                    "message", str(c, "text"), "query", str(c, "query"), "notifClass", str(c, "class"),
                    "imageURL", Store.img(base, st.products.get(c.get("style").getAsInt()), "default"), "publishTime", startOf(st, c));
            list.add(o("notificationId", str(c, "id"), "startTime", startOf(st, c) / 1000, "endTime", endOf(st, c) / 1000,
                    "payload", GSON.toJson(o("data", o("com.jalrafen.notification", n)))));
        }
        return o("pullNotificationsList", list);
    }

    /** Records the visit and schedules the next reminder: sale items in the wishlist, else new arrivals. */
    static JsonObject beacon(Req r, Store st) {
        String subject = subject(r);
        long now = System.currentTimeMillis();
        Long previous = st.lastVisit.put(subject, now);
        JsonObject cfg = st.content.getAsJsonObject("beacon");
        User u = r.userOrNull();
        List<Integer> onSale = u == null ? List.of() : u.lists.get("default").styles.stream()
                .filter(id -> st.products.get(id).discount() > 0).collect(Collectors.toList());
        JsonObject template = cfg.getAsJsonObject(onSale.isEmpty() ? "guest" : "wishlist");
        long at = now + cfg.get("delayHours").getAsLong() * 3_600_000L;
        String title = str(template, "title").replace("{NAME}", u == null || u.firstName == null ? "Hi" : u.firstName)
                .replace("{COUNT}", String.valueOf(onSale.size()));
        JsonObject n = o("notificationId", "beacon-" + Integer.toHexString(subject.hashCode()) + "-" + at / 86_400_000L,
                "title", title, "message", str(template, "message"), "query", str(template, "query"),
                "notificationClass", onSale.isEmpty() ? "ENGAGEMENT" : "REMARKETING", "publishTime", at);
        JsonObject value = o("schedule", at, "scheduleWindow", cfg.get("windowMinutes").getAsLong() * 60_000L,
                "expiry", at + cfg.get("expiryHours").getAsLong() * 3_600_000L, "action", "com.jalrafen.android.SHOW_NOTIFICATION",
                "notification", n);
        return ok(o("schedule", List.of(o("value", value)), "lastVisit", previous));
    }

    // ---- admission slots ----

    static JsonObject slot(Store st, String context, JsonObject def) {
        long start = st.startedAt + def.get("startMin").getAsLong() * 60_000L;
        long end = start + def.get("durationMin").getAsLong() * 60_000L;
        long taken = st.slotOf.values().stream().filter(id -> id.equals(context + "/" + str(def, "id"))).count();
        return o("id", str(def, "id"), "name", str(def, "name"), "slotStartTime", start, "slotEndTime", end, "context", context,
                "isAvailable", taken < def.get("capacity").getAsLong() && end > System.currentTimeMillis(),
                "capacity", def.get("capacity"), "taken", taken);
    }

    /** The user's slot and the open ones; a user without one gets the first open slot, a wanted open slot moves the user there. */
    static JsonObject slots(Req r, Store st, String wanted) throws Fail {
        User u = r.user();
        String context = r.param("context");
        JsonArray defs = st.content.getAsJsonObject("slots").getAsJsonArray(context);
        if (defs == null) throw new Fail(404, "No admission context " + context);
        String key = context + ":" + u.uidx;
        if (!st.slotOf.containsKey(key) || wanted != null && !st.slotOf.get(key).equals(context + "/" + wanted)) {
            JsonObject pick = null;
            for (JsonElement d : defs) {
                JsonObject s = slot(st, context, d.getAsJsonObject());
                if ((wanted == null || wanted.equals(str(s, "id"))) && s.get("isAvailable").getAsBoolean()) {
                    pick = s;
                    break;
                }
            }
            if (pick == null) throw new Fail(409, wanted == null ? "No Slots available at the moment!" : "Slot " + wanted + " is not available");
            st.slotOf.put(key, context + "/" + str(pick, "id"));
        }
        JsonArray all = new JsonArray();
        JsonObject mine = null;
        for (JsonElement d : defs) {
            JsonObject s = slot(st, context, d.getAsJsonObject());
            all.add(s);
            if ((context + "/" + str(s, "id")).equals(st.slotOf.get(key))) mine = s;
        }
        return ok(o("assignedSlot", mine, "availableSlots", all));
    }

    // ---- React bundles ----

    static JsonObject bundle(Store st, String name, String bucket) throws Fail {
        JsonObject pkg = st.content.getAsJsonObject("packages").getAsJsonObject(name);
        if (pkg == null) throw new Fail(404, "No package " + name);
        JsonObject out = o("name", name, "version", pkg.get("version"), "min_app_version", pkg.get("min_app_version"));
        JsonObject b = bucket == null ? null : pkg.getAsJsonObject("buckets").getAsJsonObject(bucket);
        if (b != null) b.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        out.addProperty("hash", md5(bundleBytes(st, name, str(out, "version"))));
        return out;
    }

    /** The bundle of that version, as the app downloads it (its MD5 is the version map's hash). */
    static byte[] bundleBytes(Store st, String name, String version) throws Fail {
        JsonObject pkg = st.content.getAsJsonObject("packages").getAsJsonObject(name);
        JsonElement js = pkg == null ? null : pkg.getAsJsonObject("bundles").get(version);
        if (js == null) throw new Fail(404, "No bundle " + version + " of " + name);
        return js.getAsString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- feed page layouts (the API expeditor) ----

    /** Page components with content hashes; a component whose hash the client sent comes back without data. */
    static JsonObject feedLayout(Req r, Store st, String base) throws Exception {
        String page = r.param("rest");
        JsonObject ctx = r.method.equals("POST") && r.body.length > 0 ? r.json().getAsJsonObject("pageContext") : null;
        JsonObject known = ctx != null && ctx.has("widgetHash") ? ctx.getAsJsonObject("widgetHash") : new JsonObject();
        String gender = page.matches("(.*/)?women(/.*)?") ? "women" : page.matches("(.*/)?men(/.*)?") ? "men" : "all";
        List<Product> scope = Catalog.match(st, gender);
        List<JsonObject> components = new ArrayList<>();
        components.add(component(known, "banner-" + gender, "BANNER", o("title", "New season, new styles",
                "image", Store.img(base, scope.stream().sorted(Catalog.order("new")).findFirst().get(), "default"), "url", "/" + gender + "?sort=new")));
        scope.stream().map(p -> p.type).distinct().limit(4).forEach(type -> components.add(component(known, "rack-" + gender + "-"
                + type.toLowerCase().replace(' ', '-'), "PRODUCT_RACK", o("title", type, "url", "/" + (gender + "-" + type).toLowerCase().replace(' ', '-'),
                "products", scope.stream().filter(p -> p.type.equals(type)).sorted(Catalog.order(null)).limit(6).map(p -> o("id", p.id,
                        "name", p.name, "brand", p.brand, "price", p.price, "mrp", p.mrp, "image", Store.img(base, p, "search")))
                        .collect(Collectors.toList())))));
        JsonObject header = component(known, "search-bar", "SEARCH_BAR", o("hint", config(st, base, "default").get("searchHintText")));
        return o("pageUri", "/v3/layout/" + page, "layout", o("components", components),
                "pageLevelComponents", o("headers", List.of(header), "footers", new JsonArray(), "staleIndicator", new JsonArray(),
                        "floatingComponents", new JsonArray()), "cacheConfig", o("ttl", System.currentTimeMillis() + 10 * 60_000L));
    }

    private static JsonObject component(JsonObject known, String id, String type, JsonObject data) {
        String hash = md5(GSON.toJson(data).getBytes(StandardCharsets.UTF_8));
        boolean unchanged = hash.equals(str(known, id));
        return o("id", id, "type", type, "hash", hash, "unchanged", unchanged, "data", unchanged ? null : data);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

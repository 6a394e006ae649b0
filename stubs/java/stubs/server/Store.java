package stubs.server;

import static stubs.server.StubServer.GSON;
import static stubs.server.StubServer.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app servers' databases: the catalogue, accounts and everything the app writes
 * (bags, wishlists, lists, likes, ratings, installations, analytics batches, uploads), kept in
 * memory and seeded from stubs/data. Also builds the product and user JSON the app's models read.
 */
final class Store {

    final JsonObject catalogue = read("catalogue.json");
    final JsonObject configData = read("config.json");
    {
        // The default config bucket is the app's config asset (myntra-config.json)
        configData.add("config", read("myntra-config.json"));
    }
    final JsonObject content = read("content.json");
    final long startedAt = System.currentTimeMillis();

    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Integer, Map<String, Integer>> ratings = new HashMap<>();
    final List<JsonObject> reviews = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, String> shortUrls = new LinkedHashMap<>();
    final List<JsonObject> events = new ArrayList<>();
    int batches;
    final Map<String, JsonObject> installations = new HashMap<>();
    /** The login OTP issued to each user (uidx); the codes come from a generator that starts alike at each start, so a run's are known before it. */
    final Map<String, String> loginOtps = new HashMap<>();
    final java.util.Random otpCodes = new java.util.Random(2403);
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> slotOf = new HashMap<>();
    final Map<String, Long> lastVisit = new HashMap<>();
    int seq = 1000;

    /** One style: stock per size label; sku ids are id*10 + position (1-based). */
    static final class Product {
        int id, mrp, price, group, pop;
        String name, brand, gender, type, colour, added;
        LinkedHashMap<String, Integer> sizes;

        long sku(int i) {
            return id * 10L + i + 1;
        }

        List<String> labels() {
            return new ArrayList<>(sizes.keySet());
        }

        int discount() {
            return Math.round(100f * (mrp - price) / mrp);
        }

        int stock() {
            return sizes.values().stream().mapToInt(Integer::intValue).sum();
        }
    }

    /** One account with what it has saved. */
    static final class User {
        String uidx, email, phone, password, firstName, lastName, gender, publicProfileId, bio, location, insider;
        String image, coverImage;
        /** The profile's tags, a JSON object in a string as the user server keeps it ({"invited": true} lets one answer in the forum). */
        String tags;
        Long dob;
        double credit;
        int points;
        boolean hasPurchased, isNew, phoneVerified;
        long firstLogin;
        List<Integer> wishlist, likes;
        LinkedHashMap<String, Integer> cart;
        List<Lst> collections;
        transient Map<String, Lst> lists;
        transient Map<String, String> read;
        transient long ackAt;
        /** uidx of the users this one follows (users.json "following"). */
        List<String> following;
    }

    /** A wishlist or collection. */
    static final class Lst {
        String id, name, description = "", access = "private", listType = "collection";
        List<String> tags = new ArrayList<>();
        List<Integer> styles = new ArrayList<>();
        /** uidx of the users who like this collection. */
        transient List<String> likers = new ArrayList<>();
        long modified;
    }

    static Store load() {
        return new Store();
    }

    private Store() {
        for (JsonElement e : catalogue.getAsJsonArray("products")) {
            Product p = GSON.fromJson(e, Product.class);
            products.put(p.id, p);
        }
        for (JsonElement e : read("users.json").getAsJsonArray("users")) {
            User u = GSON.fromJson(e, User.class);
            u.password = hash(u.password);
            u.firstLogin = startedAt - 90L * 86_400_000L;
            initLists(u);
            users.put(u.uidx, u);
        }
    }

    void initLists(User u) {
        if (u.following == null) u.following = new ArrayList<>();
        u.lists = new LinkedHashMap<>();
        u.read = new HashMap<>();
        Lst w = new Lst();
        w.id = "default";
        w.name = "My Wishlist";
        w.listType = "wishlist";
        if (u.wishlist != null) w.styles.addAll(u.wishlist);
        u.lists.put(w.id, w);
        if (u.collections != null) {
            for (Lst c : u.collections) {
                c.id = "c-" + (++seq);
                if (c.tags == null) c.tags = new ArrayList<>();
                if (c.description == null) c.description = "";
                u.lists.put(c.id, c);
            }
        }
        if (u.likes == null) u.likes = new ArrayList<>();
        if (u.cart == null) u.cart = new LinkedHashMap<>();
    }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("stub:" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject read(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/stubs-data/" + name)) {
            if (in == null) throw new IllegalStateException("stubs-data/" + name + " is not on the class path");
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Product product(String id) throws StubServer.Fail {
        Product p = null;
        try {
            p = products.get(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (p == null) throw new StubServer.Fail(404, "No product with style id " + id);
        return p;
    }

    /** The style holding a sku id, or null. */
    Product bySku(long sku) {
        Product p = products.get((int) (sku / 10));
        return p != null && sku % 10 >= 1 && sku % 10 <= p.sizes.size() ? p : null;
    }

    /** EAN-13 barcode of a sku: "890" + sku padded to 9 digits + check digit. */
    static String barcode(long sku) {
        String d = "890" + String.format("%09d", sku);
        int sum = 0;
        for (int i = 0; i < 12; i++) sum += (d.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return d + (10 - sum % 10) % 10;
    }

    String[] typeInfo(String type) {
        JsonArray t = catalogue.getAsJsonObject("types").getAsJsonArray(type);
        return new String[]{t.get(0).getAsString(), t.get(1).getAsString(), t.get(2).isJsonNull() ? null : t.get(2).getAsString()};
    }

    int typeId(String type) {
        return new ArrayList<>(catalogue.getAsJsonObject("types").keySet()).indexOf(type) + 1;
    }

    // ---- JSON the app's models read ----

    static String img(String base, Product p, String angle) {
        return base + "/images/style/" + p.id + "/" + angle + ".jpg";
    }

    /** A search gist (ProductGist plus the allSkuForSizes the ProductsGistDeserializer reads). */
    JsonObject gist(String base, Product p) {
        List<String> skus = new ArrayList<>();
        List<String> inStock = new ArrayList<>();
        JsonArray inventory = new JsonArray();
        List<String> labels = p.labels();
        for (int i = 0; i < labels.size(); i++) {
            int n = p.sizes.get(labels.get(i));
            skus.add(labels.get(i) + ":" + p.sku(i) + ":" + n);
            if (n > 0) inStock.add(labels.get(i));
            inventory.add(o("skuId", p.sku(i), "label", labels.get(i), "inventory", n, "available", n > 0));
        }
        String ied = GSON.toJson(o("domain", base + "/images/", "securedDomain", base + "/images/",
                "relativePath", "style/" + p.id + "/default.jpg", "path", "style/" + p.id + "/default.jpg",
                "servingUploaderType", "CL", "storedUploaderType", "CL"));
        boolean variants = products.values().stream().anyMatch(q -> q.group == p.group && q.id != p.id);
        return o("id", p.id, "name", p.name, "stylename", p.name, "brand", p.brand, "gender", p.gender,
                "mrp", p.mrp, "price", p.price, "discount", p.mrp - p.price,
                "discountDisplayLabel", p.discount() > 0 ? "(" + p.discount() + "% OFF)" : null,
                "discountLabel", p.discount() > 0 ? "Flat_Search_Percent" : null,
                "global_attr_base_colour", p.colour, "searchImage", img(base, p, "search"), "imageEntry_default", ied,
                "sizes", String.join(",", inStock), "allSkuForSizes", skus, "inventoryInfo", inventory,
                "style_group", "g" + p.group, "colour_variant", variants, "loyaltyPointsEnabled", true,
                "product_additional_info", p.type);
    }

    /** A user as the UserDeserializer reads it, with the follower counts its profile shows. */
    JsonObject userJson(User u) {
        return o("uidx", u.uidx, "login", u.email, "publicProfileId", u.publicProfileId, "gender", u.gender,
                "isPhoneVerified", u.phoneVerified, "bio", u.bio, "location", u.location, "dob", u.dob,
                "isNewUser", u.isNew, "firstLogin", u.firstLogin, "userType", "C", "tags", u.tags,
                "name", o("firstname", u.firstName, "lastname", u.lastName),
                "counts", o("followers", Account.followers(this, u), "following", u.following.size()),
                "contact", o("email", u.email, "phone", u.phone),
                "images", o("profileImage", u.image, "coverImage", u.coverImage));
    }

    /** A bag or wishlist line (Item with its SizeInfo list). */
    JsonObject item(String base, Product p, Long sku, int qty) {
        JsonArray sizes = new JsonArray();
        JsonObject selected = null;
        List<String> labels = p.labels();
        for (int i = 0; i < labels.size(); i++) {
            int n = p.sizes.get(labels.get(i));
            JsonObject size = o("size", labels.get(i), "unifiedSize", labels.get(i), "skuId", p.sku(i),
                    "available", n > 0, "availableQuantity", n);
            sizes.add(size);
            if (sku != null && sku == p.sku(i)) selected = size;
        }
        return o("title", p.name, "itemImage", img(base, p, "default"), "styleId", p.id, "itemId", sku == null ? p.id : sku,
                "landingPageUrl", landing(p), "brand", p.brand, "gender", p.gender, "isReturnable", true, "skuId", sku,
                "availableSizes", sizes, "selectedSize", selected, "quantity", qty, "price", p.price, "mrp", p.mrp,
                "unitMrp", p.mrp, "unitDiscount", p.mrp - p.price); // a bag line as Item reads it (the product picker's Bag page)
    }

    static String landing(Product p) {
        return p.type.toLowerCase().replace(' ', '-') + "/" + p.brand.toLowerCase() + "/"
                + p.name.toLowerCase().replaceAll("[^a-z0-9]+", "-") + "/" + p.id + "/buy";
    }
}

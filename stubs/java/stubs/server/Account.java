/*
 * Answers the app's identity and user calls through routes that register adds to the StubServer,
 * reading and changing the shared maps of its Store (users, their lists, bag, likes, ratings,
 * reviews, feedback, uploads) and the Store's seq counter. Sessions and tokens come from the
 * StubServer. Unlike a live identity service, nothing leaves this process: an OTP is only printed
 * to standard output, a password reset sends no link, and fblogin and glogin sign-in are always
 * refused.
 */
package stubs.server;

import static stubs.server.StubServer.o;
import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.str;
import static stubs.server.StubServer.withTokens;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.server.Store.Lst;
import stubs.server.Store.Product;
import stubs.server.Store.User;
import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Part;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Resp;
import stubs.server.StubServer.Session;

/**
 * Stand-in for the app's identity and user servers: login, signup, phone login, forgot password,
 * sign-out, guest and refresh tokens; profile, pictures, status, attributes, store credit, loyalty
 * points; bag, wishlists, collections, likes, ratings, reviews and feedback per user.
 */
final class Account {

    static void register(StubServer s) {
        Store st = s.store;
        s.route("POST", "/auth/v1/login", r -> login(r, s, findUser(st, str(r.json(), "userId")), str(r.json(), "accessKey")));
        s.route("POST", "/auth/v1/phonelogin", r -> {
            JsonObject b = r.json();
            if (str(b, "accessKey") == null) return otpLogin(r, s, findUser(st, str(b, "phoneNumber")), str(b, "otp"));
            return login(r, s, findUser(st, str(b, "phoneNumber")), str(b, "accessKey"));
        });
        s.route("POST", "/auth/v1/getotp", r -> {
            String phone = str(r.json(), "phoneNumber");
            User u = findUser(st, phone);
            if (u == null) throw new Fail(400, "No account found for this mobile number");
            // The code is printed to standard output instead of going to the phone, even though
            // the reply says it was sent, so a tester reads it from the server console.
            String otp = String.format("%04d", st.otpCodes.nextInt(10000));
            st.loginOtps.put(u.uidx, otp);
            System.out.println("[stub] login OTP for " + phone + ": " + otp);
            return ok(o("message", "OTP sent to " + phone));
        });
        s.route("POST", "/auth/v1/signup", r -> signup(r, s));
        // Both fblogin and glogin are refused with 400 whatever the body holds, so no user can
        // sign in through these routes here.
        s.route("POST", "/auth/v1/fblogin|/auth/v1/glogin", r -> {
            throw new Fail(400, "Social sign-in is not available here");
        });
        s.route("POST", "/auth/v1/forgetpassword", r -> {
            JsonObject b = r.json();
            User u = findUser(st, str(b, "userId") != null ? str(b, "userId") : str(b, "phoneNumber"));
            if (u == null) throw new Fail(400, "No account found for these details");
            // No mail or message goes out and the password stays as it was; the reply only names
            // the masked address that a reset link would go to.
            return ok(o("message", "A link to reset your password has been sent", "sentTo", u.email != null ? mask(u.email) : mask(u.phone)));
        });
        s.route("POST", "/auth/v1/signout", r -> {
            Session sess = r.session();
            if (sess == null) throw new Fail(401, "Not signed in");
            s.drop(sess);
            return ok(o("message", "Signed out"));
        });
        s.route("GET", "/auth/v1/token", r -> {
            if (r.header("clientid") == null) throw new Fail(400, "clientid header is required");
            return withTokens(new Resp(200, ok(o("guest", true))), s.newSession(null));
        });
        s.route("GET", "/auth/v1/refresh", r -> {
            Session sess = s.byRefreshToken(r.header("rt"));
            if (sess == null) throw new Fail(401, "Refresh token is not valid");
            s.renew(sess);
            return withTokens(new Resp(200, ok(o("refreshed", true))), sess);
        });

        s.route("GET", "/v2/user/profile", r -> ok(st.userJson(r.user())));
        s.route("GET", "/v2/user/profile/available/{ppid}", r -> {
            String ppid = r.param("ppid");
            User me = r.userOrNull();
            boolean taken = st.users.values().stream().anyMatch(x -> x != me && ppid.equalsIgnoreCase(x.publicProfileId));
            return ok(o("appName", "shop", "publicProfileId", ppid, "available", !taken && ppid.matches("[A-Za-z0-9._]{3,30}")));
        });
        s.route("GET", "/v1/location/cities", r -> {
            String q = r.q("q") == null ? "" : r.q("q").trim().toLowerCase();
            JsonArray cities = new JsonArray();
            for (String[] c : CITIES) if (c[0].toLowerCase().startsWith(q)) cities.add(o("city", c[0], "state", c[1], "country", "India"));
            return ok(o("data", cities));
        });
        s.route("GET", "/v2/user/profile/uidx/{uidx}", r -> publicProfile(r, st, owner(r, st, r.param("uidx"), null)));
        s.route("GET", "/v2/user/profile/ppid/{ppid}", r -> publicProfile(r, st, owner(st, null, r.param("ppid"))));
        s.route("POST", "/v1/social/{verb}/{uidx}", r -> {
            User me = r.user(), other = owner(st, r.param("uidx"), null);
            if (other == me) throw new Fail(400, "You cannot follow yourself");
            if (r.param("verb").equals("follow")) {
                if (!me.following.contains(other.uidx)) me.following.add(other.uidx);
            } else if (r.param("verb").equals("unfollow")) {
                me.following.remove(other.uidx);
            } else throw new Fail(404, "Unknown action " + r.param("verb"));
            return ok(o("uidx", other.uidx, "following", me.following.contains(other.uidx), "followers", followers(st, other)));
        });
        s.route("GET", "/v1/social/{uidx}/{relation}", r -> relation(r, st, owner(r, st, r.param("uidx"), null), r.param("relation")));
        s.route("GET", "/v1/lists/{listId}/likers", r -> {
            Lst l = st.users.values().stream().flatMap(x -> x.lists.values().stream()).filter(y -> y.id.equals(r.param("listId")))
                    .findFirst().orElseThrow(() -> new Fail(404, "No list " + r.param("listId")));
            return users(r, st, st.users.values().stream().filter(x -> l.likers.contains(x.uidx)).collect(Collectors.toList()));
        });
        s.route("POST", "/v1/social/followusers", r -> {
            User me = r.user();
            for (JsonElement e : r.json().getAsJsonArray("uidxs")) {
                User other = owner(st, e.getAsString(), null);
                if (other != me && !me.following.contains(other.uidx)) me.following.add(other.uidx);
            }
            return ok(o("following", me.following.size()));
        });
        s.route("POST", "/v2/user/profile", r -> profile(r, st, s.base));
        s.route("POST", "/user/image/upload", r -> {
            r.user();
            Part part = r.parts().stream().filter(p -> p.data.length > 0).findFirst().orElseThrow(() -> new Fail(400, "No file part"));
            String id = store(st, part);
            String url = s.base + "/images/u/" + id;
            return ok(o("id", id, "clientId", r.q("clientId"), "src", url, "secureSrc", url, "imageURL", url, "size", part.data.length));
        });
        s.route("GET", "/v1/user/status", r -> {
            User u = r.userOrNull();
            if (u == null) return ok(o("isLoggedIn", false, "isNew", true)); // a guest
            return ok(o("uidx", u.uidx, "isLoggedIn", true, "isNew", u.isNew && !u.hasPurchased));
        });
        s.route("GET", "/v1/user/attributes", r -> {
            User u = r.user();
            return ok(o("hasPurchased", u.hasPurchased, "gender", u.gender, "myntraInsider", u.insider == null ? null : o("tier", u.insider),
                    "insider", u.insider == null ? null : o("segment", u.insider), "wishlistCount", u.lists.get("default").styles.size(),
                    "cartCount", u.cart.values().stream().mapToInt(Integer::intValue).sum()));
        });
        // Personalisation facts: the client's last facts, brought up to date with the user's own
        // (gender, purchases, and the brand and type they like or wishlist most).
        s.route("POST", "/v1/user/attributes", r -> {
            User u = r.user();
            JsonObject facts = r.json().deepCopy();
            List<Product> liked = new ArrayList<>();
            for (Integer id : u.likes) if (st.products.get(id) != null) liked.add(st.products.get(id));
            for (Integer id : u.lists.get("default").styles) if (st.products.get(id) != null) liked.add(st.products.get(id));
            facts.add("gender", StubServer.tree(u.gender));
            facts.addProperty("hasPurchased", u.hasPurchased);
            facts.add("topBrand", StubServer.tree(most(liked.stream().map(p -> p.brand).collect(Collectors.toList()))));
            facts.add("topArticleType", StubServer.tree(most(liked.stream().map(p -> p.type).collect(Collectors.toList()))));
            return ok(facts);
        });
        s.route("GET", "/v1/user/profile/getMyntraCreditBalance", r -> ok(o("totalBalance", r.user().credit, "currency", "INR")));
        s.route("GET", "/user/v1/loyaltypoints", r -> ok(o("activePoints", r.user().points)));

        s.route("GET", "/v1/cart/default/summary", r -> {
            User u = r.userOrNull();
            if (u == null) return o("id", "cart-guest", "context", "default", "count", 0); // a guest's empty bag
            return o("id", "cart-" + u.uidx, "context", "default", "count", u.cart.values().stream().mapToInt(Integer::intValue).sum(),
                    "createdBy", u.uidx);
        });
        s.route("GET", "/cart/default|/v1/cart/default", r -> ok(cart(st, s.base, r.user())));
        s.route("POST", "/v1/cart/default/add", r -> {
            JsonObject b = r.json();
            addToCart(st, r.user(), b.get("skuId").getAsLong(), b.has("quantity") ? b.get("quantity").getAsInt() : 1);
            return ok(cart(st, s.base, r.user()));
        });

        s.route("GET", "/v1/user/wishlist/summary", r -> {
            JsonArray lists = new JsonArray();
            for (Lst l : r.user().lists.values()) {
                if (l.listType.equals("wishlist")) lists.add(o("wishlistId", l.id, "wishlistName", l.name, "default", l.id.equals("default"),
                        "styleCount", l.styles.size(), "styles", l.styles.stream().map(String::valueOf).collect(Collectors.toList())));
            }
            return ok(o("wishlists", lists));
        });
        s.route("GET", "/v1/user/wishlist", r -> {
            Lst w = r.user().lists.get("default");
            int offset = r.qInt("offset", 0), size = r.qInt("size", 20);
            List<JsonObject> products = w.styles.stream().skip(offset).limit(size).map(id -> st.gist(s.base, st.products.get(id)))
                    .collect(Collectors.toList());
            return ok(o("wishlistId", w.id, "totalCount", w.styles.size(), "offset", offset, "size", size,
                    "styleIds", w.styles.stream().map(String::valueOf).collect(Collectors.toList()), "products", products));
        });
        s.route("POST", "/v1/user/wishlist/{action}", r -> wishlistAction(r, st, "default", r.param("action")));
        s.route("POST", "/v1/user/wishlist/{wishlistId}/{action}", r -> wishlistAction(r, st, r.param("wishlistId"), r.param("action")));
        s.route("POST", "/wishlist/add", r -> {
            User u = r.user();
            Product p = st.product(r.json().get("styleid").getAsString());
            Lst w = u.lists.get("default");
            if (!w.styles.contains(p.id)) w.styles.add(0, p.id);
            w.modified = System.currentTimeMillis();
            return ok(o("wishListID", w.id, "login", u.email, "lastmodified", w.modified, "totalWishlistCount", w.styles.size(),
                    "wishListItemEntries", w.styles.stream().map(id -> st.item(s.base, st.products.get(id), null, 1)).collect(Collectors.toList())));
        });

        s.route("GET", "/v1/collections/user/{uidx}", r -> lists(r, st, s.base, owner(r, st, r.param("uidx"), null)));
        s.route("GET", "/v1/collections/profile/{ppid}", r -> lists(r, st, s.base, owner(st, null, r.param("ppid"))));
        s.route("GET", "/v1/collections/user/{uidx}/{listId}", r -> collection(r, st, s.base, owner(r, st, r.param("uidx"), null)));
        s.route("GET", "/v1/collections/profile/{ppid}/{listId}", r -> collection(r, st, s.base, owner(st, null, r.param("ppid"))));
        s.route("POST", "/v1/collections/{op}", r -> collectionOp(r, st, s.base, r.param("op")));

        s.route("GET", "/v1/likes/user/{uidx}", r -> likedPage(r, st, s.base, owner(r, st, r.param("uidx"), null)));
        s.route("GET", "/v1/likes/profile/{ppid}", r -> likedPage(r, st, s.base, owner(st, null, r.param("ppid"))));
        s.route("POST", "/v1/likes/{op}", r -> likes(r, st, r.param("op")));
        s.route("POST", "/v1/ratings", r -> {
            User u = r.user();
            JsonObject b = r.json();
            Product p = st.product(b.get("styleId").getAsString());
            int rating = b.get("rating").getAsInt();
            if (rating < 1 || rating > 5) throw new Fail(400, "Rating must be between 1 and 5");
            Map<String, Integer> all = st.ratings.computeIfAbsent(p.id, k -> new LinkedHashMap<>());
            all.put(u.uidx, rating);
            return ok(o("styleId", p.id, "rating", rating, "ratingCount", all.size(),
                    "averageRating", all.values().stream().mapToInt(Integer::intValue).average().orElse(0)));
        });
        s.route("POST", "/v1/reviews/review", r -> {
            User u = r.user();
            JsonObject b = r.json();
            Product p = st.product(str(b, "styleId"));
            String text = str(b, "review");
            if (text == null || text.isBlank()) throw new Fail(400, "Review text is required");
            JsonObject review = o("reviewId", "r-" + (++st.seq), "styleId", p.id, "uidx", u.uidx, "review", text.trim(),
                    "createdOn", System.currentTimeMillis());
            st.reviews.add(review);
            return ok(o("review", review, "reviewCount", st.reviews.stream().filter(x -> x.get("styleId").getAsInt() == p.id).count()));
        });
        s.route("POST", "/feedback", r -> {
            JsonObject b = r.json();
            User u = r.userOrNull();
            b.addProperty("feedbackId", "f-" + (++st.seq));
            b.addProperty("uidx", u == null ? null : u.uidx);
            st.feedback.add(b);
            return ok(o("feedbackId", b.get("feedbackId"), "count", st.feedback.size()));
        });
    }

    // ---- identity ----

    static User findUser(Store st, String id) {
        if (id == null) return null;
        String key = id.trim();
        String digits = key.replaceAll("\\D", "");
        for (User u : st.users.values()) {
            if (key.equalsIgnoreCase(u.email)) return u;
            if (u.phone != null && digits.length() >= 10 && digits.endsWith(u.phone)) return u;
        }
        return null;
    }

    /** Checks the password; a wrong one is refused with 400 and a meta error detail. */
    static Resp login(Req r, StubServer s, User u, String password) throws Fail {
        if (u == null || password == null || !Store.hash(password).equals(u.password)) {
            throw new Fail(400, "The email/phone or password you entered is incorrect");
        }
        return signIn(r, s, u);
    }

    /** Checks the OTP last issued for the user's phone (/auth/v1/getotp), good once; a wrong one is refused with 400. */
    static Resp otpLogin(Req r, StubServer s, User u, String otp) throws Fail {
        if (u == null || !s.store.loginOtps.remove(u.uidx, otp)) throw new Fail(400, "The OTP you entered is incorrect");
        return signIn(r, s, u);
    }

    /** The user's new session, in place of any the request held. */
    static Resp signIn(Req r, StubServer s, User u) {
        Session old = r.session();
        if (old != null) s.drop(old);
        return withTokens(new Resp(200, ok(s.store.userJson(u))), s.newSession(u.uidx));
    }

    static Resp signup(Req r, StubServer s) throws Fail {
        JsonObject b = r.json();
        String email = str(b, "userId"), password = str(b, "accessKey"), phone = str(b, "phoneNumber");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Please enter a valid email address");
        if (password == null || password.length() < 6) throw new Fail(400, "Password must be at least 6 characters");
        if (phone != null && !phone.replaceAll("\\D", "").matches("\\d{10}")) throw new Fail(400, "Please enter a valid mobile number");
        if (findUser(s.store, email) != null || phone != null && findUser(s.store, phone) != null) {
            throw new Fail(400, "An account already exists with these details");
        }
        User u = new User();
        // user ids are their own series (u-1001, u-1002, ...), apart from the lists' counter
        int n = 1001 + s.store.users.size();
        while (s.store.users.containsKey("u-" + n)) n++;
        u.uidx = "u-" + n;
        u.email = email.toLowerCase();
        u.phone = phone == null ? null : phone.replaceAll("\\D", "");
        u.password = Store.hash(password);
        u.firstName = str(b, "firstName");
        u.lastName = str(b, "lastName");
        u.gender = str(b, "gender") == null ? null : str(b, "gender").toUpperCase();
        u.isNew = true;
        u.firstLogin = System.currentTimeMillis();
        s.store.initLists(u);
        s.store.users.put(u.uidx, u);
        Session old = r.session();
        if (old != null) s.drop(old);
        return withTokens(new Resp(200, ok(s.store.userJson(u))), s.newSession(u.uidx));
    }

    private static String mask(String v) {
        return v.length() <= 4 ? v : v.charAt(0) + "****" + v.substring(v.length() - 3);
    }

    // ---- profile ----

    static String store(Store st, Part part) {
        String id = "img-" + (++st.seq);
        st.uploads.put(id, part.data);
        return id;
    }

    /** A picture wider than tall: the app crops a cover to the screen's width by 272dp, a profile picture square. */
    static boolean wide(byte[] data) {
        try {
            java.awt.image.BufferedImage im = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
            return im != null && im.getWidth() > im.getHeight();
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** JSON body: edit the profile; multipart body: set the profile (or cover) picture. */
    static JsonObject profile(Req r, Store st, String base) throws Fail {
        User u = r.user();
        String type = r.header("content-type");
        if (type != null && type.startsWith("multipart/")) {
            for (Part part : r.parts()) {
                if (part.data.length == 0) continue;
                String url = base + "/images/u/" + store(st, part);
                if (part.name != null && part.name.toLowerCase().contains("cover") || wide(part.data)) u.coverImage = url;
                else u.image = url;
            }
            JsonObject out = st.userJson(u);
            out.addProperty("imageUrl", u.image);
            out.addProperty("coverImageUrl", u.coverImage);
            return ok(out);
        }
        JsonObject b = r.json();
        String ppid = str(b, "publicProfileId");
        if (ppid != null && st.users.values().stream().anyMatch(o -> o != u && ppid.equalsIgnoreCase(o.publicProfileId))) {
            throw new Fail(400, "This profile id is already taken");
        }
        String gender = str(b, "gender");
        if (gender != null && !gender.equalsIgnoreCase("male") && !gender.equalsIgnoreCase("female")) throw new Fail(400, "Unknown gender " + gender);
        String phone = str(b, "phone");
        if (phone != null && !phone.replaceAll("\\D", "").matches("\\d{10}")) throw new Fail(400, "Please enter a valid mobile number");
        if (ppid != null) u.publicProfileId = ppid;
        if (gender != null) u.gender = gender.toUpperCase();
        if (phone != null) u.phone = phone.replaceAll("\\D", "");
        if (str(b, "name") != null) {
            String[] name = str(b, "name").trim().split("\\s+", 2);
            u.firstName = name[0];
            u.lastName = name.length > 1 ? name[1] : u.lastName;
        }
        if (str(b, "bio") != null) u.bio = str(b, "bio");
        if (str(b, "location") != null) u.location = str(b, "location");
        if (str(b, "image") != null) u.image = str(b, "image");
        if (b.has("dob") && !b.get("dob").isJsonNull()) u.dob = b.get("dob").getAsLong();
        return ok(st.userJson(u));
    }

    // ---- bag ----

    static void addToCart(Store st, User u, long sku, int qty) throws Fail {
        Product p = st.bySku(sku);
        if (p == null) throw new Fail(404, "No product with sku " + sku);
        if (qty < 1) throw new Fail(400, "Quantity must be at least 1");
        int stock = p.sizes.get(p.labels().get((int) (sku % 10) - 1));
        int want = u.cart.getOrDefault(String.valueOf(sku), 0) + qty;
        if (want > stock) throw new Fail(400, stock == 0 ? "This size is out of stock" : "Only " + stock + " left in this size");
        u.cart.put(String.valueOf(sku), want);
    }

    static JsonObject cart(Store st, String base, User u) {
        JsonArray items = new JsonArray();
        int count = 0, mrp = 0, total = 0;
        for (Map.Entry<String, Integer> e : u.cart.entrySet()) {
            long sku = Long.parseLong(e.getKey());
            Product p = st.bySku(sku);
            items.add(st.item(base, p, sku, e.getValue()));
            count += e.getValue();
            mrp += p.mrp * e.getValue();
            total += p.price * e.getValue();
        }
        return o("id", "cart-" + u.uidx, "context", "default", "count", count, "cartItemEntries", items, "totalMrp", mrp,
                "totalPrice", total, "totalDiscount", mrp - total);
    }

    // ---- wishlists and collections ----

    /** The cities the location picker suggests from: name and state. */
    static final String[][] CITIES = {{"Bengaluru", "Karnataka"}, {"Belagavi", "Karnataka"}, {"Mumbai", "Maharashtra"},
            {"Mysuru", "Karnataka"}, {"Delhi", "Delhi"}, {"Chennai", "Tamil Nadu"}, {"Coimbatore", "Tamil Nadu"},
            {"Hyderabad", "Telangana"}, {"Kolkata", "West Bengal"}, {"Pune", "Maharashtra"}, {"Jaipur", "Rajasthan"}};

    /** A page of a user's liked products, latest first; offset is the next page's start, 0 after the last. */
    static JsonObject likedPage(Req r, Store st, String base, User u) {
        int offset = r.qInt("offset", 0), limit = r.qInt("limit", 20);
        List<Integer> liked = new ArrayList<>(u.likes);
        java.util.Collections.reverse(liked);
        List<JsonObject> page = liked.stream().skip(offset).limit(limit).map(id -> st.gist(base, st.products.get(id))).collect(Collectors.toList());
        return ok(o("products", page, "totalCount", liked.size(), "offset", offset + limit < liked.size() ? offset + limit : 0));
    }

    /** A profile as others see it (no contact details), with counts and relations to the caller. */
    /**
     * A user's followers, following, friends (followers not followed back) or influencers (the most
     * followed users not yet followed), as a UserList page (offset, limit).
     */
    static JsonObject relation(Req r, Store st, User u, String relation) throws Fail {
        List<User> all = new ArrayList<>(st.users.values());
        List<User> users;
        switch (relation) {
            case "followers": users = all.stream().filter(x -> x.following.contains(u.uidx)).collect(Collectors.toList()); break;
            case "following": users = all.stream().filter(x -> u.following.contains(x.uidx)).collect(Collectors.toList()); break;
            case "friends": users = all.stream().filter(x -> x.following.contains(u.uidx) && !u.following.contains(x.uidx)).collect(Collectors.toList()); break;
            case "influencers": users = all.stream().filter(x -> x != u && !u.following.contains(x.uidx))
                    .sorted((x, y) -> Long.compare(followers(st, y), followers(st, x))).collect(Collectors.toList()); break;
            default: throw new Fail(404, "Unknown relation " + relation);
        }
        return users(r, st, users);
    }

    /** One page (offset, limit) of users with their counts and relations to the caller. */
    static JsonObject users(Req r, Store st, List<User> users) throws Fail {
        int offset = r.qInt("offset", 0), limit = r.qInt("limit", 48);
        JsonArray out = new JsonArray();
        for (User x : users.stream().skip(offset).limit(limit).collect(Collectors.toList())) {
            JsonObject j = publicProfile(r, st, x);
            j.remove("meta");
            out.add(j);
        }
        return ok(o("totalCount", users.size(), "count", out.size(), "users", out,
                "nextOffset", offset + out.size() < users.size() ? String.valueOf(offset + out.size()) : null));
    }

    static JsonObject publicProfile(Req r, Store st, User u) {
        User me = r.userOrNull();
        JsonObject j = st.userJson(u);
        if (me != u) j.remove("contact");
        j.getAsJsonObject("counts").addProperty("collections", visibleLists(u, me).size());
        j.getAsJsonObject("counts").addProperty("likes", u.likes.size());
        j.add("relations", o("following", me != null && me.following.contains(u.uidx), "follower", me != null && u.following.contains(me.uidx)));
        return ok(j);
    }

    static long followers(Store st, User u) {
        return st.users.values().stream().filter(x -> x.following.contains(u.uidx)).count();
    }

    /** A user's collections: all of them for the owner, the public ones for anyone else. */
    static List<Lst> visibleLists(User owner, User viewer) {
        return owner.lists.values().stream().filter(l -> owner == viewer || l.access.equals("public")).collect(Collectors.toList());
    }

    /** One page (offset, limit) of the lists the caller sees; next is the next page's offset, -1 after the last. */
    static JsonObject lists(Req r, Store st, String base, User owner) {
        List<Lst> all = visibleLists(owner, r.userOrNull());
        int offset = r.qInt("offset", 0), limit = r.qInt("limit", 20);
        List<JsonObject> lists = all.stream().skip(offset).limit(limit).map(l -> gistOf(st, base, owner, l)).collect(Collectors.toList());
        return ok(o("lists", lists, "listCount", all.size(), "next", offset + limit < all.size() ? offset + limit : -1));
    }

    static JsonObject wishlistAction(Req r, Store st, String wishlistId, String action) throws Fail {
        User u = r.user();
        Lst w = u.lists.get(wishlistId);
        if (w == null || !w.listType.equals("wishlist")) throw new Fail(404, "No wishlist " + wishlistId);
        if (!action.equals("add") && !action.equals("remove") && !action.equals("movetocart")) throw new Fail(400, "Unknown wishlist action " + action);
        JsonArray styles = r.json().getAsJsonArray("styles");
        if (styles == null || styles.size() == 0) throw new Fail(400, "No styles given");
        for (JsonElement e : styles) {
            Product p = st.product(str(e.getAsJsonObject(), "styleId"));
            // moved to the bag: one of the size (sku) picked, out of the wishlist
            if (action.equals("movetocart")) addToCart(st, u, Long.parseLong(str(e.getAsJsonObject(), "skuId")), 1);
            w.styles.remove((Integer) p.id);
            if (action.equals("add")) w.styles.add(0, p.id);
        }
        w.modified = System.currentTimeMillis();
        return ok(o("wishlistId", w.id, "action", action, "styleCount", w.styles.size(),
                "styles", w.styles.stream().map(String::valueOf).collect(Collectors.toList())));
    }

    /** As below, with "me" for the signed-in user. */
    static User owner(Req r, Store st, String uidx, String ppid) throws Fail {
        return "me".equals(uidx) ? r.user() : owner(st, uidx, ppid);
    }

    static User owner(Store st, String uidx, String ppid) throws Fail {
        for (User u : st.users.values()) {
            if (u.uidx.equals(uidx) || ppid != null && ppid.equalsIgnoreCase(u.publicProfileId)) return u;
        }
        throw new Fail(404, "No such user");
    }

    static JsonObject author(User u) {
        return o("uidx", u.uidx, "publicProfileId", u.publicProfileId, "name", o("firstname", u.firstName, "lastname", u.lastName),
                "images", o("profileImage", u.image));
    }

    static JsonObject gistOf(Store st, String base, User owner, Lst l) {
        return o("id", l.id, "name", l.name, "description", l.description, "access", l.access, "listType", l.listType,
                "styleCount", l.styles.size(), "isEmpty", l.styles.isEmpty(), "styleIds", l.styles,
                "images", l.styles.stream().limit(4).map(id -> Store.img(base, st.products.get(id), "default")).collect(Collectors.toList()),
                "previewColors", l.styles.stream().limit(4).map(id -> st.products.get(id).colour).collect(Collectors.toList()),
                "author", o("uidx", owner.uidx, "publicProfileId", owner.publicProfileId, "firstname", owner.firstName,
                        "lastname", owner.lastName, "name", (owner.firstName + " " + (owner.lastName == null ? "" : owner.lastName)).trim(),
                        "image", owner.image)); // a gist's author is read with plain Gson (CollectionGistDeserializer)
    }

    /** One list page; others' private lists are hidden, owners see their own. */
    static JsonObject collection(Req r, Store st, String base, User owner) throws Fail {
        String id = r.param("listId").equals("wishlist") ? "default" : r.param("listId");
        Lst l = owner.lists.get(id);
        User me = r.userOrNull();
        if (l == null || me != owner && !l.access.equals("public")) throw new Fail(404, "No list " + r.param("listId"));
        int offset = r.qInt("offset", 0), limit = r.qInt("limit", 20);
        List<Product> styles = l.styles.stream().map(st.products::get).collect(Collectors.toList());
        String sort = r.q("sort");
        if (sort != null) styles.sort(Catalog.order(sort));
        // a filter naming the list's own type (the product picker's "wishlist") is the whole list
        if (r.q("filter") != null && !r.q("filter").equals(l.listType)) styles = styles.stream().filter(p -> Catalog.match(st, r.q("filter")).contains(p)).collect(Collectors.toList());
        List<JsonObject> page = styles.stream().skip(offset).limit(limit).map(p -> st.gist(base, p)).collect(Collectors.toList());
        JsonObject skuMap = new JsonObject();
        for (Product p : styles) {
            for (int i = 0; i < p.sizes.size(); i++) if (owner.cart.containsKey(String.valueOf(p.sku(i)))) skuMap.addProperty(String.valueOf(p.id), p.sku(i));
        }
        return ok(o("id", l.id, "listType", l.listType, "name", l.name, "description", l.description, "access", l.access,
                "isOwner", me == owner, "isEditable", me == owner && !l.listType.equals("wishlist"), "isEmpty", l.styles.isEmpty(),
                "totalCount", styles.size(), "count", styles.size(), "styleIds", l.styles.stream().map(String::valueOf)
                        .collect(Collectors.toList()), "styleSkuMap", skuMap, "tags", l.tags, "author", author(owner), "products", page,
                "previous", offset > 0 ? Math.max(0, offset - limit) : null, "next", offset + limit < styles.size() ? offset + limit : -1,
                "shareId", owner.uidx + ":" + l.id, "link", "/collections/" + owner.uidx + "/" + l.id,
                "isLiked", me != null && l.likers.contains(me.uidx), "activities", o("like", o("count", String.valueOf(l.likers.size())))));
    }

    static Lst ownList(User u, JsonObject b) throws Fail {
        String id = str(b, "listID");
        Lst l = u.lists.get("wishlist".equals(id) ? "default" : id);
        if (l == null) throw new Fail(404, "No list " + id);
        return l;
    }

    static JsonObject collectionOp(Req r, Store st, String base, String op) throws Fail {
        User u = r.user();
        JsonObject b = r.json();
        Lst l;
        switch (op) {
            case "like":
                String whom = str(b, "whom");
                if (whom == null) throw new Fail(400, "Nothing to like");
                String likedId = whom.substring(whom.indexOf(':') + 1);
                Lst liked = st.users.values().stream().flatMap(x -> x.lists.values().stream().filter(y -> y.id.equals(likedId)
                        && (x == u || y.access.equals("public")))).findFirst().orElseThrow(() -> new Fail(404, "No list " + likedId));
                if ("unlike".equals(str(b, "verb"))) liked.likers.remove(u.uidx);
                else if (!liked.likers.contains(u.uidx)) liked.likers.add(u.uidx);
                return ok(o("listID", liked.id, "isLiked", liked.likers.contains(u.uidx), "likeCount", liked.likers.size()));
            case "create":
                String name = str(b, "name");
                if (name == null || name.isBlank()) throw new Fail(400, "A collection needs a name");
                if (u.lists.values().stream().anyMatch(x -> x.name.equalsIgnoreCase(name.trim()))) throw new Fail(400, "You already have a collection named " + name);
                l = new Lst();
                l.id = "c-" + (++st.seq);
                l.name = name.trim();
                l.description = str(b, "description") == null ? "" : str(b, "description");
                if (str(b, "access") != null) l.access = str(b, "access").toLowerCase();
                if (b.has("tags") && b.get("tags").isJsonArray()) b.getAsJsonArray("tags").forEach(t -> l.tags.add(t.getAsString()));
                if (b.has("styleIds") && b.get("styleIds").isJsonArray()) {
                    for (JsonElement e : b.getAsJsonArray("styleIds")) l.styles.add(st.product(e.getAsString()).id);
                }
                u.lists.put(l.id, l);
                JsonObject created = o("listID", l.id, "userID", u.uidx, "name", l.name, "access", l.access, "tags", l.tags);
                created.add("data", created.deepCopy()); // the create dialog reads CollectionCreate under data
                return ok(created);
            case "add":
            case "remove":
                l = ownList(u, b);
                Product p = st.product(str(b, "styleID"));
                l.styles.remove((Integer) p.id);
                if (op.equals("add")) l.styles.add(0, p.id);
                break;
            case "delete":
                l = ownList(u, b);
                if (l.listType.equals("wishlist")) throw new Fail(400, "The wishlist cannot be deleted");
                u.lists.remove(l.id);
                return ok(o("listID", l.id, "deleted", true));
            case "edit":
            case "access":
                l = ownList(u, b);
                if (str(b, "name") != null) l.name = str(b, "name");
                if (str(b, "description") != null) l.description = str(b, "description");
                if (str(b, "access") != null) {
                    if (!str(b, "access").matches("(?i)public|private")) throw new Fail(400, "Access must be public or private");
                    l.access = str(b, "access").toLowerCase();
                }
                break;
            case "movetobag":
                l = ownList(u, b);
                Product moved = st.product(str(b, "styleID"));
                if (!l.styles.contains(moved.id)) throw new Fail(404, "Style " + moved.id + " is not in this list");
                long sku = b.get("skuId").getAsLong();
                if (st.bySku(sku) != moved) throw new Fail(400, "Sku " + sku + " is not a size of style " + moved.id);
                addToCart(st, u, sku, 1);
                l.styles.remove((Integer) moved.id);
                JsonObject out = cart(st, base, u);
                out.addProperty("listID", l.id);
                return ok(out);
            default:
                throw new Fail(404, "No collection operation " + op);
        }
        l.modified = System.currentTimeMillis();
        return ok(gistOf(st, base, u, l));
    }

    // ---- likes ----

    static JsonObject likes(Req r, Store st, String op) throws Fail {
        JsonArray given = r.json().getAsJsonArray("products");
        List<Integer> ids = new ArrayList<>();
        if (given != null) for (JsonElement e : given) ids.add(st.product(e.getAsString()).id);
        switch (op) {
            case "count":
                return ok(o("products", ids.stream().map(id -> o("styleId", id, "count",
                        st.users.values().stream().filter(u -> u.likes.contains(id)).count())).collect(Collectors.toList())));
            case "summary":
                User me = r.user();
                return ok(o("products", me.likes.stream().map(String::valueOf).collect(Collectors.toList())));
            case "like":
            case "unlike":
                User u = r.user();
                if (ids.isEmpty()) throw new Fail(400, "No products given");
                for (Integer id : ids) {
                    u.likes.remove(id);
                    if (op.equals("like")) u.likes.add(id);
                }
                return ok(o("products", u.likes.stream().map(String::valueOf).collect(Collectors.toList())));
            default:
                throw new Fail(404, "No likes operation " + op);
        }
    }

    /** The most frequent value (the first seen on a tie), or null for none. */
    static String most(List<String> values) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String v : values) counts.merge(v, 1, Integer::sum);
        String best = null;
        for (Map.Entry<String, Integer> e : counts.entrySet()) if (best == null || e.getValue() > counts.get(best)) best = e.getKey();
        return best;
    }
}

package stubs.server;

import static stubs.server.StubServer.o;
import static stubs.server.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import stubs.server.Store.Product;
import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;

/**
 * The product detail page's own paths: a style's offers (coupons), whether it is delivered to a
 * pincode (with the delivery options there), and the users who like it. Answers come from the
 * catalogue and the accounts the store keeps.
 */
final class Pdp {

    /** Orders of at least this price may use the coupon. */
    static final int COUPON_MINIMUM = 1000;
    static final int COUPON_PERCENT = 10;
    /** Cash on delivery up to this price. */
    static final int COD_LIMIT = 5000;

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET", "/style/offers/{styleId}", r -> offers(st.product(r.param("styleId"))));
        s.route("POST", "/v1/serviceability/check", r -> serviceability(r, st));
        s.route("GET", "/v1/likes/style/{styleId}/users", r -> likers(r, st, st.product(r.param("styleId"))));
    }

    /** One coupon, COUPON_PERCENT off, for styles priced at COUPON_MINIMUM or more. */
    static JsonObject offers(Product p) {
        JsonArray coupons = new JsonArray();
        if (p.price >= COUPON_MINIMUM) {
            int best = p.price - p.price * COUPON_PERCENT / 100;
            coupons.add(o("coupon", "EXTRA" + COUPON_PERCENT, "price", best, "couponPercentage", COUPON_PERCENT,
                    "minimum", COUPON_MINIMUM, "originalPrice", String.valueOf(p.price), "type", "percentage",
                    "totalSavings", String.valueOf(p.mrp - best)));
            return ok(o("coupons", coupons));
        }
        return ok(o("coupons", coupons, "message", "No offers on this product right now"));
    }

    /**
     * A pincode is six digits not starting with 0. Pincodes starting with 9 are not served; the
     * others get delivery in (first digit + 1) days, cash on delivery up to COD_LIMIT, and returns.
     * A style out of stock is not serviceable anywhere.
     */
    static JsonObject serviceability(Req r, Store st) throws Fail {
        JsonObject b = r.json();
        String pincode = b.has("pincode") && !b.get("pincode").isJsonNull() ? b.get("pincode").getAsString().trim() : "";
        if (!pincode.matches("[1-9][0-9]{5}")) throw new Fail(400, "Please enter a valid 6 digit pincode");
        Product p = st.product(b.has("styleid") && !b.get("styleid").isJsonNull() ? b.get("styleid").getAsString() : "");
        boolean serviceable = pincode.charAt(0) != '9' && p.stock() > 0;
        JsonArray options = new JsonArray();
        if (serviceable) {
            int days = pincode.charAt(0) - '0' + 1;
            boolean cod = p.price <= COD_LIMIT;
            options.add(option(true, "Delivery in " + days + " days", "Get it by day " + days));
            options.add(option(cod, cod ? "Cash on delivery available" : "Cash on delivery not available",
                    "Up to Rs. " + COD_LIMIT));
            options.add(option(true, "Easy 30 days return and exchange", "Returns picked up at your door"));
        }
        return ok(o("serviceable", serviceable, "pincode", pincode, "codLimits", String.valueOf(COD_LIMIT),
                "paymentModes", serviceable ? StubServer.a(List.of("ONLINE", "COD")) : new JsonArray(),
                "options", options));
    }

    private static JsonObject option(boolean available, String title, String sub) {
        JsonObject form = o("available", available, "title", title, "sub_options", StubServer.a(List.of(sub)));
        return o("pdp", form, "serviceability_check", form.deepCopy());
    }

    /** The users whose likes hold the style, in the store's order, after the user `after`. */
    static JsonObject likers(Req r, Store st, Product p) {
        List<Store.User> users = st.users.values().stream().filter(u -> u.likes != null && u.likes.contains(p.id))
                .collect(Collectors.toList());
        String after = r.q("after");
        int from = 0;
        for (int i = 0; after != null && i < users.size(); i++) {
            if (after.equals(users.get(i).uidx)) from = i + 1;
        }
        JsonArray out = new JsonArray();
        for (Store.User u : users.subList(from, users.size())) out.add(st.userJson(u));
        return ok(o("totalCount", users.size(), "count", out.size(), "users", out));
    }
}

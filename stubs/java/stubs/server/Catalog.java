/*
 * Catalogue answers are computed from the in-memory Store on each request, so every result follows
 * the products the Store holds at that moment. Text search, suggestions, the category tree, the
 * home and gender landing layouts and the left nav menu find their products through match, a test
 * that each query word starts some word of a product's own fields. The f parameter is parsed once
 * by filters, and apply keeps a product when each key other than the one skipped has at least one
 * value it passes. Visual search ranks styles by how near each style's colour is to the picture's
 * average colour. Every image other than an upload is a flat-colour PNG drawn on request.
 */
package stubs.server;

import static stubs.server.StubServer.a;
import static stubs.server.StubServer.o;
import static stubs.server.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import stubs.server.Store.Product;
import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Resp;

/**
 * Stand-in for the app's catalogue servers: search with query, filters, sort and paging,
 * suggestions, categories, product detail by style id and by SKU barcode, mini product, similar
 * products, size charts, landing and profile page layouts, nav menus and images.
 */
final class Catalog {

    /** Filter keys as the app sends them (short or facet name) mapped to one name each. */
    private static final Map<String, String> KEYS = Map.ofEntries(
            Map.entry("brand", "brand"), Map.entry("brands", "brand"), Map.entry("brands_filter_facet", "brand"),
            Map.entry("categories", "type"), Map.entry("global_attr_article_type_facet", "type"),
            Map.entry("color", "colour"), Map.entry("colour", "colour"), Map.entry("colour_family_list", "colour"),
            Map.entry("gender", "gender"), Map.entry("global_attr_gender_string", "gender"),
            Map.entry("discount", "discount"), Map.entry("discount_percentage", "discount"),
            Map.entry("price", "price"), Map.entry("discounted_price", "price"));
    private static final String[][] FACETS = {{"brand", "Brand", "brands_filter_facet"},
            {"type", "Categories", "global_attr_article_type_facet"}, {"gender", "Department", "global_attr_gender_string"},
            {"colour", "Color", "colour_family_list"}};

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET", "/v1/search/data/{query}|/search/data/{query}", r -> search(r, st, s.base));
        s.route("POST", "/search/visual", r -> {
            StubServer.Part part = r.parts().stream().filter(p -> p.data.length > 0).findFirst()
                    .orElseThrow(() -> new Fail(400, "No image part"));
            return visual(r, st, s.base, Account.store(st, part), lookAlikes(st, part.data));
        });
        s.route("POST", "/search/visual/{imageId}", r -> {
            JsonElement ids = r.json().get("styleIds");
            List<Product> styles = new ArrayList<>();
            if (ids != null && !ids.isJsonNull()) {
                for (String id : ids.getAsString().split(",")) if (!id.isEmpty()) styles.add(st.product(id));
            } else {
                byte[] image = st.uploads.get(r.param("imageId"));
                if (image == null) throw new Fail(404, "No image " + r.param("imageId"));
                styles = lookAlikes(st, image);
            }
            return visual(r, st, s.base, r.param("imageId"), styles);
        });
        s.route("GET", "/search/autosuggest/{query}", r -> suggest(r, st));
        s.route("GET", "/search/categories", r -> ok(o("data", categories(st))));
        s.route("GET", "/style/skuCode/{code}", r -> bySku(r, st, s.base));
        s.route("GET", "/style/similar/{productName}/{styleId}", r -> similar(r, st, s.base));
        s.route("GET", "/style/{styleId}", r -> ok(detail(st, s.base, st.product(r.param("styleId")), true)));
        s.route("GET", "/product/{styleId}", r -> mini(st, s.base, st.product(r.param("styleId"))));
        s.route("GET", "/v1/sizechart/{styleId}", r -> sizeChart(st, s.base, st.product(r.param("styleId"))));
        s.route("GET", "/configv2/layouts/{name}", r -> ok(o("data", layout(r, st, s.base))));
        s.route("GET", "/configv2/nav/{variant}", r -> ok(nav(st, r.param("variant"))));
        // App indexing: every style, most popular first, with its page and search words.
        s.route("GET", "/configv2/appindexing", r -> ok(o("data", o("indexables", st.products.values().stream()
                .sorted((x, y) -> Integer.compare(y.pop, x.pop))
                .map(p -> o("score", p.pop, "name", p.name, "url", s.base + "/" + Store.landing(p),
                        "keywords", List.of(p.brand, p.type, p.gender, p.colour)))
                .collect(Collectors.toList())))));
        s.route("GET|HEAD", "/images/**", r -> image(st, r.param("rest")));
    }

    // ---- search ----

    /** Products whose words start with every query word; "all" or "" matches everything. */
    static List<Product> match(Store st, String query) {
        List<String> tokens = new ArrayList<>();
        for (String t : query.toLowerCase().split("[-\\s+]+")) {
            if (!t.isEmpty() && !t.equals("all")) tokens.add(t.length() > 3 && t.endsWith("s") ? t.substring(0, t.length() - 1) : t);
        }
        List<Product> out = new ArrayList<>();
        for (Product p : st.products.values()) {
            String[] info = st.typeInfo(p.type);
            List<String> words = Arrays.asList(String.join(" ", p.name, p.brand, p.gender, p.type, p.colour, info[0], info[1])
                    .toLowerCase().split("\\s+"));
            boolean all = tokens.stream().allMatch(t -> words.stream().anyMatch(w -> w.startsWith(t))
                    || p.gender.equals("Unisex") && (t.equals("men") || t.equals("women")));
            if (all) out.add(p);
        }
        return out;
    }

    /** "brand:A,B::price:100,500" into key -> values (price values kept whole). */
    static Map<String, List<String>> filters(String f) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (f == null) return out;
        for (String part : f.split("::")) {
            int colon = part.indexOf(':');
            if (colon < 1) continue;
            String key = KEYS.get(part.substring(0, colon).toLowerCase());
            if (key == null) continue;
            String value = part.substring(colon + 1);
            out.computeIfAbsent(key, k -> new ArrayList<>())
                    .addAll(key.equals("price") ? List.of(value) : Arrays.asList(value.split(",")));
        }
        return out;
    }

    static boolean passes(Product p, String key, String v) {
        switch (key) {
            case "brand": return p.brand.equalsIgnoreCase(v);
            case "type": return p.type.equalsIgnoreCase(v);
            case "colour": return p.colour.equalsIgnoreCase(v);
            case "gender": return p.gender.equalsIgnoreCase(v) || p.gender.equals("Unisex") && v.toLowerCase().matches("(wo)?men");
            case "discount": return p.discount() >= Double.parseDouble(v);
            default:
                String[] range = v.split("\\s*(,|-|\\s+TO\\s+|_)\\s*");
                return p.price >= Double.parseDouble(range[0]) && (range.length < 2 || p.price <= Double.parseDouble(range[1]));
        }
    }

    static List<Product> apply(List<Product> in, Map<String, List<String>> f, String skip) {
        return in.stream().filter(p -> f.entrySet().stream().allMatch(e -> e.getKey().equals(skip)
                || e.getValue().stream().anyMatch(v -> passes(p, e.getKey(), v)))).collect(Collectors.toList());
    }

    static Comparator<Product> order(String sort) {
        Comparator<Product> pop = Comparator.comparingInt((Product p) -> -p.pop);
        if (sort == null) return pop;
        switch (sort) {
            case "new": case "recency": return Comparator.comparing((Product p) -> p.added).reversed().thenComparing(pop);
            case "price_asc": case "low": return Comparator.comparingInt((Product p) -> p.price).thenComparing(pop);
            case "price_desc": case "high": return Comparator.comparingInt((Product p) -> -p.price).thenComparing(pop);
            case "discount": return Comparator.comparingInt((Product p) -> -p.discount()).thenComparing(pop);
            default: return pop;
        }
    }

    static Object search(Req r, Store st, String base) throws Fail {
        String query = r.param("query");
        List<Product> hits = match(st, query);
        Map<String, List<String>> f = filters(r.q("f"));
        List<Product> shown = apply(hits, f, null);
        shown.sort(order(r.q("sort")));
        int rows = r.qInt("rows", 48);
        int page = Math.max(1, r.qInt("p", r.qInt("page", 1)));
        if (rows < 1) throw new Fail(400, "rows must be positive");
        boolean docs = !"false".equals(r.q("returnDocs"));
        JsonArray gists = new JsonArray();
        if (docs) shown.stream().skip((long) (page - 1) * rows).limit(rows).forEach(p -> gists.add(st.gist(base, p)));
        String title = Arrays.stream(query.split("-")).map(w -> w.isEmpty() ? w : Character.toUpperCase(w.charAt(0)) + w.substring(1))
                .collect(Collectors.joining(" "));
        return ok(o("totalProductsCount", shown.size(), "currentPage", page, "products", gists, "filters", facets(hits, f),
                "seo", o("metaData", o("page_title", title, "title", title + " - Buy " + title + " Online"), "canonicalUri", "/" + query),
                "searchMessage", shown.isEmpty() ? "We couldn't find any matches for " + title : null,
                "filterQueryParam", r.q("f"), "requestId", r.q("requestId") != null ? r.q("requestId") : UUID.randomUUID().toString(),
                "guidedNavField", guides(hits, query)));
    }

    /** Guided navigation: a guide per article type among the hits (when there are several), searching the query narrowed to it. */
    static JsonObject guides(List<Product> hits, String query) {
        TreeSet<String> types = hits.stream().map(p -> p.type).collect(Collectors.toCollection(TreeSet::new));
        if (types.size() < 2) return null;
        JsonArray entries = new JsonArray();
        for (String type : types) {
            entries.add(o("key", type, "value", query + "-" + type.toLowerCase().replace(' ', '-')));
        }
        return o("name", "Categories", "guidedNavEntries", entries);
    }

    /** The styles whose colour is nearest the picture's average colour, nearest first (at most 12). */
    static List<Product> lookAlikes(Store st, byte[] image) throws Fail {
        BufferedImage im;
        try {
            im = ImageIO.read(new java.io.ByteArrayInputStream(image));
        } catch (java.io.IOException e) {
            im = null;
        }
        if (im == null) throw new Fail(400, "Not an image");
        long r = 0, g = 0, b = 0, n = (long) im.getWidth() * im.getHeight();
        for (int y = 0; y < im.getHeight(); y++) for (int x = 0; x < im.getWidth(); x++) {
            int rgb = im.getRGB(x, y);
            r += (rgb >> 16) & 0xff;
            g += (rgb >> 8) & 0xff;
            b += rgb & 0xff;
        }
        Color avg = new Color((int) (r / n), (int) (g / n), (int) (b / n));
        return st.products.values().stream().sorted(Comparator.comparingDouble((Product p) -> {
            Color c = COLOURS.getOrDefault(p.colour.toLowerCase(), new Color(p.colour.hashCode() & 0xffffff));
            return Math.pow(c.getRed() - avg.getRed(), 2) + Math.pow(c.getGreen() - avg.getGreen(), 2) + Math.pow(c.getBlue() - avg.getBlue(), 2);
        }).thenComparing((Product p) -> -p.pop)).limit(12).collect(Collectors.toList());
    }

    /** A visual search's page: the look-alike styles (kept as the search's style ids) filtered by f. */
    static Object visual(Req r, Store st, String base, String imageId, List<Product> styles) throws Fail {
        Map<String, List<String>> f = filters(r.q("f"));
        List<Product> shown = apply(styles, f, null);
        int rows = r.qInt("rows", 48);
        int page = Math.max(1, r.qInt("p", 1));
        if (rows < 1) throw new Fail(400, "rows must be positive");
        JsonArray gists = new JsonArray();
        shown.stream().skip((long) (page - 1) * rows).limit(rows).forEach(p -> gists.add(st.gist(base, p)));
        // A visual search is narrowed by its look-alikes' categories and genders, not by price.
        JsonArray facets = new JsonArray();
        for (JsonElement facet : facets(styles, f)) {
            if (!"discounted_price".equals(facet.getAsJsonObject().get("key").getAsString())) facets.add(facet);
        }
        return ok(o("totalProductsCount", shown.size(), "currentPage", page, "products", gists, "filters", facets,
                "imId", imageId, "visualSearchStyleIds", styles.stream().map(p -> String.valueOf(p.id)).collect(Collectors.joining(",")),
                "box", r.q("box"), "filterQueryParam", r.q("f"),
                "requestId", r.q("requestId") != null ? r.q("requestId") : UUID.randomUUID().toString()));
    }

    /** Facet counts, each over the hits filtered by every other key. */
    static JsonArray facets(List<Product> hits, Map<String, List<String>> f) {
        JsonArray out = new JsonArray();
        for (String[] facet : FACETS) {
            Map<String, Long> counts = apply(hits, f, facet[0]).stream().collect(Collectors.groupingBy(
                    p -> facet[0].equals("brand") ? p.brand : facet[0].equals("type") ? p.type
                            : facet[0].equals("gender") ? p.gender : p.colour, TreeMap::new, Collectors.counting()));
            List<String> checked = f.getOrDefault(facet[0], List.of());
            JsonArray values = new JsonArray();
            counts.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).forEach(e -> values.add(
                    o("option", e.getKey(), "num", e.getValue(), "checked", checked.stream().anyMatch(e.getKey()::equalsIgnoreCase),
                            "disabled", false)));
            out.add(o("title", facet[1], "key", facet[2], "values", values));
        }
        List<Product> forDiscount = apply(hits, f, "discount");
        JsonArray discounts = new JsonArray();
        for (int d = 10; d <= 70; d += 10) {
            final int min = d;
            long n = forDiscount.stream().filter(p -> p.discount() >= min).count();
            if (n > 0) discounts.add(o("option", String.valueOf(d), "num", n,
                    "checked", f.getOrDefault("discount", List.of()).contains(String.valueOf(d)), "disabled", false));
        }
        out.add(o("title", "Discount Range", "key", "discount_percentage", "values", discounts));
        List<Product> forPrice = apply(hits, f, "price");
        int min = forPrice.stream().mapToInt(p -> p.price).min().orElse(0) / 100 * 100;
        int max = (forPrice.stream().mapToInt(p -> p.price).max().orElse(0) / 100 + 1) * 100;
        int step = Math.max(100, (max - min) / 4 / 100 * 100);
        JsonArray breakUps = new JsonArray();
        for (int lo = min; lo < max; lo += step) {
            final int from = lo, to = Math.min(lo + step, max);
            long n = forPrice.stream().filter(p -> p.price >= from && p.price <= to).count();
            breakUps.add(o("range", "Rs. " + from + " to Rs. " + to, "rangeMin", String.valueOf(from), "rangeMax", String.valueOf(to),
                    "occurrence", String.valueOf(n), "checked", f.getOrDefault("price", List.of()).contains(from + "," + to)));
        }
        out.add(o("title", "Price", "key", "discounted_price", "values", o("rangeMin", min, "rangeMax", max, "breakUps", breakUps)));
        return out;
    }

    static JsonObject suggest(Req r, Store st) {
        String[] typed = r.param("query").toLowerCase().split("[-\\s]+");
        List<String[]> candidates = new ArrayList<>();
        st.products.values().stream().map(p -> p.brand).distinct().forEach(b -> candidates.add(new String[]{b, "brand"}));
        for (String type : st.catalogue.getAsJsonObject("types").keySet()) {
            candidates.add(new String[]{type, "category"});
            for (String g : List.of("Men", "Women")) candidates.add(new String[]{g + " " + type, "gender-category"});
        }
        List<JsonObject> out = new ArrayList<>();
        for (String[] c : candidates) {
            List<String> words = Arrays.asList(c[0].toLowerCase().split("\\s+"));
            if (!Arrays.stream(typed).allMatch(t -> words.stream().anyMatch(w -> w.startsWith(t)))) continue;
            String value = c[0].toLowerCase().replace(' ', '-');
            int n = match(st, value).size();
            if (n > 0) out.add(o("id", c[1] + ":" + value, "label", c[0], "value", value, "count", n, "category", c[1]));
        }
        out.sort(Comparator.comparingInt((JsonObject x) -> -x.get("count").getAsInt()));
        return ok(o("data", out.subList(0, Math.min(out.size(), r.qInt("count", 8)))));
    }

    /** Category tree: gender, then master category, then article type, each with a search link. */
    static JsonArray categories(Store st) {
        JsonArray genders = new JsonArray();
        for (String g : List.of("Men", "Women")) {
            Map<String, TreeSet<String>> masters = new TreeMap<>();
            for (Product p : match(st, g)) masters.computeIfAbsent(st.typeInfo(p.type)[0], k -> new TreeSet<>()).add(p.type);
            JsonArray ms = new JsonArray();
            masters.forEach((m, types) -> ms.add(cat(m, 1, g + "-" + m, a(types.stream().map(t -> cat(t, 2, g + "-" + t, new JsonArray()))
                    .collect(Collectors.toList())))));
            genders.add(cat(g, 0, g, ms));
        }
        // The search screens' "Shop for" shortcuts: a search per gender.
        genders.add(cat("Shop for", 0, "shop-for", a(List.of("Men", "Women").stream().map(g -> cat(g, 0, g, new JsonArray()))
                .collect(Collectors.toList()))));
        return genders;
    }

    private static JsonObject cat(String name, int type, String query, JsonArray children) {
        return o("name", name, "type", type, "linkUrl", o("resourceType", "search", "resourceValue", query.toLowerCase().replace(' ', '-')),
                "categories", children);
    }

    // ---- product ----

    /** ProductDetail as the app reads it: styleOptions, colours and styleImages go through the SDK deserializers. */
    static JsonObject detail(Store st, String base, Product p, boolean colours) {
        String[] info = st.typeInfo(p.type);
        JsonObject images = new JsonObject();
        for (String angle : List.of("default", "search", "front", "back", "left", "right", "top")) {
            images.add(angle, o("imageURL", Store.img(base, p, angle), "image", Store.img(base, p, angle)));
        }
        if (info[2] != null) images.add("size_representation", o("imageURL", base + "/images/sizechart/" + info[2] + ".png"));
        JsonObject variants = new JsonObject();
        st.products.values().stream().filter(q -> q.group == p.group && q.id != p.id)
                .forEach(q -> variants.add(String.valueOf(q.id), st.gist(base, q)));
        return o("id", p.id, "productDisplayName", p.name, "price", p.mrp, "discountedPrice", p.price, "styleType", "P",
                "variantName", p.colour, "brandName", p.brand, "gender", p.gender, "baseColour", p.colour,
                "articleType", o("id", st.typeId(p.type), "typeName", p.type, "active", true, "isReturnable", true, "isExchangeable", true),
                "subCategory", o("typeName", info[1], "active", true), "masterCategory", o("typeName", info[0], "active", true),
                "styleImages", images, "style360Images", o(), "colours", colours && variants.size() > 0 ? o("colors", variants) : null,
                "styleOptions", styleOptions(p), "codEnabled", true, "landingPageUrl", Store.landing(p),
                "year", p.added.substring(0, 4), "usage", "Casual",
                "crossLinks", List.of(o("key", "More " + p.type + " by " + p.brand,
                        "value", p.type.toLowerCase().replace(' ', '-') + "?f=brand:" + p.brand)),
                "productDescriptors", descriptors(p),
                // A style sold below its MRP carries its flat discount (type 1: price off the MRP).
                "discountData", p.price < p.mrp ? o("discountId", p.id, "discountType", 1, "discountAmount", p.mrp - p.price,
                        "discountPercent", p.discount(), "discountText", o("text", "(" + p.discount() + "% OFF)"),
                        "discountToolTipText", o("text", "Flat " + p.discount() + "% off")) : null,
                // The PDP's cards and their order: details, then who likes it, then similar products.
                "articleDisplayAttr", o("id", st.typeId(p.type), "core", o("order", 0, "display", 1, "pdtDetail", 1),
                        "social", o("order", 1, "display", 1, "userLikes", 1, "styleNotes", 1, "crossSell", 1),
                        "explore", o("order", 2, "display", 1, "crosslink", 1, "similar", 1)));
    }

    /** The PDP's texts, written from what the catalogue knows of the style. */
    static JsonObject descriptors(Product p) {
        return o("description", o("descriptorType", "description", "value",
                        "<p>" + p.colour + " " + p.type.toLowerCase() + " by " + p.brand + ", for " + p.gender.toLowerCase() + ".</p>"),
                "materials_care_desc", o("descriptorType", "materials_care_desc", "value", "<p>Machine wash cold, do not bleach.</p>"),
                "size_fit_desc", o("descriptorType", "size_fit_desc", "value",
                        "<p>Sizes " + String.join(", ", p.labels()) + ".</p>"),
                "style_note", o("descriptorType", "style_note", "value",
                        "<p>Pair this " + p.colour.toLowerCase() + " " + p.type.toLowerCase() + " with neutral basics.</p>"));
    }

    static JsonArray styleOptions(Product p) {
        JsonArray out = new JsonArray();
        List<String> labels = p.labels();
        for (int i = 0; i < labels.size(); i++) {
            int n = p.sizes.get(labels.get(i));
            out.add(o("id", p.sku(i), "name", "Size", "value", labels.get(i), "unifiedSize", labels.get(i),
                    "unifiedSizeValue", labels.get(i), "allSize", labels.get(i), "skuId", p.sku(i), "inventoryCount", n,
                    "available", n > 0, "active", true, "styleId", String.valueOf(p.id), "price", String.valueOf(p.mrp),
                    "discountedPrice", String.valueOf(p.price), "skuAvailabilityDetailMap", o(String.valueOf(p.sku(i)),
                            o("sellerid", 1, "sellername", "Stand-in Retail", "availableCount", n, "sellableInventoryCount", n,
                                    "isReturnable", true, "isExchangeable", true, "supplyType", "ON_HAND"))));
        }
        return out;
    }

    /** By EAN-13 barcode or sku id: the style's detail plus the sku that was scanned. */
    static JsonObject bySku(Req r, Store st, String base) throws Fail {
        String code = r.param("code");
        Long sku = null;
        if (code.matches("\\d{13}") && code.startsWith("890") && Store.barcode(Long.parseLong(code.substring(3, 12))).equals(code)) {
            sku = Long.parseLong(code.substring(3, 12));
        } else if (code.matches("\\d{1,12}")) {
            sku = Long.parseLong(code);
        }
        Product p = sku == null ? null : st.bySku(sku);
        if (p == null) throw new Fail(404, "No product with SKU code " + code);
        String size = p.labels().get((int) (sku % 10) - 1);
        JsonObject d = detail(st, base, p, !"0".equals(r.q("w")));
        d.addProperty("productId", String.valueOf(p.id));
        d.addProperty("productName", p.name);
        d.addProperty("skuId", sku);
        d.addProperty("skuCode", Store.barcode(sku));
        d.addProperty("selectedSize", size);
        return ok(d);
    }

    static JsonObject mini(Store st, String base, Product p) {
        JsonArray sizes = new JsonArray();
        List<String> labels = p.labels();
        for (int i = 0; i < labels.size(); i++) {
            sizes.add(o("label", labels.get(i), "skuId", p.sku(i), "available", p.sizes.get(labels.get(i)) > 0,
                    "inventory", p.sizes.get(labels.get(i))));
        }
        JsonArray images = new JsonArray();
        for (String angle : List.of("default", "front", "back")) images.add(o("src", Store.img(base, p, angle), "secureSrc", Store.img(base, p, angle)));
        return o("style", o("id", p.id, "name", p.name, "brand", o("name", p.brand),
                "price", o("mrp", p.mrp, "discounted", p.price, "discount", p.discount() == 0 ? null
                        : o("label", p.discount() + "% OFF", "discountPercent", p.discount(), "discountText", "(" + p.discount() + "% OFF)")),
                "media", o("albums", List.of(o("name", "default", "images", images))),
                "flags", o("exchangeable", true, "returnable", true, "codEnabled", true, "outOfStock", p.stock() == 0, "tryable", false),
                "tags", new JsonArray(), "sizes", sizes));
    }

    /** Same article type for the style's gender, nearest in price; cross-sell from other categories. */
    static JsonObject similar(Req r, Store st, String base) throws Fail {
        Product p = st.product(r.param("styleId"));
        String size = r.q("size");
        Function<Product, JsonObject> rec = q -> o("styleid", String.valueOf(q.id), "product", q.name, "price", String.valueOf(q.mrp),
                "discounted_price", String.valueOf(q.price), "brands_filter_facet", q.brand,
                "dre_discount_label", q.discount() > 0 ? "(" + q.discount() + "% OFF)" : null, "search_image", Store.img(base, q, "search"),
                "product_additional_info", q.type, "global_attr_base_colour", q.colour, "styleOptions", styleOptions(q));
        List<JsonObject> like = st.products.values().stream()
                .filter(q -> q.id != p.id && q.type.equals(p.type) && (q.gender.equals(p.gender) || q.gender.equals("Unisex") || p.gender.equals("Unisex")))
                .filter(q -> q.stock() > 0 && (size == null || q.sizes.getOrDefault(size, 0) > 0))
                .sorted(Comparator.comparingInt((Product q) -> Math.abs(q.price - p.price)).thenComparingInt(q -> -q.pop))
                .limit(12).map(rec).collect(Collectors.toList());
        String master = st.typeInfo(p.type)[0];
        List<JsonObject> cross = st.products.values().stream()
                .filter(q -> !st.typeInfo(q.type)[0].equals(master) && (q.gender.equals(p.gender) || q.gender.equals("Unisex")) && q.stock() > 0)
                .sorted(Comparator.comparingInt((Product q) -> -q.pop)).limit(8).map(rec).collect(Collectors.toList());
        JsonObject variants = new JsonObject();
        if (!"false".equals(r.q("hasColour"))) {
            st.products.values().stream().filter(q -> q.group == p.group && q.id != p.id).forEach(q -> variants.add(String.valueOf(q.id), st.gist(base, q)));
        }
        return ok(o("data", like, "crossSellData", cross, "colours", o("colors", variants)));
    }

    static Object sizeChart(Store st, String base, Product p) throws Fail {
        String chartName = st.typeInfo(p.type)[2];
        if (chartName == null) throw new Fail(404, "No size chart for " + p.type);
        JsonObject chart = st.catalogue.getAsJsonObject("charts").getAsJsonObject(chartName);
        JsonArray facets = chart.getAsJsonArray("facets");
        JsonArray sizes = new JsonArray();
        JsonArray options = new JsonArray();
        int i = 0;
        for (String label : p.labels()) {
            sizes.add(o("humanReadableScaleName", chartName.equals("shoe") ? "UK" : "Standard", "scaleName", chartName,
                    "size", label, "sizeValue", label, "unifiedSize", label, "unifiedSizeValueId", ++i));
            JsonArray values = chart.getAsJsonArray(label);
            JsonArray m = new JsonArray();
            for (int f = 0; values != null && f < facets.size(); f++) {
                m.add(o("facet", facets.get(f), "type", "Body", "unit", chart.get("unit"), "value", values.get(f)));
            }
            options.add(o("name", label, "unifiedSizeValue", label, "measurements", m));
        }
        return ok(o("productId", p.id, "title", p.type + " size chart", "productDisplayName", p.name,
                "jpegSizeChartImageURL", base + "/images/sizechart/" + chartName + ".png",
                "dynamicSizeChartImage", base + "/images/sizechart/" + chartName + "-measure.png", "sizes", List.of(sizes), "productOptions", options));
    }

    // ---- layouts and menus ----

    static JsonObject node(String type, JsonObject attributes, List<JsonObject> children) {
        return o("type", type, "attributes", attributes, "children", children);
    }

    /**
     * A page layout: the profile page ({type, attributes, children}); the home page, a gender
     * landing page, the brands page or a brand page as Cortex (CML) components.
     */
    static JsonObject layout(Req r, Store st, String base) throws Fail {
        String name = r.param("name").toLowerCase();
        if (name.startsWith("android.userprofile")) {
            // The profile page: tabs "Profile" (the signed-in or guest menu) and "More" (the same
            // pages plus feedback, rating and the app version), in sections of cells.
            String group = r.userOrNull() == null ? "guest" : "user";
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : st.content.getAsJsonObject("rightNav").getAsJsonArray(group)) {
                JsonObject it = e.getAsJsonObject();
                items.add(node("cell", o("id", it.get("key"), "title", it.get("title"), "url", it.get("url"), "action", "webview"), List.of()));
            }
            List<JsonObject> app = List.of(
                    node("cell", o("id", "feedback", "title", "Send feedback", "action", "feedback"), List.of()),
                    node("cell", o("id", "rate", "title", "Rate this app", "action", "rateAction"), List.of()),
                    node("cell", o("id", "version", "title", "Version", "action", "showVersion"), List.of()));
            JsonObject profile = node("tab", o("title", "Profile"), List.of(node("section", o("title", "Account"), items)));
            JsonObject more = node("tab", o("title", "More"), List.of(node("section", o("title", "Pages"), items),
                    node("section", o("title", "App"), app)));
            return node("layout", o("title", "Profile"), List.of(node("tabs", o("id", "profile-tabs"), List.of(profile, more))));
        }
        if (name.equals("home")) {
            // The home page in the Cortex renderer's components (CML): a row per gender, its name
            // and style count, linking to its landing page.
            List<JsonObject> rows = new ArrayList<>();
            for (String g : List.of("Men", "Women")) rows.add(row(g, match(st, g).size(), "/shop/" + g.toLowerCase()));
            return o("type", "tile", "props", o("name", "Home", "style", o("flexDirection", "column")), "children", rows);
        }
        List<Product> items = name.equals("brands") ? new ArrayList<>(st.products.values()) : match(st, name);
        boolean isBrand = st.products.values().stream().anyMatch(p -> p.brand.equalsIgnoreCase(name));
        if (items.isEmpty() || !name.matches("men|women|brands") && !isBrand) throw new Fail(404, "No layout named " + name);
        // Drawn by the Cortex renderer as home is: the top deals as images, a row per article type
        // (not on the brands page) and a row per brand, each with its style count and list link.
        List<JsonObject> children = new ArrayList<>();
        children.add(heading("Top deals"));
        List<JsonObject> deals = items.stream().sorted(order("discount")).limit(3).map(p -> o("type", "image", "props", o("href", "/" + Store.landing(p),
                "src", Store.img(base, p, "default"), "height", 480, "width", 360, "style", o("flex", 1, "marginLeft", 4, "marginRight", 4))))
                .collect(Collectors.toList());
        children.add(o("type", "tile", "props", o("style", o("flexDirection", "row", "paddingLeft", 12, "paddingRight", 12)), "children", deals));
        if (!name.equals("brands")) {
            children.add(heading("Categories"));
            items.stream().map(p -> p.type).distinct().forEach(t -> children.add(row(t, items.stream().filter(p -> p.type.equals(t)).count(),
                    "/" + name + "-" + t.toLowerCase().replace(' ', '-'))));
        }
        children.add(heading("Top brands"));
        items.stream().map(p -> p.brand).distinct().sorted().forEach(b -> children.add(row(b, items.stream().filter(p -> p.brand.equals(b)).count(),
                "/" + b.toLowerCase())));
        return o("type", "tile", "props", o("name", Character.toUpperCase(name.charAt(0)) + name.substring(1), "style", o("flexDirection", "column")),
                "children", children);
    }

    /** A CML row linking to href: the title on the left, the style count on the right. */
    static JsonObject row(String title, long styles, String href) {
        return o("type", "tile", "props", o("href", href, "style", o("flexDirection", "row", "height", 48, "paddingLeft", 16, "paddingRight", 16,
                "alignItems", "center", "justifyContent", "space-between")),
                "children", List.of(o("type", "text", "props", o("value", title, "style", o("fontSize", 16))),
                        o("type", "text", "props", o("value", styles + " styles", "style", o("textAlign", "right", "fontSize", 14)))));
    }

    static JsonObject heading(String title) {
        return o("type", "text", "props", o("value", title, "style", o("fontSize", 18, "fontWeight", "bold", "marginLeft", 16, "marginTop", 16, "marginBottom", 8)));
    }

    static JsonObject navItem(int type, int parent, String title, String key, String url, List<JsonObject> children) {
        return o("type", type, "parent", parent, "props", o("title", title, "key", key, "url", url), "children", children);
    }

    /** Left menu (genders, then article types) or the right menu ("right", "right.guest"). */
    static JsonObject nav(Store st, String variant) {
        if (variant.startsWith("right")) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : st.content.getAsJsonObject("rightNav").getAsJsonArray(variant.endsWith(".guest") ? "guest" : "user")) {
                JsonObject it = e.getAsJsonObject();
                items.add(navItem(1, 0, it.get("title").getAsString(), it.get("key").getAsString(), it.get("url").getAsString(), List.of()));
            }
            return navItem(0, -1, variant, variant, null, items);
        }
        List<JsonObject> genders = new ArrayList<>();
        for (String g : List.of("Men", "Women")) {
            List<JsonObject> types = match(st, g).stream().map(p -> p.type).distinct().sorted()
                    .map(t -> navItem(2, 1, t, t.toLowerCase(), "/" + (g + "-" + t).toLowerCase().replace(' ', '-'), List.of()))
                    .collect(Collectors.toList());
            genders.add(navItem(1, 0, g, g.toLowerCase(), "/shop/" + g.toLowerCase(), types));
        }
        return navItem(0, -1, variant, variant, null, genders);
    }

    // ---- images ----

    private static final Map<String, Color> COLOURS = Map.of("navy blue", new Color(0x1f2a56), "white", new Color(0xf4f4f4),
            "black", new Color(0x222222), "blue", new Color(0x2f6fd1), "maroon", new Color(0x7a1f2b), "grey", new Color(0x8a8a8a),
            "pink", new Color(0xe88fb0), "green", new Color(0x3c8d4f), "red", new Color(0xc8202f), "yellow", new Color(0xf1c232));

    /** Uploaded images as stored; product, brand and chart images drawn in the style's colour. */
    static Resp image(Store st, String path) throws Exception {
        Matcher upload = Pattern.compile("(?:.*/)?u/([\\w-]+)(?:\\.\\w+)?").matcher(path);
        if (upload.matches()) {
            byte[] data = st.uploads.get(upload.group(1));
            if (data == null) throw new Fail(404, "No image " + upload.group(1));
            Resp r = new Resp(200, null);
            r.bytes = data;
            r.type = "image/jpeg";
            return r;
        }
        Matcher style = Pattern.compile(".*style/(\\d+)/(\\w+)\\.\\w+").matcher(path);
        Color c;
        if (style.matches()) {
            Product p = st.product(style.group(1));
            c = COLOURS.getOrDefault(p.colour.toLowerCase(), new Color(p.colour.hashCode() & 0xffffff));
            if (!style.group(2).equals("default")) c = c.brighter();
        } else {
            c = new Color(path.hashCode() & 0xffffff);
        }
        // A size chart's picture is a page tall: the app shows its lower 400 pixels (the measuring guide).
        int w = path.contains("sizechart/") ? 360 : 36, h = path.contains("sizechart/") ? 480 : 48;
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) im.setRGB(x, y, y < h * 5 / 6 ? c.getRGB() : 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        Resp r = new Resp(200, null);
        r.bytes = out.toByteArray();
        r.type = "image/png";
        return r;
    }
}

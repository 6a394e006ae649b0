package stubs.server;

import static stubs.server.StubServer.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.Store.User;
import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;

/**
 * Stand-in for the app's feed server (LGP, at Configurator.lgpEndpoint = BASE/lgp): the paged
 * card feed and hot list, the stream (its pages, navigation pills and banner carousel), feeds
 * filtered by topic, single cards and their likers, user timelines and their counts (on the
 * default host, where TimelineCountsService asks), and the card actions (like, unlike, share,
 * click, not interested). Seeded from stubs/data/feed.json; likes, clicks and shares live in
 * memory, so like counts and liked flags follow what users do.
 */
final class Feed {

    final JsonObject data = Store.read("feed.json");
    /** Who liked each card (uidx), in order. */
    final Map<String, Set<String>> likers = new HashMap<>();
    final Map<String, Integer> clicks = new HashMap<>(), shares = new HashMap<>();
    final Set<String> notInterested = new LinkedHashSet<>();
    StubServer s;

    static void register(StubServer s) {
        Feed f = new Feed();
        f.s = s;
        int size = f.data.get("pageSize").getAsInt();
        s.route("GET", "/lgp/feed|/lgp/stream|/lgp/stream/more", r -> f.page(s, r, f.cards("cards", r), "/lgp/stream".equals(r.path) || r.path.startsWith("/lgp/stream/") ? "/lgp/stream/more" : "/lgp/feed", size, null));
        s.route("GET", "/lgp/stream/history", r -> f.page(s, r, f.cards("cards", r), "/lgp/stream/history", size, null));
        s.route("GET", "/lgp/hotlist|/lgp/hotlist/{variant}", r -> f.page(s, r, f.cards("hotlist", r), null, size, null));
        s.route("GET", "/lgp/stream/nav|/lgp/stream/nav/{link}|/lgp/nav/header/{link}", r -> f.fill(s, r, f.data.getAsJsonObject("nav")));
        s.route("GET", "/lgp/stream/carousel", r -> f.fill(s, r, f.data.getAsJsonObject("carousel")));
        s.route("POST", "/lgp/stream/update", r -> {
            // New cards since the app's last fetch: the feed has more cards than it has seen.
            JsonObject v = r.json();
            int seen = v.has("n") ? v.get("n").getAsInt() + (v.has("o") ? v.get("o").getAsInt() : 0) : 0;
            return o("update", seen < f.cards("cards", r).size());
        });
        s.route("GET", "/lgp/feed/{type}/{value}", r -> {
            String tag = r.param("type") + ":" + r.param("value");
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject c : f.cards("cards", r)) {
                if (c.getAsJsonObject("props").getAsJsonObject("meta").getAsJsonArray("og:tags").toString().contains("\"" + tag + "\"")) cards.add(c);
            }
            JsonElement name = f.data.getAsJsonObject("topics").get(r.param("value"));
            if (cards.isEmpty() && name == null) throw new Fail(404, "No feed for " + tag);
            JsonObject meta = o("displayName", name == null ? r.param("value") : name.getAsString());
            return f.page(s, r, cards, "/lgp/feed/" + r.param("type") + "/" + r.param("value"), size, meta);
        });
        s.route("GET", "/lgp/card/{id}", r -> {
            JsonObject c = f.card(r.param("id"), r);
            JsonArray cards = new JsonArray();
            cards.add(fill(s, c));
            return o("count", 1, "cards", cards, "page", o("next", null, "previous", null));
        });
        s.route("GET", "/lgp/card/{id}/likers", r -> {
            List<String> ids = new ArrayList<>(f.likersOf(r.param("id"), r));
            int offset = r.qInt("offset", 0), limit = r.qInt("limit", 20);
            JsonArray users = new JsonArray();
            for (String uidx : ids.subList(Math.min(offset, ids.size()), Math.min(offset + limit, ids.size()))) {
                users.add(Social.flatUser(s.store.users.get(uidx)));
            }
            return o("totalCount", ids.size(), "count", users.size(), "users", users,
                    "nextOffset", offset + users.size() < ids.size() ? String.valueOf(offset + users.size()) : null);
        });
        s.route("GET", "/timeline/counts", r -> f.counts(s, r.user(), r.user()));
        s.route("GET", "/timeline/p/{ppid}/counts", r -> f.counts(s, f.byProfile(s, r.param("ppid")), r.userOrNull()));
        s.route("GET", "/timeline/{uidx}/counts", r -> f.counts(s, f.byUidx(s, r.param("uidx")), r.userOrNull()));
        s.route("GET", "/lgp/timeline/p/{ppid}", r -> f.timeline(s, r, f.byProfile(s, r.param("ppid")), size));
        s.route("GET", "/lgp/timeline/{uidx}", r -> f.timeline(s, r, f.byUidx(s, r.param("uidx")), size));
        s.route("POST|DELETE", "/lgp/action", r -> {
            JsonObject a = r.json();
            String verb = StubServer.str(a, "verb"), whom = StubServer.str(a, "whom");
            if (verb == null || whom == null) throw new Fail(400, "verb and whom are required");
            User u = r.user();
            Set<String> set = f.likersOf(whom, r);
            boolean delete = "DELETE".equals(r.method);
            switch (verb) {
                case "like":
                    if (delete) set.remove(u.uidx); else set.add(u.uidx);
                    break;
                case "click":
                    f.clicks.merge(whom, 1, Integer::sum);
                    break;
                case "share":
                    f.shares.merge(whom, 1, Integer::sum);
                    break;
                case "not_interested":
                    if (delete) f.notInterested.remove(u.uidx + "|" + whom); else f.notInterested.add(u.uidx + "|" + whom);
                    break;
                default:
                    throw new Fail(400, "Unknown verb " + verb);
            }
            return o("verb", verb, "whom", whom, "done", true);
        });
    }

    /** The cards of a list in data, each with this user's activity on it, without the ones the user is not interested in. */
    List<JsonObject> cards(String list, Req r) {
        User u = r.userOrNull();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            String id = c.getAsJsonObject("props").get("id").getAsString();
            if (u != null && notInterested.contains(u.uidx + "|" + id)) continue;
            out.add(withActivity(c, u));
        }
        return out;
    }

    /** Who liked a card, or a shot (its likes kept by Social, where the shot reads them); 404 for neither. */
    Set<String> likersOf(String id, Req r) throws Fail {
        for (JsonObject x : s.social.shots) if (id.equals(StubServer.str(x, "objectId"))) return s.social.shotLikes.computeIfAbsent(id, k -> new LinkedHashSet<>());
        card(id, r);
        return likers.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    JsonObject card(String id, Req r) throws Fail {
        for (String list : new String[]{"cards", "hotlist"}) {
            for (JsonElement e : data.getAsJsonArray(list)) {
                if (id.equals(e.getAsJsonObject().getAsJsonObject("props").get("id").getAsString())) {
                    return withActivity(e.getAsJsonObject().deepCopy(), r.userOrNull());
                }
            }
        }
        throw new Fail(404, "No card " + id);
    }

    /** The seed counts plus what users did; liked for the asking user. */
    JsonObject withActivity(JsonObject c, User u) {
        JsonObject props = c.getAsJsonObject("props");
        String id = props.get("id").getAsString();
        JsonObject act = props.getAsJsonObject("activities");
        Set<String> who = likers.getOrDefault(id, new LinkedHashSet<>());
        JsonObject like = act.getAsJsonObject("like");
        like.addProperty("count", like.get("count").getAsInt() + who.size());
        like.addProperty("liked", u != null && who.contains(u.uidx));
        if (act.has("click")) act.getAsJsonObject("click").addProperty("count", act.getAsJsonObject("click").get("count").getAsInt() + clicks.getOrDefault(id, 0));
        if (act.has("share")) act.getAsJsonObject("share").addProperty("count", act.getAsJsonObject("share").get("count").getAsInt() + shares.getOrDefault(id, 0));
        // a topic rack shows the topics the user follows as selected
        for (JsonElement child : c.getAsJsonArray("children")) {
            if (!"PERSONALIZED_TOPICS_RACK".equals(StubServer.str(child.getAsJsonObject(), "type"))) continue;
            for (JsonElement t : child.getAsJsonObject().getAsJsonObject("props").getAsJsonArray("topics")) {
                JsonObject topic = t.getAsJsonObject();
                topic.addProperty("selectedState", u != null && s.social.follows.getOrDefault(u.uidx, Set.of()).contains(StubServer.str(topic, "type") + ":" + StubServer.str(topic, "name")));
            }
        }
        // A forum post's card (an answer, a question or a poll by its number): its counts and this
        // user's follow, like and vote as the forum has them; a poll the user voted in shows its results.
        for (String type : new String[]{"answer", "question", "poll"}) {
            JsonObject a = act.getAsJsonObject(type);
            if (a == null || !a.has("id")) continue;
            JsonObject post = s.social.json(s.store, s.social.posts.get(type + "-" + a.get("id").getAsString()), u, false);
            for (String k : new String[]{"isFollowing", "hasAnswered", "isLiked", "totalVotes", "hasVoted"}) if (post.has(k)) a.add(k, post.get(k));
            if (act.has("follow")) act.getAsJsonObject("follow").add("count", post.get("followCount"));
            if (act.has("comment")) act.getAsJsonObject("comment").add("count", post.get("commentCount"));
            if (post.has("likeCount")) like.add("count", post.get("likeCount"));
            if (post.has("answerCount") && act.has("answer")) act.getAsJsonObject("answer").add("count", post.get("answerCount"));
            for (JsonElement e : post.has("options") ? c.getAsJsonArray("children") : new JsonArray()) {
                JsonObject child = e.getAsJsonObject(), p = child.getAsJsonObject("props");
                if (p.has("timeLeft")) p.add("timeLeft", post.get("timeLeft"));
                if (!p.has("options")) continue;
                for (int i = 0; i < p.getAsJsonArray("options").size(); i++) {
                    for (String k : new String[]{"votes", "isVoted", "top"}) p.getAsJsonArray("options").get(i).getAsJsonObject().add(k, post.getAsJsonArray("options").get(i).getAsJsonObject().get(k));
                }
                if (post.get("hasVoted").getAsBoolean()) child.addProperty("type", child.get("type").getAsString() + "_VOTED");
            }
            break;
        }
        profiles(c, u);
        return c;
    }

    /** Each profile card's user (a card's or a slider's) with the counts the stand-in's users have, and whether this user follows it. */
    void profiles(JsonObject c, User viewer) {
        if ("BRAND_PROFILE".equals(StubServer.str(c, "type"))) {
            JsonObject props = c.getAsJsonObject("props");
            User who = s.store.users.get(StubServer.str(props.getAsJsonObject("user"), "uidx"));
            props.getAsJsonObject("user").add("counts", s.store.userJson(who).get("counts"));
            props.addProperty("isFollowing", viewer != null && viewer.following.contains(who.uidx));
        }
        for (JsonElement e : c.has("children") ? c.getAsJsonArray("children") : new JsonArray()) profiles(e.getAsJsonObject(), viewer);
    }

    /**
     * One page of cards, newest first: offset and size from the query. As the app pages, previous
     * links to the older cards below this page (none on the last page) and next to the newest
     * cards (a refresh).
     */
    JsonObject page(StubServer s, Req r, List<JsonObject> cards, String path, int size, JsonObject meta) {
        int offset = Math.max(0, r.qInt("offset", 0)), n = Math.max(1, r.qInt("size", size));
        JsonArray out = new JsonArray();
        for (JsonObject c : cards.subList(Math.min(offset, cards.size()), Math.min(offset + n, cards.size()))) out.add(fill(s, c));
        String previous = path != null && offset + n < cards.size() ? path + "?offset=" + (offset + n) + "&size=" + n : null;
        String next = path != null ? path + "?offset=0&size=" + n : null;
        return o("count", out.size(), "cards", out, "page", o("next", next, "previous", previous), "meta", meta == null ? new JsonObject() : meta);
    }

    JsonObject timeline(StubServer s, Req r, User owner, int size) {
        // A user's timeline: the cards the user liked, latest like first.
        List<JsonObject> liked = new ArrayList<>();
        for (JsonObject c : cards("cards", r)) {
            if (likers.getOrDefault(c.getAsJsonObject("props").get("id").getAsString(), new LinkedHashSet<>()).contains(owner.uidx)) liked.add(0, c);
        }
        return page(s, r, liked, null, Math.max(size, liked.size()), null);
    }

    /** What the profile's tabs list for the viewer: liked products (Likes), the lists the viewer sees (Collections). */
    JsonObject counts(StubServer s, User u, User viewer) {
        int likes = u.likes.size();
        int collections = Account.visibleLists(u, viewer).size();
        // the forum count is what the user's forum feed lists: own questions and polls, not anonymous
        long forum = s.social.posts.values().stream().filter(p -> !p.deleted && !p.anonymous && p.owner.equals(u.uidx)
                && (p.type.equals("QUESTION") || p.type.equals("POLL"))).count();
        return o("data", o("likes", o("count", likes), "collection", o("count", collections), "forum", o("count", forum),
                "shots", o("count", s.social.shotsOf(u.uidx).size())),
                "meta", o("code", 200));
    }

    User byUidx(StubServer s, String uidx) throws Fail {
        User u = s.store.users.get(uidx);
        if (u == null) throw new Fail(404, "No user " + uidx);
        return u;
    }

    User byProfile(StubServer s, String ppid) throws Fail {
        for (User u : s.store.users.values()) if (ppid.equals(u.publicProfileId)) return u;
        throw new Fail(404, "No profile " + ppid);
    }

    /** The JSON with {BASE} set to the server's address. */
    JsonObject fill(StubServer s, Req r, JsonObject json) {
        return fill(s, json);
    }

    static JsonObject fill(StubServer s, JsonObject json) {
        JsonObject out = JsonParser.parseString(json.toString().replace("{BASE}", s.base)).getAsJsonObject();
        products(s, out);
        return out;
    }

    /** Each product named only by its style id ({"styleid": 10001}) filled from the catalogue with the fields the product cards read. */
    static void products(StubServer s, JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) products(s, x);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        if (o.has("styleid") && !o.has("stylename")) {
            Store.Product p = s.store.products.get(o.get("styleid").getAsInt());
            JsonObject image = o("src", Store.img(s.base, p, "default"), "width", 3, "height", 4);
            String off = "(" + p.discount() + "% OFF)";
            for (Map.Entry<String, JsonElement> f : o("stylename", p.name, "brands_facet", p.brand, "price", String.valueOf(p.mrp),
                    "discounted_price", String.valueOf(p.price), "discount", off, "discount_label", off, "link", "/" + Store.landing(p),
                    "image", image, "images", List.of(image)).entrySet()) o.add(f.getKey(), f.getValue());
        }
        for (Map.Entry<String, JsonElement> x : o.entrySet()) products(s, x.getValue());
    }
}
